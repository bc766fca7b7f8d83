/*
 * Items are laid out in a grid whose column count comes from the page width divided by the cell
 * size, clamped to 1..maxCols. visibleRows rows are shown, starting at firstRow. Keys and taps
 * move selectedSlot, scroll firstRow so that slot stays visible, and route every change through
 * selectItem. selectItem sets selectedItem and anchors the info card under that cell. Commands 9
 * and 10 build a popup menu whose entries carry ids 20 to 26 back into onCommand, which acts on
 * the captured item and sends the matching network request. Focus between the tab list and the
 * page is shared through GameScreen.setTabFocus.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameMidlet;
import com.silvershield.haitacVN.ObjectList;

// a tab page that shows a list of items as a grid (inventory, storage chest);
// fire, or a tap on the selected item, sends command 9: the page's menu for the selected item
public class Character extends BattleHud {
    public static int maxCols = 6;
    public static int maxRows = 6;
    public ObjectList items;
    public Item selectedItem;
    public ChoiceDialog inputDialog;
    public int columns;
    public int selectedSlot = 0;
    // the bag page of the chest screen: its items go into the chest
    public boolean besideChest;
    private int firstRow = 0;
    private MenuItem menuButton;

    public Character(String title, ObjectList items, int style, int width) {
        this.name = title;
        this.items = items;
        this.kind = (byte)style;
        // For example, width 150 with 24-pixel cells gives 6 columns; width 20 gives 0, which is
        // raised to 1.
        this.columns = width / cellSize();
        if (this.columns > maxCols) {
            this.columns = maxCols;
        }
        if (this.columns < 1) {
            this.columns = 1;
        }
        this.menuButton = new MenuItem(Strings.itemActionsLabel, 9, this);
        this.centerCommand = this.menuButton;
    }

    private static int cellSize() {
        // The cell size falls back to 24 pixels while itemHeight is not set.
        return itemHeight > 0 ? itemHeight : 24;
    }

    private int visibleRows() {
        // The 36 pixels are taken by the page's top and bottom; panelHeight 180 with 24-pixel
        // cells gives 144 / 24 = 6 rows, then it is clamped to 1..maxRows.
        int rows = (panelHeight - 36) / cellSize();
        if (rows > maxRows) {
            rows = maxRows;
        }
        return rows < 1 ? 1 : rows;
    }

    private int gridX() {
        // The grid is centred in the area right of a 44-pixel margin. With panelWidth 200 and 6
        // columns of 24 pixels, (200 - 52 - 144) / 2 = 2, so it starts at originX + 46.
        return originX + 44 + (panelWidth - 52 - this.columns * cellSize()) / 2;
    }

    private int gridY() {
        return originY + 30;
    }

    private int itemCount() {
        // A null list counts as empty, so the other methods need no null checks.
        return this.items == null ? 0 : this.items.size();
    }

    // the item under the cursor; the info card is placed beside it
    private void selectItem() {
        if (this.selectedSlot >= 0 && this.selectedSlot < itemCount()) {
            this.selectedItem = (Item)this.items.get(this.selectedSlot);
        } else {
            this.selectedItem = null;
        }
        int cell = cellSize();
        int col = this.selectedSlot % this.columns;
        // The row is counted from the top visible row. Slot 13 with 6 columns and firstRow 1 gives
        // column 1, row 1.
        int row = this.selectedSlot / this.columns - this.firstRow;
        // The card is anchored at the cell's horizontal centre and its bottom edge.
        placeAt(this.selectedItem, gridX() + col * cell + cell / 2, gridY() + (row + 1) * cell);
        // Clearing idle and timer hides the card, which paint draws only while idle, until the
        // delay runs again.
        this.idle = false;
        this.timer = 0;
    }

    public void activate() {
        super.activate();
        // The list may have shrunk while the page was away, so an out-of-range slot jumps back to
        // the first item and the top row.
        if (this.selectedSlot >= itemCount()) {
            this.selectedSlot = 0;
            this.firstRow = 0;
        }
        selectItem();
    }

    public void setMode(byte mode) {
        super.setMode(mode);
        this.selectedSlot = 0;
        this.firstRow = 0;
        selectItem();
    }

    public void bindList(ObjectList list) {
        this.items = list;
        this.selectedSlot = 0;
        this.firstRow = 0;
        selectItem();
    }

    public void onRelease() {
        // When the slot now lies past the end of the list, it is pulled back to the last item.
        if (this.selectedSlot >= itemCount() && this.selectedSlot > 0) {
            this.selectedSlot = itemCount() - 1;
        }
        selectItem();
    }

    // the menu screen's centre command in key mode: the page's menu
    public MenuItem getTooltip() {
        return this.menuButton;
    }

    // the bag page: fire (10) or the left soft key (9) lists what can be done with the selected item
    public void onCommand(int id, int arg) {
        Item item = this.selectedItem;
        // Every command acts on the item captured here; with nothing selected, all ids are
        // ignored.
        if (item == null) {
            return;
        }
        switch (id) {
        case 9:
        case 10:
            ObjectList menu = new ObjectList();
            // The bag page beside the chest offers only "put in chest" and details.
            if (this.besideChest) {
                menu.add(new MenuItem(Strings.putInChestCommand, 24, this));
                menu.add(new MenuItem(Strings.detailsCommand, 22, this));
                Client.popupMenu.openMenu(menu, 2, item.displayName);
                return;
            }
            // Category 3 is labelled equip and other categories use; both send id 20. The
            // quick-slot entry below is offered only for items that are not category 3.
            menu.add(new MenuItem(item.category == 3 ? Strings.equipCommand : Strings.useText, 20, this));
            menu.add(new MenuItem(Strings.detailsCommand, 22, this));
            menu.add(new MenuItem(Strings.throwCommand, 21, this));
            if (item.category != 3) {
                menu.add(new MenuItem(Strings.quickSlotCommand, 25, this));
            }
            Client.popupMenu.openMenu(menu, 2, item.displayName);
            return;
        case 20:
            Client.closeMenu();
            GiftDialog.giftItem = item;
            item.use();
            return;
        case 21:
            Client.closeMenu();
            // The confirm text is filled with the stack count and the name. Its yes button carries
            // id 23, which sends the throw.
            Client.showConfirm(GameMidlet.format(Strings.throwConfirm, new String[] {String.valueOf(item.stackCount), item.displayName}),
                    new MenuItem(Strings.LABEL_YES, 23, this), true);
            return;
        case 22:
            Client.closeMenu();
            NetworkSender.getInstance().requestInfo((byte)96, item.itemKind);
            return;
        case 23:
            Client.closeDialog();
            NetworkSender.getInstance().send((byte)4, item.itemKind, item.category, 1);
            return;
        case 24:
            Client.closeMenu();
            // The whole stack, stackCount, goes into the chest.
            NetworkSender.getInstance().sendItem((byte)1, item.itemKind, item.category, item.stackCount);
            return;
        case 25:
            // The slot menu reports the chosen slot back as command 26, with the slot number in
            // arg.
            BaseHandler.openSlotMenu(this, 26, item.displayName);
            return;
        case 26:
            Client.closeMenu();
            PlayerCharacter.setQuickSlot(arg, null, item);
            return;
        default:
        }
    }

    public void update() {
        if (this.selectedItem != null) {
            // The card's timer advances only while an item is selected.
            advanceTimer();
        }
    }

    public void handleKeys() {
        int previous = this.selectedSlot;
        int count = itemCount();
        if (Client.isKeyDown(0)) {
            // Left from the first column moves focus to the tab list instead of moving the cursor.
            if (this.selectedSlot % this.columns == 0) {
                GameScreen.setTabFocus((byte)0);
            } else {
                --this.selectedSlot;
            }
            // Each key is reset after use, so one press moves the cursor by one cell.
            Client.resetKey(0);
        } else if (Client.isKeyDown(2)) {
            // Moving right stops at the row's last column and at the last item.
            if (this.selectedSlot < count - 1 && this.selectedSlot % this.columns < this.columns - 1) {
                ++this.selectedSlot;
            }
            Client.resetKey(2);
        } else if (Client.isKeyDown(1)) {
            if (this.selectedSlot >= this.columns) {
                this.selectedSlot -= this.columns;
            }
            Client.resetKey(1);
        } else if (Client.isKeyDown(3)) {
            // Moving down is skipped when the cell below is empty. With 8 items and 6 columns,
            // slot 3 would go to 9, which is not below 8, so it stays.
            if (this.selectedSlot + this.columns < count) {
                this.selectedSlot += this.columns;
            }
            Client.resetKey(3);
        }
        if (previous != this.selectedSlot) {
            GameScreen.setTabFocus((byte)1);
            // Scrolling keeps the cursor row visible. With 4 visible rows and firstRow 0, moving
            // to row 4 sets firstRow to 1.
            int row = this.selectedSlot / this.columns;
            if (row < this.firstRow) {
                this.firstRow = row;
            } else if (row >= this.firstRow + visibleRows()) {
                this.firstRow = row - visibleRows() + 1;
            }
            selectItem();
        }
        super.handleKeys();
    }

    public void handlePointer() {
        int cell = cellSize();
        int x0 = gridX();
        int y0 = gridY();
        if (Client.pointerPressed && Client.isPointerIn(x0, y0, this.columns * cell, visibleRows() * cell)) {
            // Slot from the tap point: with 24-pixel cells, a tap 30 to the right of and 50 below
            // the grid origin, firstRow 2 and 6 columns gives (2 + 2) * 6 + 1 = 25.
            int slot = (this.firstRow + (Client.pointerY - y0) / cell) * this.columns + (Client.pointerX - x0) / cell;
            if (slot < itemCount()) {
                GameScreen.setTabFocus((byte)1);
                // A second tap on the selected cell opens its menu through the centre button.
                if (slot == this.selectedSlot) {
                    this.menuButton.activate();
                } else {
                    this.selectedSlot = slot;
                    selectItem();
                }
            }
            // Any press inside the grid is consumed here, even on an empty cell.
            Client.pointerPressed = false;
            Client.pointerHandled = false;
        }
        super.handlePointer();
    }

    public void paint(Canvas g) {
        int cell = cellSize();
        int x0 = gridX();
        int y0 = gridY();
        int rows = visibleRows();
        int count = itemCount();
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < this.columns; ++col) {
                int slot = (this.firstRow + row) * this.columns + col;
                int x = x0 + col * cell;
                int y = y0 + row * cell;
                // Every visible cell gets a frame, including empty ones past the end of the list.
                BaseHandler.drawFrame(g, x, y, cell - 1, cell - 1);
                if (slot < count) {
                    Item item = (Item)this.items.get(slot);
                    item.drawItem(g, x + cell / 2, y + cell / 2, cell - 3);
                    item.drawStackCount(g, x + cell / 2, y + cell / 2, cell);
                }
                // The cursor outline is drawn only when state is non-negative and the page, not
                // the tab list, has focus.
                if (slot == this.selectedSlot && this.state >= 0 && GameScreen.isTabFocus((byte)1)) {
                    g.setColor(-1);
                    g.drawRect(x, y, cell - 2, cell - 2);
                    g.drawRect(x + 1, y + 1, cell - 4, cell - 4);
                }
            }
        }
        // scroll marks when the list is longer than the page
        int totalRows = (count + this.columns - 1) / this.columns;
        // Rounding up: 13 items in 6 columns make 3 rows.
        if (totalRows > rows) {
            g.setColor(-805042);
            // The bar length follows the share of rows shown. With 4 rows of 24 pixels out of 8,
            // the bar is 96 * 4 / 8 = 48 pixels, and it slides from 0 to 48 as firstRow goes from
            // 0 to 4. The divisor totalRows - rows is positive inside this check.
            int barHeight = rows * cell * rows / totalRows;
            g.fillRect(x0 + this.columns * cell + 2, y0 + (rows * cell - barHeight) * this.firstRow / (totalRows - rows), 2, barHeight);
        }
        if (this.idle && this.selectedItem != null && GameScreen.isTabFocus((byte)1)) {
            // The card for the selected item is drawn at posX, posY once idle and only while the
            // page has focus.
            drawBattleEntry(g, this.selectedItem, null, (byte)0, this.posX, this.posY, false, GameScreen2.sharedState);
        }
        // the page's buttons; with keys the menu screen's soft-key bar shows its commands
        if (Client.touchMode) {
            super.paint(g);
        }
    }
}
