/*
 * Lays out the entries of the game screen's main menu in a grid of icon cells, three columns wide,
 * inside one shared panel that slides in from the left edge. open takes the entries from
 * Client.mainScreen.buildMainMenu, sizes the panel, centres it vertically, puts it fully
 * off-screen through slide and shows it as a dialog. While open, update moves it in by 30 px a
 * frame, moves a keypad selection and activates the chosen entry on fire or tap. The back keys, or
 * a tap outside every cell, set closing; from then on update only slides the panel out and closes
 * the dialog once it is hidden. paint and the tap test both add slide, so taps land on the cells
 * as drawn.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameImage;
import com.silvershield.haitacVN.ObjectList;

// the main menu of the touch layout: the entries of the game screen's main menu as a panel of icons that
// slides in from the left edge; a tap on an icon runs its entry, a tap on the arrow or beside the panel closes it
public final class QuickMenu extends MenuWidget {
    /**
     * Created on the first getInstance call; open resets its items, selection and slide each time
     * it is shown.
     */
    private static QuickMenu instance;
    public static SpriteSheet[] icons;
    public static GameImage background;
    public static GameImage arrow;
    // command ids of the main menu entries, in the order of the icons; the last icon is for any other entry
    private static final int[] ICON_IDS = { 21, 22, 48, 49, 23, 39, 10, 40, 14, 16, 33, 13 };
    private static final int COLUMNS = 3;
    private static final int CELL_W = 60;
    private static final int CELL_H = 48;
    private ObjectList items = new ObjectList();
    private int selected;
    private int slide;
    private boolean closing;

    public static QuickMenu getInstance() {
        if (instance == null) {
            instance = new QuickMenu();
        }
        return instance;
    }

    public final void open() {
        this.items = Client.mainScreen.buildMainMenu();
        // Rows are rounded up: 7 entries give (7 + 2) / 3 = 3 rows and a height of 3 * 48 + 12 =
        // 156.
        int rows = (this.items.size() + COLUMNS - 1) / COLUMNS;
        // A 6 px margin on each side: 3 * 60 + 12 = 192 px.
        this.width = COLUMNS * CELL_W + 12;
        this.height = rows * CELL_H + 12;
        this.posX = 0;
        this.posY = GameCanvas.centerY - this.height / 2;
        // A panel taller than the screen is pinned to the top instead of starting above it.
        if (this.posY < 0) {
            this.posY = 0;
        }
        // Starts a full width left of its place, so it slides in from off-screen.
        this.slide = -this.width;
        this.selected = 0;
        this.closing = false;
        Client.showDialog(this);
    }

    /**
     * Returns the index in icons for an entry by matching its action id; an entry with no listed
     * id gets index 12, which paint draws only when icons holds that many sheets.
     */
    private static int iconOf(MenuItem item) {
        for (int i = 0; i < ICON_IDS.length; ++i) {
            if (item.actionId == ICON_IDS[i]) {
                return i;
            }
        }
        return ICON_IDS.length;
    }

    private void choose(int index) {
        if (index < 0 || index >= this.items.size()) {
            return;
        }
        MenuItem item = (MenuItem) this.items.elementAt(index);
        // The dialog is closed before the entry runs its action; an index outside the list (for
        // example an empty menu) does nothing.
        Client.closeDialog();
        item.activate();
    }

    public void update() {
        // While closing, no input is handled. A 192 px panel needs 7 frames from 0 to reach -192
        // (7 * 30 = 210), and then the dialog is closed.
        if (this.closing) {
            this.slide -= 30;
            if (this.slide <= -this.width) {
                Client.closeDialog();
            }
            return;
        }
        // Slides in by 30 px a frame and stops exactly at 0: from -192 that takes 7 frames.
        if (this.slide < 0) {
            this.slide += 30;
            if (this.slide > 0) {
                this.slide = 0;
            }
        }
        int count = this.items.size();
        if (Client.isKeyDown(0)) {
            Client.resetKey(0);
            // Left and right move one cell along the list, kept within the entry count by
            // BaseHandler.clamp.
            this.selected = BaseHandler.clamp(this.selected - 1, count, true);
        } else if (Client.isKeyDown(2)) {
            Client.resetKey(2);
            this.selected = BaseHandler.clamp(this.selected + 1, count, true);
        } else if (Client.isKeyDown(1)) {
            Client.resetKey(1);
            // Up and down jump a whole grid row of three, and a move that would leave the grid is
            // ignored. With 7 entries, down from index 5 stays put because 8 is past the last
            // index.
            if (this.selected >= COLUMNS) {
                this.selected -= COLUMNS;
            }
        } else if (Client.isKeyDown(3)) {
            Client.resetKey(3);
            if (this.selected + COLUMNS < count) {
                this.selected += COLUMNS;
            }
        }
        // Fire runs the selected entry and stops this frame's handling.
        if (Client.isPressed(5)) {
            Client.clearKey(5);
            choose(this.selected);
            return;
        }
        // Either back key starts the slide-out; both are cleared so neither fires again while the
        // panel closes.
        if (Client.isPressed(13) || Client.isPressed(4)) {
            Client.clearKey(13);
            Client.clearKey(4);
            this.closing = true;
            return;
        }
        if (Client.pointerClicked) {
            // The hit test includes the current slide, so a tap during the slide-in matches the
            // cells where they are drawn.
            int left = this.posX + this.slide + 6;
            int top = this.posY + 6;
            for (int i = 0; i < count; ++i) {
                // Cell i is at column i % 3 and row i / 3. Index 4 is column 1, row 1, so its box
                // starts 60 px right of left and 48 px below top.
                if (Client.isPointerReleasedIn(left + i % COLUMNS * CELL_W, top + i / COLUMNS * CELL_H, CELL_W, CELL_H)) {
                    Client.pointerClicked = false;
                    this.selected = i;
                    choose(i);
                    return;
                }
            }
            // The click is consumed whether or not it hit a cell.
            Client.pointerClicked = false;
            // the arrow handle, or anywhere beside the panel
            this.closing = true;
        }
    }

    public void paint(Canvas g) {
        int left = this.posX + this.slide;
        BaseHandler.drawPanel(g, left, this.posY, this.width, this.height);
        // The background is drawn only when it is wider than 16 px, and it is cropped to the
        // panel's size.
        if (background != null && background.width > 16) {
            int w = background.width < this.width ? background.width : this.width;
            int h = background.height < this.height ? background.height : this.height;
            g.drawRegion(background, 0, 0, w, h, 0, left, this.posY, 0);
        }
        for (int i = 0; i < this.items.size(); ++i) {
            MenuItem item = (MenuItem) this.items.elementAt(i);
            // cx is the horizontal centre of the cell's column; the icon is drawn 17 px below the
            // cell top and the label 14 px above its bottom.
            int cx = left + 6 + i % COLUMNS * CELL_W + CELL_W / 2;
            int top = this.posY + 6 + i / COLUMNS * CELL_H;
            if (i == this.selected && Client.isKeyMode()) {
                BaseHandler.drawHighlight(g, cx - CELL_W / 2, top, CELL_W, CELL_H);
            }
            int icon = iconOf(item);
            if (icons != null && icon < icons.length && icons[icon] != null) {
                icons[icon].drawFrame(0, cx, top + 17, 0, 3, g);
            }
            String label = item.text;
            // Labels wider than the cell minus 2 px are cut from the end one character at a time,
            // keeping at least one character and adding no ellipsis.
            if (label != null && GameFont.smallFont.getWidth(label) > CELL_W - 2) {
                int end = label.length();
                while (end > 1 && GameFont.smallFont.getWidth(label.substring(0, end)) > CELL_W - 2) {
                    --end;
                }
                label = label.substring(0, end);
            }
            GameFont.smallFont.drawString(g, label, cx, top + CELL_H - 14, 2);
        }
        if (arrow != null) {
            // The arrow hangs off the panel's right edge at mid-height and moves with slide.
            g.drawImage(arrow, left + this.width, this.posY + this.height / 2, 6);
        }
    }
}
