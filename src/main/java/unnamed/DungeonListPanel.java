/*
 * Shows a list of dungeons as a 180 by 180 list panel with two fixed buttons. Each row is drawn by
 * drawItem, and button presses go through onCommand. The first button sends play request 1 to the
 * network sender and does nothing else. The second button sends play request 2 and then hands
 * command 2 to the parent list panel. The static altIconEnabled flag must be set before
 * construction, because only the constructor reads it to choose the first button's label.
 */
package unnamed;

import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;

public final class DungeonListPanel
extends ListPanel {
    private MenuItem firstButton = new MenuItem(Strings.dungeonPrimaryLabel, 0, this);
    private MenuItem secondButton = new MenuItem(Strings.dungeonSecondaryLabel, 1, this);
    public static ObjectList dungeonList = new ObjectList("ListDungeon.vecDungeon");
    public static boolean altIconEnabled = false;
    public static DungeonListPanel current;

    /**
     * The parent constructor always gets panel type -4, whatever kind is passed. The parent's
     * buttons are cleared first so that only these two buttons are laid out.
     */
    public DungeonListPanel(byte kind, ObjectList dungeons, String title) {
        super((byte)-4, dungeons, title, 180, 180);
        this.buttons.clear();
        if (DungeonListPanel.altIconEnabled) {
            this.firstButton.text = Strings.dungeonAltPrimaryLabel;
        }
        this.caption = null;
        this.buttons.add(this.firstButton);
        this.buttons.add(this.secondButton);
        this.layoutButtons(0, this.buttons);
    }

    @Override
    public final void onCommand(int index, int button) {
        switch (index) {
            case 0: {
                NetworkSender.getInstance().play((byte)1);
                return;
            }
            case 1: {
                NetworkSender.getInstance().play((byte)2);
                // Command 2 is passed to the parent instead of index 1, so the parent handles this
                // button as its own command 2.
                super.onCommand(2, button);
                break;
            }
            default: {
                super.onCommand(index, button);
                return;
            }
        }
    }

    @Override
    public final void drawItem(Canvas canvas, ActiveEffect item, int x, int y, int w, int h) {
        String label = item.name;
        // A negative number leaves just the name, while zero or more is appended. For example,
        // name "Cave" with number 3 becomes "Cave - 3".
        if (item.number >= 0) {
            label = new StringBuffer(String.valueOf(label)).append(" - ").append(item.number).toString();
        }
        canvas.drawImage(BaseHandler.frameImage, x + 8, y + 6, 3);
        // The icon is drawn over the frame at the same point: iconType 1 uses sheet frame 2,
        // iconType 2 uses frame 1, and other types show only the frame.
        if (item.iconType == 1) {
            BaseHandler.iconSheet.drawFrame(2, x + 8, y + 6, 0, 3, canvas);
        }
        if (item.iconType == 2) {
            BaseHandler.iconSheet.drawFrame(1, x + 8, y + 6, 0, 3, canvas);
        }
        BaseHandler.drawText(canvas, label, x + 20, y, 0, (byte)0, (byte)7);
        GameFont.labelFont.drawString(canvas, Settings.label(item.labelId), x + this.margin, y + 17, 0);
    }
}
