/*
 * Holds the whole client's shared static state and drives it: the screens, the two dialog slots
 * and the popup menu, key and pointer input, the frame clock, the login session and the layout
 * sizes. start sets the touch mode and layout, builds the screens and shows the server selection.
 * runFrame advances one frame in a fixed order: clock, a deferred pointer release, the network
 * dispatch, input for the single topmost owner (dialog, then popup menu, then name input, then the
 * current screen), the screen's update and the in-game HUD, and finally endFrame. paintFrame draws
 * those layers bottom to top and resets translation and clip between them. The key and pointer
 * callbacks only write flags and arrays that the screens read during the next runFrame; one-frame
 * flags live until endFrame, and held state lives until the release.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameImage;
import com.silvershield.haitacVN.GameMidlet;
import com.silvershield.haitacVN.ObjectList;
import java.awt.event.KeyEvent;

// the main controller: screens, dialogs and menu, keys and pointer, frame clock, login session, layout
public final class Client {
    // ---- screens ----
    public static GameScreen currentScreen;
    public static GameScreen2 mainScreen;
    public static LoginScreen2 loginScreen;
    public static LoginScreen serverSelectScreen;
    public static TabScreen menuScreen;
    public static CharSelectScreen charSelectScreen;
    public static ChatScreen chatScreen;
    // the chat log is the chat screen: server and debug lines go to its pages
    public static ChatScreen chatLog;
    public static MessageBox messageBox;
    public static LoadingScreen loadingScreen;
    public static PlayerRegistry partyPanel;
    public static BattleHud statusPanel;
    public static Tracker tracker;
    public static int runState;

    // ---- dialogs and the popup menu ----
    // a panel (openPanel / showDialog) and a message box drawn over it
    public static MenuWidget dialog;
    /**
     * Sits above dialog: getDialog returns it first, closeDialog closes it first, and it paints
     * last. Every message, confirm and input box goes here, so a panel in dialog stays open
     * beneath it.
     */
    public static MenuWidget topDialog;
    /**
     * Gets input only when neither dialog slot is open.
     */
    public static MenuList popupMenu;
    public static int menuMode = 0;
    public static Focus pendingAction = new Focus();
    public static byte drawPass = 1;

    // ---- keys ----
    public static boolean[] keyStates = new boolean[64];
    public static boolean[] keysDown = new boolean[64];
    // held by a real key (keysDown is also set by the touch pad)
    private static boolean[] keysHeld = new boolean[64];
    /**
     * Pairs each held key's AWT code with its game code so onKeyUp can clear the right game key.
     * An AWT code of 0 marks a free slot, and at most 16 keys are tracked.
     */
    private static int[] heldAwt = new int[16];
    private static int[] heldCode = new int[16];
    // game key of each direction: left, up, right, down
    private static final int[] DIRECTION_KEYS = { 4, 2, 6, 8 };
    // pressed this frame by an arrow key: a direction, not the number key with the same code
    private static boolean[] arrowPressed = new boolean[64];
    /**
     * keyInput is cleared by every pointer press. keysUsed is never cleared in this class, so
     * after the first key it stays true.
     */
    private static boolean keyInput;
    private static boolean keysUsed;

    // ---- pointer ----
    public static int pointerX;
    public static int pointerY;
    public static int pointerDownX;
    public static int pointerDownY;
    public static boolean pointerDown;
    public static boolean pointerPressed;
    public static boolean pointerDragged;
    public static boolean pointerReleased;
    public static boolean pointerClicked;
    public static boolean pointerCancelled;
    public static boolean pointerHandled;
    public static boolean ignoreInput;
    /**
     * The deferred pointer release. pressedThisFrame is set by a press and cleared at endFrame,
     * and releaseX/releaseY hold the position of a release that has to wait.
     */
    private static boolean pressedThisFrame;
    private static boolean releasePending;
    private static int releaseX;
    private static int releaseY;

    // ---- time ----
    public static int tick;
    public static long now;
    /**
     * Starts at 0, so the first runFrame already passes the one-second check.
     */
    private static long secondMark;
    /**
     * Set when the connection drops in game, and cleared by resetSession and startGame.
     */
    public static boolean paused;

    // ---- login and session ----
    // server names per group (setting "servers": groups split by ';', names by ','); server i listens on the port of "server" + i
    public static String[][] serverNames;
    /**
     * Index into serverNames; serverIndex picks a name inside that group and also serves as the
     * port offset in resetSession.
     */
    public static int serverGroup = 0;
    public static int serverIndex = 0;
    /**
     * When not empty, resetSession connects to this "host-port" instead of the "server" setting.
     */
    public static String serverAddress = "";
    public static boolean rememberLogin = true;
    public static String pendingNotice = "";
    public static int sessionId;
    public static int language;
    public static int loginType;

    // ---- layout and options ----
    public static int lineHeight;
    public static int barHeight;
    public static int titleHeight;
    public static int softKeyHeight;
    public static int panelMargin;
    public static int rowSpacing;
    public static int buttonSize;
    public static int rightMargin;
    public static int hudOffset;
    public static int defaultRadius;
    /**
     * touchScreen says whether a pointer exists at all; touchMode starts as a copy of it and
     * chooses the touch sizes in layout.
     */
    public static boolean touchScreen;
    public static boolean touchMode;
    public static boolean lowGraphics;
    public static boolean taiThoMode;
    public static boolean compactLayout;
    public static boolean compact;
    public static boolean compactHud;
    public static boolean wide;
    public static boolean isRetina;
    public static boolean largeLayout;
    public static boolean altLayout;
    public static boolean narrowLayout;
    public static boolean showLevelInName;
    public static boolean hideOtherDamage;
    public static boolean readOnly;

    // ---- world ----
    public static TileMap map = new TileMap();

    // a pending request or auto action and its target
    public static final class Focus {
        /**
         * active marks that a request is pending; target is the actor it is aimed at. clearFocus
         * resets both.
         */
        public boolean active;
        public Actor target;
    }

    // ================= start =================

    public static void start() {
        now = System.currentTimeMillis();
        // Touch is on unless the property is exactly "false". A missing property gives null, which
        // does not equal "false", so touch is enabled.
        touchScreen = !"false".equals(System.getProperty("touch"));
        touchMode = touchScreen;
        // The default spec gives two groups of two names each.
        serverNames = readServerNames(System.getProperty("servers", "Server 1,Server 2;Server 1,Server 2"));
        layout();
        Account.loadSettings();
        popupMenu = new MenuList();
        mainScreen = new GameScreen2();
        // the developer view: damage details and the server address entry of the login form's menu
        GameScreen2.debugView = "true".equals(System.getProperty("debug"));
        // hud may still be null here. It is relaid only after debugView is set.
        if (GameScreen2.hud != null) {
            GameScreen2.hud.relayout();
        }
        loginScreen = new LoginScreen2();
        buildMenuScreen();
        chatScreen = new ChatScreen();
        // chatLog is the same object as chatScreen, not a second screen.
        chatLog = chatScreen;
        messageBox = new MessageBox();
        loadingScreen = new LoadingScreen();
        serverSelectScreen = new LoginScreen();
        Account.loadLogin();
        // The server selection is shown first, and then it is asked to log in on its own with the
        // stored login.
        serverSelectScreen.show();
        serverSelectScreen.autoLogin();
    }

    // the character menu: bag, equipment, info, skills, quests, in the keypad layout the main menu (PlayerCharacter's hotkeys 11..16 and 4 pick the tab)
    private static void buildMenuScreen() {
        // the panel frame: its side piece and its corner
        BattleHud.icons = new GameImage[] {GameImage.createImage("/interface/panelside.png", 20, 40),
                GameImage.createImage("/interface/panelcorner.png", 9, 3)};
        // Runs before BattleHud.panelWidth and BattleHud.originX are read in the lines below.
        new BattleHud().layoutPanel();
        statusPanel = new Character(Strings.bagTitle, PlayerCharacter.inventoryList, 0, BattleHud.panelWidth - 60);
        ObjectList tabs = new ObjectList();
        tabs.add(statusPanel);
        tabs.add(new NumberPadScreen(Strings.equipTitle));
        tabs.add(new TabPage(Strings.infoTabTitle, TabPage.INFO));
        tabs.add(new TabPage(Strings.skillTabTitle, TabPage.SKILLS));
        tabs.add(new TabPage(Strings.questTabTitle, TabPage.QUESTS));
        // the keypad layout has no menu button: key 4 opens the main menu's entries on a sixth tab
        if (!touchMode) {
            tabs.add(new TabPage(Strings.menuText, TabPage.MENU));
        }
        menuScreen = new TabScreen(BattleHud.originX, (byte) 0);
        menuScreen.setTabs(tabs);
    }

    /**
     * Splits the spec into groups by ';' and each group into names by ','. For example "A,B;C"
     * gives {{"A","B"},{"C"}}, and an empty spec gives {{"Server 1"}} because split never returns
     * an empty array.
     */
    private static String[][] readServerNames(String spec) {
        String[] groups = split(spec, ';');
        String[][] names = new String[groups.length][];
        for (int i = 0; i < groups.length; i++) {
            names[i] = split(groups[i], ',');
        }
        return names;
    }

    /**
     * Parts are trimmed and empty ones dropped: " a, ,b " split by ',' gives {"a","b"}. If nothing
     * remains, the single part "Server 1" is returned.
     */
    private static String[] split(String s, char sep) {
        ObjectList parts = new ObjectList();
        int from = 0;
        while (true) {
            int at = s.indexOf(sep, from);
            String part = (at < 0 ? s.substring(from) : s.substring(from, at)).trim();
            if (part.length() > 0) {
                parts.add(part);
            }
            if (at < 0) {
                break;
            }
            // Starts the next search after the separator just found.
            from = at + 1;
        }
        if (parts.size() == 0) {
            parts.add("Server 1");
        }
        String[] out = new String[parts.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (String) parts.get(i);
        }
        return out;
    }

    // sizes that depend on the screen and the touch mode
    public static void layout() {
        // For a 480x320 touch screen: barHeight 30, compact false (320 is not below 300),
        // narrowLayout false, isRetina false, altLayout false and panelMargin 0. With keys the
        // bars are 24 and panelMargin equals softKeyHeight.
        int w = GameCanvas.screenWidth;
        int h = GameCanvas.screenHeight;
        lineHeight = GameFont.defaultFont.getHeight() + 3;
        barHeight = touchMode ? 30 : 24;
        titleHeight = barHeight;
        softKeyHeight = barHeight;
        compact = h < 300;
        narrowLayout = h < 200 || w < 200;
        isRetina = h >= 400;
        largeLayout = touchMode;
        // Integer arithmetic: for h 320 the limit is 480, so a 480 wide screen is not wide and a
        // 481 wide one is.
        wide = w > h * 3 / 2;
        altLayout = h >= 360;
        compactLayout = touchScreen;
        compactHud = compact && touchMode;
        panelMargin = touchMode ? 0 : softKeyHeight;
        rightMargin = panelMargin;
        // the line pitch of the item info card (Item.panelHeight counts lineHeight per line)
        rowSpacing = lineHeight;
        buttonSize = touchMode ? 32 : 28;
        // the second line of a list row (the friend list's status text)
        hudOffset = lineHeight;
        defaultRadius = 60;
    }

    // ================= frame =================

    public static void runFrame() {
        // The frame steps run in a fixed order: clock, pointer release, network, input, update,
        // endFrame. The input and update step has its own catch, so endFrame runs even when a
        // screen throws.
        tick++;
        now = System.currentTimeMillis();
        // Fires at most once per call, and secondMark jumps to now. A gap of 2.5 s between frames
        // therefore counts as one second.
        if (now - secondMark >= 1000) {
            secondMark = now;
            // the characters being deleted or restored: the seconds left that the list shows run down
            for (int i = 0; i < CharSelectScreen.charList.size(); i++) {
                Actor a = (Actor) CharSelectScreen.charList.get(i);
                // Only entries with a nonzero team and time left tick, so a timer stops at 0.
                if (a.team != 0 && a.deathTimer > 0) {
                    a.deathTimer--;
                }
            }
        }
        // A press and release that arrived between two frames: the next frame still sees
        // pressedThisFrame true and keeps the pointer held. endFrame clears the flag, and the
        // frame after that applies the release here.
        if (releasePending && !pressedThisFrame) {
            releasePending = false;
            endPress(releaseX, releaseY);
        }
        try {
            // Runs before any input or update. An exception is printed and the frame goes on.
            NetworkSender.getInstance().dispatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentScreen == null) {
            endFrame();
            return;
        }
        try {
            // Exactly one owner gets the frame's keys and pointer, in the same order as
            // inputTarget.
            MenuWidget d = getDialog();
            if (d != null) {
                d.update();
            } else if (popupMenu.active) {
                popupMenu.handleKeys();
                popupMenu.handlePointer();
                popupMenu.update();
            } else if (NameInputScreen.editing) {
                NameInputScreen input = NameInputScreen.getInstance();
                input.handleKeys();
                input.handlePointer();
            } else {
                GameScreen screen = currentScreen;
                screen.handleKeys();
                // ignoreInput blocks only the screen's pointer handling; its keys are still read.
                // endFrame clears the flag once the pointer is up.
                if (!ignoreInput) {
                    screen.handlePointer();
                }
            }
            // Reads currentScreen again, so a screen switched during input is the one updated. The
            // screen updates even while a dialog or menu holds the input.
            currentScreen.update();
            // The HUD timers, dialogs and touch mark run only with a session state and a ready
            // map.
            if (inGame()) {
                GameHud.updateTimers();
                GameHud.updateDialogs();
                GameHud.advanceTouchMark();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        endFrame();
    }

    public static void paintFrame(Canvas g) {
        // Clears the previous translation and clip first, then paints the whole screen black.
        resetGraphics(g);
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (currentScreen == null) {
            return;
        }
        try {
            // The layers paint bottom to top: screen, in-game event, popup menu or name input,
            // dialog, topDialog. The graphics are reset after each, since a layer may translate or
            // clip.
            currentScreen.paint(g);
            resetGraphics(g);
            if (currentScreen == mainScreen && inGame()) {
                GameHud.paintEvent(g);
                resetGraphics(g);
            }
            // The popup menu and the name input never paint together; the popup menu wins, as it
            // does for input.
            if (popupMenu.active) {
                popupMenu.paint(g);
                resetGraphics(g);
            } else if (NameInputScreen.editing) {
                NameInputScreen.getInstance().paint(g);
                resetGraphics(g);
            }
            if (dialog != null) {
                dialog.paint(g);
                resetGraphics(g);
            }
            if (topDialog != null) {
                topDialog.paint(g);
                resetGraphics(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean inGame() {
        return GameScreen2.sharedState != null && map.isReady();
    }

    private static void endFrame() {
        // Per-frame flags are cleared here. The pressed, dragged, handled and ignore flags survive
        // while the pointer is held, so a gesture spanning frames keeps them.
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
            arrowPressed[i] = false;
        }
        pointerReleased = false;
        pointerClicked = false;
        pointerCancelled = false;
        if (!pointerDown) {
            pointerPressed = false;
            pointerDragged = false;
            pointerHandled = false;
            ignoreInput = false;
        }
        pressedThisFrame = false;
    }

    // ================= keys =================

    public static void onKeyDown(int awtKeyCode, char ch) {
        // CHAR_UNDEFINED has a code above 32, so it is excluded by name; arrows and function keys
        // carry it.
        boolean printable = ch >= 32 && ch != KeyEvent.CHAR_UNDEFINED;
        // Read before the character is delivered, so the focus the key arrived in decides.
        boolean typing = isTyping();
        // Characters, backspace (8) and newline (10) go as text to the input owner, whether or not
        // they also map to a game key.
        if (printable || ch == 8 || ch == 10) {
            BaseHandler target = inputTarget();
            if (target != null) {
                target.keyPressed(ch);
            }
        }
        int code = gameKey(awtKeyCode, ch);
        // While a text field is focused, printable characters press no game key: typing '5' or a
        // space adds text only. Enter (ch 10) is not printable, so it still presses key 5, and
        // arrows still steer.
        if (code < 0 || typing && printable) {
            return;
        }
        keyStates[code] = true;
        keysDown[code] = true;
        keysHeld[code] = true;
        // The up arrow and the digit '2' both give code 2, but only the arrow sets arrowPressed,
        // so isPressed(2) is true only for the digit.
        arrowPressed[code] = awtKeyCode == KeyEvent.VK_UP || awtKeyCode == KeyEvent.VK_DOWN || awtKeyCode == KeyEvent.VK_LEFT
                || awtKeyCode == KeyEvent.VK_RIGHT || awtKeyCode == KeyEvent.VK_KP_UP || awtKeyCode == KeyEvent.VK_KP_DOWN
                || awtKeyCode == KeyEvent.VK_KP_LEFT || awtKeyCode == KeyEvent.VK_KP_RIGHT;
        // Takes the first slot that is free or already holds this key. A repeated press may land
        // in a second slot; onKeyUp clears every matching slot, so duplicates do no harm. With all
        // 16 slots taken the key is not recorded.
        for (int i = 0; i < heldAwt.length; i++) {
            if (heldAwt[i] == 0 || heldAwt[i] == awtKeyCode) {
                heldAwt[i] = awtKeyCode;
                heldCode[i] = code;
                break;
            }
        }
        keyInput = true;
        keysUsed = true;
    }

    public static void onKeyUp(int awtKeyCode) {
        // keyStates is left alone, so a key pressed and released between two frames still counts
        // as pressed for one frame.
        for (int i = 0; i < heldAwt.length; i++) {
            if (heldAwt[i] == awtKeyCode) {
                keysDown[heldCode[i]] = false;
                keysHeld[heldCode[i]] = false;
                heldAwt[i] = 0;
            }
        }
    }

    // AWT key -> game key code, -1 when the key has none
    private static int gameKey(int awt, char ch) {
        switch (awt) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_KP_UP:
                return 2;
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_KP_DOWN:
                return 8;
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_KP_LEFT:
                return 4;
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_KP_RIGHT:
                return 6;
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_SPACE:
                return 5;
            case KeyEvent.VK_MULTIPLY:
                return 10;
            case KeyEvent.VK_F1:
                return 12;
            case KeyEvent.VK_F2:
            case KeyEvent.VK_ESCAPE:
                return 13;
            case KeyEvent.VK_F3:
                return 14;
            case KeyEvent.VK_F4:
                return 15;
            case KeyEvent.VK_F5:
                return 16;
            case KeyEvent.VK_PAGE_UP:
                return 40;
            case KeyEvent.VK_PAGE_DOWN:
                return 41;
        }
        // A digit key counts only if it typed a digit. A shifted digit typing '*' falls through to
        // the character test below and gives 10.
        if (awt >= KeyEvent.VK_0 && awt <= KeyEvent.VK_9 && ch >= '0' && ch <= '9') {
            return awt - KeyEvent.VK_0;
        }
        if (awt >= KeyEvent.VK_NUMPAD0 && awt <= KeyEvent.VK_NUMPAD9) {
            return awt - KeyEvent.VK_NUMPAD0;
        }
        if (ch == '*') {
            return 10;
        }
        if (ch == '#') {
            return 11;
        }
        return -1;
    }

    // a text field takes the typed characters: they press no game key then
    private static boolean isTyping() {
        // An open ChoiceDialog counts as typing. Other dialogs and an open popup menu never do.
        if (getDialog() instanceof ChoiceDialog) {
            return true;
        }
        if (getDialog() == null && !popupMenu.active) {
            if (NameInputScreen.editing) {
                return true;
            }
            if (currentScreen == loginScreen && loginScreen != null
                    && (loginScreen.userField.isFocused() || loginScreen.passField.isFocused())) {
                return true;
            }
            if (currentScreen == chatScreen && chatScreen.input.isFocused()
                    || currentScreen instanceof CreateCharScreen && ((CreateCharScreen) currentScreen).nameField.isFocused()) {
                return true;
            }
        }
        return false;
    }

    // the key with that code was pressed: the number keys' commands (2, 4, 6, 8 by an arrow key only steer or move a cursor)
    public static boolean isPressed(int code) {
        return keyStates[code] && !arrowPressed[code];
    }

    /**
     * Consumes this frame's press but leaves the key held; release also lets go of the held state.
     */
    public static void clearKey(int code) {
        keyStates[code] = false;
    }

    public static void release(int code) {
        keysDown[code] = false;
        keyStates[code] = false;
    }

    /**
     * keysHeld and the held-key slots stay, so the later key-up is still matched. A key held
     * across this call no longer counts as down until it is pressed again.
     */
    public static void clearKeys() {
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
            keysDown[i] = false;
        }
    }

    // direction helpers: 0 left, 1 up, 2 right, 3 down
    public static boolean isKeyDown(int dir) {
        // isKeyDown reads the one-frame press and isKeyHeld the held state. dir must be 0..3.
        return keyStates[DIRECTION_KEYS[dir]];
    }

    public static void resetKey(int dir) {
        keyStates[DIRECTION_KEYS[dir]] = false;
    }

    public static boolean isKeyHeld(int dir) {
        return keysDown[DIRECTION_KEYS[dir]];
    }

    // the UI follows the keys: the last input came from a key, or there is no pointer
    public static boolean isKeyMode() {
        // isKeyMode goes back to the pointer on every press, while isKeyboardFocus stays on keys
        // once any key was used.
        return keyInput || !touchScreen;
    }

    public static boolean hasKeyNavigation() {
        return isKeyboardFocus();
    }

    public static boolean isKeyboardFocus() {
        return keysUsed || !touchScreen;
    }

    // a menu opens: the key or tap that opened it must not act inside it
    public static void applyMode(int mode) {
        clearKeys();
        // Only mode 0 also drops the pointer's press and click. Other modes keep them.
        if (mode == 0) {
            pointerPressed = false;
            pointerClicked = false;
            pointerReleased = false;
        }
    }

    // ================= pointer =================

    public static void onPointerDown(int x, int y) {
        // Starts a new gesture and resets every pointer flag. keyInput is cleared so isKeyMode
        // reports the pointer.
        pointerX = x;
        pointerY = y;
        pointerDownX = x;
        pointerDownY = y;
        pointerDown = true;
        pointerPressed = true;
        pointerHandled = true;
        pointerDragged = false;
        pointerReleased = false;
        pointerClicked = false;
        pointerCancelled = false;
        ignoreInput = false;
        pressedThisFrame = true;
        releasePending = false;
        keyInput = false;
    }

    public static void onPointerDrag(int x, int y) {
        if (!pointerDown) {
            return;
        }
        pointerX = x;
        pointerY = y;
        // The threshold is more than 6 pixels on either axis. A press at (100,100) moved to
        // (105,107) is dragging, and the flag stays set even if the pointer comes back.
        if (!pointerDragged && (MathUtil.abs(x - pointerDownX) > 6 || MathUtil.abs(y - pointerDownY) > 6)) {
            pointerDragged = true;
        }
    }

    public static void onPointerUp(int x, int y) {
        // A release with no recorded press is ignored.
        if (!pointerDown) {
            return;
        }
        // a press and its release in the same frame: the release waits one frame so the press is seen held
        if (pressedThisFrame) {
            releasePending = true;
            releaseX = x;
            releaseY = y;
            return;
        }
        endPress(x, y);
    }

    private static void endPress(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = false;
        pointerReleased = true;
        // A release becomes a click only without a drag and without ignoreInput.
        if (!pointerDragged && !ignoreInput) {
            pointerClicked = true;
        }
        // keys the touch pad holds go up with the finger
        for (int i = 0; i < keysDown.length; i++) {
            // Only keys that no real key holds are let go, so an arrow still held on the keyboard
            // stays down.
            if (keysDown[i] && !keysHeld[i]) {
                keysDown[i] = false;
            }
        }
    }

    // the pointer is held or was just released, the press is still free, and it is inside the rectangle
    public static boolean isPointerIn(int x, int y, int w, int h) {
        // pointerHandled is set by a press and cleared when a dialog or command takes the input,
        // so a used press stops matching. The rectangle is half-open: with x 10 and w 20 it covers
        // 10..29.
        if (!pointerDown && !pointerReleased || !pointerHandled) {
            return false;
        }
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    /**
     * Tests where the press started, not where the pointer is now, and only while it is held.
     */
    public static boolean isPointerDownIn(int x, int y, int w, int h) {
        if (!pointerDown) {
            return false;
        }
        return pointerDownX >= x && pointerDownX < x + w && pointerDownY >= y && pointerDownY < y + h;
    }

    public static boolean isPointerReleasedIn(int x, int y, int w, int h) {
        // True only in the frame after the release, since endFrame clears pointerClicked.
        if (!pointerClicked) {
            return false;
        }
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static void clearPointerState() {
        // pointerDown and the positions stay, so the ongoing press is marked cancelled rather than
        // ended.
        if (pointerDown) {
            pointerCancelled = true;
        }
        pointerPressed = false;
        pointerDragged = false;
        pointerReleased = false;
        pointerClicked = false;
        pointerHandled = false;
    }

    // ================= dialogs =================

    public static MenuWidget getDialog() {
        if (topDialog != null) {
            return topDialog;
        }
        return dialog;
    }

    /**
     * Same order as the input routing in runFrame. onKeyDown sends typed characters here.
     */
    public static BaseHandler inputTarget() {
        if (getDialog() != null) {
            return getDialog();
        }
        if (popupMenu != null && popupMenu.active) {
            return popupMenu;
        }
        if (NameInputScreen.editing) {
            return NameInputScreen.getInstance();
        }
        return currentScreen;
    }

    public static void closeDialog() {
        // Closes only the topmost dialog; the panel beneath stays.
        if (topDialog != null) {
            topDialog = null;
        } else {
            dialog = null;
        }
    }

    public static void closeDialogs() {
        topDialog = null;
        dialog = null;
    }

    public static void closeMenu() {
        if (popupMenu != null && popupMenu.active) {
            popupMenu.closeMenu();
        }
    }

    public static boolean hasMenu() {
        return menuScreen != null && getDialog() == null && !popupMenu.active;
    }

    // the tap or key that opened a dialog does not act inside it
    private static void takeInput() {
        clearKeys();
        pointerPressed = false;
        pointerHandled = false;
        pointerClicked = false;
    }

    private static void showTop(MenuWidget d) {
        topDialog = d;
        takeInput();
    }

    public static void showDialog(MenuWidget d) {
        // A null dialog is ignored, and the widget already in topDialog is never put in the lower
        // slot as well.
        if (d == null || d == topDialog) {
            return;
        }
        dialog = d;
        takeInput();
    }

    public static void openPanel(MenuWidget d) {
        showDialog(d);
    }

    public static void showMessage(String text) {
        // Replaces any box in topDialog and consumes the input that opened it.
        MessageDialog d = new MessageDialog();
        d.show(text, null, true, (byte) 0);
        showTop(d);
    }

    // keepOpen false: a notice that closes by itself after 3 s
    public static void showMessage(String text, boolean keepOpen) {
        if (keepOpen) {
            showMessage(text);
            return;
        }
        MessageDialog d = new MessageDialog();
        d.showWithIcon(text, null, false, (byte) 6, 3);
        showTop(d);
    }

    public static void showWaiting(String text, boolean spinner) {
        // Without a spinner the text becomes an ordinary message with a close button.
        if (!spinner) {
            showMessage(text);
            return;
        }
        MessageDialog d = new MessageDialog();
        d.showWithIcon(text, null, false, (byte) 1, 0);
        showTop(d);
    }

    public static void showConfirm(String text, MenuItem yes, boolean withClose) {
        ObjectList items = new ObjectList();
        if (yes != null) {
            items.add(yes);
        }
        MessageDialog d = new MessageDialog();
        // With no yes item the close button is always added, so the box can still be dismissed.
        d.show(text, items, withClose || yes == null, (byte) 0);
        showTop(d);
    }

    public static void showDialog(String text, MenuItem yes, boolean withClose) {
        showConfirm(text, yes, withClose);
    }

    /**
     * The dialog is returned so the caller can read what was typed.
     */
    public static ChoiceDialog showInputDialog(String message, MenuItem ok, boolean numeric, String title) {
        ChoiceDialog d = new ChoiceDialog();
        d.showInput(message, ok, numeric, title);
        showTop(d);
        return d;
    }

    public static void showChoiceDialog(String text, ObjectList items, boolean withClose, String title) {
        MessageDialog d = new MessageDialog();
        d.showTitled(text, items, withClose, title);
        showTop(d);
    }

    // a notice of text lines (kind 9); closeOthers closes the open dialogs first
    public static void notifyList(String title, ObjectList lines, boolean closeOthers) {
        if (closeOthers) {
            closeDialogs();
        }
        // The title is the first line and null lines are skipped: title "A" with lines {"b", null,
        // "c"} gives "A\nb\nc".
        StringBuffer text = new StringBuffer(title);
        for (int i = 0; i < lines.size(); i++) {
            Object line = lines.get(i);
            if (line != null) {
                text.append("\n").append(line.toString());
            }
        }
        MessageDialog d = new MessageDialog();
        d.showWithIcon(text.toString(), null, true, (byte) 9, 0);
        showTop(d);
    }

    // a dialog command starts: the key or tap is used up
    public static void beginCommand() {
        // Unlike takeInput, this leaves pointerClicked set.
        clearKeys();
        pointerPressed = false;
        pointerHandled = false;
    }

    public static void clearFocus() {
        pendingAction.active = false;
        pendingAction.target = null;
    }

    // back to the start screen, with the offer to log in again
    public static void reconnect() {
        // Closes the connection, menu and dialogs first. The start screen is shown unless a login
        // screen is already up, and then the box with the login item goes on top.
        disconnect();
        closeMenu();
        closeDialogs();
        if (currentScreen != serverSelectScreen && currentScreen != loginScreen) {
            serverSelectScreen.show();
        }
        showConfirm(Strings.connectFailed, GameScreen2.loginItem, true);
    }

    public static void onConnectionLost() {
        LoginScreen2.connecting = false;
        // Before the game a plain message is enough. In game the frame is paused and the name
        // input closed, and login is offered again.
        if (currentScreen == serverSelectScreen || currentScreen == loginScreen || currentScreen == charSelectScreen) {
            closeDialogs();
            showMessage(Strings.connectFailed);
            return;
        }
        paused = true;
        closeMenu();
        closeDialogs();
        NameInputScreen.editing = false;
        showConfirm(Strings.connectFailed, GameScreen2.loginItem, true);
    }

    public static void onScreenEntered() {
        // A new screen starts with no dialogs, no menu and no leftover key or pointer state.
        closeDialogs();
        closeMenu();
        clearKeys();
        clearPointerState();
    }

    // ================= session =================

    public static void resetSession() {
        // Any open connection is closed first, and the session id and pause are reset.
        NetworkSender sender = NetworkSender.getInstance();
        if (sender.isConnected()) {
            sender.close();
        }
        sessionId = 0;
        paused = false;
        String address = serverAddress;
        int port = 0;
        // Without a typed address, the "server" setting gives host and base port, and serverIndex
        // is the offset. With the default "localhost-17000" and serverIndex 1 the connection goes
        // to host "localhost", port 17001. An out-of-range serverIndex is set to the group's last
        // index.
        if (address == null || address.length() == 0) {
            address = System.getProperty("server", "localhost-17000");
            if (serverIndex < 0 || serverIndex >= serverNames[serverGroup].length) {
                serverIndex = serverNames[serverGroup].length - 1;
            }
            port = serverIndex;
        }
        String host = address;
        int at = address.lastIndexOf('-');
        // Splits at the last '-', and only when it is not the first character. With a typed
        // address the port is just the number after the dash, since port starts at 0.
        if (at > 0) {
            host = address.substring(0, at).trim();
            try {
                port += Integer.parseInt(address.substring(at + 1).trim());
            } catch (NumberFormatException e) {
                // A port that is not a number gives 0, and no connection is tried.
                port = 0;
            }
        }
        // connecting is true only when the port is positive and connect succeeds; an address with
        // no port never connects.
        LoginScreen2.connecting = port > 0 && sender.connect(host, port);
    }

    public static void disconnect() {
        NetworkSender.getInstance().close();
        LoginScreen2.connecting = false;
    }

    // a register or login request went out: the last world is dropped and the answer is awaited
    public static void startGame() {
        // The last world is dropped before the answer can arrive.
        StateReset.run();
        paused = false;
        if (!LoginScreen2.connecting) {
            showMessage(Strings.connectFailed);
            return;
        }
        showWaiting(Strings.connectingText, true);
    }

    public static boolean hasCharList() {
        // True when the current group lists more than one server.
        return serverNames[serverGroup].length > 1;
    }

    // a typed address replaces the server list
    public static boolean isSuppressed() {
        return serverAddress != null && serverAddress.length() > 0;
    }

    public static boolean isOverseas() {
        // Group index 1, the second group of the servers setting.
        return serverGroup == 1;
    }

    public static boolean hasLinkedGames() {
        return GameMidlet.linkedGames != null && GameMidlet.linkedGames.length > 0;
    }

    public static String playerName() {
        // Empty until a session state with a display name exists.
        if (GameScreen2.sharedState == null || GameScreen2.sharedState.displayName == null) {
            return "";
        }
        return GameScreen2.sharedState.displayName;
    }

    // ================= world =================

    public static boolean isDisabled() {
        return lowGraphics;
    }

    public static boolean isEventActive() {
        // A negative event level means no event.
        return EventState.eventLevel >= 0;
    }

    // ================= paint helpers =================

    public static void resetGraphics(Canvas g) {
        // Subtracting the current translation brings the origin back to the screen's corner, and
        // the clip is widened to the whole screen.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    // called between the clipped parts of a paint: the next part draws on the whole screen again
    public static void drawOverlay(Canvas g) {
        resetGraphics(g);
    }

    // darkens what is under a panel
    public static void paintBackground(Canvas g) {
        resetGraphics(g);
        g.setColor(0);
        // Fills every second row black, leaving the other rows visible: a 320 high screen gets 160
        // lines, and the content shows through at half density.
        for (int y = 0; y < GameCanvas.screenHeight; y += 2) {
            g.fillRect(0, y, GameCanvas.screenWidth, 1);
        }
    }
}
