package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.EffectSender;
import com.silvershield.haitacVN.ObjectList;

// the boat race over four lanes (map kind 5)
public final class LobbyState {
    public static ObjectList obstacles = new ObjectList("Race.vecObstacle");
    // how far the course has scrolled, and by how much each frame
    public static int scrollX;
    public static int scrollSpeed;
    // lane n runs at laneBaseY - 48 + n * 24
    public static int laneBaseY;
    private static boolean running;

    public static void reset() {
        obstacles.clear();
        scrollX = 0;
        scrollSpeed = 0;
        laneBaseY = EffectSender.centerY + 12;
        running = false;
    }

    public static void start(int speed) {
        reset();
        scrollSpeed = speed;
        running = true;
    }

    public static void addObstacle(int lane, int x) {
        Particle p = new Particle(x, laneY(lane));
        p.lane = lane;
        obstacles.add(p);
    }

    public static int laneY(int lane) {
        return laneBaseY - 48 + lane * 24;
    }

    public static void update() {
        scrollX += scrollSpeed;
        for (int i = obstacles.size() - 1; i >= 0; i--) {
            Particle p = (Particle)obstacles.get(i);
            // passed behind the boats
            if (p.x + p.offsetX < scrollX - 60) {
                obstacles.removeAt(i);
            }
        }
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            ((Actor)GameScreen2.players.get(i)).update();
        }
    }

    // steering: up and down change lane
    public static void handleKeys() {
        PlayerCharacter p = GameScreen2.sharedState;
        if (p == null || !running || p.modeIndex != 1) {
            return;
        }
        if (Client.isPressed(2)) {
            Client.clearKey(2);
            if (p.moveDirection2 > 0) {
                p.moveDirection2--;
            }
        } else if (Client.isPressed(8)) {
            Client.clearKey(8);
            if (p.moveDirection2 < 3) {
                p.moveDirection2++;
            }
        }
    }

    // the local boat crossed the line
    public static void finish() {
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
        int w = EffectSender.screenWidth;
        g.setColor(0xFF21588F);
        g.fillRect(x0, y0, w, EffectSender.screenHeight);
        // lane borders move with the course
        g.setColor(0xFF4F86B8);
        for (int lane = 0; lane <= 4; lane++) {
            int y = laneY(lane) - 12;
            for (int x = -(scrollX % 32); x < w; x += 32) {
                g.fillRect(x0 + x, y, 18, 2);
            }
        }
        for (int i = 0; i < obstacles.size(); i++) {
            Particle p = (Particle)obstacles.get(i);
            int x = p.x + p.offsetX - scrollX;
            if (x < -30 || x > w + 30) {
                continue;
            }
            ImageInfo info = ResourceLoader.getImage((short)p.kind, ResourceLoader.mapObjects, (short)20000);
            g.setColor(0xFF4B4237);
            g.fillRoundRect(x - 10, p.y - 8, 20, 14, 8, 8);
            if (info.image != null) {
                g.drawImage(info.image, x, p.y, 33);
            }
        }
        MathUtil.sortByY(GameScreen2.players);
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            ((Actor)GameScreen2.players.get(i)).draw(g);
        }
    }
}
