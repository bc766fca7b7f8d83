/*
 * Shows a set of tab pages (BattleHud objects) over the previous screen: a tab column on the left,
 * the selected page beside it, and a Close or Back soft key. mode 0 means keys move between tabs
 * and mode 1 means the page itself takes the keys; touch play starts in mode 1. paint and update
 * first pass through to parentScreen, then draw or tick the page and a static list of floating
 * notices that addNotice fills and reuses.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;

public final class TabScreen extends GameScreen {
    public static boolean refreshPending = false;

    public ObjectList tabs = new ObjectList("TabScreen.vecTabs");
    private static ObjectList effects = new ObjectList("TabScreen.vecEff");

    public BattleHud currentTab = null;

    private MenuItem tabButton;

    public byte mode = 0;

    private byte tabStyle;

    public int selectedTab = 0;

    public boolean highlighted = false;

    public int originX = 0;

    public TabScreen(int originX, byte variant) {
        this.originX = originX;
        this.tabStyle = 0;
        this.tabButton = new MenuItem(Strings.closeText, 0, this);
        // Puts the button at the centre of the page area right of the 22-pixel tab column, shifted
        // right by three eighths of the panel width; only touch mode uses this position.
        int buttonX = this.originX + 22 + (BattleHud.panelWidth - 22) / 2 - BattleHud.panelWidth / 4 * 3 / 2 + BattleHud.panelWidth / 4 * 3;
        if (Client.touchMode) {
            this.tabButton.setLayout(buttonX, BattleHud.originY + 7 + 8, BattleHud.primaryBar, "");
        }
        rightCommand = this.tabButton;
        backCommand = this.tabButton;
    }

    @Override
    public final void show(GameScreen previous) {
        // Key play starts on the tab list with the page tooltip as centre soft key; touch play
        // goes straight into the page. currentTab is refreshed from selectedTab before either uses
        // it.
        if (!Client.touchMode) {
            this.mode = 0;
            this.updateCurrentTab();
            this.updateInfoText();
        } else {
            this.mode = 1;
            this.updateCurrentTab();
            this.currentTab.activate();
        }
        super.show(previous);
    }

    public final void selectNextTab() {
        Client.runState = 2;
    }

    @Override
    public final void onCommand(int command, int arg) {
        switch (command) {
            // Command 0 is the close button: in touch mode or on the tab list it returns to the
            // parent screen, adding an alert for menu 16 under touch; inside a page it only goes
            // back to the tab list.
            case 0:
                if (Client.touchMode) {
                    parentScreen.show(parentScreen.parentScreen);
                    if (GameScreen2.selectedMenu == 16) {
                        GameScreen2.addAlert(16, 1);
                    }
                } else if (this.mode == 0) {
                    parentScreen.show(parentScreen.parentScreen);
                } else if (this.mode == 1) {
                    this.mode = 0;
                }
            default:
        }
    }

    public final void setTabs(ObjectList vector) {
        this.tabs = vector;
        // Keeps a page already chosen; otherwise selects the first tab when there is one.
        if (this.currentTab == null && this.tabs.size() > 0) {
            this.currentTab = (BattleHud) this.tabs.elementAt(0);
            this.selectedTab = 0;
        }
    }

    @Override
    public final void paint(Canvas g) {
        // Draw order: parent screen, background, header, tab column, chat button, base screen,
        // current page, the button for kind-2 pages under touch, then notices on top.
        if (parentScreen != null) {
            parentScreen.paint(g);
        }
        Client.paintBackground(g);
        BattleHud.drawHeader(g, this.originX, this.highlighted, this.tabStyle);
        BattleHud.drawRoster(g, this.originX, this.tabs, this.selectedTab);
        GameHud.paintChatButton(g, -GameHud.chatButtonX + 8, 0);
        super.paint(g);
        if (this.currentTab != null) {
            this.currentTab.paint(g);
            if (this.currentTab.kind == 2 && Client.touchMode) {
                this.tabButton.draw(g, this.tabButton.posX, this.tabButton.posY);
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Actor2 effect;
            if ((effect = (Actor2) effects.elementAt(i)) != null && !effect.finished && !effect.hidden) {
                effect.paint(g);
            }
        }
    }

    @Override
    public final void update() {
        BattleHud.frameCounter++;
        if (parentScreen != null) {
            parentScreen.update();
        }
        if (!Client.touchMode) {
            if (this.mode == 0) {
                // The label follows the mode, Close on the tab list and Back inside a page; only
                // key play changes it.
                if (this.tabButton.text != Strings.closeText) {
                    this.tabButton.text = Strings.closeText;
                }
            } else if (this.mode == 1) {
                if (this.tabButton.text != Strings.backText) {
                    this.tabButton.text = Strings.backText;
                }
            }
        }
        if (this.currentTab != null) {
            this.currentTab.update();
            // The flag is cleared before the page's onRelease runs, so each setting triggers it
            // once.
            if (refreshPending) {
                refreshPending = false;
                this.currentTab.onRelease();
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Actor2 effect;
            if ((effect = (Actor2) effects.elementAt(i)) != null && !effect.finished && !effect.hidden) {
                effect.update();
            }
        }
    }

    @Override
    public final void handleKeys() {
        if (this.mode == 0) {
            int previousTab = this.selectedTab;
            // Keys 1 and 3 step the tab and keys 0 and 2 hand the keys to the page; each key is
            // reset so one press acts once.
            if (Client.isKeyDown(1)) {
                this.selectedTab--;
                Client.resetKey(1);
            } else if (Client.isKeyDown(3)) {
                this.selectedTab++;
                Client.resetKey(3);
            }
            if (Client.isKeyDown(0) || Client.isKeyDown(2)) {
                this.mode = 1;
                // the page has the cursor: its selected row or slot is marked, as after a tap
                GameScreen.setTabFocus((byte) 1);
                this.currentTab.activate();
                Client.resetKey(0);
                Client.resetKey(2);
            }
            // A changed tab restarts the HUD frame counter and is bounded by BaseHandler.clamp
            // against the last index before the new page is swapped in and activated.
            if (previousTab != this.selectedTab) {
                BattleHud.frameCounter = 0;
                this.selectedTab = BaseHandler.clamp(this.selectedTab, this.tabs.size() - 1, true);
                this.updateCurrentTab();
                this.updateInfoText();
                this.currentTab.activate();
            }
        } else {
            if (this.currentTab != null) {
                this.currentTab.handleKeys();
            }
            // The page's key handling can set mode back to 0; the tab-list soft keys are then
            // restored.
            if (this.mode == 0) {
                this.updateInfoText();
            }
        }
        super.handleKeys();
        this.handleCommandKeys();
    }

    @Override
    public final void handlePointer() {
        // the page first: the equipment page's left slots lie under the tab list
        if (this.currentTab != null) {
            this.currentTab.handlePointer();
        }
        // The tab column is one rowHeight wide and one rowHeight tall per tab, centred on x
        // originX + 22; a tap 2.5 rows below its top picks tab 2.
        int tabX = this.originX + 22 - BattleHud.rowHeight / 2;
        int tabY = BattleHud.originY + 36 - BattleHud.rowHeight / 2;
        if (Client.isPointerIn(tabX, tabY, BattleHud.rowHeight, BattleHud.rowHeight * this.tabs.size())) {
            int row;
            if ((row = (Client.pointerY - tabY) / BattleHud.rowHeight) >= 0 && row < this.tabs.size()) {
                Client.pointerHandled = false;
                if (row != this.selectedTab) {
                    this.selectedTab = row;
                    this.updateCurrentTab();
                    this.currentTab.activate();
                }
                if (!GameScreen.isTabFocus((byte) 1)) {
                    GameScreen.setTabFocus((byte) 1);
                }
            }
        }
        super.handlePointer();
    }

    public final void updateCurrentTab() {
        this.currentTab = (BattleHud) this.tabs.elementAt(this.selectedTab);
    }

    void updateInfoText() {
        // Clears the left key, points the right key at the close button and takes the centre key
        // from the page's tooltip.
        centerCommand = null;
        leftCommand = null;
        rightCommand = this.tabButton;
        if (this.currentTab != null) {
            centerCommand = this.currentTab.getTooltip();
        }
    }

    /**
     * Reuses the slot GameScreen2.findInactiveSlot reports, or appends when it reports the list
     * size; the list is static, so every TabScreen shares it.
     */
    public static void addNotice(String text, int x, int y, byte style, SpriteSheet sprite, int value) {
        Notice notice = new Notice(text, x, y, 10, sprite, value);
        int slot;
        if ((slot = GameScreen2.findInactiveSlot(effects)) == effects.size()) {
            effects.addElement(notice);
        } else {
            effects.setElementAt(notice, slot);
        }
    }

    public final void bindTab(byte index, ObjectList entries) {
        // An index outside the tab list is ignored.
        if (index >= 0 && index < this.tabs.size()) {
            BattleHud tab;
            (tab = (BattleHud) this.tabs.elementAt(index)).bindList(entries);
        }
    }
}
