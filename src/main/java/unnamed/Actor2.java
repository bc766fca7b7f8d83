/*
 * Base for moving effects launched by an actor, holding position, motion, animation and target
 * fields, plus helpers for subclasses. A straight shot is set up once by aimShot or aimShotPath,
 * which split the distance into equal integer steps at speed pixels per frame; update then moves
 * by dx, dy each frame. A homing shot calls trackTarget every frame instead, turning at most 20
 * degrees and accelerating. hitTarget and pushBack act on a victim actor, and angleIndex with
 * drawPiece pick a sprite frame from a direction.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;

public abstract class Actor2 extends SpriteBase {
    public short type;
    public int effectId;
    public int targetId;
    public int state;
    public boolean consumed;
    public boolean pending;
    public boolean hidden;
    public boolean noTarget;
    public Actor owner;
    public Actor anchor;
    public ObjectList targetList;
    public int x;
    public int y;
    public int originX;
    public int originY;
    public int targetX;
    public int targetY;
    public byte facing;
    public int dir = 1;
    public int frame;
    public int endFrame;
    public int frameDiv = 1;
    public int rowOffset;
    public int index;
    public int phase;
    public int[] levels;
    public long createdAt;
    public int lifetime;
    public int speed;
    public int dx;
    public int dy;
    public int angle;
    public int magnitude;
    public int stepX;
    public int stepY;
    public int baseX;
    public SpriteSheet sprite;
    public SpriteSheet subSprite;
    public SpriteSheet topSprite;
    // what the homing flight carries over below a pixel, in 1/1024 pixel
    private int restX;
    private int restY;

    public Actor2() {
        this.createdAt = Client.now;
    }

    // one frame: the effect moves by its step (dx, dy)
    public void update() {
        ++this.frame;
        this.x += this.dx;
        this.y += this.dy;
    }

    // second drawing pass, shifted by the offset of the panel that holds the effect; most effects have none
    public void drawAt(Canvas g, int offsetX, int offsetY) {
    }

    public void setTargets(ObjectList targets) {
        this.targetList = targets;
    }

    public final void faceTarget() {
        if (this.targetX < this.x) {
            this.facing = 0;
            this.dir = -1;
        } else {
            this.facing = 2;
            this.dir = 1;
        }
    }

    // sets the step toward (distX, distY) at the current speed; the frame count of the flight becomes endFrame
    public final Bullet aimShot(int distX, int distY, Bullet bullet) {
        if (bullet != null) {
            // With a bullet given, the bullet gets the straight path from this effect's position
            // to the point distX, distY away; this effect's own step and endFrame are left
            // unchanged.
            return this.aimShotPath(distX, distY, bullet, this.x, this.y, this.x + distX, this.y + distY);
        }
        // Integer division: for a length of 100 at speed 30, steps is 3 and dx is 33, so the three
        // frames cover 99 pixels and the remainder is dropped.
        int steps = this.flightSteps(distX, distY);
        this.dx = distX / steps;
        this.dy = distY / steps;
        this.endFrame = steps;
        return null;
    }

    public final Bullet aimShotPath(int distX, int distY, Bullet bullet, int fromX, int fromY, int toX, int toY) {
        // Same step count as aimShot; the bullet's lifetime equals that count, so it ends on the
        // frame it arrives.
        int steps = this.flightSteps(distX, distY);
        bullet.x = fromX;
        bullet.y = fromY;
        bullet.startX = fromX;
        bullet.startY = fromY;
        bullet.targetX = toX;
        bullet.targetY = toY;
        bullet.vx = distX / steps;
        bullet.vy = distY / steps;
        bullet.age = 0;
        bullet.lifetime = steps;
        return bullet;
    }

    /**
     * A speed of zero or less covers the whole distance in one frame. steps is never below 1, so
     * the divisions by steps cannot divide by zero.
     */
    private int flightSteps(int distX, int distY) {
        int steps = 1;
        if (this.speed > 0) {
            steps = Actor.vectorLength(distX, distY) / this.speed;
        }
        if (steps < 1) {
            steps = 1;
        }
        return steps;
    }

    // mode 0: the victim flinches, 1: it is also pushed away, 2: it is thrown back and up
    public final void hitTarget(int mode, Actor victim) {
        // A dead victim or one in state 4 is left alone; otherwise it enters state 3 with its
        // frame counter reset.
        if (victim == null || victim.dead || victim.state == 4) {
            return;
        }
        victim.state = 3;
        victim.frameCounter = 0;
        // The push points away from the owner when there is one, else from this effect: a victim
        // left of the source gets -1.
        int fromX = this.owner != null ? this.owner.posX : this.x;
        int push = victim.posX < fromX ? -1 : 1;
        if (mode == 1) {
            // Mode 1 sets a step of 6 and mode 2 a step of 12 plus a jump height of 10; mode 0
            // only changes the state.
            pushBack(push * 6, victim);
        } else if (mode == 2) {
            pushBack(push * 12, victim);
            victim.jumpHeight = 10;
        }
    }

    public static void pushBack(int step, Actor victim) {
        if (victim != null && !victim.dead) {
            victim.stepSize = step;
        }
    }

    // direction 0..7 of an angle: 0 right, 2 down, 4 left, 6 up
    public final int angleIndex(int degrees) {
        // Negative angles are folded into 0..359: -90 becomes 270.
        degrees %= 360;
        if (degrees < 0) {
            degrees += 360;
        }
        // Adding 22 rounds to the nearest 45-degree sector: 20 gives 0, 23 gives 1 and 350 gives
        // 372 / 45 = 8, which wraps to 0.
        return (degrees + 22) / 45 % 8;
    }

    // a sheet of five headings (up, up-right, right, down-right, down) covers the left side mirrored
    public final void drawPiece(Canvas g, SpriteSheet sheet, int heading, int px, int py) {
        if (sheet == null) {
            return;
        }
        // Sheets with eight or more frames are indexed by heading directly, unflipped.
        if (sheet.frameCount >= 8) {
            sheet.drawFrame(heading, px, py, 0, 3, g);
            return;
        }
        // Heading 6 uses frame 0, 7 frame 1, 0 frame 2, 1 frame 3 and 2 frame 4. Headings 3, 4 and
        // 5 reuse frames 3, 2 and 1 with transform 2, the left-right mirror in Canvas.drawRegion.
        int f = 2;
        int transform = 0;
        switch (heading) {
            case 0:
                f = 2;
                break;
            case 1:
                f = 3;
                break;
            case 2:
                f = 4;
                break;
            case 3:
                f = 3;
                transform = 2;
                break;
            case 4:
                f = 2;
                transform = 2;
                break;
            case 5:
                f = 1;
                transform = 2;
                break;
            case 6:
                f = 0;
                break;
            case 7:
                f = 1;
                break;
        }
        // Clamps the frame for sheets with fewer than five frames.
        if (f >= sheet.frameCount) {
            f = sheet.frameCount - 1;
        }
        sheet.drawFrame(f, px, py, transform, 3, g);
    }

    // homing flight: turns toward the target, speeds up to speed; velocity and remainders in 1/1024 pixel
    public final void trackTarget(Actor target, int aim) {
        if (target != null) {
            // Aims at the target's position lifted by its jump height; with aim 0 it aims at the
            // middle of the body instead.
            this.targetX = target.posX;
            this.targetY = target.posY - target.jumpHeight;
            if (aim == 0) {
                this.targetY -= target.bodyHeight / 2;
            }
        }
        int wanted = MathUtil.angleOf(this.targetX - this.x, this.targetY - this.y);
        // The turn is brought into -180..180 so the effect turns the short way: from 10 toward 350
        // it turns -20, not +340.
        int turn = wanted - this.angle;
        while (turn > 180) {
            turn -= 360;
        }
        while (turn < -180) {
            turn += 360;
        }
        // At most 20 degrees of turn per frame, so the path curves instead of snapping.
        if (turn > 20) {
            turn = 20;
        } else if (turn < -20) {
            turn = -20;
        }
        this.angle = (this.angle + turn + 360) % 360;
        // Acceleration grows by 64 each frame, so the magnitude rises by 64, then 128, then 192
        // and so on, until it is capped at speed, in the same 1/1024 units.
        this.baseX += 64;
        this.magnitude += this.baseX;
        if (this.speed > 0 && this.magnitude > this.speed) {
            this.magnitude = this.speed;
        }
        this.stepX = this.magnitude * MathUtil.cos(this.angle) >> 10;
        this.stepY = this.magnitude * MathUtil.sin(this.angle) >> 10;
        // When the target is no farther than one frame's movement in whole pixels, the effect
        // lands on it and its step is zeroed.
        if (Actor.distance(this.x, this.y, this.targetX, this.targetY) <= this.magnitude >> 10) {
            this.x = this.targetX;
            this.y = this.targetY;
            this.dx = 0;
            this.dy = 0;
            return;
        }
        // Whole pixels are moved and the fraction is kept: restX 2500 moves 2 and keeps 452. The
        // arithmetic shift floors negatives, so -300 moves -1 and keeps 724.
        this.restX += this.stepX;
        this.restY += this.stepY;
        this.x += this.restX >> 10;
        this.y += this.restY >> 10;
        this.restX -= this.restX >> 10 << 10;
        this.restY -= this.restY >> 10 << 10;
    }
}
