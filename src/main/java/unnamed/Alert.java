package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;

// a step of the guide is over (GameScreen2.selectedMenu is the step the guide waits on, e.g. 16 the character
// menu): a "done" badge rises at the top of the view for a moment, then the guide waits for its next step.
// Badges come one after the other; they are drawn with the map, so they place themselves by the camera.
public final class Alert {
    public static boolean enabled = true;
    public int kind;
    public int value;
    public boolean onTop;
    public boolean isModal;
    public boolean isClosed;
    private int ticks;

    // kind = the guide step, value = what happened to it (1 = its panel was closed: the step is done)
    public Alert(int kind, int value) {
        this.kind = kind;
        this.value = value;
        this.onTop = true;
        this.isModal = true;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public final void update() {
        if (!enabled || this.isClosed) {
            return;
        }
        // The badge closes after 40 updates. The guide step is cleared only for value 1 and only
        // if it is still the awaited one, so a newer step is kept.
        if (++this.ticks >= 40) {
            this.isClosed = true;
            if (this.value == 1 && GameScreen2.selectedMenu == this.kind) {
                GameScreen2.selectedMenu = -1;
            }
        }
    }

    public final void paint(Canvas g) {
        if (!enabled || this.isClosed) {
            return;
        }
        // The badge slides up over the first 8 ticks: 24 px low at tick 0, 3 px at tick 7, then in
        // place.
        int rise = this.ticks < 8 ? (8 - this.ticks) * 3 : 0;
        int w = GameFont.highlightFont.getWidth(Strings.doneText) + 24;
        // The camera offset is added because the badge is drawn with the map.
        int x = GameScreen.camera.x + GameCanvas.centerX - w / 2;
        int y = GameScreen.camera.y + 64 + GameScreen2.hudOffsetY + rise;
        BaseHandler.drawPanel(g, x, y, w, 20);
        GameFont.highlightFont.drawString(g, Strings.doneText, x + w / 2, y + 3, 2);
    }
}
