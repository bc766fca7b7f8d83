package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;

// a boss of the map (kind 0 the big boss, 1 one of its guards): the game screen lists its name and bars at the
// right of the HUD, and while it is out of sight an arrow at the edge of the view points the way to it
public final class BossBar {
    /**
     * Identifies the actor together with actorKind; update() looks it up again by the pair every
     * frame.
     */
    public short actorId;
    public byte actorKind;
    public String name;
    public int kind;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int y;
    public int width;
    private Actor actor;
    private int ticks;

    public BossBar(short actorId, byte actorKind, String name, int kind, int hp, int maxHp, int mp, int maxMp) {
        this.actorId = actorId;
        this.actorKind = actorKind;
        this.name = name;
        this.kind = kind;
        this.hp = hp;
        this.maxHp = maxHp;
        this.mp = mp;
        this.maxMp = maxMp;
        // The row is the name's width plus 28, and never narrower than 60: a name 20 px wide gives
        // 48, which becomes 60.
        this.width = GameFont.smallFont.getWidth(name) + 28;
        if (this.width < 60) {
            this.width = 60;
        }
        // Starts above the top edge, so the first updates slide the row down into place.
        this.y = -30;
    }

    public final void update() {
        ++this.ticks;
        this.actor = Actor.find(this.actorId, this.actorKind);
        // When the actor is not found, the bars keep the last values seen.
        if (this.actor != null) {
            this.hp = this.actor.hp;
            this.maxHp = this.actor.maxHp;
            this.mp = this.actor.mp;
            this.maxMp = this.actor.maxMp;
        }
        // rows stack down the right side below the timers; a new one slides in from the top
        int row = GameScreen2.bigBossLittleGraden.indexOf(this);
        // Index -1 (not listed) is placed like row 0. Row 2 gives 44 + 56 = 100.
        int top = 44 + (row < 0 ? 0 : row) * 28;
        // Moves down at most 6 px per update and never past the target. It jumps up at once when a
        // row above it leaves.
        if (this.y < top) {
            this.y += 6;
            if (this.y > top) {
                this.y = top;
            }
        } else if (this.y > top) {
            this.y = top;
        }
    }

    // the canvas is in map coordinates; cameraX is the left edge of the view
    public final void paint(Canvas g, int cameraX) {
        // The arrow shows for 7 of every 10 ticks, which makes it blink. There is no arrow for a
        // dead actor.
        if (this.actor == null || this.actor.hp <= 0 || this.ticks % 10 >= 7) {
            return;
        }
        // The arrow points at the middle of the body, 8 px inside the edge of the view on the
        // actor's side.
        int arrowY = this.actor.posY - this.actor.bodyHeight / 2;
        if (this.actor.posX < cameraX) {
            g.drawRegion(BaseHandler.arrowImage, 0, 0, 12, 16, GameScreen2.transforms[0], cameraX + 8, arrowY, 3);
        } else if (this.actor.posX > cameraX + GameCanvas.screenWidth) {
            g.drawRegion(BaseHandler.arrowImage, 0, 0, 12, 16, GameScreen2.transforms[2], cameraX + GameCanvas.screenWidth - 8, arrowY, 3);
        }
    }
}
