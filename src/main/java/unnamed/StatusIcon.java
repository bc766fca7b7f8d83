package unnamed;

import com.silvershield.haitacVN.Canvas;

// an entry of the status list beside the player panel: an icon and a count drawn in the entry's colour
public final class StatusIcon {
    public short iconId;
    public int amount;
    public byte color;

    public StatusIcon(short iconId, int amount, byte color) {
        this.iconId = iconId;
        this.amount = amount;
        this.color = color;
    }

    // anchor 0: (x, y) is the centre of the icon, otherwise its top-left corner
    public final void paint(Canvas g, int x, int y, int size, int anchor) {
        if (anchor != 0) {
            x += size / 2;
            y += size / 2;
        }
        IconRegistry.find(this.iconId).draw(g, x, y, size);
    }
}
