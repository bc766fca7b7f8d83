/*
 * Shows one ActiveEffect at a time as a centred card over its parent screen, with a back button
 * that returns to the parent. The up and down keys, or taps on the left and right halves of the
 * screen, step the index. The index is clamped to the list bounds.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.ObjectList;

public final class ListPanel2 extends GameScreen {
    public static ListPanel2 instance;

    private MenuItem backButton;
    private int originX;
    private int originY;
    private int itemWidth;
    private int itemHeight;
    private int index;
    private ObjectList items = new ObjectList();

    /**
     * Leaves items empty and creates no back button.
     */
    public ListPanel2() {
    }

    public ListPanel2(ObjectList items, byte type, byte mode) {
        this.items = items;
        this.itemWidth = BaseHandler.cardWidth;
        this.itemHeight = BaseHandler.cardHeight;
        this.originX = GameCanvas.centerX - this.itemWidth / 2;
        this.originY = GameCanvas.centerY - this.itemHeight / 2;
        this.backButton = new MenuItem(Strings.backLabel, -1, this);
        this.backButton = BaseHandler.styleButton(this.backButton, 2);
        this.rightCommand = this.backButton;
    }

    /**
     * Command -1 with no parent screen falls through to default and does nothing.
     */
    public final void onCommand(int id, int value) {
        switch(id) {
        case -1:
            if(this.parentScreen != null) {
                this.parentScreen.show(this.parentScreen.parentScreen);
                return;
            }
        default:
        }
    }

    public final void paint(Canvas canvas) {
        if(this.parentScreen != null) {
            this.parentScreen.paint(canvas);
        }

        Client.paintBackground(canvas);
        int left = this.originX;
        int top = this.originY;
        int width = this.itemWidth;
        int height = this.itemHeight;
        // this style depends on whether there are pages before or after the current one
        int style = 2;
        if(this.items.size() == 1) {
            style = 3;
        } else if(this.index == 0) {
            style = 1;
        } else if(this.index == this.items.size() - 1) {
            style = 0;
        }

        BaseHandler.drawPanel(canvas, left, top, width, height, style);
        // Guards against an empty list, where index 0 is out of range.
        if(this.index >= 0 && this.index < this.items.size()) {
            drawItemCard(canvas, (ActiveEffect)this.items.get(this.index), this.originX, this.originY, this.itemWidth);
        }

        super.paint(canvas);
    }

    public static void drawItemCard(Canvas canvas, ActiveEffect effect, int x, int y, int width) {
        if(effect == null) {
            return;
        } else {
            BaseHandler.drawText(canvas, effect.name, x + width / 2, y + 102, 2, 0, 8);
            if(effect.card == null) {
                return;
            } else {
                effect.card.drawPreview(canvas, x + width / 2, y + 80, 0, false);
                BaseHandler.drawText(canvas, effect.card.label, x + width / 2 + 4, y + 130, 2);
            }
        }
    }

    public final void update() {
        if(this.parentScreen != null) {
            this.parentScreen.update();
        }

        super.update();
    }

    /**
     * The key is reset after it is read, so each press moves at most one card.
     */
    public final void handleKeys() {
        if(Client.isKeyDown(0)) {
            if(this.index > 0) {
                --this.index;
            }

            Client.resetKey(0);
        } else if(Client.isKeyDown(2)) {
            if(this.index < this.items.size() - 1) {
                ++this.index;
            }

            Client.resetKey(2);
        }

        super.handleKeys();
    }

    public final void handlePointer() {
        super.handlePointer();
        // The left half pages back and the right half pages forward. The click flag is cleared, so
        // one tap moves one step.
        if(Client.pointerClicked && Client.isPointerReleasedIn(0, 0, GameCanvas.centerX, GameCanvas.screenHeight)) {
            Client.pointerClicked = false;
            if(this.index > 0) {
                --this.index;
            }
        }

        if(Client.pointerClicked && Client.isPointerReleasedIn(GameCanvas.centerX, 0, GameCanvas.centerX, GameCanvas.screenHeight)) {
            Client.pointerClicked = false;
            if(this.index < this.items.size() - 1) {
                ++this.index;
            }
        }

    }
}
