package unnamed;

// a full-screen state; the shown one is Client.currentScreen
public class GameScreen extends BaseHandler {
    public static Viewport camera = new Viewport();
    // which part of a tabbed screen has the cursor: 0 = the tab list, 1 = the page
    private static byte tabFocus = 0;
    public GameScreen parentScreen;

    public void show() {
        Client.currentScreen = this;
        Client.closeMenu();
        Client.closeDialogs();
        resetCommands();
    }

    public void show(GameScreen parent) {
        if (parent != null) {
            parentScreen = parent;
        }
        show();
    }

    public static boolean isTabFocus(byte part) {
        return tabFocus == part;
    }

    public static void setTabFocus(byte part) {
        tabFocus = part;
    }
}
