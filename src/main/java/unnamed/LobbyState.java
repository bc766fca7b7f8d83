/*
 * Runs a boat race over four lanes, with all of its state kept in static fields. start resets
 * everything and seats the local player on a new Boat at lane 1. Each update advances scrollX and
 * drops obstacles left behind, and once none remain it moves PlayerCharacter.phase past 0 so the
 * local boat switches to a different movement routine. handleKeys steers while phase is 0, and
 * finish stops the race once and reports the result. paint draws the water, the lane borders and
 * the obstacles, shifted by scrollX, and then the actors sorted by y.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.ObjectList;

// the boat race over four lanes (map kind 5)
public final class LobbyState {
    /**
     * Holds Particles whose x is a course position; the screen x is x + offsetX - scrollX.
     */
    public static ObjectList obstacles = new ObjectList("Race.vecObstacle");
    // how far the course has scrolled, and by how much each frame
    public static int scrollX;
    public static int scrollSpeed;
    // lane n runs at laneBaseY - 48 + n * 24
    public static int laneBaseY;
    /**
     * True between start and finish or reset; it guards steering, the end-of-course check and
     * finish.
     */
    private static boolean running;
    // the local player's race boat
    private static Boat boat;

    public static void reset() {
        obstacles.clear();
        scrollX = 0;
        scrollSpeed = 0;
        // With centerY at 120, laneBaseY is 132, putting lanes 0 to 3 at 84, 108, 132 and 156.
        laneBaseY = GameCanvas.centerY + 12;
        running = false;
        PlayerCharacter p = GameScreen2.sharedState;
        // The player is unseated only while its mount is still this race boat, so any other mount
        // is left alone.
        if (boat != null && p != null && p.mount == boat) {
            p.mount = null;
            p.velX = 0;
            p.velY = 0;
        }
        boat = null;
    }

    // the local boat starts at the left of lane 1; the course scrolls by under it
    public static void start(int speed) {
        // Reset runs first so obstacles and any boat from a previous race are cleared.
        reset();
        scrollSpeed = speed;
        running = true;
        PlayerCharacter p = GameScreen2.sharedState;
        PlayerCharacter.phase = 0;
        p.idleCounter = 0;
        // handleKeys keeps moveDirection2 between 0 and 3, and it starts at 1, the same lane that
        // posY is set to.
        p.moveDirection2 = 1;
        p.prevMoveDirection = 1;
        p.velX = 0;
        p.velY = 0;
        p.facing = 2;
        p.posX = 48;
        p.posY = laneY(1);
        boat = new Boat(p.id, p.posX, p.posY, 0, (byte)2);
        p.mount = boat;
        // The course scrolls through scrollX, not the camera, so the camera stays at the origin.
        GameScreen.camera.jumpTo(0, 0);
    }

    public static void addObstacle(int lane, int x) {
        Particle p = new Particle(x, laneY(lane));
        p.lane = lane;
        obstacles.add(p);
    }

    public static int laneY(int lane) {
        // Lane 0 lies 48 px above the base; paint draws borders at laneY(n) - 12 for n from 0 to
        // 4, giving five lines around the four lanes 0 to 3.
        return laneBaseY - 48 + lane * 24;
    }

    public static void update() {
        scrollX += scrollSpeed;
        // The loop runs backwards so removeAt does not skip the next element.
        for (int i = obstacles.size() - 1; i >= 0; i--) {
            Particle p = (Particle)obstacles.get(i);
            // passed behind the boats
            if (p.x + p.offsetX < scrollX - 60) {
                obstacles.removeAt(i);
            }
        }
        PlayerCharacter self = GameScreen2.sharedState;
        // the course is over: a steered boat sails on to the line, the others first clear the last lanes
        if (running && obstacles.size() == 0 && PlayerCharacter.phase == 0) {
            if (self.modeIndex == 1) {
                PlayerCharacter.phase = 12;
                scrollSpeed = 0;
            } else {
                PlayerCharacter.phase = 2;
            }
        }
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            Actor a = (Actor)GameScreen2.players.get(i);
            if (a != self) {
                a.update();
            } else if (boat != null) {
                // After the course ends, a steered boat in phase 12 or later switches from
                // updateLane to updateCruise.
                if (self.modeIndex == 1 && PlayerCharacter.phase >= 12) {
                    self.updateCruise();
                } else {
                    self.updateLane();
                }
            }
        }
    }

    // steering: up and down (or a tap above or below the boat) change lane; the back key leaves the map
    public static void handleKeys() {
        PlayerCharacter p = GameScreen2.sharedState;
        if (p == null) {
            return;
        }
        // Key 13 sends the return request even when the race is not running.
        if (Client.isPressed(13)) {
            Client.clearKey(13);
            NetworkSender.getInstance().sendReturn((byte)0);
            return;
        }
        if (!running || p.modeIndex != 1 || PlayerCharacter.phase != 0) {
            return;
        }
        boolean up = Client.isKeyDown(1);
        boolean down = Client.isKeyDown(3);
        // A tap replaces the key state; a tap within 12 px of the boat's y sets neither up nor
        // down.
        if (Client.pointerClicked) {
            up = Client.pointerY < p.posY - 12;
            down = Client.pointerY > p.posY + 12;
            Client.pointerClicked = false;
        }
        if (up) {
            Client.resetKey(1);
            // At lane 0 up does nothing, and at lane 3 down does nothing.
            if (p.moveDirection2 > 0) {
                p.moveDirection2--;
            }
        } else if (down) {
            Client.resetKey(3);
            if (p.moveDirection2 < 3) {
                p.moveDirection2++;
            }
        }
    }

    // the local boat crossed the line
    public static void finish() {
        // Repeated calls send the result only once.
        if (!running) {
            return;
        }
        running = false;
        scrollSpeed = 0;
        PlayerCharacter.phase = 22;
        NetworkSender.getInstance().sendLaneResult((byte)2, (byte)0);
    }

    public static void paint(Canvas g) {
        int x0 = GameScreen.camera.x;
        int y0 = GameScreen.camera.y;
        int w = GameCanvas.screenWidth;
        g.setColor(0xFF21588F);
        g.fillRect(x0, y0, w, GameCanvas.screenHeight);
        // lane borders move with the course
        g.setColor(0xFF4F86B8);
        for (int lane = 0; lane <= 4; lane++) {
            int y = laneY(lane) - 12;
            // Dashes repeat every 32 px, shifted left by scrollX % 32; at scrollX 40 the first
            // dash starts at -8.
            for (int x = -(scrollX % 32); x < w; x += 32) {
                g.fillRect(x0 + x, y, 18, 2);
            }
        }
        for (int i = 0; i < obstacles.size(); i++) {
            Particle p = (Particle)obstacles.get(i);
            int x = p.x + p.offsetX - scrollX;
            // Obstacles more than 30 px off either side are skipped.
            if (x < -30 || x > w + 30) {
                continue;
            }
            ImageInfo info = ResourceLoader.getImage((short)p.kind, ResourceLoader.mapObjects, (short)20000);
            g.setColor(0xFF4B4237);
            // A rounded block is filled before the image, so the obstacle still shows when
            // info.image is null.
            g.fillRoundRect(x - 10, p.y - 8, 20, 14, 8, 8);
            if (info.image != null) {
                g.drawImage(info.image, x, p.y, 33);
            }
        }
        // Sorting by y makes boats lower on the screen paint over those above them.
        MathUtil.sortByY(GameScreen2.players);
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            ((Actor)GameScreen2.players.get(i)).paint(g);
        }
    }
}
