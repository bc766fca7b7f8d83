package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;

// shown while the server sends the next map (after a revive or a map change); the server's map message shows the game screen,
// and after 10 seconds without it the screen goes back to the one it was opened from
public final class LoadingScreen extends GameScreen {
    private static final int TIMEOUT = 10000;
    private long shownAt;

    public final void show() {
        super.show();
        shownAt = Client.now;
    }

    public final void update() {
        if (Client.now - shownAt > TIMEOUT) {
            // Falls back to the main screen when there is no parent or the screen is its own
            // parent, so it never reopens itself.
            if (parentScreen != null && parentScreen != this) {
                parentScreen.show();
            } else {
                Client.mainScreen.show();
            }
            // The base update is skipped on the frame that leaves this screen.
            return;
        }
        super.update();
    }

    public final void paint(Canvas g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (BaseHandler.loadingSprite != null) {
            // The frame advances every second tick and wraps at frameCount.
            BaseHandler.loadingSprite.drawFrame(Client.tick / 2 % BaseHandler.loadingSprite.frameCount, GameCanvas.centerX, GameCanvas.centerY - 12, 0, 3, g);
        }
        GameFont.defaultFont.drawString(g, Strings.waitingText, GameCanvas.centerX, GameCanvas.centerY + 8, 2);
    }
}
