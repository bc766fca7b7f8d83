package unnamed;

// the panel a guide step waits on; closing it moves the guide on (as TabScreen does for step 16)
public final class MenuPanel {
    public static boolean open;

    public static void setOpen(boolean isOpen) {
        open = isOpen;
        if (!isOpen && GameScreen2.selectedMenu >= 0) {
            GameScreen2.addAlert(GameScreen2.selectedMenu, 1);
        }
    }
}
