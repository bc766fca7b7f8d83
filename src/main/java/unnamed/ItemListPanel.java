/*
 * Shows items3 as a scrollable column of item icons, one itemHeight-tall row each, with a detail
 * card for the selected row. The selected index is kept in the inherited spacing field. Keys 1 and
 * 3 or a tap change it, and selectItem() then rebuilds the card and places it beside the list on
 * screen. Tapping the selected row again fires extraButton, command 3 sends a use request for that
 * item, and a press outside both the list and the bottom bar fires the close button.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.ObjectList;

public final class ItemListPanel extends MessageDialog {   //in ra các item trong kho đồ

    private int popupX;
    private int popupY;
    /**
     * Default card size, used for the card's side offset and passed to drawEntryCard; the
     * on-screen clamping in selectItem uses the item's own panel size instead.
     */
    private int popupWidth = 100;
    private int popupHeight = 40;
    /**
     * Built by Item.buildDiffList for the selected item and drawn inside its card.
     */
    private ObjectList selectedImage;
    int direction;
    private Item selectedItem;
    ObjectList items3;

    /**
     * Command 3 sends a use-item request through NetworkSender for the item at spacing and clears
     * pending keys; any other command, or 3 with no item there, goes to MessageDialog.
     */
    public final void onCommand(int n, int n2) {
        switch (n) {
            case 3: {
                Item item;
                if ((item = (Item) this.items3.get(this.spacing)) != null) {
                    NetworkSender.getInstance().sendUseItem(item.itemKind, item.category);
                    Client.clearKeys();
                    return;
                }
                break;
            }
            default: {
                super.onCommand(n, n2);
            }
        }
    }

    public final void paint(final Canvas canvas) {
        Client.resetGraphics(canvas);
        BaseHandler.drawPanel(canvas, this.posX - 2, this.posY - 2, this.width + 2, this.height + 2, (byte) 1, 2);
        canvas.setClip(this.posX, this.posY, this.width, this.height);
        // Rows are placed at posY + i * itemHeight and the whole list is shifted up by the scroll
        // offset.
        canvas.translate(0, -this.scrollBar.offset);
        int n;
        // Draws only rows near the view, with one row of margin above and two below. E.g. offset
        // 100, itemHeight 25 and height 200 give rows 3 through 12.
        int n2 = (n = this.scrollBar.offset / this.itemHeight - 1) + this.height / this.itemHeight + 2;
        for (int i = n; i < n2; ++i) {
            if (i >= 0) {
                if (i >= this.items3.size()) {
                    continue;
                }
                final Item item;
                (item = (Item) this.items3.get(i)).drawItem(canvas, this.posX + this.itemHeight / 2, this.posY + this.itemHeight / 2 + i * this.itemHeight, this.itemHeight - 3);
                item.drawOverlays(canvas, this.posX + this.itemHeight / 2, this.posY + this.itemHeight / 2 + i * this.itemHeight, this.itemHeight - 2, 1);
                item.drawStackCount(canvas, this.posX + this.itemHeight / 2, this.posY + this.itemHeight / 2 + i * this.itemHeight, this.itemHeight - 2);
                BaseHandler.drawInset(canvas, this.posX + 1, this.posY + 1 + this.itemHeight / 2 - this.itemHeight / 2 + i * this.itemHeight, this.itemHeight - 3, this.itemHeight - 3);
                // The selected row gets a white inner outline and a colored outer outline.
                if (i == this.spacing) {
                    canvas.setColor(-1);
                    canvas.drawRect(this.posX + 1, this.posY + this.itemHeight / 2 - this.itemHeight / 2 + 1 + i * this.itemHeight, this.itemHeight - 4, this.itemHeight - 4);
                    canvas.setColor(-2423758);
                    canvas.drawRect(this.posX, this.posY + this.itemHeight / 2 - this.itemHeight / 2 + i * this.itemHeight, this.itemHeight - 2, this.itemHeight - 2);
                }
            }
        }
        Client.resetGraphics(canvas);
        // The card is drawn after the clip and translation are reset, so it can sit outside the
        // list.
        if (this.selectedItem != null) {
            BattleHud.drawEntryCard(canvas, this.selectedItem, this.selectedImage, (byte) 0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, null);
        }
        if (!GameScreen2.hudHidden) {
            this.paintCommands(canvas);
        }
        if (this.items != null) {
            for (int j = 0; j < this.items.size(); ++j) {
                final MenuItem menuItem;
                (menuItem = (MenuItem) this.items.get(j)).draw(canvas, menuItem.posX, menuItem.posY);
            }
        }
    }

    @Override
    public final void update() {
        if (this.scrollBar != null) {
            this.scrollBar.update();
        }
        this.handleKeys();
        this.handlePointer();
    }

    @Override
    public final void handleKeys() {
        boolean b = false;
        if (Client.isKeyDown(1)) {
            --this.spacing;
            Client.resetKey(1);
            b = true;
        } else if (Client.isKeyDown(3)) {
            ++this.spacing;
            Client.resetKey(3);
            b = true;
        }
        if (b) {
            // After a move the index is clamped to the list and the card is rebuilt, and the list
            // scrolls to keep the selected row in reach, e.g. spacing 4, itemHeight 30 and width
            // 40 scroll to 150 − 20 = 130.
            this.spacing = BaseHandler.clamp(this.spacing, this.items3.size() - 1, false);
            this.selectItem();
            this.scrollBar.scrollTo((this.spacing + 1) * this.itemHeight - this.width / 2);
        }
        super.handleKeys();
        this.handleCommandKeys();
    }

    @Override
    public final void handlePointer() {
        this.scrollBar.update();
        if (Client.isPointerReleasedIn(this.posX, this.posY, this.width, this.height)) {
            int n;
            // Row from tap position, e.g. pointerY 170, posY 100, offset 30 and itemHeight 25 give
            // (70 + 30) / 25 = 4.
            if ((n = (Client.pointerY - this.posY + this.scrollBar.offset) / this.itemHeight) == this.spacing) {
                this.extraButton.activate();
            } else if (n >= 0 && n < this.items3.size()) {
                this.spacing = n;
                this.selectItem();
            }
            // Clearing the press stops the outside-press check below from acting on this same
            // release.
            Client.pointerPressed = false;
        }
        if (Client.pointerPressed && !Client.isPointerIn(this.posX, this.posY, this.width, this.height)
                && !Client.isPointerIn(0, GameCanvas.screenHeight - Client.barHeight, GameCanvas.screenWidth, Client.barHeight)) {
            this.button.activate();
        }
        // its soft keys on the bar at the bottom (Equip, the close button; laid out in the touch layout) take the taps there
        this.extraButton.handleTouch();
        this.button.handleTouch();
    }

    /**
     * Rebuilds the card for the item at spacing; an index outside the list clears the card.
     */
    public final void selectItem() {
        if (this.spacing >= 0 && this.spacing < this.items3.size()) {
            final Item item;
            if ((item = (Item) this.items3.get(this.spacing)) != null) {
                this.selectedItem = item;
                this.selectedImage = Item.buildDiffList(this.selectedItem);
                // the detail card goes to the right of the list, or to the left when direction is 0
                int n = (this.itemHeight << 1) + this.popupWidth / 2;
                if (this.direction == 0) {
                    n = -this.itemHeight - this.popupWidth / 2 - 2;
                }
                final Item shownItem = this.selectedItem;
                final int n2 = this.posX + n;
                final int n3 = this.posY;
                int _width = this.popupWidth;
                int _height = this.popupHeight;
                if (shownItem != null) {
                    _width = shownItem.panelWidth;
                    _height = shownItem.panelHeight;
                }
                this.popupX = n2 - _width / 2;
                // Keeps an 8-pixel margin on both sides, e.g. screen 240 and card 100 centered at
                // 220: 170 + 100 > 232, so x becomes 132.
                if (this.popupX + _width > GameCanvas.screenWidth - 8) {
                    this.popupX = GameCanvas.screenWidth - _width - 8;
                }
                if (this.popupX < 8) {
                    this.popupX = 8;
                }
                this.popupY = n3;
                // At the bottom, room for titleHeight plus 8 pixels is kept clear.
                if (this.popupY + _height > GameCanvas.screenHeight - Client.titleHeight - 8) {
                    this.popupY = GameCanvas.screenHeight - Client.titleHeight - _height - 8;
                }
                if (this.popupY < 8) {
                    this.popupY = 8;
                }
            }
        } else {
            this.selectedItem = null;
        }
    }
}
