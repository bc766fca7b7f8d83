/*
 * Shows one page of the character menu as a scrolling list of text lines, in one of four kinds
 * fixed at construction: player info, skills, quests or the main menu's entries. rows() rebuilds
 * the lines from current state on every call, so activate, handleKeys, handlePointer and paint all
 * see fresh data. selectedRow and firstRow hold the cursor and the top of the scroll window, and
 * scrollToSelection keeps the cursor inside that window. Command 10 from openButton acts on the
 * selected row. A skill row opens a popup whose ids 11 and 12, and the 13 passed to the slot menu,
 * come back to onCommand.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;

// a page of text rows in the character menu: the player's info, the skills (PlayerCharacter.skillList), the quests
// (PlayerCharacter.questList) and the main menu's entries; fire or a tap on the selected row opens what the row is about
public final class TabPage extends BattleHud {
    public static final byte INFO = 0;
    public static final byte SKILLS = 1;
    public static final byte QUESTS = 2;
    public static final byte MENU = 3;
    /**
     * One of INFO, SKILLS, QUESTS or MENU. rows, list, onCommand and paint all branch on it.
     */
    public byte content;
    public int selectedRow = 0;
    /**
     * Index of the row drawn at the top of the window. It only changes through scrollToSelection
     * and setMode.
     */
    private int firstRow = 0;
    private MenuItem openButton;

    public TabPage(String title, byte content) {
        this.name = title;
        this.content = content;
        // the tab's kind picks its roster icon (200 + kind); kind 2 pages draw no title, so the info page is 5
        this.kind = (byte)(content == INFO ? 5 : content == SKILLS ? 3 : 4);
        // The command id 10 is what onCommand acts on. The info page's button shows bonusCommand
        // and sends an info request, while the other pages show chooseText.
        this.openButton = new MenuItem(content == INFO ? Strings.bonusCommand : Strings.chooseText, 10, this);
        this.centerCommand = this.openButton;
    }

    /**
     * Adds 4 px of spacing to the font's line height, so a 16 px line gives 20 px rows.
     */
    private static int rowHeight() {
        return Client.lineHeight + 4;
    }

    /**
     * Leaves 40 px of the panel for the frame. A 200 px panel with 20 px rows gives (200-40)/20 =
     * 8 rows. The result is never below 1, so scrolling and tap hit-testing always have a window.
     */
    private int visibleRows() {
        int rows = (panelHeight - 40) / rowHeight();
        return rows < 1 ? 1 : rows;
    }

    /**
     * The list sits 44 px right of and 30 px below the panel origin (listY below), and is 52 px
     * narrower than the panel (listWidth).
     */
    private int listX() {
        return originX + 44;
    }

    private int listY() {
        return originY + 30;
    }

    private int listWidth() {
        return panelWidth - 52;
    }

    /**
     * The menu page rebuilds the main menu list on each call. The info page has no list and gets
     * null, which rows and onCommand handle separately.
     */
    private ObjectList list() {
        if (this.content == MENU) {
            return Client.mainScreen.buildMainMenu();
        }
        return this.content == SKILLS ? PlayerCharacter.skillList : this.content == QUESTS ? PlayerCharacter.questList : null;
    }

    /**
     * Info lines are label + ": " + value, e.g. "Level: 12", with labels taken by index from
     * Strings.infoLabels. When there is no player, an empty array is returned, so nothing is drawn
     * and the selection clamps to 0.
     */
    public final String[] rows() {
        if (this.content == INFO) {
            PlayerCharacter p = GameScreen2.sharedState;
            if (p == null) {
                return new String[0];
            }
            String job = p.jobClass >= 0 && p.jobClass < Strings.jobNames.length ? Strings.jobNames[p.jobClass] : "";
            String values[] = {p.displayName, String.valueOf(p.level), job,
                    new StringBuffer().append(p.hp).append("/").append(p.maxHp).toString(),
                    new StringBuffer().append(p.mp).append("/").append(p.maxMp).toString(),
                    new StringBuffer().append(p.exp).append("/").append(p.expNeeded).toString(),
                    BaseHandler.localize(p.money), BaseHandler.localize(p.gemCount)};
            String lines[] = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                lines[i] = new StringBuffer(Strings.infoLabels[i]).append(": ").append(values[i]).toString();
            }
            return lines;
        }
        ObjectList list = list();
        // A null list counts as zero rows, which gives an empty array instead of an exception.
        int n = list == null ? 0 : list.size();
        String lines[] = new String[n];
        for (int i = 0; i < n; i++) {
            if (this.content == MENU) {
                lines[i] = ((MenuItem)list.get(i)).text;
            } else if (this.content == SKILLS) {
                SkillData skill = (SkillData)list.get(i);
                lines[i] = new StringBuffer(skill.name).append("  ").append(Strings.levelLabel).append(" ").append(skill.level).toString();
            } else {
                ItemList quest = (ItemList)list.get(i);
                // The quest's suffix is joined straight onto its name with no separator.
                lines[i] = new StringBuffer(quest.name).append(quest.getSuffix()).toString();
            }
        }
        return lines;
    }

    /**
     * Clamps the cursor when the list shrank while the page was hidden. With 5 rows and
     * selectedRow 6 it becomes 4; with no rows it becomes 0. The window then follows the cursor.
     */
    public void activate() {
        super.activate();
        int n = rows().length;
        if (this.selectedRow >= n) {
            this.selectedRow = n > 0 ? n - 1 : 0;
        }
        scrollToSelection();
    }

    /**
     * A mode change puts the cursor and the window back at the top.
     */
    public void setMode(byte mode) {
        super.setMode(mode);
        this.selectedRow = 0;
        this.firstRow = 0;
    }

    public MenuItem getTooltip() {
        return this.openButton;
    }

    /**
     * Moves the window as little as possible. With selectedRow 9, firstRow 0 and 8 visible rows,
     * firstRow becomes 9-8+1 = 2, so row 9 is the last row shown.
     */
    private void scrollToSelection() {
        if (this.selectedRow < this.firstRow) {
            this.firstRow = this.selectedRow;
        } else if (this.selectedRow >= this.firstRow + visibleRows()) {
            this.firstRow = this.selectedRow - visibleRows() + 1;
        }
    }

    public void onCommand(int id, int arg) {
        // Ids above 10 come from the skill popup and the slot menu. They read the skill at
        // selectedRow, which still points at the row that opened the popup.
        if (this.content == SKILLS && id > 10) {
            SkillData skill = (SkillData)PlayerCharacter.skillList.get(this.selectedRow);
            if (id == 11) {
                Client.closeMenu();
                MessageDialog dialog = new MessageDialog();
                dialog.showMenu(skill);
                Client.showDialog(dialog);
            } else if (id == 12) {
                // Whatever the slot menu returns arrives here as id 13. That id falls into the
                // last branch, which stores the skill in quick slot arg.
                BaseHandler.openSlotMenu(this, 13, skill.name);
            } else {
                Client.closeMenu();
                AttackInfo info = new AttackInfo(skill.effectId, skill.skillId);
                info.cooldownId = skill.cooldownId;
                // A skill of type 2 is marked as a buff in the quick slot.
                info.isBuff = skill.type == 2;
                info.iconId = skill.iconId;
                PlayerCharacter.setQuickSlot(arg, info, null);
            }
            return;
        }
        // Apart from the skill ids above, onCommand only handles the open button's id 10.
        if (id != 10) {
            return;
        }
        if (this.content == INFO) {
            NetworkSender.getInstance().requestInfo((byte)3, 0);
            return;
        }
        ObjectList list = list();
        // Stops an empty list or a stale cursor from reaching get().
        if (list == null || this.selectedRow < 0 || this.selectedRow >= list.size()) {
            return;
        }
        if (this.content == MENU) {
            // The main screen is shown first, and only then is the chosen entry activated.
            Client.mainScreen.show();
            ((MenuItem)list.get(this.selectedRow)).activate();
        } else if (this.content == SKILLS) {
            // the skill's card, or a quick slot for it
            ObjectList menu = new ObjectList();
            menu.add(new MenuItem(Strings.detailsCommand, 11, this));
            menu.add(new MenuItem(Strings.quickSlotCommand, 12, this));
            Client.popupMenu.openMenu(menu, 2, ((SkillData)list.get(this.selectedRow)).name);
        } else {
            ((ItemList)list.get(this.selectedRow)).respond((short)-1);
        }
    }

    public void handleKeys() {
        int n = rows().length;
        // Either row-moving key first puts the focus back on the page, so the highlight appears
        // again.
        if (Client.isKeyDown(1) || Client.isKeyDown(3)) {
            // the cursor back on the page (the left key took it off), as in the bag
            GameScreen.setTabFocus((byte)1);
        }
        if (Client.isKeyDown(1)) {
            if (this.selectedRow > 0) {
                --this.selectedRow;
            }
            // Clearing the key means one press moves one row. Without it, the next call would move
            // again.
            Client.resetKey(1);
        } else if (Client.isKeyDown(3)) {
            if (this.selectedRow < n - 1) {
                ++this.selectedRow;
            }
            Client.resetKey(3);
        } else if (Client.isKeyDown(0)) {
            // Key 0 gives the focus back to the tabs without moving the cursor.
            GameScreen.setTabFocus((byte)0);
            Client.resetKey(0);
        }
        // Runs after every key, so the moved cursor is always within the window before
        // super.handleKeys runs.
        scrollToSelection();
        super.handleKeys();
    }

    public void handlePointer() {
        int h = rowHeight();
        if (Client.pointerPressed && Client.isPointerIn(listX(), listY(), listWidth(), visibleRows() * h)) {
            // Converts the tap height into a row. With listY 130, 20 px rows, pointerY 175 and
            // firstRow 2, the row is 2 + 45/20 = 4.
            int row = this.firstRow + (Client.pointerY - listY()) / h;
            if (row < rows().length) {
                GameScreen.setTabFocus((byte)1);
                // The first tap on a row selects it. A second tap on the selected row opens it
                // through the same button as fire.
                if (row == this.selectedRow) {
                    this.openButton.activate();
                } else {
                    this.selectedRow = row;
                }
            }
            // Marks the tap as used, so super.handlePointer does not act on it as well.
            Client.pointerPressed = false;
            Client.pointerHandled = false;
        }
        super.handlePointer();
    }

    public void paint(Canvas g) {
        String lines[] = rows();
        int h = rowHeight();
        int x = listX();
        int y = listY();
        // Prints the empty-list message. Only the info page is exempt, so an empty menu page shows
        // noQuestsText.
        if (lines.length == 0 && this.content != INFO) {
            BaseHandler.drawText(g, this.content == SKILLS ? Strings.noSkillsText : Strings.noQuestsText, x + listWidth() / 2, y + 4, 2, 0);
        }
        int rows = visibleRows();
        for (int i = 0; i < rows && this.firstRow + i < lines.length; i++) {
            int row = this.firstRow + i;
            // The highlight is drawn only while the page has the focus. After key 0 moves the
            // focus to the tabs, the cursor is kept but not shown.
            if (row == this.selectedRow && GameScreen.isTabFocus((byte)1)) {
                g.setColor(-805042);
                g.fillRoundRect(x, y + i * h, listWidth(), h - 2, 4, 4);
            }
            BaseHandler.drawText(g, lines[row], x + 4, y + i * h + 2, 0, 0);
        }
        // the page's button; with keys the menu screen's soft-key bar shows its command
        if (Client.touchMode) {
            super.paint(g);
        }
    }
}
