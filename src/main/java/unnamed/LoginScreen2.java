/*
 * Drives the game's login screen: a growing panel holding a user-name field, a password field and
 * a server selector row, plus menu items whose command ids come back through onCommand. The
 * constructor lays everything out once, and show resets shared session state before each display.
 * Each frame, update advances the panel, title scroll, blink, background tracker and effect lists,
 * and paint draws them in that order. Key and pointer handlers move focus between the two fields
 * and the selector through cursorState. Logins go through attemptLogin, which can queue startup
 * requests first and sends credentials only while the static connecting flag is set.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameMidlet;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.InputField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class LoginScreen2 extends GameScreen {
    /**
     * Chooses the center command in selectMenu: 0 gives loginItem and any other value gives
     * toggleItem. Command 2 flips it, and show puts it back to 0.
     */
    public byte mode = 0;
    /**
     * Read by attemptLogin; while false, the login is not sent and the sender is closed instead.
     * Command 16 clears it, and no code here sets it true.
     */
    public static boolean connecting = false;

    public InputField userField;
    public InputField passField;
    private MenuItem loginItem;
    private MenuItem registerItem;
    private MenuItem toggleItem;
    private MenuItem optionsItem;
    private MenuItem lowGraphicItem;
    private MenuItem quickItem;
    private MenuItem settingsItem;
    private MenuItem savedUserItem;
    private MenuItem serverItem;
    private MenuItem rememberItem;
    private MenuItem taiThoItem;
    public static MenuItem helpItem;
    /**
     * Static so that update can use panelTop / 2 as the title scroll target. The constructor
     * recomputes it for each new instance.
     */
    private static int panelTop = 0;
    private int rowHeight;
    /**
     * Selector state: 0 while the text fields own focus, -2 when the collapsed selector row is
     * focused, 2 when the server list is expanded, and -1 after a pointer tap closes the list.
     */
    private int cursorState;
    /**
     * Number of entries in the current server group; it bounds selectItem and the rows drawn and
     * hit-tested when the list is expanded.
     */
    private int itemCount;
    /**
     * Raises server labels by this many pixels; it is non-zero only in compact layout.
     */
    private int rowOffset;
    private ChoiceDialog ipDialog;

    /**
     * The effect and object lists are static, so every instance shares them. They persist across
     * screens until clearEffects runs.
     */
    private static ObjectList effectList = new ObjectList("LoginScreen.vecEff");
    private static ObjectList objectList = new ObjectList("LoginScreen.vecOBJ");
    /**
     * Set by show and cleared on the next updateEffects pass.
     */
    private static boolean returning = false;
    private static boolean paused = false;
    /**
     * Vertical position of the title image; scrollTo eases it toward a target by 2 pixels per
     * frame.
     */
    public static int scrollX;
    /**
     * panelWidth grows toward panelTargetWidth by panelStep each frame in update, and the draw
     * clip is narrowed to it.
     */
    private int panelWidth;
    private int panelTargetWidth;
    private int panelStep;
    private int panelHeight;
    public static int defaultScroll = 50;
    /**
     * Frame index for the blinking icons (0, 1 or 2), stepped by updateBlink.
     */
    public static int blinkState = 0;
    private static int blinkTimer;
    private static short spareShort = 0;

    public LoginScreen2() {
        super();
        this.rowHeight = 32;
        this.cursorState = 0;
        this.itemCount = 0;
        this.rowOffset = 0;
        this.panelTargetWidth = 180;
        this.panelStep = 6;
        this.panelHeight = 85;
        // panelHeight is computed while rowHeight is still 32, before it becomes 40. So compact
        // layout gets 120 + 32 + 2 = 154 and the normal layout gets 85 + 32 + 2 = 119.
        if (Client.compactLayout) {
            this.panelHeight = 120 + this.rowHeight + 2;
            this.rowHeight = 40;
            this.rowOffset = 4;
        } else {
            this.panelHeight = 85 + this.rowHeight + 2;
        }
        // Must be set before the selector is painted or navigated, because it indexes serverNames
        // by the current serverGroup.
        this.itemCount = Client.serverNames[Client.serverGroup].length;
        // Centers the panel with a 23 pixel downward shift. With a height of 119, for example, the
        // top is centerY - 59 + 23 = centerY - 36, using integer division.
        panelTop = GameCanvas.centerY - this.panelHeight / 2 + 23;
        // Both fields are 140 wide and centered on centerX. The password field sits one rowHeight
        // below the user field, and the selector row sits one more rowHeight below that.
        this.userField = new InputField(GameCanvas.centerX - 70, panelTop + 17, 140);
        this.userField.setText(Strings.userHint);
        this.passField = new InputField(GameCanvas.centerX - 70, panelTop + 17 + this.rowHeight, 140);
        this.passField.setInputMode(2);
        this.passField.setText(Strings.passHint);
        this.quickItem = new MenuItem(Strings.quickLogin, 7, this);
        this.loginItem = new MenuItem(Strings.login, 0, this);
        this.registerItem = new MenuItem(Strings.register, 1, this);
        this.toggleItem = new MenuItem(Strings.enterGame, 3, this);
        this.optionsItem = new MenuItem(Strings.quit, 4, this);
        this.lowGraphicItem = new MenuItem(new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.lowGraphicLabel).toString(), 6, this);
        this.savedUserItem = new MenuItem(Strings.savedUserLabel, 12, this);
        helpItem = new MenuItem(Strings.helpLabel, 13, this);
        this.settingsItem = new MenuItem(Strings.serverLabel, 10, this);
        this.serverItem = new MenuItem(Strings.removeLabel, 15, this);
        this.rememberItem = new MenuItem(Strings.rememberLabel, 18, this);
        if (Client.lowGraphics) {
            this.lowGraphicItem.text = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.lowGraphicLabel).toString();
        }
        this.taiThoItem = new MenuItem(new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.taiThoLabel).toString(), 19, this);
        if (Client.taiThoMode) {
            this.taiThoItem.text = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.taiThoLabel).toString();
        }
        // styleButton returns the item to use, so the field is reassigned rather than the original
        // item being styled in place.
        this.loginItem = BaseHandler.styleButton(this.loginItem, 0);
        this.toggleItem = BaseHandler.styleButton(this.toggleItem, 0);
        this.registerItem = BaseHandler.styleButton(this.registerItem, 1);
        // In compact layout, register and settings become corner icons. They sit 30 pixels from
        // the edges instead of 15 when taiThoMode is on; this is read only here, at construction.
        if (Client.compactLayout) {
            if (Client.taiThoMode) {
                this.registerItem.setLayout(30, GameCanvas.screenHeight - 15, BaseHandler.registerIcon, "");
                this.settingsItem.setLayout(GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 15, BaseHandler.settingsIcon, "");
            } else {
                this.registerItem.setLayout(15, GameCanvas.screenHeight - 15, BaseHandler.registerIcon, "");
                this.settingsItem.setLayout(GameCanvas.screenWidth - 15, GameCanvas.screenHeight - 15, BaseHandler.settingsIcon, "");
            }
            // Only compact layout fixes the right command here; otherwise updateFocus assigns it
            // from the focused field.
            this.rightCommand = this.settingsItem;
        }
        // Input focus on the fields is given only when Client.hasCharList() is true, here and in
        // the key handlers.
        if (Client.hasCharList()) {
            this.userField.setFocused(true);
        }
        if (Client.compactLayout) {
            this.loginItem.setLayout(GameCanvas.centerX, panelTop + this.panelHeight, BaseHandler.loginIcon, "");
            this.loginItem.animated = true;
            this.toggleItem.setPosition(GameCanvas.centerX, (panelTop + this.panelHeight - MenuItem.smallWidth) + 8);
        }
        this.leftCommand = this.registerItem;
        this.touchLeftCommand = this.registerItem;
        updateFocus();
        // Restore a previously entered server address, if one was stored.
        byte[] saved;
        // The record is written by saveServerAddress as a single writeUTF value, so one readUTF
        // reads it back. Any read error is ignored and the current address is kept.
        if ((saved = GameMidlet.a("MAIN_server")) != null) {
            try {
                ByteArrayInputStream input = new ByteArrayInputStream(saved);
                DataInputStream dataInput;
                Client.serverAddress = (dataInput = new DataInputStream(input)).readUTF();
                dataInput.close();
            } catch (Exception e) {
            }
        }
        // scrollX is static, so a title position left by an earlier instance is kept; it is reset
        // to the default only when it is zero.
        if (scrollX == 0) {
            scrollX = defaultScroll;
        }
    }

    /**
     * Ignores the given screen and performs the ordinary show.
     */
    public final void show(GameScreen screen) {
        show();
    }

    public final void onBack() {
        Client.runState = 2;
    }

    /**
     * Stops music, lazily creates and then resets the background tracker, and drops shared state
     * and loaded resources before the screen appears.
     */
    public final void show() {
        if (GameScreen2.music != null) {
            GameScreen2.music.stop();
        }
        if (Client.tracker == null) {
            Client.tracker = new Tracker();
        }
        Client.tracker.reset();
        GameScreen2.sharedState = null;
        ResourceManager.getInstance().release();
        this.mode = 0;
        selectMenu();
        // Restarts the panel grow animation from 5 pixels. panelStep is not reset here, so later
        // growth continues from whatever step update left.
        this.panelWidth = 5;
        // Effects are kept when coming back from this screen or the server select screen, and
        // cleared when arriving from anywhere else.
        if (Client.currentScreen != null && Client.currentScreen != Client.loginScreen && Client.currentScreen != Client.serverSelectScreen) {
            clearEffects();
        }
        super.show();
        returning = true;
    }
    public static void clearEffects() {
        objectList.clear();
        effectList.clear();
    }
    public final void selectMenu() {
        if (this.mode == 0) {
            this.centerCommand = this.loginItem;
            return;
        }
        this.centerCommand = this.toggleItem;
    }

    /**
     * Each case handles one command id from this screen's menu items. Every path ends by passing
     * the command on to super.onCommand after the switch.
     */
    public final void onCommand(int command, int param) {
        switch (command) {
            case 0:
                // Both fields need non-whitespace text, but the untrimmed text is what gets sent.
                if (this.userField.getText().trim().length() > 0 && this.passField.getText().trim().length() > 0) {
                    CharSelectScreen.lastSelectedIndex = -1;
                    attemptLogin(true, (byte) 0, this.userField.getText(), this.passField.getText());
                    break;
                } else {
                    Client.showMessage(Strings.fieldsRequired);
                    break;
                }
            case 1:
                // Builds the register/options popup. The saved-user entry appears only when a last
                // user name exists and no MAIN_user_pass record is stored.
                ObjectList list = new ObjectList();
                Account.lastUser = "";
                Account.loadLastUser();
                if (Account.lastUser.length() > 0 && MathUtil.loadRecord("MAIN_user_pass") == null) {
                	this.savedUserItem.text = new StringBuffer(String.valueOf(Strings.savedUserLabel)).append(" ").append(Account.lastUser).toString();
                    list.add(this.savedUserItem);
                }
                list.add(this.quickItem);
                list.add(this.lowGraphicItem);
                if (!Client.compactLayout) {
                    list.add(this.settingsItem);
                }
                list.add(helpItem);
                this.rememberItem.text = new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.rememberLabel).toString();
                if (!Client.rememberLogin) {
                	this.rememberItem.text = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.rememberLabel).toString();
                }
                list.add(this.rememberItem);
                if (Client.compactLayout) {
                	this.taiThoItem.text = new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.taiThoLabel).toString();
                    if (Client.taiThoMode) {
                    	this.taiThoItem.text = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.taiThoLabel).toString();
                    }
                    list.add(this.taiThoItem);
                }
                list.add(this.optionsItem);
                // The IP entry and IP clearing items (commands 8 and 17) are offered only when the
                // debug view is on.
                if (GameScreen2.debugView) {
                    list.add(new MenuItem("NHAP IP", 8, this));
                    list.add(new MenuItem(Strings.clearIpLabel, 17, this));
                }
                // The item with command 14, which forgets the stored address, is listed only while
                // an address is set.
                if (Client.serverAddress.length() > 0) {
                    list.add(new MenuItem(Strings.serverListLabel, 14, this));
                }
                Client.popupMenu.openMenu(list, 0, Strings.register);
                break;
            case 2:
                if (this.mode == 0) {
                    this.mode = 1;
                } else {
                    this.mode = 0;
                }
                selectMenu();
                break;
            // Enters the game directly after resetting the session and sending the account, with
            // the same non-empty field check as command 0.
            case 3:
                if (this.userField.getText().trim().length() <= 0 || this.passField.getText().trim().length() <= 0) {
                    Client.showMessage(Strings.fieldsRequired);
                    break;
                } else {
                    Client.resetSession();
                    NetworkSender.getInstance().sendAccount(this.userField.getText(), this.passField.getText());
                    Client.startGame();
                    break;
                }
            // Quitting takes two steps: this confirm dialog issues command 5, which calls
            // GameMidlet.a().
            case 4:
                Client.showConfirm(Strings.quitPrompt, new MenuItem(Strings.quit, 5, this), true);
                break;
            case 5:
                GameMidlet.a();
                break;
            case 6:
                // The new setting is stored as a single byte, 1 or 0, under SUB_LOWGRAPHIC. A
                // failed write is ignored, and loadSettings then runs either way.
                Client.lowGraphics = !Client.lowGraphics;
                this.lowGraphicItem.text = new StringBuffer(String.valueOf(Strings.offPrefix)).append(Strings.lowGraphicLabel).toString();
                if (Client.lowGraphics) {
                    this.lowGraphicItem.text = new StringBuffer(String.valueOf(Strings.onPrefix)).append(Strings.lowGraphicLabel).toString();
                }
                try {
                    MathUtil.writeRecord("SUB_LOWGRAPHIC", new byte[]{(byte)(Client.lowGraphics ? 1 : 0)});
                } catch (Exception e) {
                }
                Account.loadSettings();
                break;
            case 7:
                // Quick login reuses the shared Client.loginScreen instance with kind 1 and empty
                // credentials.
                CharSelectScreen.lastSelectedIndex = -1;
                Client.loginScreen.attemptLogin(true, (byte) 1, "", "");
                break;
            case 8:
                // The dialog's OK item issues command 9, which reads the text from this same
                // ipDialog, so command 8 must run first.
                this.ipDialog = new ChoiceDialog();
                this.ipDialog.showInput("NHAP IP", new MenuItem(Strings.okLabel, 9, this), false, "IP-PORT");
                Client.topDialog = this.ipDialog;
                break;
            case 9:
                Client.serverAddress = this.ipDialog.inputField.getText().trim();
                saveServerAddress();
                break;
            case 10:
                ObjectList list2;
                (list2 = new ObjectList()).add(new MenuItem(Strings.serverOption0, 11, 0, this));
                list2.add(new MenuItem(Strings.serverOption1, 11, 1, this));
                list2.add(new MenuItem(Strings.serverOption4, 11, 4, this));
                list2.add(new MenuItem(Strings.serverOption2, 11, 2, this));
                list2.add(new MenuItem(Strings.serverOption3, 11, 3, this));
                Client.popupMenu.openMenu(list2, 2, Strings.serverLabel);
                break;
            case 11:
                String url = "";
                // Server group 1 uses one set of links and every other group uses the second. A
                // param outside 0 to 4 leaves the URL empty.
                if (Client.serverGroup == 1) {
                    if (param == 0) {
                        url = "http://publisher.example";
                    } else if (param == 1) {
                        url = "http://publisher.example";
                    } else if (param == 2) {
                        url = "http://publisher.example/community/change-password.html";
                    } else if (param == 3) {
                        url = "http://publisher.example/community/forgot-password.html";
                    } else if (param == 4) {
                        url = "https://www.facebook.com/examplegame";
                    }
                } else if (param == 0) {
                    url = "http://gamesite.example/index.php";
                } else if (param == 1) {
                    url = "http://gamesite.example/forum/game/5/main-0.html";
                } else if (param == 2) {
                    url = "http://gamesite.example/forum/change-password.html";
                } else if (param == 3) {
                    url = "http://gamesite.example/forum/forgot-password.html";
                } else if (param == 4) {
                    url = "https://www.facebook.com/examplegame";
                }
                GameMidlet.b(url);
                break;
            case 12:
                Client.serverSelectScreen.header.activate();
                break;
            case 13:
                SoundOptionsPanel panel;
                (panel = new SoundOptionsPanel()).init();
                Client.openPanel(panel);
                break;
            case 14:
                // Clears the address and deletes its record directly. Command 17 reaches the same
                // result through saveServerAddress.
                Client.serverAddress = "";
                GameMidlet.c("MAIN_server");
                break;
            case 15:
                // Confirming issues command 16. That clears connecting, disconnects, and queues
                // the startup requests again.
                Client.showConfirm(Strings.confirmRemove, new MenuItem(Strings.yesLabel, 16, this), true);
                break;
            case 16:
                connecting = false;
                Client.disconnect();
                requestStartupData();
                break;
            case 17:
                Client.serverAddress = "";
                saveServerAddress();
                break;
            case 18:
                Client.rememberLogin = !Client.rememberLogin;
                // Turning the option off also deletes the stored user/password record. The flag
                // itself is persisted under SUB_REMEMBER.
                if (!Client.rememberLogin) {
                    GameMidlet.c("MAIN_user_pass");
                }
                try {
                    MathUtil.writeRecord("SUB_REMEMBER", new byte[]{(byte)(Client.rememberLogin ? 1 : 0)});
                } catch (Exception e) {
                    break;
                }
                break;
                case 19:
                    // The toggle is persisted under SUB_TAITHO and the HUD buttons are re-laid out
                    // at once. The corner icon offsets in the constructor are not recomputed here.
                    Client.taiThoMode = !Client.taiThoMode;
                    try {
                        MathUtil.writeRecord("SUB_TAITHO", new byte[]{(byte)(Client.taiThoMode ? 1 : 0)});
                    } catch (Exception e) {
                        Exception error = e;
                        e.printStackTrace();
                    }
                    GameHud.adjustMenuButtons();
                    break;
        }
        super.onCommand(command, param);
    }

    private static void saveServerAddress() {
        // An empty address deletes the stored record instead of writing one.
        if (Client.serverAddress.length() == 0) {
            GameMidlet.c("MAIN_server");
            return;
        }
        // Shows the address split on "-" into host and port. For example, "host-1234" displays
        // "host" and then "PORT:1234" on a new line; with no dash, the port part is blank.
        String[] parts = MathUtil.split(Client.serverAddress, "-");
        Client.showMessage(new StringBuffer("").append(parts[0]).append("\nPORT:").append(parts.length > 1 ? parts[1] : "").toString());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Stored as one UTF string under MAIN_server, matching the constructor's readUTF.
            // Write errors are swallowed.
            out.writeUTF(Client.serverAddress);
            GameMidlet.a("MAIN_server", bytes.toByteArray());
            out.close();
            return;
        } catch (Exception ex) {
            return;
        }
    }

    public final void paint(Canvas canvas) {
        try {
            // The background is drawn in three layers, back to front. Any exception while drawing
            // it is ignored so the rest of the screen still paints.
            if (Client.tracker != null) {
                Client.tracker.drawBack(canvas);
                Client.tracker.drawMiddle(canvas);
                Client.tracker.drawFront(canvas);
            }
        } catch (Exception e) {
        }
        drawEffects(canvas);
        // The panel is drawn at its current animated width, centered on centerX.
        BaseHandler.drawPanel(canvas, GameCanvas.centerX - (this.panelWidth / 2), panelTop, this.panelWidth, this.panelHeight);
        Client.resetGraphics(canvas);
        drawTitle(canvas, GameCanvas.centerX);
        GameFont.labelFont.drawString(canvas, "", GameCanvas.screenWidth - 2, 2 + GameScreen2.hudOffsetY, 1);
        GameFont.labelFont.drawString(canvas, "", GameCanvas.screenWidth - 2, 4 + GameScreen2.hudOffsetY + (Client.lineHeight / 2), 1);
        Client.resetGraphics(canvas);
        // Clipping to the panel's current width hides the fields and selector beyond its edges
        // while it is still growing.
        canvas.setClip((GameCanvas.centerX - (this.panelWidth / 2)), 0, this.panelWidth, GameCanvas.screenHeight);
        if (this.cursorState == 2) {
            // Expanded selector: draw one row per entry below the password field.
            BaseHandler.drawPanel(canvas, this.passField.x, (this.passField.y + this.rowHeight), this.passField.width, (this.passField.height * this.itemCount) - 1, (byte) 0, 0);
            for (int i = 0; i < this.itemCount; i++) {
                if (i > 0) {
                    canvas.setColor(-4167672);
                    canvas.fillRect(this.passField.x + 6, (this.passField.y + this.rowHeight) + (i * this.passField.height) - 1, this.passField.width - 12, 1);
                }
                // Only the current serverIndex gets the highlight frame, and only when
                // Client.hasCharList() is true.
                if (Client.hasCharList() && i == Client.serverIndex) {
                    canvas.setColor(-2582464);
                    canvas.drawRect(this.passField.x + 3, (this.passField.y + this.rowHeight) + (Client.serverIndex * this.passField.height) + 3, this.passField.width - 4, this.passField.height - 6);
                }
                String label = new StringBuffer(String.valueOf(Strings.levelLabel)).append(" ").append(Client.serverNames[Client.serverGroup][i]).toString();
                // The last entry gets an animated pulse icon after its label, unless it is the
                // only entry. The frame is (tick / 5) % frameCount; for example, tick 37 with 4
                // frames gives frame 7 % 4 = 3.
                if (i > 0 && i == Client.serverNames[Client.serverGroup].length - 1) {
                    int textWidth = GameFont.font.getWidth(label);
                    BaseHandler.pulseIcon.drawFrame(((Client.tick / 5) % BaseHandler.pulseIcon.frameCount), (this.passField.x + 4 + textWidth) + 16, ((((this.passField.y + this.passField.height) - 16) + this.rowHeight) + (i * this.passField.height) - this.rowOffset) + 4, 0, 3, canvas);
                }
                GameFont.font.drawString(canvas, label, this.passField.x + 4, (((this.passField.y + this.passField.height) - 16) + this.rowHeight + (i * this.passField.height)) - this.rowOffset, 0);
            }
        } else {
            // The collapsed row shows the current server. With cursorState -2, both the panel
            // style and the arrow frame use index 0, so the arrow comes from source row y 0;
            // otherwise it comes from y 10.
            BaseHandler.drawPanel(canvas, this.passField.x, this.passField.y + this.rowHeight, this.passField.width, this.passField.height, (byte) 0, this.cursorState == -2 ? 0 : 1);
            GameFont.font.drawString(canvas, new StringBuffer(String.valueOf(Strings.levelLabel)).append(" ").append(Client.serverNames[Client.serverGroup][Client.serverIndex]).toString(), this.passField.x + 4, ((this.passField.y + this.passField.height) - 16) + this.rowHeight - this.rowOffset, 0);
            canvas.drawRegion(BaseHandler.arrowImage, 0, (this.cursorState == -2 ? 0 : 1) * 10, 15, 10, 0, (this.passField.x + this.passField.width) - 12, (this.passField.y + this.rowHeight) + (this.passField.height / 2), 3);
        }
        // The flag is true once the panel's left edge has moved left of the field's x, that is,
        // once the growing panel reaches past the field.
        boolean bool = GameCanvas.centerX - (this.panelWidth / 2) < this.userField.x;
        this.userField.draw(canvas, bool);
        // The clip is set again before the password field is drawn.
        canvas.setClip((GameCanvas.centerX - (this.panelWidth / 2)), 0, this.panelWidth, GameCanvas.screenHeight);
        bool = GameCanvas.centerX - (this.panelWidth / 2) < this.passField.x;
        this.passField.draw(canvas, bool);
        Client.resetGraphics(canvas);
        // While the selector is focused or expanded, painting stops here, so the blink icon and
        // the inherited paint of the command buttons are skipped.
        if (this.cursorState == 2 || this.cursorState == -2) {
            return;
        }
        if (Client.compactLayout && !Client.lowGraphics) {
            BaseHandler.blinkIcon.drawFrame(blinkState, this.loginItem.posX, this.loginItem.posY, 0, 3, canvas);
        }
        super.paint(canvas);
    }

    /**
     * Loads the shared images on first use and draws the title at height scrollX. For server group
     * 0, unless low graphics is on or the client is suppressed, it adds a selector icon whose
     * frame is the serverIndex.
     */
    public static void drawTitle(Canvas canvas, int x) {
        if (BaseHandler.titleImage == null) {
            BaseHandler.loadSharedImages();
        }
        canvas.drawImage(BaseHandler.titleImage, x, scrollX, 3);
        if (Client.serverGroup == 0 && !Client.lowGraphics && !Client.isSuppressed()) {
            BaseHandler.selectorIcon.drawFrame(Client.serverIndex, x + 35, scrollX + 20, 0, 3, canvas);
        }
    }

    /**
     * Moves 2 pixels per call and clamps at the target. For example, from 50 toward 45 the values
     * are 48, then 46, then 45.
     */
    public static void scrollTo(int target) {
        if (scrollX > target) {
            scrollX -= 2;
            if (scrollX < target) {
                scrollX = target;
            }
        } else if (scrollX < target) {
            scrollX += 2;
            if (scrollX > target) {
                scrollX = target;
            }
        }
    }

    public static void drawEffects(Canvas canvas) {
        // Objects are sorted by y before drawing so that lower ones paint over higher ones. Each
        // object's drawn y is then copied into auxY.
        MathUtil.sortByY(objectList);
        for (int i = 0; i < objectList.size(); i++) {
            Actor actor;
            (actor = (Actor) objectList.get(i)).draw(canvas);
            actor.auxY = actor.posY;
        }
        for (int j = 0; j < effectList.size(); j++) {
            Actor2 effect;
            (effect = (Actor2) effectList.get(j)).paint(canvas);
        }
    }

    /**
     * Advances every object and effect. Dead objects and finished effects are removed during the
     * loop, and i is stepped back so the element that shifts into slot i is not skipped.
     */
    public static void updateEffects() {
        for (int i = 0; i < objectList.size(); i++) {
            Actor e;
            (e = (Actor) objectList.get(i)).updateWander();
            if (e.dead) {
                objectList.remove(e);
                i--;
            }
        }
        for (int i = 0; i < effectList.size(); i++) {
            Actor2 e2;
            (e2 = (Actor2) effectList.get(i)).update();
            if (e2.finished) {
                effectList.remove(e2);
                i--;
            }
        }
        if (MathUtil.random(20) == 0 && objectList.size() < GameCanvas.screenWidth / 80) {
            int id = 0;
        }
        if (returning) {
            returning = false;
            for (int i = 0; i < 3; i++) {
                int count = 1;
            }
            return;
        }
    }

    public final void update() {
        // The title eases toward half of panelTop.
        scrollTo(panelTop / 2);
        updateBlink();
        // Grow the panel with an accelerating step until it reaches its full width.
        if (this.panelWidth < this.panelTargetWidth) {
            // For example, starting from width 5 and step 6, the width goes 11, 32, 68, 119, then
            // 185, which is clamped to 180. The step climbs 21, 36, 51, 66, and is set to 15 at
            // the clamp and then raised to 30. Growth stops once the width equals the target.
            this.panelWidth += this.panelStep;
            if (this.panelWidth > this.panelTargetWidth) {
                this.panelWidth = this.panelTargetWidth;
                this.panelStep = 15;
            }
            if (this.panelStep < 100) {
                this.panelStep += 15;
                if (this.panelStep > 100) {
                    this.panelStep = 100;
                }
            }
        }
        if (Client.tracker != null) {
            Client.tracker.update();
        }
        this.userField.update();
        this.passField.update();
        updateEffects();
        // Every 100 ticks, while autoClose is set and the top dialog is not of kind 9, a notice
        // list is posted. A pending notice longer than 10 characters becomes its title once and is
        // then cleared.
        if (MessageDialog.autoClose && Client.tick % 100 == 0 && (Client.topDialog == null || Client.topDialog.kind != 9)) {
            String title = Strings.defaultTitle;
            if (Client.pendingNotice != null && Client.pendingNotice.length() > 10) {
                title = Client.pendingNotice;
                Client.pendingNotice = "";
            }
            ObjectList info;
            (info = new ObjectList()).add(Strings.headerText);
            info.add(Client.playerName());
            Client.notifyList(title, info, false);
        }
    }

    /**
     * blinkTimer counts up to 40, then forces state 1 and restarts. Separately, a zero roll from
     * random(20) moves state 1 to 0 or 2 at random, moves 0 or 2 back to 1, and restarts the
     * timer.
     */
    public static void updateBlink() {
        int roll = MathUtil.random(20);
        if (blinkTimer < 40 && ++blinkTimer == 40) {
            if (blinkState != 1) {
                blinkState = 1;
            }
            blinkTimer = 0;
        }
        if (roll == 0) {
            if (blinkState != 0 && blinkState != 2) {
                if (MathUtil.random(2) == 0) {
                    blinkState = 0;
                } else {
                    blinkState = 2;
                }
            } else {
                blinkState = 1;
            }
            blinkTimer = 0;
        }
    }

    public final void handleKeys() {
        // Key 5 switches between the collapsed selector (-2) and the expanded list (2).
        if (this.cursorState == -2) {
            if (Client.keyStates[5]) {
                this.cursorState = 2;
                Client.clearKey(5);
                Client.clearKey(5);
            }
        } else if (this.cursorState == 2 && Client.keyStates[5]) {
            this.cursorState = -2;
            Client.clearKey(5);
            Client.clearKey(5);
        }
        // With the list collapsed, key 8 cycles focus user field → password field → selector →
        // user field, and key 2 runs the cycle in reverse. With the list expanded, these keys step
        // serverIndex within 0 to itemCount - 1.
        if (Client.keyStates[8]) {
            if (this.cursorState == 2) {
                if (Client.serverIndex < this.itemCount - 1) {
                    selectItem(Client.serverIndex + 1);
                }
            } else if (this.cursorState == -2) {
                if (Client.hasCharList()) {
                    this.userField.setFocused(true);
                }
                this.passField.setFocused(false);
                this.cursorState = 0;
            } else if (this.userField.isFocused()) {
                this.userField.setFocused(false);
                if (Client.hasCharList()) {
                    this.passField.setFocused(true);
                }
            } else if (this.passField.isFocused()) {
                this.userField.setFocused(false);
                this.passField.setFocused(false);
                this.cursorState = -2;
            }
            Client.clearKey(8);
            // Both branches refresh the right command, because focus may have moved between
            // fields.
            updateFocus();
        } else if (Client.keyStates[2]) {
            if (this.cursorState == 2) {
                if (Client.serverIndex > 0) {
                    selectItem(Client.serverIndex - 1);
                }
            } else if (this.cursorState == -2) {
                this.userField.setFocused(false);
                if (Client.hasCharList()) {
                    this.passField.setFocused(true);
                }
                this.cursorState = 0;
            } else if (this.userField.isFocused()) {
                this.userField.setFocused(false);
                this.passField.setFocused(false);
                this.cursorState = -2;
            } else if (this.passField.isFocused()) {
                if (Client.hasCharList()) {
                    this.userField.setFocused(true);
                }
                this.passField.setFocused(false);
            }
            Client.clearKey(2);
            updateFocus();
        }
        super.handleKeys();
        handleCommandKeys();
    }

    public final void handlePointer() {
        // While the list is expanded, tapping a row selects it. Any tap then collapses the list to
        // -1, because the second check covers the whole screen.
        if (this.cursorState == 2) {
            for (int i = 0; i < this.itemCount; i++) {
                if (Client.isPointerIn(this.passField.x, this.passField.y + this.rowHeight + (i * this.passField.height), this.passField.width, this.passField.height)) {
                    selectItem(i);
                    this.cursorState = -1;
                    Client.pointerHandled = false;
                }
            }
            if (Client.isPointerIn(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight)) {
                this.cursorState = -1;
                Client.pointerHandled = false;
            }
        } else if (Client.isPointerIn(this.passField.x, this.passField.y + this.rowHeight, this.passField.width, this.passField.height)) {
            this.cursorState = 2;
            Client.pointerHandled = false;
        }
        super.handlePointer();
        this.userField.handleTouch();
        this.passField.handleTouch();
    }

    private void selectItem(int index) {
        // Out-of-range indexes are ignored. A valid one releases any loaded resources, even when
        // the index is unchanged.
        if (index >= 0 && index < this.itemCount) {
            Client.serverIndex = index;
            if (ResourceManager.getInstance().isLoaded()) {
                ResourceManager.getInstance().release();
            }
        }
    }

    public final void attemptLogin(boolean startup, byte kind, String user, String pass) {
        // The session is always reset first, and startup requests are queued only when startup is
        // true. Callers in this screen pass kind 0 for a normal login and 1 for quick login.
        Client.resetSession();
        if (startup) {
            requestStartupData();
        }
        if (!connecting) {
            NetworkSender.getInstance().close();
            Client.showWaiting(Strings.connectFailed, false);
            return;
        }
        NetworkSender.getInstance().sendLogin(user, pass, kind);
        Client.showWaiting(Strings.connectingText, true);
        // Every kind of login sent from this screen (0 or 1) sets navState to 3.
        if (kind >= 0) {
            PlayerCharacter.navState = 3;
        }
    }

    /**
     * Typed keys go to the user field when it has focus; otherwise they go to the password field
     * when that has focus.
     */
    public final void keyPressed(int key) {
        if (this.userField.isFocused()) {
            this.userField.keyPressed(key);
            return;
        }
        if (this.passField.isFocused()) {
            this.passField.keyPressed(key);
        }
    }

    private static void requestStartupData() {
        // Requests 4, 10, 8 and 21 are always sent. The rest go out only while the matching data
        // is missing or the matching flag is false, or, for 17, while sessionId is 0.
        NetworkSender.getInstance().sendRequest((byte) 4);
        NetworkSender.getInstance().sendRequest((byte) 10);
        NetworkSender.getInstance().sendRequest((byte) 8);
        NetworkSender.getInstance().sendRequest((byte) 21);
        if (!NetworkSender.needsUpdate) {
            NetworkSender.getInstance().sendRequest((byte) 26);
        }
        if (!NetworkSender.needsConfig) {
            NetworkSender.getInstance().sendRequest((byte) 11);
        }
        if (Settings.data == null) {
            NetworkSender.getInstance().sendRequest((byte) 13);
        }
        if (Inventory.entries == null) {
            NetworkSender.getInstance().sendRequest((byte) 19);
        }
        if (Client.sessionId == 0) {
            NetworkSender.getInstance().sendRequest((byte) 17);
        }
    }

    /**
     * Only the normal layout lets the focused field supply the right command. With neither field
     * focused, the right command stays unchanged.
     */
    private void updateFocus() {
        if (!Client.compactLayout) {
            if (this.userField.isFocused()) {
                this.rightCommand = this.userField.commandItem;
                return;
            }
            if (this.passField.isFocused()) {
                this.rightCommand = this.passField.commandItem;
            }
        }
    }

    /**
     * Wraps the arguments in a TypedEffect on the shared effect list, where drawEffects paints it
     * and updateEffects removes it once finished.
     */
    public static void addEffect(short id, int x, int y, int frames, byte layer, Actor target) {
        TypedEffect effect = new TypedEffect(id, (byte) x, y, frames, layer, target);
        effectList.add(effect);
    }
}
