package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;

// the guild map (map kind 8): the map and its boats, outside the normal world
public final class GuildState {
    // the boats of the guild map use their alternative art
    public static boolean useAlt;

    public static void update() {
        for (int i = GameScreen2.players.size() - 1; i >= 0; i--) {
            Actor a = (Actor)GameScreen2.players.get(i);
            a.update();
        }
        PlayerCharacter p = GameScreen2.sharedState;
        // Keeps the player centred across and two thirds down the screen: on a 320-high screen,
        // 320 / 3 << 1 = 212.
        GameScreen.camera.moveTo(p.posX - GameCanvas.screenWidth / 2, p.posY - (GameCanvas.screenHeight / 3 << 1));
        GameScreen.camera.update();
    }

    public static void paint(Canvas g) {
        Client.map.paint(g);
        // Sorted by y before painting, so overlaps follow screen depth.
        MathUtil.sortByY(GameScreen2.players);
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            ((Actor)GameScreen2.players.get(i)).paint(g);
        }
    }
}
