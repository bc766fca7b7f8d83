package unnamed;

public final class Palette {
    // line styles of the item card
    public static final byte sectionTitle = 0;
    public static final byte levelLine = -1;
}
