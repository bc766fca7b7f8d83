package unnamed;

public final class MessageStyle {
    // chat tab of the damage log
    public static final String DEBUG = "Debug";
}
