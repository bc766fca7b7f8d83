/*
 * Runs a small settings dialog with four focusable rows: a mode choice, a grid of slot items that
 * can each be switched on or off, a yes/no option, and a start button. init collects qualifying
 * skills into the shared static slotTable with every entry on. paint and handlePointer lay the
 * rows out with the same row height and three-per-row slot grid. Key or pointer input edits
 * modeIndex, the table flags and optionOn. Nothing reaches PlayerCharacter until the start button
 * fires command 9, which writes the choices there and saves the account.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.GameFont;

/**
 * The inherited spacing field holds the focused row in key mode (0 mode, 1 slots, 2 option, 3
 * start button), and update, paint and the key handlers all branch on it.
 */
public final class ModeSelectMenu extends MessageDialog
{
    /**
     * Index into Strings.modeNames; key steps clamp it at both ends, while taps wrap from the last
     * mode back to 0.
     */
    private int modeIndex;
    /**
     * 1 when the bottom option is ticked, else 0; read from PlayerCharacter.useFlag in init and
     * written back by command 9.
     */
    private int optionOn;
    // one row per item: [0] item id, [1] enabled flag (1 = on)
    public static short[][] slotTable;
    /**
     * Index of the focused slot in slotTable for key input, kept inside the table bounds by
     * moveSelection.
     */
    private int selectedSlot;
    /**
     * Vertical step between rows, also the size of the slot selection box and the height of each
     * slot's tap area.
     */
    private int rowHeight;
    /**
     * Pixel width of the mode label; the mode value is drawn right after it.
     */
    private int labelWidth;
    /**
     * Width of the slot label, used as the left edge of the slot icons in both paint and
     * handlePointer.
     */
    private int valueOffset;
    private MenuItem startButton;
    
    /**
     * Only command 9, sent by the start button, is handled. Mode 0 sets targetReady 1 and turns
     * targetState 2 into 1, mode 1 mirrors that with 2, and any other mode sets both to -1.
     * PlayerCharacter.mode becomes 1 when at least one slot is on and 0 when all are off; with no
     * table it keeps its old value.
     */
    public final void onCommand(final int id, final int sub) {
        switch (id) {
            case 9: {
                this.dismissed = true;
                if (this.modeIndex == 0) {
                    PlayerCharacter.targetReady = 1;
                    if (PlayerCharacter.targetState == 2) {
                        PlayerCharacter.targetState = 1;
                    }
                }
                else if (this.modeIndex == 1) {
                    PlayerCharacter.targetReady = 2;
                    if (PlayerCharacter.targetState == 1) {
                        PlayerCharacter.targetState = 2;
                    }
                }
                else {
                    PlayerCharacter.targetReady = -1;
                    PlayerCharacter.targetState = -1;
                }
                if (ModeSelectMenu.slotTable != null) {
                    PlayerCharacter.mode = 0;
                    for (int i = 0; i < ModeSelectMenu.slotTable.length; ++i) {
                        if (ModeSelectMenu.slotTable[i][1] == 1) {
                            PlayerCharacter.mode = 1;
                        }
                    }
                }
                // The option flag is written before Account.save so the saved account holds every
                // choice made here.
                PlayerCharacter.useFlag = (byte)this.optionOn;
                Account.save();
            }
        }
    }
    
    /**
     * Must run before paint or input: it builds the start button, sizes and centres the panel, and
     * fills slotTable.
     */
    public final void init() {
        this.font = GameFont.defaultFont;
        this.reset();
        this.items = new ObjectList();
        this.startButton = new MenuItem(Strings.startText, 9, this);
        this.items.add(this.startButton);
        this.width = GameCanvas.screenWidth;
        // Width is the screen width capped at 180. paint draws the panel and its clip at
        // currentWidth, which starts at 5, while fullWidth keeps the full width.
        if (this.width > 180) {
            this.width = 180;
        }
        this.fullWidth = this.width;
        this.currentWidth = 5;
        this.rowHeight = 28;
        this.itemHeight = 24;
        this.height = 160;
        final short[] ids = new short[10];
        int count = 0;
        // Only skills with a slot of 0 or more and category 2 are collected, in list order, each
        // entering slotTable switched on. When none qualify the table is left as it was.
        for (int i = 0; i < PlayerCharacter.skillList.size(); ++i) {
            final SkillData skill;
            if ((skill = (SkillData)PlayerCharacter.skillList.get(i)).slot >= 0 && skill.category == 2) {
                ids[count] = skill.itemId;
                ++count;
            }
        }
        if (count > 0) {
            ModeSelectMenu.slotTable = new short[count][];
            for (int i = 0; i < ModeSelectMenu.slotTable.length; ++i) {
                ModeSelectMenu.slotTable[i] = new short[2];
                ModeSelectMenu.slotTable[i][0] = ids[i];
                ModeSelectMenu.slotTable[i][1] = 1;
            }
        }
        // Slots sit three to a row, so a fourth slot needs a second row: with 4 to 6 slots the
        // panel grows from 160 to 188.
        if (count > 3) {
            this.height += this.rowHeight;
        }
        this.posX = GameCanvas.centerX - this.width / 2;
        // Centred on screen, then lifted 5 pixels.
        this.posY = GameCanvas.centerY - this.height / 2 - 5;
        this.selectedSlot = 0;
        this.optionOn = PlayerCharacter.useFlag;
        this.labelWidth = this.font.getWidth(Strings.modeLabel);
        this.valueOffset = this.font.getWidth(Strings.slotLabel);
        this.layoutButtons(-2, false);
    }
    
    public final void paint(final Canvas canvas) {
        Client.paintBackground(canvas);
        int y = this.posY;
        final int x = this.posX + 15;
        BaseHandler.drawPanel(canvas, GameCanvas.centerX - this.currentWidth / 2, y, this.currentWidth, this.height);
        canvas.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
        y += 12;
        canvas.setColor(-805042);
        canvas.fillRoundRect(this.posX + 10, y, this.width - 20, 16, 4, 4);
        y += 3;
        BaseHandler.drawText(canvas, Strings.titleText, this.posX + this.width / 2, y, 2, 6, 5);
        // i counts slot rows beyond the first, (length - 1) / 3: 1 to 3 slots give 0 and 4 to 6
        // give 1. handlePointer uses the same formula, so the option row moves down in both places
        // alike.
        int i;
        if (ModeSelectMenu.slotTable == null) {
            i = 0;
        }
        else {
            i = (ModeSelectMenu.slotTable.length - 1) / 3;
        }
        final int lastY = y + this.rowHeight;
        // In key mode rows 0 to 2 get a filled bar; row n starts n rowHeights below the mode row,
        // less a quarter row and one pixel. The slot row's bar covers all i + 1 slot rows and the
        // option row's is pushed down by i: with i = 1 and spacing 2 it starts at lastY - 8 + 84.
        if (Client.isKeyMode() && this.spacing < 3) {
            int subHeight = this.rowHeight;
            int subY = lastY - this.rowHeight / 4 - 1 + this.spacing * this.rowHeight;
            if (this.spacing == 1) {
                subHeight = this.rowHeight * (i + 1);
            }
            if (this.spacing == 2) {
                subY = lastY - this.rowHeight / 4 - 1 + (this.spacing + i) * this.rowHeight;
            }
            this.drawSelection(canvas, this.posX, subY, this.width, subHeight);
        }
        GameFont.stringMap.drawString(canvas, Strings.modeLabel, x, lastY, 0);
        BaseHandler.drawText(canvas, new StringBuffer(" ").append(Strings.modeNames[this.modeIndex]).toString(), x + this.labelWidth, lastY, 0, (byte)0, (byte)7);
        y = lastY + this.rowHeight;
        GameFont.stringMap.drawString(canvas, Strings.slotLabel, x, y, 0);
        if (ModeSelectMenu.slotTable != null) {
            // Icons go three to a row, 32 pixels apart (itemHeight + 8), centred half an icon
            // right of the label: slot 4 lands in column 1 of the second row, at x + valueOffset +
            // 12 + 32 and y + 6 + 28.
            for (int j = 0; j < ModeSelectMenu.slotTable.length; ++j) {
                final Item item = SkillData.findItem(ModeSelectMenu.slotTable[j][0]);
                final int iconX = x + this.valueOffset + this.itemHeight / 2 + (this.itemHeight + 8) * (j % 3);
                final int iconY = y + this.itemHeight / 4 + j / 3 * this.rowHeight;
                // The focused slot in key mode gets a white outline around a black one, rowHeight
                // across.
                if (this.spacing == 1 && this.selectedSlot == j) {
                    canvas.setColor(-1);
                    canvas.drawRect(iconX - this.rowHeight / 2 - 1, iconY - this.rowHeight / 2 - 1, this.rowHeight + 1, this.rowHeight);
                    canvas.setColor(0);
                    canvas.drawRect(iconX - this.rowHeight / 2, iconY - this.rowHeight / 2, this.rowHeight - 2 + 1, this.rowHeight - 2);
                }
                SkillData.drawItemIcon(canvas, iconX, iconY, item.imageIndex, item.category);
                // A switched-off slot has the unchecked overlay drawn over its icon.
                if (ModeSelectMenu.slotTable[j][1] == 0) {
                    BaseHandler.uncheckedIcon.drawFrame(0, iconX, iconY, 0, 3, canvas);
                }
            }
        }
        else {
            GameFont.textRenderer.drawString(canvas, new StringBuffer(" ").append(Strings.emptyLabel).toString(), x + this.valueOffset, y, 0);
        }
        // Skip past every slot row to the option row, where the check mark follows optionOn.
        y += this.rowHeight * (i + 1);
        canvas.drawImage(BaseHandler.frameImage, x + 5, y + 5, 3);
        if (this.optionOn == 1) {
            BaseHandler.checkedIcon.drawFrame(2, x + 5, y + 5, 0, 3, canvas);
        }
        GameFont.stringMap.drawString(canvas, Strings.bottomLabel, x + 15, y, 0);
        this.paintHint(canvas);
        if (this.items != null) {
            for (int k = 0; k < this.items.size(); ++k) {
                final MenuItem item2 = (MenuItem)this.items.get(k);
                item2.draw(canvas, item2.posX, item2.posY);
            }
        }
    }
    
    /**
     * Fills the highlight bar across w, inset by padding at both ends.
     */
    public final void drawSelection(final Canvas canvas, final int x, final int y, final int w, final int h) {
        canvas.setColor(-2458);
        canvas.fillRect(x + this.padding, y, w - (this.padding << 1), h);
    }
    
    /**
     * Each frame: while dismissed the dialog only collapses; otherwise it expands and takes key
     * input, then pointer input. In key mode the start button shows hover only while row 3 is
     * focused.
     */
    public final void update() {
        this.tickHint();
        if (this.dismissed) {
            this.collapse();
            return;
        }
        this.expand();
        if (Client.isKeyMode()) {
            this.handleKeys();
        }
        this.handlePointer();
        if (Client.isKeyMode()) {
            if (this.spacing == 3) {
                this.startButton.hovered = true;
                return;
            }
            this.startButton.hovered = false;
        }
    }
    
    /**
     * Handles one key per frame, in this priority order, and resets each once handled. Key 1 moves
     * focus to the row above and key 3 to the row below, within rows 0 to 3; keys 0 and 2 pass -1
     * or +1 to moveSelection.
     */
    public final void handleKeys() {
        if (Client.isKeyDown(1)) {
            if (this.spacing > 0) {
                --this.spacing;
            }
            Client.resetKey(1);
        }
        else if (Client.isKeyDown(3)) {
            if (this.spacing < 3) {
                ++this.spacing;
            }
            Client.resetKey(3);
        }
        else if (Client.isKeyDown(0)) {
            this.moveSelection(-1);
            Client.resetKey(0);
        }
        else if (Client.isKeyDown(2)) {
            this.moveSelection(1);
            Client.resetKey(2);
        }
        else if (Client.keyStates[5]) {
            Client.clearKey(5);
            if (this.spacing == 1) {
                if (ModeSelectMenu.slotTable != null) {
                    if (ModeSelectMenu.slotTable[this.selectedSlot][1] == 0) {
                        ModeSelectMenu.slotTable[this.selectedSlot][1] = 1;
                    }
                    else {
                        ModeSelectMenu.slotTable[this.selectedSlot][1] = 0;
                    }
                    final Item item;
                    if ((item = SkillData.findItem(ModeSelectMenu.slotTable[this.selectedSlot][0])) != null) {
                        this.setHint(new StringBuffer(String.valueOf(Strings.modeHints[3 + ModeSelectMenu.slotTable[this.selectedSlot][1]])).append(item.baseName).toString());
                    }
                }
            }
            else if (this.spacing == 3 && this.items != null && this.selectedIndex < this.items.size()) {
                ((MenuItem)this.items.get(this.selectedIndex)).activate();
            }
        }
        // Command keys are checked after, whatever key was handled above.
        this.handleCommandKeys();
    }
    
    /**
     * Applies a left or right step to the focused row. Mode and slot indexes move by delta and
     * clamp at both ends, the option row flips optionOn whatever the sign of delta, and the start
     * button row ignores it.
     */
    private void moveSelection(final int delta) {
        if (this.spacing == 0) {
            this.modeIndex += delta;
            if (this.modeIndex < 0) {
                this.modeIndex = 0;
            }
            if (this.modeIndex >= Strings.modeNames.length) {
                this.modeIndex = Strings.modeNames.length - 1;
            }
            // Each mode's hint is modeHints at the same index; mode 1 adds the base name of the
            // first entry in skillList.
            String message = Strings.modeHints[this.modeIndex];
            if (this.modeIndex == 1) {
                final Item data;
                if ((data = (SkillData)PlayerCharacter.skillList.get(0)) != null) {
                    message = new StringBuffer(String.valueOf(message)).append(data.baseName).toString();
                }
            }
            this.setHint(message);
        }
        else if (this.spacing == 1) {
            if (ModeSelectMenu.slotTable != null) {
                this.selectedSlot += delta;
                if (this.selectedSlot < 0) {
                    this.selectedSlot = 0;
                }
                if (this.selectedSlot >= ModeSelectMenu.slotTable.length) {
                    this.selectedSlot = ModeSelectMenu.slotTable.length - 1;
                }
            }
        }
        else if (this.spacing == 2) {
            if (this.optionOn == 0) {
                this.optionOn = 1;
            }
            else {
                this.optionOn = 0;
            }
            this.setHint(Strings.toggleText);
        }
    }
    
    /**
     * Hit-tests a tap against the layout paint uses: y starts at posY + 33 (15 + 24 - 6), the top
     * of the mode row. A tap there steps modeIndex forward and wraps to 0 after the last mode,
     * unlike keys, which clamp.
     */
    public final void handlePointer() {
        int y = this.posY;
        final int contentX = this.posX + 15;
        y += 15 + this.itemHeight - this.itemHeight / 4;
        if (Client.pointerPressed) {
            if (Client.isPointerIn(contentX + 10, y, this.width, this.rowHeight)) {
                ++this.modeIndex;
                if (this.modeIndex >= Strings.modeNames.length) {
                    this.modeIndex = 0;
                }
                String message = Strings.modeHints[this.modeIndex];
                Client.pointerPressed = false;
                if (this.modeIndex == 1) {
                    final Item data;
                    if ((data = (SkillData)PlayerCharacter.skillList.get(0)) != null) {
                        message = new StringBuffer(String.valueOf(message)).append(data.baseName).toString();
                    }
                }
                this.setHint(message);
            }
            // The slot area is i + 1 rows tall, matching paint; for example, 5 slots give i = 1
            // and 56 pixels.
            int i;
            if (ModeSelectMenu.slotTable == null) {
                i = 0;
            }
            else {
                i = (ModeSelectMenu.slotTable.length - 1) / 3;
            }
            final int slotContainerHeight = (i + 1) * this.rowHeight;
            y += this.rowHeight;
            if (Client.isPointerIn(contentX + 10, y, this.width, slotContainerHeight) && ModeSelectMenu.slotTable != null) {
                if (ModeSelectMenu.slotTable != null) {
                    // Each slot's tap box starts 4 pixels left of its column and a quarter icon
                    // above its row, and is rowHeight + 8 = 36 wide and 28 tall. Column and row
                    // come from j % 3 and j / 3 as in paint.
                    for (int j = 0; j < ModeSelectMenu.slotTable.length; ++j) {
                        if (Client.isPointerIn(contentX + this.valueOffset + (this.itemHeight + 8) * (j % 3) - 4, y - this.itemHeight / 4 + j / 3 * this.rowHeight, this.rowHeight + 8, this.rowHeight)) {
                            if (ModeSelectMenu.slotTable[j][1] == 0) {
                                ModeSelectMenu.slotTable[j][1] = 1;
                            }
                            else {
                                ModeSelectMenu.slotTable[j][1] = 0;
                            }
                            final Item item;
                            if ((item = SkillData.findItem(ModeSelectMenu.slotTable[j][0])) != null) {
                                this.setHint(new StringBuffer(String.valueOf(Strings.modeHints[3 + ModeSelectMenu.slotTable[j][1]])).append(item.baseName).toString());
                            }
                        }
                    }
                }
                // The press is marked used once it lands anywhere in the slot area, even between
                // icons.
                Client.pointerPressed = false;
            }
            // The option row lies just under the slot rows; a tap there flips optionOn.
            if (Client.isPointerIn(contentX, y + slotContainerHeight, this.width, this.rowHeight)) {
                if (this.optionOn == 0) {
                    this.optionOn = 1;
                }
                else {
                    this.optionOn = 0;
                }
                this.setHint(Strings.toggleText);
                Client.pointerPressed = false;
            }
        }
        // The inherited handler runs last, after any row above may have cleared pointerPressed.
        super.handlePointer();
    }
}
