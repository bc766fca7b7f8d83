/*
 * A single shared list panel that shows ServerPacketHandler.blackList. The constructor creates the
 * unlock button with command id 10, bound to this panel. onSelect stores the highlighted row and
 * opens a popup menu that holds only that button. When the button fires, onCommand sends the row's
 * id to the server, and every other id falls through to ListPanel. The back key does the same as
 * select.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.ObjectList;

// the black list: the pirates whose chat the player has locked (ServerPacketHandler.blackList, ActiveEffect rows);
// a row's menu unlocks that pirate's chat again
public final class BlackListPanel extends ListPanel {
    private static BlackListPanel instance;
    private MenuItem unlockButton;

    public static BlackListPanel getInstance() {
        if (instance == null) {
            instance = new BlackListPanel();
        }
        return instance;
    }

    private BlackListPanel() {
        // Style -4 and a 200 x 180 panel are passed to ListPanel together with the live blackList
        // object, so rows appear as that list changes.
        super((byte)-4, ServerPacketHandler.blackList, Strings.storageText, 200, 180);
        this.unlockButton = new MenuItem(Strings.unlockLabel, 10, this);
    }

    public final void onCommand(int id, int value) {
        if (id == 10) {
            // With no row chosen yet, command 10 does nothing but is still consumed here rather
            // than passed on to ListPanel.
            if (this.selectedItem != null) {
                NetworkSender.getInstance().play((byte)1, this.selectedItem.id);
            }
            return;
        }
        super.onCommand(id, value);
    }

    public final void onSelect() {
        // A cursor outside the list, for example an empty list with index 0, opens no menu and
        // keeps the previous selectedItem.
        if (this.selectedIndex < 0 || this.selectedIndex >= this.items.size()) {
            return;
        }
        this.selectedItem = (ActiveEffect)this.items.get(this.selectedIndex);
        ObjectList menuItems = new ObjectList();
        menuItems.add(this.unlockButton);
        Client.popupMenu.openMenu(menuItems, 2, this.selectedItem.name);
    }

    public final void onBack() {
        onSelect();
    }

    public final void drawItem(Canvas g, ActiveEffect item, int x, int y, int index, int width) {
        if (item == null) {
            return;
        }
        String label = item.name;
        // A negative level shows the name alone; level 3 shows the name, " - ", the level label, a
        // space and 3.
        if (item.level >= 0) {
            label = new StringBuffer(label).append(" - ").append(Strings.levelLabel).append(" ").append(item.level).toString();
        }
        BaseHandler.drawText(g, label, x, y, 0, 0);
        GameFont.smallFont.drawString(g, item.description, x, y + 15, 0);
    }
}
