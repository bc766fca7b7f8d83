/*
 * Clan panel built on ListPanel over the static members list. The header adds clan level and
 * member count, and each row shows a member's name, level and description. Selecting another
 * player's row opens an edit and delete popup. onContentChanged() takes the clan from the shared
 * game state when one exists and clears every request's pending flag and the two static flags.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.ObjectList;

// the clan panel: the clan's header and its members (members, ActiveEffect rows, filled by the server);
// requests holds the PartyEntry join requests, pending until the panel has been looked at
public final class PlayerRegistry extends ListPanel {
    /**
     * Both flags are cleared whenever the panel's content is refreshed.
     */
    public static boolean hasNewEvent = false;
    public static boolean hasPending = false;
    /**
     * Static, so every panel instance lists the same members; the constructor hands it to
     * ListPanel as the items.
     */
    public static ObjectList members = new ObjectList("Clan.vecMember");
    public ObjectList requests = new ObjectList("Clan.vecRequest");
    private ClanInfo clan;

    public PlayerRegistry(ClanInfo clan) {
        super((byte)-3, members, clan.name, 220, 200);
        this.clan = clan;
    }

    public final void onContentChanged() {
        this.items = members;
        if (GameScreen2.sharedState != null && GameScreen2.sharedState.guild != null) {
            this.clan = GameScreen2.sharedState.guild;
        }
        this.caption = this.clan.name;
        for (int i = 0; i < this.requests.size(); ++i) {
            ((PartyEntry)this.requests.elementAt(i)).pending = false;
        }
        hasPending = false;
        hasNewEvent = false;
    }

    public final void onSelect() {
        // An index of -1 or past the end of the list does nothing.
        if (this.selectedIndex < 0 || this.selectedIndex >= this.items.size()) {
            return;
        }
        this.selectedItem = (ActiveEffect)this.items.get(this.selectedIndex);
        // The player's own row, matched by id against the shared state, opens no menu.
        if (this.selectedItem != null && this.selectedItem.id != GameScreen2.sharedState.id) {
            ObjectList menuItems = new ObjectList();
            menuItems.add(this.editButton);
            menuItems.add(this.deleteButton);
            Client.popupMenu.openMenu(menuItems, 2, this.selectedItem.name);
        }
    }

    public final void onBack() {
        // Back does the same as selecting the row.
        onSelect();
    }

    public final void drawFrame(Canvas g) {
        super.drawFrame(g);
        StringBuffer line = new StringBuffer(Strings.clanLabels[3]).append(this.clan.level).append("  ").append(Strings.clanLabels[4]).append(this.clan.memberCount);
        // The maximum shows only when positive; e.g. 12 members of 20 gives "12/20", and a maximum
        // of 0 gives "12".
        if (this.clan.maxMembers > 0) {
            line.append("/").append(this.clan.maxMembers);
        }
        GameFont.smallFont.drawString(g, line.toString(), this.x + this.width / 2, this.y + Client.titleHeight - 4, 2);
    }

    public final void drawItem(Canvas g, ActiveEffect item, int x, int y, int index, int width) {
        if (item == null) {
            return;
        }
        String label = item.name;
        // A level below 0 leaves the label as just the name.
        if (item.level >= 0) {
            label = new StringBuffer(label).append(" - ").append(Strings.levelLabel).append(" ").append(item.level).toString();
        }
        // Members with iconType 1 use colour 0, others colour 7.
        BaseHandler.drawText(g, label, x, y, 0, item.iconType == 1 ? 0 : 7);
        GameFont.smallFont.drawString(g, item.description, x, y + 15, 0);
    }
}
