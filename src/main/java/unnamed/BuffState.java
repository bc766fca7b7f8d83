package unnamed;

// one line of an item's or a skill's sheet: a stat with its value, or plain text, in a colour
public final class BuffState {
    // lines at or over this style only show for a high enough skill level; this style is centred
    public static int timedThreshold = 100;
    public static int centerMode = 2;
    // the stat (Item.modifierTable), -1 for a text line
    public int attributeId;
    public int value;
    public String text;
    public byte color;
    // -1 the stat's own style
    public byte styleOverride;

    public BuffState(int attributeId, int value, String text, byte color, byte styleOverride) {
        this.attributeId = attributeId;
        this.value = value;
        this.text = text;
        this.color = color;
        this.styleOverride = styleOverride;
    }
}
