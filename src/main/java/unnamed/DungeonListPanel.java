package unnamed;

import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameGraphics;
import com.silvershield.haitacVN.ObjectList;

public final class DungeonListPanel
extends ListPanel {
    private MenuItem firstButton = new MenuItem(MessageIds.dungeonPrimaryLabel, 0, this);
    private MenuItem secondButton = new MenuItem(MessageIds.dungeonSecondaryLabel, 1, this);
    public static ObjectList dungeonList = new ObjectList("ListDungeon.vecDungeon");
    public static boolean altIconEnabled = false;
    public static DungeonListPanel current;

    public DungeonListPanel(byte kind, ObjectList dungeons, String title) {
        super((byte)-4, dungeons, title, 180, 180);
        this.buttons.clear();
        if (DungeonListPanel.altIconEnabled) {
            this.firstButton.text = MessageIds.dungeonAltPrimaryLabel;
        }
        this.panelTitle = null;
        this.buttons.add(this.firstButton);
        this.buttons.add(this.secondButton);
        this.setButtons(0, this.buttons);
    }

    @Override
    public final void onClick(int index, int button) {
        switch (index) {
            case 0: {
                SoundManager.getInstance().play((byte)1);
                return;
            }
            case 1: {
                SoundManager.getInstance().play((byte)2);
                GameState.instance.reset();
                break;
            }
            default: {
                super.onClick(index, button);
                return;
            }
        }
    }

    @Override
    public final void drawItem(GameGraphics canvas, ActiveEffect item, int x, int y, int w, int h) {
        String label = item.name;
        if (item.number >= 0) {
            label = new StringBuffer(String.valueOf(label)).append(" - ").append(item.number).toString();
        }
        canvas.drawImage(BaseHandler.frameImage, x + 8, y + 6, 3);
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
