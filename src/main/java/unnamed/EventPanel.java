/*
 * A single shared list panel over PlayerCharacter.eventList. refresh rebinds the rows to that list
 * and lets ListPanel fix the selection. Choosing a row, or pressing back, stores the row and hands
 * command -1 to ListPanel's onCommand.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameFont;

// the player's events (PlayerCharacter.eventList, rows: name, description, targetId = event id);
// OK or a tap on a row asks the server for that event
public final class EventPanel extends ListPanel {
    private static EventPanel instance;

    public static EventPanel getInstance() {
        if (instance == null) {
            instance = new EventPanel();
        }
        return instance;
    }

    private EventPanel() {
        super((byte)-5, PlayerCharacter.eventList, Strings.eventText, 220, 180);
    }

    public final void refresh() {
        // The list field is read again because PlayerCharacter.eventList may now hold a different
        // object than the one given to the constructor.
        this.items = PlayerCharacter.eventList;
        refreshSelection();
    }

    public final void onSelect() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            this.selectedItem = (ActiveEffect)this.items.get(this.selectedIndex);
            // Command -1 with value 0 is handled by ListPanel, which sends the request for the
            // stored row.
            onCommand(-1, 0);
        }
    }

    public final void onBack() {
        onSelect();
    }

    public final void drawItem(Canvas g, ActiveEffect item, int x, int y, int index, int width) {
        if (item == null) {
            return;
        }
        BaseHandler.drawText(g, item.name, x, y, 0, 0);
        GameFont.smallFont.drawString(g, item.description, x, y + 15, 0);
    }
}
