package unnamed;

public final class ShopNpc {
    // commands of the item menus; they go to the screen that shows the menu
    public static final int BUY = 90;
    public static final int INFO = 91;
    public static final int TALK = 92;
    public static final int STOP = 93;
    public static MenuItem buyMenu = new MenuItem(Strings.shopBuy, BUY);
    public static MenuItem infoMenu = new MenuItem(Strings.shopInfo, INFO);
    public static MenuItem talkMenu = new MenuItem(Strings.shopSelect, TALK);
    public static MenuItem stopMenu = new MenuItem(Strings.shopUnavailable, STOP);
}
