package unnamed;

import com.silvershield.haitacVN.Canvas;

// one line of a reward list (GiftDialog, LuckyWheelScreen prizes)
public final class RewardItem {
    // item category; 3 = a single piece (no count shown), 99 = a special reward
    public byte kind;
    // item id; -1 = an empty slot
    public short code;
    public int count;
    public int tier;
    public String displayName = "";
    private Item icon;

    public RewardItem(byte kind, short code, String displayName, int count) {
        this.kind = kind;
        this.code = code;
        this.displayName = displayName;
        this.count = count;
    }

    public final void draw(Canvas g, int x, int y) {
        if (this.icon == null) {
            this.icon = new Item(this.kind, this.code, this.code);
        }
        this.icon.drawItem(g, x, y, BattleHud.itemHeight);
    }
}
