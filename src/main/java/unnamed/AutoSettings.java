package unnamed;

public final class AutoSettings {
    // auto fight: 1 all skills, 2 one skill, -1 off
    public static int mode = -1;
    public static int activeMode = -1;
    public static int itemsEnabled;
    public static int toggleOption;
}
