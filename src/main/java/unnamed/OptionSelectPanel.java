/*
 * Shows a dialog of three rows (equipment, items, special items) and stores the value chosen on
 * each row in the static selections array. The player steps a value with the arrow keys or by
 * tapping its row. init sizes and centres the panel, update runs each frame to expand or collapse
 * it and route keys and pointer, and paint draws the title, the rows and the single confirm
 * button. The keypad cursor is the inherited spacing field: 0 to 2 pick a row, and 3 (ROWS.length)
 * picks the confirm button. Confirming (command 9) sets PlayerCharacter.autoAttackEnabled, saves
 * the account and dismisses the dialog.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.ObjectList;

// what the automatic pick-up takes; confirming turns it on
public final class OptionSelectPanel extends MessageDialog {
    // [0] equipment: 0 all, 1 / 2 only above that rank, 3 none; [1] items: 0 all, 1 usable ones, 2 materials, 3 none; [2] special items: 0 take, 1 leave
    public static int[] selections = new int[3];
    private static final String TITLE = "Auto pick-up";
    private static final String[] ROWS = { "Equipment", "Items", "Special" };
    private static final String[][] CHOICES = { { "All", "Rank 2+", "Rank 3+", "None" }, { "All", "Usable", "Materials", "None" }, { "Take", "Leave" } };
    /**
     * Width of the widest row label plus 10 px, measured in init; paint centres the value column
     * in the space to the right of it.
     */
    private int labelWidth;

    public final void init() {
        font = GameFont.menuFont;
        reset();
        items = new ObjectList();
        MenuItem ok = new MenuItem(Strings.confirm, 9, this);
        items.add(ok);
        centerCommand = ok;
        width = GameCanvas.screenWidth - 20;
        if (width > 190) {
            width = 190;
        }
        fullWidth = width;
        // paint draws the panel at currentWidth and clips to it, so starting at 5 makes the panel
        // first appear as a narrow strip around the centre.
        currentWidth = 5;
        itemHeight = 28;
        // 55 px for the title strip and margins, one itemHeight per row, and room for the button
        // row. With three rows that is 55 + 84 = 139 plus MenuItem.smallWidth.
        height = 55 + ROWS.length * itemHeight + MenuItem.smallWidth;
        posX = GameCanvas.centerX - width / 2;
        posY = GameCanvas.centerY - height / 2 - 5;
        // spacing doubles as the keypad cursor, so each init puts the cursor back on the first
        // row.
        spacing = 0;
        labelWidth = 0;
        for (int i = 0; i < ROWS.length; i++) {
            int w = font.getWidth(ROWS[i]) + 10;
            if (w > labelWidth) {
                labelWidth = w;
            }
        }
        layoutButtons(-2, false);
    }

    public final void onCommand(int id, int arg) {
        // 9 is the command id given to the confirm item in init.
        if (id == 9) {
            PlayerCharacter.autoAttackEnabled = true;
            Account.save();
            dismissed = true;
        }
    }

    public final void paint(Canvas g) {
        Client.paintBackground(g);
        BaseHandler.drawPanel(g, GameCanvas.centerX - currentWidth / 2, posY, currentWidth, height);
        // The clip keeps the rows and the title from drawing outside the panel while it is
        // narrower than its full width.
        g.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
        int top = posY + 12;
        g.setColor(0xF3B74E);
        g.fillRoundRect(posX + 10, top, width - 20, 16, 4, 4);
        BaseHandler.drawText(g, TITLE, posX + width / 2, top + 1, 2, 6, 5);
        // Rows start below the title strip: the first row's baseline is posY + 12 + 10 + 28 = posY
        // + 50.
        top += 10 + itemHeight;
        int left = posX + 15;
        for (int i = 0; i < ROWS.length; i++) {
            int rowY = top + i * itemHeight;
            if (Client.isKeyMode() && spacing == i) {
                g.setColor(-2458);
                // The highlight bar starts a quarter row above the text line, so the text sits in
                // its upper part; handlePointer uses the same band for taps.
                g.fillRect(posX + padding, rowY - itemHeight / 4 - 1, width - (padding << 1), itemHeight);
            }
            font.drawString(g, ROWS[i], left, rowY, 0);
            String value = CHOICES[i][selections[i]];
            // The value is centred between the label column and the right margin. With width 190
            // and labelWidth 70 it sits at posX + 15 + 70 + 45 = posX + 130.
            int vx = left + labelWidth + (width - 30 - labelWidth) / 2;
            BaseHandler.drawText(g, value, vx, rowY, 2, 6);
            if (Client.isKeyMode() && spacing == i) {
                GameFont.labelFont.drawString(g, "<", vx - 40, rowY, 2);
                GameFont.labelFont.drawString(g, ">", vx + 40, rowY, 2);
            }
        }
        Client.resetGraphics(g);
        paintHint(g);
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.get(i);
            item.draw(g, item.posX, item.posY);
        }
    }

    public final void update() {
        tickHint();
        if (dismissed) {
            collapse();
            return;
        }
        expand();
        if (Client.isKeyMode()) {
            handleKeys();
        }
        handlePointer();
        ((MenuItem) items.get(0)).hovered = Client.isKeyMode() && spacing == ROWS.length;
    }

    public final void handleKeys() {
        // Up and down move the cursor, stopping at the first row and at the confirm button; left
        // and right step the current row's value. Each key is reset after use, so holding it acts
        // only once.
        if (Client.isKeyDown(1)) {
            if (spacing > 0) {
                spacing--;
            }
            Client.resetKey(1);
        } else if (Client.isKeyDown(3)) {
            if (spacing < ROWS.length) {
                spacing++;
            }
            Client.resetKey(3);
        } else if (Client.isKeyDown(0)) {
            change(spacing, -1);
            Client.resetKey(0);
        } else if (Client.isKeyDown(2)) {
            change(spacing, 1);
            Client.resetKey(2);
        } else if (Client.keyStates[5]) {
            Client.clearKey(5);
            if (spacing == ROWS.length) {
                ((MenuItem) items.get(0)).activate();
            } else {
                change(spacing, 1);
            }
        }
        handleCommandKeys();
    }

    // steps the choice of a row round its values
    private void change(int row, int step) {
        if (row < 0 || row >= ROWS.length) {
            return;
        }
        // The bound passed is the row's last index, so the special-items row only takes 0 or 1
        // while the other rows take 0 to 3.
        selections[row] = BaseHandler.clamp(selections[row] + step, CHOICES[row].length - 1, true);
        // The hint shows the row and its new value, for example "Items: Usable".
        setHint(new StringBuffer(ROWS[row]).append(": ").append(CHOICES[row][selections[row]]).toString());
    }

    public final void handlePointer() {
        // Hit areas match the highlight bars in paint: the first row's text line is posY + 22 +
        // itemHeight, and the band starts a quarter row above it.
        int top = posY + 22 + itemHeight - itemHeight / 4;
        for (int i = 0; i < ROWS.length; i++) {
            if (Client.pointerPressed && Client.isPointerIn(posX + 10, top + i * itemHeight, width - 20, itemHeight)) {
                // The press is cleared so the inherited handler called after the loop does not act
                // on the same tap again.
                Client.pointerPressed = false;
                spacing = i;
                change(i, 1);
            }
        }
        super.handlePointer();
    }
}
