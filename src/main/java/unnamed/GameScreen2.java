/*
 * Runs the in-game screen: update advances the world each frame, paint draws it in a fixed
 * back-to-front order, and onCommand carries out menu choices by their numeric code. Static lists
 * are filled by other classes and read here, chiefly players, effects, numbers, boats, the six
 * layers, objMoves, objFires, effectTamList and effectList. During play, update drains the
 * objMoves and objFires queues into actor state. It moves started effects out of effectTamList
 * into effects and prunes dead actors and finished sprites, and paint then reads those same lists.
 * The camera follows the own actor, another actor, a watched actor or a key-dragged offset, chosen
 * by screenMode, dragging and hideTimer.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameImage;
import com.silvershield.haitacVN.GameMidlet;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.ObjectList;
import javax.sound.sampled.Clip;

/**
 * Client.mainScreen must be of this class, since its private chatButton is read through that
 * reference in update; the static state below is shared by every instance.
 */
public final class GameScreen2 extends GameScreen
{
    /**
     * Decides whether an actor is painted in the depth merge, and whether update resets its
     * offscreen counter. A null actor is never drawn; otherwise Actor.isVisible or isOnScreen
     * being true is enough.
     */
    private static boolean shouldDraw(final Actor actor) {
        if (actor == null) {
            return false;
        }
        if (Actor.isVisible(actor)) {
            return true;
        }
        if (actor.isOnScreen()) {
            return true;
        }
        return false;
    }

	private ObjectList reserveList = new ObjectList();
	/**
	 * The local player's own actor. Many checks compare against it by reference to tell the player
	 * apart from everyone else, for example effect limits, chat bubbles and camera following.
	 */
	public static PlayerCharacter sharedState = new PlayerCharacter();
	/**
	 * Current attack target, used by the attack and info commands and by the target mark in paint.
	 * Update clears it, together with the center command, once isRemoved() reports true.
	 */
	public static Actor target = null;
	/**
	 * The actor that trade, follow, friend, private chat, challenge, view, lockchat and party
	 * commands act on. When it is null each of those commands does nothing.
	 */
	public static Actor selectedTarget;
	/**
	 * Every actor in the scene, including the own one. paint sorts it by Y each frame for the
	 * depth merge, and update removes entries once they are dead and done lingering.
	 */
	public static ObjectList players;
	/**
	 * Staging queue for new effects. The addEffect methods append here, and update moves each
	 * entry whose start() returns true into effects, taking at most the count present when the
	 * pass began.
	 */
	private static ObjectList effectTamList;
	/**
	 * Live sprite effects. Each is painted in one of three passes chosen by its layer value -1, 0
	 * or 1, and removed by update once finished or null.
	 */
	public static ObjectList effects;
	/**
	 * Floating texts and numbers (Notice objects). New ones reuse the first recycled unfinished
	 * slot when there is one.
	 */
	public static ObjectList numbers;
	/**
	 * Boats are kept here and also in layers[3], so they take part in the depth merge with actors.
	 */
	public static ObjectList boats;
	/**
	 * Queue of position entries, each turned into a spawn, a server position or a move destination
	 * by applySpawnEntry. Entries flagged handled are dropped unapplied.
	 */
	public static ObjectList objMoves;
	/**
	 * Queue of skill-fire packets that update parses from the front. A packet whose caster cannot
	 * be resolved stays queued for the next frame.
	 */
	public static ObjectList objFires;
	private int halfHeight;
	/**
	 * Read cursors into players and layers[3] during the depth merge in paint, reset to zero at
	 * its start.
	 */
	private int playerIndex;
	private int effectIndex;
	private Actor currentEntity;
	/**
	 * Sentinel actor with posY forced to 10000, compared against while the players list is
	 * exhausted so that the remaining layer 3 objects win the merge.
	 */
	private Actor defaultEntity;
	/**
	 * Object being painted by paintLayer or the depth merge; it is only a scratch slot between
	 * calls.
	 */
	private static WorldObject currentDrawable;
	/**
	 * Sentinel drawable with posY 10000, standing in once layers[3] is exhausted so the remaining
	 * actors are drawn.
	 */
	private static WorldObject defaultDrawable;
	public static GameHud hud;
	/**
	 * Each MenuItem below carries a command code, the second constructor argument. Where a third
	 * is given it is the sub-value, and both come back into onCommand as n and n2.
	 */
	public MenuItem attackItem;
	public MenuItem leaveItem;
	public MenuItem requestItem;
	public MenuItem exitItem;
	public MenuItem resumeItem;
	public MenuItem potionItem;
	public MenuItem pkItem;
	public MenuItem eventItem;
	public MenuItem tradeItem;
	public MenuItem exitGameItem;
	public MenuItem chatItem;
	public MenuItem privateChatItem;
	public MenuItem optionsItem;
	public MenuItem nameItem;
	public MenuItem followItem;
	public MenuItem shopItem;
	public MenuItem storageItem;
	public MenuItem messagesItem;
	public MenuItem touchTypeItem;
	public MenuItem reportItem;
	public MenuItem stayItem;
	public MenuItem addFriendItem;
	public MenuItem watchItem;
	public MenuItem stopWatchItem;
	public MenuItem closeItem;
	public MenuItem chatInputItem;
	public MenuItem challengeItem;
	public MenuItem accountItem;
	private MenuItem linkConfirmItem;
	private MenuItem changeAccountItem;
	private MenuItem combatItem;
	public MenuItem partyItem;
	public MenuItem partyJoinItem;
	public MenuItem partyInviteItem;
	private MenuItem autoPanItem;
	/**
	 * Number of unread chat messages, recounted by resetPlayerCount.
	 */
	public static int playerCount;
	private MenuItem joinButton;
	private MenuItem inviteButton;
	private MenuItem soundButton;
	private MenuItem musicButton;
	private MenuItem chatButton;
	public MenuItem giftItem;
	public MenuItem emoteItem;
	public MenuItem viewItem;
	public MenuItem lockChatItem;
	private MenuItem touchButton;
	public static MenuItem targetActionItem;
	public static MenuItem extraItem;
	public static MenuItem loginItem;
	/**
	 * While true, update scrolls the camera to dragStart minus dragOffset instead of following
	 * anyone. It is set on the first arrow key in watch mode and cleared by setScreenMode.
	 */
	public static boolean dragging;
	public static boolean hudHidden;
	/**
	 * Offsets subtracted from dragStart when scrolling. handleKeys changes them by 10 per frame
	 * and clamps them to the map bounds.
	 */
	public static int dragOffsetX;
	public static int dragOffsetY;
	/**
	 * Camera position at which the current drag began, or the camera target recorded by
	 * setScreenMode.
	 */
	public static int dragStartX;
	public static int dragStartY;
	public static int dragTimer;
	public static int pendingAdd;
	/**
	 * Optional scene layers. shadowLayer is drawn just after the depth merge, overlayLayer over
	 * the map, and sceneEffect both under and over the map.
	 */
	public static ShadowLayer shadowLayer;
	public static ShadowLayer overlayLayer;
	public static ShadowLayer sceneEffect;
	public static Clip music;
	/**
	 * 0 is normal play with the HUD, own input and a camera that follows the player. Any other
	 * value is watch mode, with watch and stop-watch soft keys, arrow-key scrolling and a team
	 * list.
	 */
	public static byte screenMode;
	/**
	 * Actor the camera follows in watch mode. It is set through the watch list (command 31) and
	 * cleared by command 32 or setScreenMode, after which the camera falls back to drag scrolling.
	 */
	public static Actor hoverTarget;
	public static boolean modeActive;
	public static boolean soundEnabled;
	public static boolean touchEnabled;
	/**
	 * One dialog slot shared by chat input (commands 33 and 34) and the account link form
	 * (commands 36 and 37).
	 */
	private ChoiceDialog inputDialog;
	public static ObjectList alerts = new ObjectList();
	/**
	 * Command 6 re-enables alerts when this holds 10, 14, 15 or 16.
	 */
	public static int selectedMenu;
	/**
	 * Counted down in update. While it is above zero and more than one actor exists, the camera
	 * follows another actor, and when it reaches zero the chat button is dropped from the center
	 * command.
	 */
	public static int hideTimer;
	/**
	 * Vertical shift added to the HUD, notice bar and boss panels.
	 */
	public static int hudOffsetY;
	/**
	 * BossBar entries, each painted once in world space and once as a panel at the right edge of
	 * the HUD.
	 */
	public static ObjectList bigBossLittleGraden;
	/**
	 * Of these flags, isMenuLocked reads showNames, showHud, showFps and showGrid.
	 */
	public static boolean showPlayers;
	public static boolean debugView;
	public static boolean autoPanEnabled;
	public static boolean isPaused;
	public static boolean showFps;
	public static boolean showGrid;
	public static boolean showNames;
	public static boolean showHud;
	public static boolean showChat;
	public static boolean showMap;
	public static boolean showTimers;
	public static boolean showDebugText;
	public static boolean showBorders;
	public static ClanInfo clanInfo;
	public static boolean hasClan;
	public static byte clanLevel;
	/**
	 * Per-frame shake offsets, recomputed at the top of paint from shakeTicks.
	 */
	public static int shakeX;
	public static int shakeY;
	/**
	 * Number of live, non-recycled effects counted in the last update; canSpawnMore limits new
	 * effects by it.
	 */
	private static int drawnCount;
	/**
	 * Short-lived particles, aged and removed by update and drawn from a three-frame strip in
	 * paint. They are cleared whenever the screen is shown.
	 */
	private static ObjectList effectList;
	public static boolean inGame;
	/**
	 * Six world layers. 0 and 1 are drawn before the map and 2 after it, 3 is merged by depth with
	 * the actors, and 4 and 5 are drawn over the floating numbers.
	 */
	public static ObjectList[] layers = { new ObjectList(), new ObjectList(), new ObjectList(), new ObjectList(), new ObjectList(), new ObjectList() };
	/**
	 * Added to a layer 3 object's Y when comparing it to actors in the merge, except for objects
	 * of kind 1.
	 */
	public static int layerOffset;
	/**
	 * Arrow-and-label particles drawn each frame with a bobbing offset.
	 */
	public static ObjectList floatingTexts = new ObjectList();
	// sprite transform of a floating arrow by its direction: left, up, right, down
	public static int[] transforms = { 6, 0, 5, 3 };
	/**
	 * Values above 100 give that many frames over 100 of vertical shake and then stop; values 1 to
	 * 100 give that many frames of shake on both axes.
	 */
	public static int shakeTicks;
	/**
	 * When the map reload countdown is running, a value of exactly 1000 triggers an extra reload
	 * and is reset to zero.
	 */
	public static int refreshTicks;
	/**
	 * Filled value and maximum of the progress gauge drawn when gameMode is 3.
	 */
	public static int progress;
	public static int progressMax;

    public final void show() {
        // Soft keys are cleared here; setScreenMode sets watch keys again in watch mode, and touch
        // buttons replace them in touch mode.
        Client.mainScreen.leftCommand = null;
        Client.mainScreen.rightCommand = null;
        Client.mainScreen.centerCommand = null;
        GameHud.targetListTimer = 0;
        super.show();
        Client.dialog = null;
        // Reapplying the current mode discards any drag in progress and, in watch mode, recenters
        // the camera on the own actor.
        this.setScreenMode(GameScreen2.screenMode);
        GameScreen2.effectList.removeAllElements();
        if (Client.map.isReady()) {
            // autoFlags acts as two bits: 1 or 3 resends inventory items, 2 or 3 resends potions.
            // Both are sent only when the map is already ready.
            if (PlayerCharacter.autoFlags == 1 || PlayerCharacter.autoFlags == 3) {
                PlayerCharacter.sendInventoryItems((byte)7);
            }
            if (PlayerCharacter.autoFlags == 2 || PlayerCharacter.autoFlags == 3) {
                PlayerCharacter.sendInventoryPotions();
            }
        }
        // Dropping the chat button lets update create a fresh one the next time it follows another
        // actor.
        this.chatButton = null;
        resetPlayerCount();
        PlayerRegistry.hasPending = false;
        // hasPending is set when any request in the party panel is still pending; it is computed
        // only when the player has a guild and the panel exists.
        if (GameScreen2.sharedState.guild != null && Client.partyPanel != null) {
            for (int i = 0; i < Client.partyPanel.requests.size(); ++i) {
                if (((PartyEntry)Client.partyPanel.requests.elementAt(i)).pending) {
                    PlayerRegistry.hasPending = true;
                    break;
                }
            }
        }
    }

    public final void onEnter() {
        // Marks the client as being in run state 2 while this screen is active.
        Client.runState = 2;
    }

    /**
     * Counts unread messages in the message box into playerCount. The count stays 0 when the box
     * or its list is missing.
     */
    public static void resetPlayerCount() {
        GameScreen2.playerCount = 0;
        if (Client.messageBox != null && Client.messageBox.messages != null) {
            for (int i = 0; i < Client.messageBox.messages.size(); ++i) {
                final ChatMessage chatMessage;
                if ((chatMessage = (ChatMessage)Client.messageBox.messages.elementAt(i)).unread) {
                    ++GameScreen2.playerCount;
                }
            }
        }
    }

    public GameScreen2() {
        // One sixth of the screen height, taken once at construction.
        halfHeight = GameCanvas.screenHeight / 6;
        defaultEntity = new Actor();
        attackItem = new MenuItem(Strings.attackText, 0, this);
        leaveItem = new MenuItem(Strings.leaveText, 1, this);
        // stayItem has code 2 and sub 0. In the leave dialog, choosing it leads to the confirm
        // step of command 2 rather than sending anything directly.
        stayItem = new MenuItem(Strings.stayText, 2, 0, this);
        requestItem = new MenuItem(Strings.requestText, 3, 1, this);
        exitItem = new MenuItem(Strings.backText, 27, 2, this);
        addFriendItem = new MenuItem(Strings.addFriendText, 28, this);
        resumeItem = new MenuItem(Strings.menuText, 6, 0, this);
        potionItem = new MenuItem(Strings.potionText, 7, 0, this);
        pkItem = new MenuItem(Strings.pkText, 8, 0, this);
        targetActionItem = new MenuItem(Strings.infoText, 9, 0, this);
        eventItem = new MenuItem(Strings.eventText, 10, 0, this);
        tradeItem = new MenuItem(Strings.tradeText, 11, 0, this);
        loginItem = new MenuItem(Strings.loginText, 12, 0, this);
        exitGameItem = new MenuItem(Strings.exitGameText, 13, 0, this);
        // Shares code 13 with exitGameItem, so both end at the login screen. It is used by the
        // change-account confirmation (command 38).
        closeItem = new MenuItem(Strings.backText, 13, 0, this);
        chatItem = new MenuItem(Strings.chatText, 14, 0, this);
        privateChatItem = new MenuItem(Strings.chatText, 15, 0, this);
        optionsItem = new MenuItem(Strings.optionsText, 16, 0, this);
        nameItem = new MenuItem(Strings.okText, 17, 0, this);
        followItem = new MenuItem(Strings.followText, 20, this);
        shopItem = new MenuItem(Strings.shopText, 21, this);
        storageItem = new MenuItem(Strings.storageText, 22, this);
        messagesItem = new MenuItem(Strings.messagesText, 23, this);
        // Flags the messages entry as important.
        messagesItem.important = true;
        touchTypeItem = new MenuItem(Strings.touchTypeText, 24, this);
        reportItem = new MenuItem(Strings.reportText, 26, this);
        watchItem = new MenuItem(Strings.optionsText, 29, this);
        // In touch mode the watch item is restyled as an on-screen button.
        if (Client.touchMode) {
            watchItem = BaseHandler.styleButton(watchItem, 1);
        }
        stopWatchItem = new MenuItem(Strings.backText, 30, this);
        chatInputItem = new MenuItem(Strings.chatInputTitle, 33, this);
        challengeItem = new MenuItem(Strings.challengeText, 35, this);
        accountItem = new MenuItem(Strings.accountText + " " + Strings.linkText, 36, this);
        linkConfirmItem = new MenuItem(Strings.linkAccountText, 37, this);
        changeAccountItem = new MenuItem(Strings.changeAccountText, 38, this);
        combatItem = new MenuItem(Strings.combatText, 39, this);
        partyItem = new MenuItem(Strings.partyText, 40, this);
        partyInviteItem = new MenuItem(Strings.partyInviteText, 41, this);
        partyJoinItem = new MenuItem(Strings.partyJoinText, 42, this);
        autoPanItem = new MenuItem(Strings.autoPanText, 43, this);
        // Code 47 sends a friend request to the first other actor in the list; update recreates
        // this item when the camera follows someone.
        chatButton = new MenuItem(Strings.addFriendText, 47, this);
        giftItem = new MenuItem(Strings.giftText, 48, this);
        emoteItem = new MenuItem(Strings.emoteText, 49, this);
        viewItem = new MenuItem(Strings.infoText, 52, this);
        lockChatItem = new MenuItem("LockChat", 53, this);
        touchButton = new MenuItem(Strings.touchText, 55, this);
        // Without touch input, the right soft key attacks and the left opens the main menu.
        if (!Client.touchMode) {
            this.rightCommand = this.attackItem;
            this.leftCommand = this.resumeItem;
        }
    }
    
    /**
     * Carries out a menu choice: n is the item's command code and n2 its sub-value, such as a
     * potion index, an actor id or a setting value. Commands that act on target or selectedTarget
     * do nothing when it is null, and most cases either send a request to the server or open a
     * popup or dialog.
     */
    public final void onCommand(final int n, final int n2) {
        switch (n) {
            case 6: {
                // After sending resume, the status panel is reset and the loading screen is shown
                // over this screen until the world is ready again.
                NetworkSender.getInstance().sendResume();
                Client.statusPanel.setMode((byte)0);
                Client.loadingScreen.show(this);
                GameScreen2.sharedState.updateNameWidth();
                Client.closeMenu();
                if (GameScreen2.selectedMenu == 10 || GameScreen2.selectedMenu == 14 || GameScreen2.selectedMenu == 15 || GameScreen2.selectedMenu == 16) {
                    Alert.setEnabled(true);
                }
                break;
            }
            case 9: {
                // Shows the current attack target's info when there is a target.
                if (GameScreen2.target != null) {
                    GameScreen2.target.showInfo();
                    return;
                }
                break;
            }
            case 14: {
                Client.chatScreen.show(Client.mainScreen);
                break;
            }
            case 17: {
                // Name editing toggles only when this screen is on top with no popup or dialog
                // open and the own actor is not busy.
                if (Client.currentScreen == this && !Client.popupMenu.active && Client.dialog == null && !GameScreen2.sharedState.busy) {
                    NameInputScreen.getInstance().toggleEditing();
                    return;
                }
                break;
            }
            case 0: {
                // Attacks with the ready skill slot only while the target exists and has not been
                // removed.
                if (GameScreen2.target != null && !GameScreen2.target.isRemoved()) {
                    GameScreen2.sharedState.attackWithReadySlot();
                    return;
                }
                break;
            }
            case 2: {
                // Leaving runs in steps. Sub 0 asks for confirmation with an item carrying code 2
                // and sub 2, and confirming sends return 0. Sub 1, the leave entry of the choice
                // dialog built by command 1, sends return 1 at once.
                if (n2 == 0) {
                    Client.showConfirm(Strings.leaveConfirmText, new MenuItem(Strings.stayText, 2, 2, this), true);
                    return;
                }
                if (n2 == 1) {
                    NetworkSender.getInstance().sendReturn((byte)1);
                    Client.closeDialog();
                    return;
                }
                if (n2 == 2) {
                    NetworkSender.getInstance().sendReturn((byte)0);
                    Client.closeDialog();
                    return;
                }
                break;
            }
            case 4: {
                Client.popupMenu.openMenu(this.buildMainMenu(), 2, Strings.menuText);
                break;
            }
            case 5: {
                // n2 is the potion choice from the list built by command 7: -1 for none, 3 to 8
                // for a potion.
                NetworkSender.getInstance().sendAction((byte)n2, (byte)0);
                Client.closeDialog();
                break;
            }
            case 10: {
                if (PlayerCharacter.eventList.size() > 0) {
                    EventPanel.getInstance().refresh();
                    EventPanel.getInstance().show(Client.mainScreen);
                    return;
                }
                break;
            }
            case 7: {
                // A dead player, with hp 0 or below, gets a message instead of the potion list.
                if (GameScreen2.sharedState.hp <= 0) {
                    Client.showMessage(Strings.deadText);
                    return;
                }
                final ObjectList list = new ObjectList();
                // Builds seven entries. i = -1 is "no potion" with sub -1; i from 0 to 5 gives sub
                // i+3 and icon frame (i+3)*3, so i = 0 yields potionNames[3] with icon frame 9 and
                // i = 5 yields potionNames[8] with frame 24.
                for (int i = -1; i < 6; ++i) {
                    MenuItem subPotionMenuItem;
                    if (i == -1) {
                        subPotionMenuItem = new MenuItem(Strings.noPotionText, 5, -1, this);
                    }
                    else {
                        (subPotionMenuItem = new MenuItem(Strings.potionNames[i + 3], 5, i + 3, this)).setIcon(BaseHandler.iconSheet, 3, (i + 3) * 3, 0);
                    }
                    list.addElement(subPotionMenuItem);
                }
                Client.popupMenu.openMenu(list, 2, Strings.potionText);
                break;
            }
            case 8: {
                if (GameScreen2.sharedState.hp <= 0) {
                    Client.showMessage(Strings.deadText);
                    return;
                }
                // PK toggles through the same action packet as potions: action -1 turns it on when
                // pkState is 0, otherwise action 0 turns it off, and each shows a message.
                if (GameScreen2.sharedState.pkState == 0) {
                    NetworkSender.getInstance().sendAction((byte)(-1), (byte)0);
                    GameHud.showMessage(Strings.pkOnText, GameFont.messageFont);
                    return;
                }
                NetworkSender.getInstance().sendAction((byte)0, (byte)0);
                GameHud.showMessage(Strings.pkOffText, GameFont.messageFont);
                break;
            }
            case 11: {
                if (GameScreen2.selectedTarget != null) {
                    NetworkSender.getInstance().sendTrade((byte)0, GameScreen2.selectedTarget.id);
                    return;
                }
                break;
            }
            case 12: {
                // A stored user name triggers an immediate login attempt with the saved password;
                // with an empty name the server list is shown instead.
                Client.loginScreen.show();
                if (Client.loginScreen.userField.getText().length() > 0) {
                    Client.loginScreen.attemptLogin(false, (byte)0, Client.loginScreen.userField.getText(), Client.loginScreen.passField.getText());
                    return;
                }
                Client.serverSelectScreen.show();
                break;
            }
            case 13: {
                // Clears the remembered character choice before returning to the login screen.
                CharSelectScreen.lastSelectedIndex = -1;
                Client.loginScreen.show();
                break;
            }
            case 15: {
                if (GameScreen2.selectedTarget != null) {
                    // Opens a private conversation with the selected actor's display name.
                    sendMessage(GameScreen2.selectedTarget.displayName);
                    return;
                }
                break;
            }
            case 16: {
                final ObjectList menu = this.buildTopMenu();
                Client.popupMenu.openMenu(menu, 2, Strings.optionsText);
                break;
            }
            case 18: {
                // While auto-skill is on, this item switches it off, saves the account and
                // relabels the open options popup; while it is off, a settings dialog opens.
                if (PlayerCharacter.autoSkillEnabled) {
                    PlayerCharacter.autoSkillEnabled = false;
                    Account.save();
                    this.rebuildOptionMenu();
                    return;
                }
                final SettingsScreen settingsScreen;
                (settingsScreen = new SettingsScreen()).init();
                Client.showDialog(settingsScreen);
                break;
            }
            case 19: {
                final ModeSelectMenu modeSelectMenu;
                (modeSelectMenu = new ModeSelectMenu()).init();
                Client.showDialog(modeSelectMenu);
                break;
            }
            case 20: {
                if (GameScreen2.selectedTarget != null) {
                    NetworkSender.getInstance().sendFollow((byte)0, GameScreen2.selectedTarget.id);
                    return;
                }
                break;
            }
            case 21: {
                if (ItemDetailScreen.showing) {
                    ItemDetailScreen.getInstance().show(this);
                    return;
                }
                NetworkSender.getInstance().sendOpen((byte)2, 0);
                break;
            }
            case 22: {
                NetworkSender.getInstance().sendOpenStore((byte)2, (byte)2, (byte)0);
                break;
            }
            case 23: {
                Client.messageBox.show(this);
                break;
            }
            case 24: {
                // Flips the touch layout between HUD modes 0 and 1 and shows the matching label
                // and message.
                if (GameHud.hudMode == 0) {
                    GameHud.hudMode = 1;
                }
                else {
                    GameHud.hudMode = 0;
                }
                this.touchTypeItem.text = Strings.touchTypeText;
                if (GameHud.hudMode == 0) {
                    this.touchTypeItem.text = Strings.touchTypeAltText;
                    GameHud.showMessage(Strings.touchTypeSetText, GameFont.messageFont);
                }
                else {
                    GameHud.showMessage(Strings.touchTypeResetText, GameFont.messageFont);
                }
                try {
                    // The new mode is stored as a one-byte record. A write failure is only
                    // printed, so the change still holds for this session.
                    MathUtil.writeRecord("SUB_TYPETOUCH", new byte[] { GameHud.hudMode });
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Buttons and slots are laid out again for the new mode.
                GameHud.layoutSideButtons();
                GameHud.layoutSlots();
                break;
            }
            case 25: {
                // Same pattern as command 18, for auto-attack: on means switch off and relabel,
                // off means open a selection panel.
                if (PlayerCharacter.autoAttackEnabled) {
                    PlayerCharacter.autoAttackEnabled = false;
                    Account.save();
                    this.rebuildOptionMenu();
                    return;
                }
                final OptionSelectPanel optionSelectPanel;
                (optionSelectPanel = new OptionSelectPanel()).init();
                Client.showDialog(optionSelectPanel);
                break;
            }
            case 26: {
                final ObjectList list2 = new ObjectList();
                // Two report choices share code 54 with sub 0 and 1.
                list2.addElement(new MenuItem(Strings.reportSpamText, 54, 0, this));
                list2.addElement(new MenuItem(Strings.reportAbuseText, 54, 1, this));
                Client.popupMenu.openMenu(list2, 2, Strings.reportText);
                break;
            }
            case 27: {
                Client.showConfirm(Strings.exitConfirmText, this.exitGameItem, true);
                break;
            }
            case 28: {
                if (GameScreen2.selectedTarget != null) {
                    final String name = GameScreen2.selectedTarget.displayName;
                    NetworkSender.getInstance().sendFriendRequest(name);
                    return;
                }
                break;
            }
            case 29: {
                // Only in watch mode. The list opens with a stop-watching entry (code 32), then
                // holds one code 31 entry per observable actor, with the actor id as sub.
                if (GameScreen2.screenMode != 0) {
                    final ObjectList list3;
                    (list3 = new ObjectList()).addElement(new MenuItem(Strings.stopWatchingText, 32, this));
                    for (int j = 0; j < GameScreen2.players.size(); ++j) {
                        final Actor actor;
                        if ((actor = (Actor)GameScreen2.players.elementAt(j)).observable != 0) {
                            list3.addElement(new MenuItem(Strings.watchPrefix + actor.displayName, 31, actor.id, this));
                        }
                    }
                    Client.popupMenu.openMenu(list3, 2, Strings.watchTitle);
                    return;
                }
                break;
            }
            case 30: {
                if (GameScreen2.screenMode != 0) {
                    NetworkSender.getInstance().sendStopWatching();
                    return;
                }
                break;
            }
            case 31: {
                // Looks up the watched actor by id with kind 0; a failed lookup leaves hoverTarget
                // null, so the camera returns to drag scrolling.
                GameScreen2.hoverTarget = Actor.find(n2, (byte)0);
                break;
            }
            case 32: {
                GameScreen2.hoverTarget = null;
                break;
            }
            case 34: {
                NetworkSender.getInstance().sendChat((byte)0, this.inputDialog.inputField.getText());
                // the line is sent: its box closes (case 33 clears it for the next one)
                Client.closeDialog();
                break;
            }
            case 33: {
                // the top-up form (case 36) is kept in the same field: it has no line to type in
                if (this.inputDialog == null || this.inputDialog.inputField == null) {
                    // The dialog is built once and later reopened with an empty field.
                    this.inputDialog = new ChoiceDialog();
                    this.inputDialog.showInput(Strings.chatInputPrompt, new MenuItem(Strings.okText, 34, this), false, Strings.chatInputTitle);
                }
                else {
                    this.inputDialog.inputField.setText("");
                }
                Client.showDialog(this.inputDialog);
                break;
            }
            case 35: {
                if (GameScreen2.selectedTarget != null) {
                    NetworkSender.getInstance().sendChallenge((byte)6, GameScreen2.selectedTarget.id, GameScreen2.selectedTarget.kind, 0, "");
                    return;
                }
                break;
            }
            case 36: {
                // With linked games a game list opens; login type 1 only gets a message; otherwise
                // a form opens whose confirm item is command 37.
                if (Client.hasLinkedGames()) {
                    this.buildMidlets();
                }
                else if (Client.loginType == 1) {
                    Client.showMessage(Strings.linkUnavailableText);
                }
                else {
                    this.inputDialog = new ChoiceDialog();
                    this.inputDialog.showChoices(Strings.linkPrompts, Strings.linkDialogTitle, (short)0, this.linkConfirmItem, Strings.linkNoteText);
                    Client.showDialog(this.inputDialog);
                }
                break;
            }
            case 50: {
                int n4 = 3;
                // Emotes go out on channel 4 when chatChannel is 0 and on channel 3 otherwise. The
                // same line is placed at the top of the quick chat locally.
                if (PlayerCharacter.chatChannel == 0) {
                    n4 = 4;
                }
                NetworkSender.getInstance().sendEmote((byte)2, (byte)n2, (byte)n4, GameScreen2.sharedState.displayName);
                final ScrollingText scrollingText = new ScrollingText(GameScreen2.sharedState.displayName + ": " + Strings.emotes[n2], (byte)n4);
                GameHud.quickChat.insertElementAt(scrollingText, 0);
                break;
            }
            case 37: {
                // The link request is sent only when the form has at least two fields, taking the
                // first two. The "sent" message shows either way.
                if (this.inputDialog.choiceFields != null) {
                    final String[] array3 = new String[this.inputDialog.choiceFields.length];
                    for (int n5 = 0; n5 < this.inputDialog.choiceFields.length; ++n5) {
                        array3[n5] = this.inputDialog.choiceFields[n5].getText();
                    }
                    if (array3.length >= 2) {
                        NetworkSender.getInstance().sendLinkAccount(array3[0], array3[1]);
                    }
                }
                Client.showMessage(Strings.linkSentText);
                break;
            }
            case 38: {
                Client.showConfirm(Strings.closeConfirmText, this.closeItem, true);
                break;
            }
            case 43: {
                GameScreen2.autoPanEnabled = !GameScreen2.autoPanEnabled;
                break;
            }
            case 47: {
                // Requests friendship with the first actor in list order that is not the own one,
                // and stops after one request.
                for (int k = 0; k < GameScreen2.players.size(); ++k) {
                    final Actor actor2;
                    if ((actor2 = (Actor)GameScreen2.players.elementAt(k)) != GameScreen2.sharedState) {
                        final String name2 = actor2.displayName;
                        NetworkSender.getInstance().sendFriendRequest(name2);
                        return;
                    }
                }
                break;
            }
            case 48: {
                // No gifts gives a message and exactly one gift is opened. With several, those in
                // state 0 are opened and the rest are set back to state 0; for example states [0,
                // 1] open the first and leave both at 0.
                if (PlayerCharacter.gifts.size() == 0) {
                    Client.showMessage(Strings.noGiftText);
                }
                else if (PlayerCharacter.gifts.size() == 1) {
                    for (int l = 0; l < PlayerCharacter.gifts.size(); ++l) {
                        ((GiftBox)PlayerCharacter.gifts.elementAt(l)).open();
                    }
                }
                else {
                    for (int n6 = 0; n6 < PlayerCharacter.gifts.size(); ++n6) {
                        final GiftBox giftBox;
                        if ((giftBox = (GiftBox)PlayerCharacter.gifts.elementAt(n6)).state == 0) {
                            giftBox.open();
                        }
                        else {
                            giftBox.state = 0;
                        }
                    }
                }
                break;
            }
            case 49: {
                ObjectList list4;
                // In gameMode 10 the list holds emotes (code 50); otherwise it holds status lines
                // (code 51).
                if (Settings.gameMode == 10) {
                    list4 = this.buildItemMenu();
                }
                else {
                    list4 = this.buildMapMenu();
                }
                Client.popupMenu.openMenu(list4, 2, Strings.emoteText);
                break;
            }
            case 51: {
                // Out-of-range indices are ignored; otherwise the status becomes the own chat text
                // and is sent as a command.
                if (n2 < 0 || n2 >= Strings.statuses.length) {
                    return;
                }
                GameScreen2.sharedState.chatText = Strings.statuses[n2];
                NetworkSender.getInstance().sendCommand(Strings.statuses[n2]);
                break;
            }
            case 52: {
                if (GameScreen2.selectedTarget != null) {
                    NetworkSender.getInstance().sendView(ServerPacketHandler.viewMode, GameScreen2.selectedTarget.id, GameScreen2.selectedTarget.kind);
                    return;
                }
                break;
            }
            case 53: {
                if (GameScreen2.selectedTarget != null) {
                    NetworkSender.getInstance().sendCommand("ops lockchat " + GameScreen2.selectedTarget.displayName);
                    return;
                }
                break;
            }
            case 39: {
                final ObjectList list5;
                (list5 = new ObjectList()).addElement(Client.mainScreen.potionItem);
                list5.addElement(Client.mainScreen.pkItem);
                Client.popupMenu.openMenu(list5, 2, Strings.combatText);
                break;
            }
            case 40: {
                // Any party state other than 1 sends a create request (9) and sets the state to 0.
                // At state 1 with a guild, the party panel is created on first use and then shown.
                if (PlayerCharacter.partyState != 1) {
                    NetworkSender.getInstance().sendPartyCommand((byte)9, "", 0, (byte)0);
                    Client.showMessage(Strings.partyCreatedText, true);
                    PlayerCharacter.partyState = 0;
                    return;
                }
                if (GameScreen2.sharedState.guild != null) {
                    if (Client.partyPanel == null) {
                        Client.partyPanel = new PlayerRegistry(GameScreen2.sharedState.guild);
                    }
                    Client.partyPanel.show(this);
                    return;
                }
                break;
            }
            case 41: {
                if (GameScreen2.selectedTarget != null) {
                    // Party invite (10) goes by the selected actor's id; party join (11) needs
                    // that actor to have a guild and uses the guild id.
                    NetworkSender.getInstance().sendPartyCommand((byte)10, "", GameScreen2.selectedTarget.id, (byte)0);
                    return;
                }
                break;
            }
            case 42: {
                if (GameScreen2.selectedTarget != null && GameScreen2.selectedTarget.guild != null) {
                    NetworkSender.getInstance().sendPartyCommand((byte)11, "", GameScreen2.selectedTarget.guild.id, (byte)0);
                    return;
                }
                break;
            }
            case 44: {
                // n2 is the value stored in the sound (44) or music (45) button by buildTopMenu.
                NetworkSender.getInstance().sendSetting((byte)0, (byte)n2);
                break;
            }
            case 45: {
                NetworkSender.getInstance().sendSetting((byte)1, (byte)n2);
                break;
            }
            case 3: {
                NetworkSender.getInstance().sendRequest((byte)n2);
                break;
            }
            case 55: {
                // Flips touch input and saves it with the account.
                GameScreen2.touchEnabled = !GameScreen2.touchEnabled;
                Account.save();
                break;
            }
            case 46: {
                String info = "";
                try {
                    info = GameMidlet.formatInfo(GameMidlet.getDeviceName());
                }
                catch (Exception ex2) {}
                // A null result, a thrown exception or a text of 10 characters or fewer all show
                // the "no info" message.
                if (info == null || info.length() <= 10) {
                    Client.showMessage(Strings.noInfoText);
                    break;
                }
                Client.showMessage(info);
                break;
            }
            case 1: {
                final ObjectList list6;
                (list6 = new ObjectList()).addElement(new MenuItem(Strings.leaveText, 2, 1, this));
                list6.addElement(this.stayItem);
                Client.showChoiceDialog(Strings.leaveTitle, list6, true, Strings.leaveTitle);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * One entry per linked game, command 56 with the game's index as sub, each with the same icon.
     */
    private void buildMidlets() {
        final ObjectList list = new ObjectList();
        for (int i = 0; i < GameMidlet.linkedGames.length; ++i) {
            final MenuItem subfunction1MenuItem;
            (subfunction1MenuItem = new MenuItem(GameMidlet.linkedGames[i], 56, i, this)).setIcon(BaseHandler.gameIcons, 1, 7, 2);
            list.addElement(subfunction1MenuItem);
        }
        Client.popupMenu.openMenu(list, 2, Strings.linkAccountText);
    }
    
    /**
     * One entry per emote, command 50, with the emote index as sub.
     */
    private ObjectList buildItemMenu() {
        final ObjectList list = new ObjectList();
        for (int i = 0; i < Strings.emotes.length; ++i) {
            list.addElement(new MenuItem(Strings.emotes[i], 50, i, this));
        }
        return list;
    }
    
    /**
     * One entry per status line, command 51, with its index as sub.
     */
    private ObjectList buildMapMenu() {
        final ObjectList list = new ObjectList();
        for (int i = 0; i < Strings.statuses.length; ++i) {
            list.addElement(new MenuItem(Strings.statuses[i], 51, i, this));
        }
        return list;
    }
    
    /**
     * Rebuilds the options list on each call so the labels match the current state. Auto-attack
     * and auto-skill get fresh items with an on or off prefix and a checked mark when on.
     */
    private ObjectList buildTopMenu() {
        final ObjectList list = new ObjectList();
        this.inviteButton = new MenuItem(Strings.offPrefix + Strings.inviteText, 25, this);
        if (PlayerCharacter.autoAttackEnabled) {
            this.inviteButton.text = Strings.onPrefix + Strings.inviteText;
            this.inviteButton.checked = true;
        }
        this.joinButton = new MenuItem(Strings.offPrefix + Strings.joinText, 18, this);
        if (PlayerCharacter.autoSkillEnabled) {
            this.joinButton.text = Strings.onPrefix + Strings.joinText;
            this.joinButton.checked = true;
        }
        if (GameScreen2.autoPanEnabled) {
            this.autoPanItem.text = Strings.onPrefix + Strings.autoPanText;
        }
        else {
            this.autoPanItem.text = Strings.offPrefix + Strings.autoPanText;
        }
        list.addElement(new MenuItem(Strings.graphicsText, 19, this));
        list.addElement(this.joinButton);
        list.addElement(this.inviteButton);
        list.addElement(this.autoPanItem);
        // The sound item carries the value command 44 will send. With soundSetting 0 it is
        // labelled with the on prefix and sends 1; otherwise it is labelled with the off prefix
        // and sends 0.
        this.soundButton = new MenuItem(Strings.onPrefix + Strings.soundText, 44, 1, this);
        if (GameScreen2.sharedState.soundSetting != 0) {
            this.soundButton = new MenuItem(Strings.offPrefix + Strings.soundText, 44, 0, this);
        }
        // A music item is listed only when a track is set (musicTrack 0 or more), and it is placed
        // before the sound item.
        if (PlayerCharacter.musicTrack >= 0) {
            this.musicButton = new MenuItem(Strings.onPrefix + Strings.musicText, 45, 1, this);
            if (GameScreen2.sharedState.musicSetting != 0) {
                this.musicButton = new MenuItem(Strings.offPrefix + Strings.musicText, 45, 0, this);
            }
            list.addElement(this.musicButton);
        }
        list.addElement(this.soundButton);
        if (GameScreen2.touchEnabled) {
            this.touchButton.text = Strings.onPrefix + Strings.touchText;
        }
        else {
            this.touchButton.text = Strings.offPrefix + Strings.touchText;
        }
        list.addElement(this.touchButton);
        // The touch layout entry appears only in touch mode.
        if (Client.touchMode) {
            this.touchTypeItem.text = GameHud.hudMode == 0 ? Strings.touchTypeAltText : Strings.touchTypeText;
            list.addElement(this.touchTypeItem);
        }
        list.addElement(this.changeAccountItem);
        return list;
    }
    
    /**
     * Replaces the items of the open popup so a toggled label updates without closing the menu.
     */
    private void rebuildOptionMenu() {
        Client.popupMenu.setItems(this.buildTopMenu());
    }
    
    /**
     * Main menu in a fixed order. The event entry appears only when events exist, and the party
     * entry only when the player has a guild.
     */
    public final ObjectList buildMainMenu() {
        GameScreen2.sharedState.updateNameWidth();
        final ObjectList list;
        (list = new ObjectList()).addElement(this.shopItem);
        list.addElement(this.storageItem);
        list.addElement(this.giftItem);
        list.addElement(this.emoteItem);
        list.addElement(this.messagesItem);
        list.addElement(this.combatItem);
        if (PlayerCharacter.eventList.size() > 0) {
            list.addElement(this.eventItem);
        }
        if (GameScreen2.sharedState.guild != null) {
            list.addElement(this.partyItem);
        }
        list.addElement(this.chatItem);
        list.addElement(this.optionsItem);
        list.addElement(this.chatInputItem);
        list.addElement(this.accountItem);
        list.addElement(this.exitGameItem);
        return list;
    }
    
    public final void paint(final Canvas canvas) {
        // Shake is reset first, so it is nonzero only while shakeTicks is above zero. For example,
        // 103 yields three frames of vertical shake: 102, then 101, where the count is zeroed and
        // then drops to -1, which ends it.
        GameScreen2.shakeX = 0;
        GameScreen2.shakeY = 0;
        if (GameScreen2.shakeTicks > 0) {
            if (GameScreen2.shakeTicks > 100) {
                GameScreen2.shakeY = MathUtil.randomSpread(3);
                if (GameScreen2.shakeTicks == 101) {
                    GameScreen2.shakeTicks = 0;
                }
            }
            else {
                GameScreen2.shakeY = MathUtil.randomSpread(3);
                GameScreen2.shakeX = MathUtil.randomRange(0, 2);
            }
            --GameScreen2.shakeTicks;
        }
        // The shake and then the negative camera offset are applied, so world coordinates below
        // map straight to the screen until resetGraphics.
        canvas.translate(GameScreen2.shakeX, GameScreen2.shakeY);
        canvas.translate(-GameScreen.camera.x, -GameScreen.camera.y);
        // Outside play, only the lobby or guild state is painted.
        if (!GameScreen2.inGame) {
            if (Settings.gameMode == 5) {
                LobbyState.paint(canvas);
            }
            if (Settings.gameMode == 8) {
                GuildState.paint(canvas);
            }
            return;
        }
        if (GameScreen2.sceneEffect != null) {
            GameScreen2.sceneEffect.paintUnder(canvas);
        }
        // Boss bars are first painted in world space here; their HUD panels come at the end of the
        // method.
        for (int i = 0; i < GameScreen2.bigBossLittleGraden.size(); ++i) {
            ((BossBar)GameScreen2.bigBossLittleGraden.elementAt(i)).paint(canvas, GameScreen.camera.x);
        }
        paintLayer(canvas, 0);
        paintLayer(canvas, 1);
        Client.map.paint(canvas);
        if (GameScreen2.sceneEffect != null) {
            GameScreen2.sceneEffect.paintOver(canvas);
        }
        if (GameScreen2.overlayLayer != null) {
            GameScreen2.overlayLayer.paintOver(canvas);
        }
        for (int j = 0; j < GameScreen2.effectList.size(); ++j) {
            final Particle particle;
            // Only mode 0 particles are drawn; the sprite frame is 3*variant + frame, so variant 1
            // at frame 2 draws frame 5.
            if ((particle = (Particle)GameScreen2.effectList.elementAt(j)).mode == 0) {
                BaseHandler.particleSprites.drawFrame(3 * particle.variant + particle.frame, particle.x, particle.y, particle.transform, 3, canvas);
            }
        }
        GameHud.paintTouchMark(canvas);
        // In gameMode 10, unless graphics are low, each visible unmarked actor gets two copies of
        // a marker image, the second mirrored, either side of its draw point. The image is loaded
        // on first use.
        if (Settings.gameMode == 10 && !Client.lowGraphics) {
            for (int k = 0; k < GameScreen2.players.size(); ++k) {
                final Actor actor;
                if ((actor = (Actor)GameScreen2.players.elementAt(k)).isOnScreen() && !actor.markerHidden) {
                    if (GameHud.lolMarker == null) {
                        GameHud.lolMarker = GameImage.createImage("/interface/lol11.png");
                        GameHud.lolMarker.prepare();
                    }
                    canvas.drawRegion(GameHud.lolMarker, 0, 0, GameHud.lolMarker.width, GameHud.lolMarker.height, 0, actor.drawX - GameHud.lolMarker.width / 2, actor.drawY, 3);
                    canvas.drawRegion(GameHud.lolMarker, 0, 0, GameHud.lolMarker.width, GameHud.lolMarker.height, 2, actor.drawX + GameHud.lolMarker.width / 2, actor.drawY, 3);
                }
            }
        }
        paintLayer(canvas, 2);
        // Effects on layer -1 are drawn under the actors.
        for (int l = 0; l < GameScreen2.effects.size(); ++l) {
            final SpriteBase spriteBase;
            if ((spriteBase = (SpriteBase)GameScreen2.effects.elementAt(l)) != null && spriteBase.layer == -1 && !spriteBase.finished && !spriteBase.recycled) {
                spriteBase.paint(canvas);
            }
        }
        // Players are sorted by Y every frame so the merge below can walk them in order.
        MathUtil.sortByY(GameScreen2.players);
        this.playerIndex = 0;
        this.effectIndex = 0;
        // Both sentinels get a Y no real object should reach, so whichever list runs out first
        // always loses the comparison.
        this.defaultEntity.posY = 10000;
        GameScreen2.defaultDrawable.posY = 10000;
        // Merges the depth-sorted players with layer 3 objects so both are drawn back to front
        while (this.playerIndex < GameScreen2.players.size() || this.effectIndex < GameScreen2.layers[3].size()) {
            try {
                this.currentEntity = this.defaultEntity;
                GameScreen2.currentDrawable = GameScreen2.defaultDrawable;
                if (this.playerIndex < GameScreen2.players.size()) {
                    this.currentEntity = (Actor)GameScreen2.players.elementAt(this.playerIndex);
                }
                if (this.effectIndex < GameScreen2.layers[3].size()) {
                    GameScreen2.currentDrawable = (WorldObject)GameScreen2.layers[3].elementAt(this.effectIndex);
                }
                // The drawable goes first when the actor's Y plus depthOffset is at least the
                // drawable's Y, with layerOffset added unless the drawable is kind 1. For example,
                // an actor at 200 and an object at 150 with offset 0 puts the object first. A null
                // entry counts as an actor step that also advances the layer index.
                if (GameScreen2.currentDrawable != null && (GameScreen2.currentDrawable.kind == 1 || this.currentEntity.posY + this.currentEntity.depthOffset >= GameScreen2.currentDrawable.posY + GameScreen2.layerOffset) && (GameScreen2.currentDrawable.kind != 1 || this.currentEntity.posY + this.currentEntity.depthOffset >= GameScreen2.currentDrawable.posY)) {
                    ++this.effectIndex;
                    // Objects for which collidesWithPlayer() is false are skipped but still
                    // consumed.
                    if (!GameScreen2.currentDrawable.collidesWithPlayer()) {
                        continue;
                    }
                    GameScreen2.currentDrawable.paint(canvas);
                }
                else {
                    ++this.playerIndex;
                    if (GameScreen2.currentDrawable == null) {
                        ++this.effectIndex;
                    }
                    if (shouldDraw(this.currentEntity)) {
                        this.currentEntity.paint(canvas);
                    }
                }
            }
            catch (Exception ex) {}
        }
        if (GameScreen2.shadowLayer != null) {
            GameScreen2.shadowLayer.paintUnder(canvas);
        }
        for (int n = 0; n < GameScreen2.floatingTexts.size(); ++n) {
            final Particle particle2 = (Particle)GameScreen2.floatingTexts.elementAt(n);
            // The arrow and its label bob along dx and dy in six steps; with dx 2 the offset
            // cycles through 0, 2, 4, 6, 8, 10 pixels.
            canvas.drawRegion(BaseHandler.arrowImage, 0, 0, 12, 16, GameScreen2.transforms[particle2.transform], particle2.x + Client.tick % 6 * particle2.dx, particle2.y + Client.tick % 6 * particle2.dy, 3);
            BaseHandler.drawText(canvas, particle2.text, particle2.textX + Client.tick % 6 * particle2.dx, particle2.textY + Client.tick % 6 * particle2.dy, particle2.counter);
        }
        // Layer 0 effects are drawn over the actors, followed by the floating numbers.
        for (int n2 = 0; n2 < GameScreen2.effects.size(); ++n2) {
            final SpriteBase spriteBase2;
            if ((spriteBase2 = (SpriteBase)GameScreen2.effects.elementAt(n2)) != null && spriteBase2.layer == 0 && !spriteBase2.finished && !spriteBase2.recycled) {
                spriteBase2.paint(canvas);
            }
        }
        for (int n3 = 0; n3 < GameScreen2.numbers.size(); ++n3) {
            final SpriteBase spriteBase3;
            if ((spriteBase3 = (SpriteBase)GameScreen2.numbers.elementAt(n3)) != null && !spriteBase3.finished && !spriteBase3.recycled) {
                spriteBase3.paint(canvas);
            }
        }
        paintLayer(canvas, 4);
        paintLayer(canvas, 5);
        // Layer 1 effects are drawn above layers 4 and 5.
        for (int n4 = 0; n4 < GameScreen2.effects.size(); ++n4) {
            final SpriteBase spriteBase4;
            if ((spriteBase4 = (SpriteBase)GameScreen2.effects.elementAt(n4)) != null && spriteBase4.layer == 1 && !spriteBase4.finished && !spriteBase4.recycled) {
                spriteBase4.paint(canvas);
            }
        }
        // Target decorations appear only in normal mode with part 1 unlocked: the mark for kinds 0
        // and 2, and the HP bar for kinds 0 and 1 unless the target's state is 4.
        if (!isMenuLocked((byte)1) && GameScreen2.target != null && GameScreen2.screenMode == 0) {
            if (GameScreen2.target.kind == 0 || GameScreen2.target.kind == 2) {
                GameScreen2.target.paintTargetMark(canvas, GameScreen2.target.markFrame, 1);
            }
            if (GameScreen2.target.state != 4 && (GameScreen2.target.kind == 0 || GameScreen2.target.kind == 1)) {
                GameScreen2.target.drawHpBar(canvas);
            }
        }
        if (!isMenuLocked((byte)2)) {
            for (int n5 = 0; n5 < GameScreen2.players.size(); ++n5) {
                final Actor actor2;
                // Each actor's chat bubble is drawn, except the own one while the player is busy.
                if (((actor2 = (Actor)GameScreen2.players.elementAt(n5)) != GameScreen2.sharedState || !GameScreen2.sharedState.busy) && actor2.chatBubble != null) {
                    actor2.chatBubble.paint(canvas);
                }
            }
        }
        GameHud.paintDialogs(canvas, true);
        // With another screen on top, the world is painted but none of the HUD.
        if (Client.currentScreen != this) {
            return;
        }
        if (GameScreen2.screenMode == 0) {
            // The name tag is hidden in gameMode 3 and whenever part 1 is locked.
            if (Settings.gameMode != 3 && !isMenuLocked((byte)1)) {
                GameHud.paintNameTag(canvas);
            }
            Client.resetGraphics(canvas);
            // The chat button, HUD and target list are drawn only on the main screen with no
            // popup, dialog or top dialog open.
            if (Client.currentScreen == Client.mainScreen && Settings.gameMode != 3 && !isMenuLocked((byte)1) && !Client.popupMenu.active && Client.dialog == null && Client.topDialog == null) {
                GameHud.paintChatButton(canvas, 0, 0);
                GameScreen2.hud.paint(canvas);
                GameHud.paintTargetList(canvas);
            }
            // gameMode 3 replaces the normal HUD with a progress gauge and its caption an eighth
            // of the way down the screen.
            if (Settings.gameMode == 3) {
                GameHud.paintGauge(canvas, GameScreen2.progress, GameScreen2.progressMax, GameCanvas.centerX - 47, GameCanvas.screenHeight / 8, 100, 12, 15);
                GameFont.smallFont.drawString(canvas, PlayerCharacter.progressText, GameCanvas.centerX, GameCanvas.screenHeight / 8 - 10, 2);
            }
            else if (!isMenuLocked((byte)1)) {
                GameHud.paintListBox(canvas);
                boolean framed = true;
                // Compact HUD drops the frame around the info panel.
                if (Client.compactHud) {
                    framed = false;
                }
                GameHud.paintHud(canvas, 3, 3 + GameScreen2.hudOffsetY, framed, GameFont.infoFont);
            }
        }
        else if (Client.currentScreen == Client.mainScreen && !Client.popupMenu.active && Client.dialog == null) {
            Client.resetGraphics(canvas);
            GameHud.paintTeamList(canvas);
            if (Client.touchMode) {
                super.paintCommands(canvas);
            }
        }
        Client.resetGraphics(canvas);
        if (!isMenuLocked((byte)1)) {
            GameScreen2.hud.paintOverlay(canvas);
        }
        if (Client.dialog == null && Client.topDialog == null && !Client.popupMenu.active) {
            if (Client.touchMode) {
                this.paintCommands(canvas);
            }
            else {
                this.paintCommands(canvas);
            }
        }
        GameHud.paintBanners(canvas);
        // The notice bar is painted centered at the top only when no current notice is set.
        if (GameHud.currentNotice == null) {
            GameHud.paintNotice(canvas, GameCanvas.centerX - GameHud.barWidth / 2, 0 + GameScreen2.hudOffsetY, false, GameHud.statusBarStyle);
        }
        if (isMenuLocked((byte)1)) {
            return;
        }
        // Each boss panel sits at the right edge: barX = screenWidth - width - 2, so an 80 px
        // panel on a 240 px screen starts at 158. Its icon cycles every 3 ticks through frames 12
        // to 14 for kind 0 and 15 to 17 otherwise.
        for (int n6 = 0; n6 < GameScreen2.bigBossLittleGraden.size(); ++n6) {
            final BossBar bossBar = (BossBar)GameScreen2.bigBossLittleGraden.elementAt(n6);
            int barY = bossBar.y + GameScreen2.hudOffsetY;
            final int barX = GameCanvas.screenWidth - bossBar.width - 2;
            final int textWidth = GameFont.smallFont.getWidth(bossBar.name);
            BaseHandler.drawPanel(canvas, barX, barY - 1, bossBar.width, 26);
            if (bossBar.kind == 0) {
                BaseHandler.iconSheet.drawFrame(12 + Client.tick / 3 % 3, barX + bossBar.width / 2 - textWidth / 2 - 4, barY + 6, 0, 3, canvas);
            }
            else {
                BaseHandler.iconSheet.drawFrame(15 + Client.tick / 3 % 3, barX + bossBar.width / 2 - textWidth / 2 - 4, barY + 6, 0, 3, canvas);
            }
            BaseHandler.drawText(canvas, bossBar.name, barX + bossBar.width / 2 + 6, barY, 2);
            barY += 13;
            // The HP bar and then the MP bar, 44 px wide and centered in the panel, at 13 and 18
            // px below its top.
            GameHud.paintHpBar(canvas, (byte)1, bossBar.hp, bossBar.maxHp, barX + (bossBar.width - 44) / 2, barY, 10, 4, 44, -1, false, 0, false);
            barY += 5;
            GameHud.paintHpBar(canvas, (byte)2, bossBar.mp, bossBar.maxMp, barX + (bossBar.width - 44) / 2, barY, 10, 4, 44, -1, false, 0, false);
        }
    }

    /**
     * Paints the objects of one layer for which collidesWithPlayer() is true; it leaves
     * currentDrawable at the last object, which the merge overwrites.
     */
    private static void paintLayer(final Canvas canvas, final int layer) {
        for (int i = 0; i < GameScreen2.layers[layer].size(); ++i) {
            if ((GameScreen2.currentDrawable = (WorldObject)GameScreen2.layers[layer].elementAt(i)).collidesWithPlayer()) {
                GameScreen2.currentDrawable.paint(canvas);
            }
        }
    }
    
    /**
     * False once more than 100 effects were live in the last update, or more than 20 with low
     * graphics; for example, 21 with low graphics already blocks others' effects.
     */
    private static boolean canSpawnMore() {
        return !((Client.lowGraphics && GameScreen2.drawnCount > 20) || GameScreen2.drawnCount > 100);
    }
    
    /**
     * Flags queued kind 0 entries with this id as handled, so update drops them without applying
     * them.
     */
    public static void markSpawnDone(final short n, final byte b) {
        for (int i = 0; i < GameScreen2.objMoves.size(); ++i) {
            final AttackRecord attackRecord = (AttackRecord)GameScreen2.objMoves.elementAt(i);
            if (n == attackRecord.id && attackRecord.kind == 0) {
                attackRecord.handled = true;
            }
        }
    }
    
    /**
     * Called by update at fixed ticks with 1 to 4: 1 frees effect caches, 2 map caches, 3 number,
     * icon, item and skill images, and 4 actor images. Recycled effects and numbers are marked
     * finished so they stop drawing and are not reused.
     */
    public static void releaseCaches(final int n) {
        if (n == 0 || n == 1) {
            ResourceLoader.release(ResourceLoader.effectImages, 120);
            ResourceLoader.release(ResourceLoader.effectSprites, 120);
            ResourceLoader.release(ResourceLoader.effectFrames, 120);
            for (int i = 0; i < GameScreen2.effects.size(); ++i) {
                final SpriteBase spriteBase;
                if ((spriteBase = (SpriteBase)GameScreen2.effects.elementAt(i)).recycled) {
                    spriteBase.finished = true;
                }
            }
        }
        else if (n == 0 || n == 2) {
            ResourceLoader.release(ResourceLoader.mapImages, 120);
            ResourceLoader.release(ResourceLoader.mapTiles, 120);
            ResourceLoader.release(ResourceLoader.tiles, 240);
            ResourceLoader.release(ResourceLoader.mapObjects, 120);
        }
        else if (n == 0 || n == 3) {
            ResourceLoader.release(ResourceLoader.numberImages, 120);
            ResourceLoader.release(ResourceLoader.iconImages, 120);
            ResourceLoader.release(ResourceLoader.itemImages, 120);
            ResourceLoader.release(ResourceLoader.skillImages, 120);
            for (int j = 0; j < GameScreen2.numbers.size(); ++j) {
                final SpriteBase spriteBase2;
                if ((spriteBase2 = (SpriteBase)GameScreen2.numbers.elementAt(j)).recycled) {
                    spriteBase2.finished = true;
                }
            }
        }
        else if (n == 0 || n == 4) {
            ResourceLoader.release(ResourceLoader.monsterImages, 120);
            ResourceLoader.release(ResourceLoader.npcImages, 120);
            ResourceLoader.release(ResourceLoader.playerImages, 120);
            ResourceLoader.release(ResourceLoader.petImages, 120);
        }
        System.gc();
    }
    
    private static void applySpawnEntry(final AttackRecord attackRecord) {
        final Actor actor;
        // An unknown id spawns a new actor: kind 1 becomes a Monster, kinds 0 and 2 a PlayerFigure
        // facing 0 or 2 at random, each followed by an info request. Other kinds are ignored.
        if ((actor = Actor.find(attackRecord.id, attackRecord.kind)) == null) {
            if (attackRecord.kind == 1) {
                final Monster monster = new Monster(attackRecord.id, attackRecord.x, attackRecord.y);
                GameScreen2.players.addElement(monster);
                NetworkSender.getInstance().requestNpcInfo(attackRecord.id);
                monster.spawnTime = Client.now;
                return;
            }
            if (attackRecord.kind == 0 || attackRecord.kind == 2) {
                final Actor figure;
                (figure = new PlayerFigure(attackRecord.id, attackRecord.kind, "", attackRecord.x, attackRecord.y)).facing = (MathUtil.random(2) == 0) ? 0 : 2;
                GameScreen2.players.addElement(figure);
                NetworkSender.getInstance().requestPlayerInfo(attackRecord.id);
                figure.spawnTime = Client.now;
            }
        }
        else if (actor == GameScreen2.sharedState) {
            actor.serverX = attackRecord.x;
            actor.serverY = attackRecord.y;
            actor.hasServerPosition = true;
        }
        else if (actor.state != 2 && actor.state != 4 && actor.pendingAction == null) {
            if (actor.moveDelay < 0) {
                actor.moveDelay = Client.tick % 10 + 1;
            }
            actor.destX = attackRecord.x;
            actor.destY = attackRecord.y;
        }
    }
    
    /**
     * Per-frame world step. Outside play only the lobby or guild state runs, and guild mode also
     * drains the position queue. In play it updates bosses and scenery, drains the position and
     * skill queues, updates or prunes actors and effects, moves the camera, starts queued effects,
     * ages particles, and runs the cache and reload timers.
     */
    public final void update() {
        if (!GameScreen2.inGame) {
            if (Settings.gameMode == 5) {
                LobbyState.update();
            }
            if (Settings.gameMode == 8) {
                GuildState.update();
                while (0 < GameScreen2.objMoves.size()) {
                    final AttackRecord attackRecord;
                    if (!(attackRecord = (AttackRecord)GameScreen2.objMoves.elementAt(0)).handled) {
                        applySpawnEntry(attackRecord);
                    }
                    GameScreen2.objMoves.removeElementAt(0);
                }
            }
            return;
        }
        for (int i = 0; i < GameScreen2.bigBossLittleGraden.size(); ++i) {
            ((BossBar)GameScreen2.bigBossLittleGraden.elementAt(i)).update();
        }
        // The target list keeps updating until its timer has fallen to -5.
        if (GameHud.targetListTimer > -5) {
            GameHud.updateTargetList();
        }
        if (GameScreen2.sceneEffect != null) {
            GameScreen2.sceneEffect.advance();
            GameScreen2.sceneEffect.step();
        }
        for (int j = 0; j < GameScreen2.layers[3].size(); ++j) {
            final WorldObject worldObject;
            if ((worldObject = (WorldObject)GameScreen2.layers[3].elementAt(j)).kind == 1 || worldObject.kind == 1) {
                worldObject.update();
            }
        }
        // Entries are always taken from the front and removed whether applied or flagged handled.
        while (0 < GameScreen2.objMoves.size()) {
            final AttackRecord attackRecord2;
            if (!(attackRecord2 = (AttackRecord)GameScreen2.objMoves.elementAt(0)).handled) {
                applySpawnEntry(attackRecord2);
            }
            GameScreen2.objMoves.removeElementAt(0);
        }
        // Queued skill packets; processing stops at the first one whose caster is unknown or too far away
        try {
            while (0 < GameScreen2.objFires.size()) {
                final Packet packet = (Packet)GameScreen2.objFires.elementAt(0);
                try {
                    Actor actor;
                    packet.stream().reset();
                    // Each packet is re-read from the start: caster id short, caster kind byte, hp
                    // int, mp int, skill short, then a hit count byte. With no connection, an
                    // unknown caster, or low graphics and another caster 240 or more away, the
                    // packet stays queued and processing stops for this frame.
                    if (!NetworkSender.getInstance().isConnected() || (actor = Actor.find(packet.stream().readShort(), packet.stream().readByte())) == null || (Client.lowGraphics && GameScreen2.sharedState != actor && Actor.distance(GameScreen2.sharedState.posX, GameScreen2.sharedState.posY, actor.posX, actor.posY) >= 240)) {
                        break;
                    }
                    // A caster that was out of combat flashes for 20 frames, and its combat timer
                    // restarts at 150.
                    if (actor.combatTimer <= 0) {
                        actor.combatFlash = 20;
                    }
                    actor.combatTimer = 150;
                    actor.hp = packet.stream().readInt();
                    actor.mp = packet.stream().readInt();
                    final short skillId = packet.stream().readShort();
                    final byte hitCount;
                    // A hit count of 0 or less drops the packet without starting an attack.
                    if ((hitCount = packet.stream().readByte()) <= 0) {
                        GameScreen2.objFires.removeElementAt(0);
                        continue;
                    }
                    final ObjectList spawnList = new ObjectList();
                    // Each hit reads id short, type byte, an int, a second int only when
                    // packet.kind is 0, another int, then an effect count byte followed by that
                    // many triplets of shorts.
                    for (int l = 0; l < hitCount; ++l) {
                        final short entryId = packet.stream().readShort();
                        final byte entryType = packet.stream().readByte();
                        final AttackRecord spawnEntry = new AttackRecord(entryId, entryType);
                        final int firstValue = packet.stream().readInt();
                        int extraValue = 0;
                        if (packet.kind == 0) {
                            extraValue = packet.stream().readInt();
                        }
                        final int secondValue = packet.stream().readInt();
                        final byte b = packet.stream().readByte();
                        spawnEntry.effectCodes = new int[b];
                        spawnEntry.effectValues = new int[b];
                        spawnEntry.effectExtra = new int[b];
                        for (int n2 = 0; n2 < b; ++n2) {
                            spawnEntry.effectCodes[n2] = packet.stream().readShort();
                            spawnEntry.effectValues[n2] = packet.stream().readShort();
                            spawnEntry.effectExtra[n2] = packet.stream().readShort();
                        }
                        spawnEntry.setDamage(firstValue, secondValue, extraValue);
                        spawnList.addElement(spawnEntry);
                    }
                    // The attack is started with skill id only and an AttackInfo id of -1,
                    // carrying the parsed hits.
                    actor.prepareAttack(new AttackInfo((short)(-1), skillId), spawnList);
                }
                catch (Exception obj) {}
                GameScreen2.objFires.removeElementAt(0);
            }
        }
        catch (Exception ex) {}
        for (int i2 = 0; i2 < GameScreen2.players.size(); ++i2) {
            final Actor actor2;
            if ((actor2 = (Actor)GameScreen2.players.elementAt(i2)) != null && !actor2.dead) {
                actor2.update();
                // sortY is the actor's depth key, Y plus depthOffset.
                actor2.sortY = actor2.posY + actor2.depthOffset;
                // A kind 0 actor that is not drawn for 1000 updates in a row is marked dead.
                if (actor2.kind == 0) {
                    if (shouldDraw(actor2)) {
                        actor2.offscreenTicks = 0;
                    }
                    else if (++actor2.offscreenTicks >= 1000) {
                        actor2.dead = true;
                    }
                }
            }
            else if (Client.lowGraphics) {
                GameScreen2.players.removeElementAt(i2);
                --i2;
            }
            else if (actor2 != null && actor2.lingerTicks > 0) {
                --actor2.lingerTicks;
                actor2.update();
                actor2.sortY = actor2.posY + actor2.depthOffset;
            }
            else {
                GameScreen2.players.removeElementAt(i2);
                --i2;
            }
        }
        GameScreen2.drawnCount = 0;
        for (int j2 = 0; j2 < GameScreen2.effects.size(); ++j2) {
            final SpriteBase spriteBase;
            // Finished or null effects are removed; recycled ones stay in place for reuse but are
            // neither updated nor counted.
            if ((spriteBase = (SpriteBase)GameScreen2.effects.elementAt(j2)) != null && !spriteBase.finished) {
                if (spriteBase.recycled) {
                    continue;
                }
                ++GameScreen2.drawnCount;
                spriteBase.update();
            }
            else {
                GameScreen2.effects.removeElementAt(j2);
                --j2;
            }
        }
        for (int k2 = 0; k2 < GameScreen2.numbers.size(); ++k2) {
            final SpriteBase spriteBase2;
            if ((spriteBase2 = (SpriteBase)GameScreen2.numbers.elementAt(k2)) != null && !spriteBase2.finished && !spriteBase2.recycled) {
                spriteBase2.update();
            }
        }
        // The chat button is dropped only if it is still the center command when hideTimer reaches
        // zero.
        if (GameScreen2.hideTimer > 0 && --GameScreen2.hideTimer == 0 && this.centerCommand == this.chatButton) {
            this.centerCommand = null;
        }
        if (GameScreen2.dragging) {
            GameScreen.camera.scrollTo(GameScreen2.dragStartX - GameScreen2.dragOffsetX, GameScreen2.dragStartY - GameScreen2.dragOffsetY, isBossScreen());
        }
        else if (GameScreen2.screenMode == 0) {
            if (!GameScreen2.hudHidden) {
                boolean b2 = false;
                // While hideTimer runs and more than one actor exists, the camera follows the
                // first other actor in list order; on map 59 it follows the first kind 1 actor
                // instead.
                if (GameScreen2.hideTimer > 0 && GameScreen2.players.size() > 1) {
                    for (int l2 = 0; l2 < GameScreen2.players.size(); ++l2) {
                        final Actor actor3 = (Actor)GameScreen2.players.elementAt(l2);
                        if (Client.map.mapId == 59) {
                            if (actor3.kind == 1) {
                                GameScreen.camera.moveTo(actor3.posX - GameCanvas.screenWidth / 2, actor3.posY - (GameCanvas.screenHeight / 3 << 1));
                                b2 = true;
                                break;
                            }
                        }
                        else if (actor3 != GameScreen2.sharedState) {
                            GameScreen.camera.moveTo(actor3.posX - GameCanvas.screenWidth / 2, actor3.posY - (GameCanvas.screenHeight / 3 << 1));
                            b2 = true;
                            break;
                        }
                    }
                    // A fresh chat button is created once per showing (not on map 59), set as the
                    // center command and restyled.
                    if (this.chatButton == null && Client.map.mapId != 59) {
                        this.chatButton = new MenuItem(Strings.addFriendText, 47, this);
                        Client.mainScreen.centerCommand = Client.mainScreen.chatButton;
                        Client.mainScreen.chatButton = BaseHandler.styleButton(Client.mainScreen.chatButton, 0);
                    }
                }
                if (!b2) {
                    // Own-actor framing: in gameMode 7 the player sits four fifths down the
                    // screen, otherwise two thirds. With a 320 px height that is 320/5<<2 = 256 or
                    // 320/3<<1 = 212 px from the top.
                    if (Settings.gameMode == 7) {
                        GameScreen.camera.moveTo(GameScreen2.sharedState.posX - GameCanvas.screenWidth / 2, GameScreen2.sharedState.posY - (GameCanvas.screenHeight / 5 << 2));
                    }
                    else {
                        GameScreen.camera.moveTo(GameScreen2.sharedState.posX - GameCanvas.screenWidth / 2, GameScreen2.sharedState.posY - (GameCanvas.screenHeight / 3 << 1));
                    }
                }
            }
        }
        else if (GameScreen2.hoverTarget == null) {
            GameScreen.camera.scrollTo(GameScreen2.dragStartX - GameScreen2.dragOffsetX, GameScreen2.dragStartY - GameScreen2.dragOffsetY, isBossScreen());
        }
        else {
            GameScreen.camera.moveTo(GameScreen2.hoverTarget.posX - GameCanvas.screenWidth / 2, GameScreen2.hoverTarget.posY - (GameCanvas.screenHeight / 3 << 1));
        }
        GameScreen.camera.update();
        if (GameScreen2.target != null && GameScreen2.target.isRemoved()) {
            GameScreen2.target = null;
            this.centerCommand = null;
        }
        // The count is taken before the loop, so effects queued while this runs wait for the next
        // frame. An entry whose start() fails is discarded.
        for (int count = GameScreen2.effectTamList.size(), n = 0; n < count; ++n) {
            final SpriteBase spriteBase3;
            if ((spriteBase3 = (SpriteBase)GameScreen2.effectTamList.elementAt(0)).start()) {
                final int slot;
                // A started effect takes the first recycled unfinished slot, inserted before it,
                // or is appended when there is none.
                if ((slot = findInactiveSlot(GameScreen2.effects)) == GameScreen2.effects.size()) {
                    GameScreen2.effects.addElement(spriteBase3);
                }
                else {
                    GameScreen2.effects.insertElementAt(spriteBase3, slot);
                }
            }
            GameScreen2.effectTamList.removeElementAt(0);
        }
        GameHud.updateBanners();
        GameHud.updateEvent();
        GameHud.updateButtons();
        if (GameScreen2.shadowLayer != null) {
            GameScreen2.shadowLayer.advance();
        }
        if (GameScreen2.overlayLayer != null) {
            GameScreen2.overlayLayer.step();
        }
        for (int l3 = 0; l3 < GameScreen2.effectList.size(); ++l3) {
            final Particle particle = (Particle)GameScreen2.effectList.elementAt(l3);
            particle.counter++;
            if (particle.mode == 0) {
                // A particle moves to frame 1 at (lifetime/6)*4 and frame 2 at (lifetime/6)*5.
                // With lifetime 18 that is 12 and 15, and it is removed at 18 when over 20
                // particles exist, at 27 otherwise, or at 100 whatever its lifetime.
                if (particle.counter == particle.lifetime / 6 << 2) {
                    particle.frame = 1;
                }
                if (particle.counter == particle.lifetime / 6 * 5) {
                    particle.frame = 2;
                }
                if ((particle.counter >= particle.lifetime && GameScreen2.effectList.size() > 20) || particle.counter > particle.lifetime + particle.lifetime / 2 || particle.counter >= 100) {
                    GameScreen2.effectList.removeElement(particle);
                    --l3;
                }
            }
        }
        // Caches are released in turn at fixed points of a 4000 frame cycle
        final int n3;
        // Tick 3999 frees effects, 1000 map data, 2000 images and 3000 actor images; tick 2100
        // sends the player list.
        if ((n3 = Client.tick % 4000) == 3999) {
            releaseCaches(1);
        }
        else if (n3 == 1000) {
            releaseCaches(2);
        }
        else if (n3 == 2000) {
            releaseCaches(3);
        }
        else if (n3 == 3000) {
            releaseCaches(4);
        }
        else if (n3 == 2100) {
            NetworkSender.getInstance().sendPlayerList(GameScreen2.players);
        }
        // While a reload countdown runs, the map reloads when it reaches 10, and every layer is
        // then re-sorted by Y for the depth merge.
        if (ServerPacketHandler.reloadCountdown > 0) {
            if (GameScreen2.refreshTicks == 1000) {
                GameScreen2.refreshTicks = 0;
                Client.map.reload();
            }
            if (--ServerPacketHandler.reloadCountdown != 10) {
                return;
            }
            Client.map.reload();
            for (int n4 = 0; n4 < GameScreen2.layers.length; ++n4) {
                MathUtil.sortByY(GameScreen2.layers[n4]);
            }
        }
    }

    public final void handleKeys() {
        if (GameScreen2.screenMode == 0) {
            // on the race and the guild map LobbyState takes the keys
            if (GameScreen2.sharedState != null && GameScreen2.inGame) {
                GameScreen2.sharedState.handleInput();
            }
        }
        else {
            // In watch mode one arrow key is read per frame, in the order 0, 2, 1, 3, each moving
            // the offset by 10.
            boolean moved = false;
            if (Client.isKeyHeld(0)) {
                GameScreen2.dragOffsetX += 10;
                moved = true;
            }
            else if (Client.isKeyHeld(2)) {
                GameScreen2.dragOffsetX -= 10;
                moved = true;
            }
            else if (Client.isKeyHeld(1)) {
                GameScreen2.dragOffsetY += 10;
                moved = true;
            }
            else if (Client.isKeyHeld(3)) {
                GameScreen2.dragOffsetY -= 10;
                moved = true;
            }
            if (moved) {
                GameScreen2.dragTimer = 40;
                // The first key press records the camera as the drag start and zeroes the offsets,
                // so that press itself does not move the view.
                if (!GameScreen2.dragging) {
                    GameScreen2.dragStartX = GameScreen.camera.x;
                    GameScreen2.dragStartY = GameScreen.camera.y;
                    GameScreen2.dragOffsetX = 0;
                    GameScreen2.dragOffsetY = 0;
                    GameScreen2.dragging = true;
                }
                else {
                    // Keeps the dragged view inside the map bounds
                    if (GameScreen2.dragStartX - GameScreen2.dragOffsetX <= 0) {
                        GameScreen2.dragOffsetX = GameScreen2.dragStartX;
                    }
                    if (GameScreen2.dragStartX - GameScreen2.dragOffsetX >= GameScreen.camera.maxX) {
                        GameScreen2.dragOffsetX = GameScreen2.dragStartX - GameScreen.camera.maxX;
                    }
                    if (GameScreen2.dragStartY - GameScreen2.dragOffsetY <= 0) {
                        GameScreen2.dragOffsetY = GameScreen2.dragStartY;
                    }
                    if (GameScreen2.dragStartY - GameScreen2.dragOffsetY >= GameScreen.camera.maxY) {
                        GameScreen2.dragOffsetY = GameScreen2.dragStartY - GameScreen.camera.maxY;
                    }
                }
            }
        }
        super.handleKeys();
    }
    
    /**
     * Base pointer handling runs first. Outside play the lobby takes input in gameModes 5 and 8;
     * in play the HUD handles it only on the main screen, with update in normal mode and refresh
     * in watch mode.
     */
    public final void handlePointer() {
        super.handlePointer();
        if (!GameScreen2.inGame) {
            if (Settings.gameMode == 5 || Settings.gameMode == 8) {
                LobbyState.handleKeys();
            }
            return;
        }
        if (Client.currentScreen != Client.mainScreen) {
            return;
        }
        if (GameScreen2.screenMode == 0) {
            GameScreen2.hud.update();
            return;
        }
        GameScreen2.hud.refresh();
    }
    
    /**
     * The paint merge draws in correct depth only while layers[3] is in Y order, so pass false
     * only when a later sort follows.
     */
    public static void addBoat(final Boat boat, final boolean b) {
        GameScreen2.boats.addElement(boat);
        GameScreen2.layers[3].addElement(boat);
        if (b) {
            MathUtil.sortByY(GameScreen2.layers[3]);
        }
    }
    
    /**
     * The boat is taken out of both lists.
     */
    public static void removeBoat(final Boat boat) {
        GameScreen2.boats.removeElement(boat);
        GameScreen2.layers[3].removeElement(boat);
    }
    
    public static void addPlayer(final Actor actor) {
        GameScreen2.players.addElement(actor);
    }
    
    public static WorldObject createWorldObject(final String s, final String s2) {
        // Builds a Scene from the second string.
        return new Scene(s2);
    }
    
    /**
     * Marks every actor dead except the own one and kind 10 actors owned by the player; update
     * then lets them linger or removes them. The boat list is emptied.
     */
    public static void clearEnemies() {
        for (int i = 0; i < GameScreen2.players.size(); ++i) {
            final Actor actor;
            if ((actor = (Actor)GameScreen2.players.elementAt(i)) != GameScreen2.sharedState && (actor.kind != 10 || actor.ownerId != GameScreen2.sharedState.id)) {
                actor.dead = true;
            }
        }
        GameScreen2.boats.removeAllElements();
    }
    
    /**
     * Removes every kind 2 actor at once, stepping back so no entry is skipped.
     */
    public static void removeDeadEnemies() {
        for (int i = 0; i < GameScreen2.players.size(); ++i) {
            final Actor actor;
            if ((actor = (Actor)GameScreen2.players.elementAt(i)).kind == 2) {
                GameScreen2.players.removeElement(actor);
                --i;
            }
        }
    }
    
    /**
     * Index of the first recycled but unfinished sprite, or the list size when there is none,
     * which callers treat as "append".
     */
    public static int findInactiveSlot(final ObjectList list) {
        final int size = list.size();
        for (int i = 0; i < list.size(); ++i) {
            final SpriteBase spriteBase;
            if ((spriteBase = (SpriteBase)list.elementAt(i)).recycled && !spriteBase.finished) {
                return i;
            }
        }
        return size;
    }
    
    /**
     * The own actor's effects are always queued; others are dropped when canSpawnMore is false.
     * The sibling add methods below follow the same rule.
     */
    public static void addEffect(final short n, final int n2, final int n3, final int n4, final int n5, final byte b, final Actor actor) {
        if (actor != GameScreen2.sharedState && !canSpawnMore()) {
            return;
        }
        GameScreen2.effectTamList.addElement(new TypedEffect(n, (byte)n2, n3, n4, n5, b, actor));
    }
    
    public static void addEffectAt(final short n, final int n2, final int n3, final int n4, final byte b, final Actor actor) {
        if (actor != GameScreen2.sharedState && !canSpawnMore()) {
            return;
        }
        GameScreen2.effectTamList.addElement(new TypedEffect(n, (byte)n2, n3, n4, b, actor));
    }
    
    public static void addEffectArea(final short n, final int n2, final int n3, final int n4, final int n5, final int n6, final byte b, final Actor actor) {
        if (actor != GameScreen2.sharedState && !canSpawnMore()) {
            return;
        }
        GameScreen2.effectTamList.addElement(new TypedEffect(n, (byte)n2, n3, n4, n5, n6, b, actor));
    }
    
    public static void addTargetEffect(final short n, final int n2, final int n3, final int n4, final short n5, final byte b, final byte b2, final Actor actor) {
        if (actor != GameScreen2.sharedState && !canSpawnMore()) {
            return;
        }
        GameScreen2.effectTamList.addElement(new TypedEffect(n, (byte)n2, n3, n4, n5, b, b2, actor, 0));
    }
    
    public static void addTargetEffectDelayed(final short n, final int n2, final int n3, final int n4, final short n5, final byte b, final byte b2, final Actor actor, final int n6) {
        if (actor != GameScreen2.sharedState && !canSpawnMore()) {
            return;
        }
        GameScreen2.effectTamList.addElement(new TypedEffect(n, (byte)n2, n3, n4, n5, b, b2, actor, n6));
    }
    
    /**
     * Skill and hit stages are queued without the effect limit.
     */
    public static void addSkillEffect(final AttackInfo attackInfo, final Actor actor, final ObjectList list) {
        GameScreen2.effectTamList.addElement(new BossStage(attackInfo.skillId, 0, actor, list));
    }
    
    public static void addHitEffect(final AttackInfo attackInfo, final Actor actor) {
        GameScreen2.effectTamList.addElement(new BossStage(attackInfo, actor, attackInfo.x, attackInfo.y, null));
    }
    
    /**
     * Adds a floating text, reusing a recycled slot when one exists. The next two methods do the
     * same for a text with a sprite frame and for a number.
     */
    public static void addText(final String s, final int n, final int n2, final byte b) {
        final Notice notice = new Notice(s, n, n2, b);
        final int slot;
        if ((slot = findInactiveSlot(GameScreen2.numbers)) == GameScreen2.numbers.size()) {
            GameScreen2.numbers.addElement(notice);
        }
        else {
            GameScreen2.numbers.insertElementAt(notice, slot);
        }
    }
    
    public static void addTextWithSprite(final String s, final int n, final int n2, final byte b, final SpriteSheet spriteSheet, final int frame) {
        final Notice notice = new Notice(s, n, n2, b, spriteSheet, frame);
        final int slot;
        if ((slot = findInactiveSlot(GameScreen2.numbers)) == GameScreen2.numbers.size()) {
            GameScreen2.numbers.addElement(notice);
        }
        else {
            GameScreen2.numbers.insertElementAt(notice, slot);
        }
    }
    
    public static void addNumber(final int n, final int n2, final int n3, final int n4, final byte b) {
        final Notice notice = new Notice(n, n2, n3, n4, b);
        final int slot;
        if ((slot = findInactiveSlot(GameScreen2.numbers)) == GameScreen2.numbers.size()) {
            GameScreen2.numbers.addElement(notice);
        }
        else {
            GameScreen2.numbers.insertElementAt(notice, slot);
        }
    }
    
    public static SpriteBase createEffect(final short n, final int n2, final int n3, final int n4, final byte b, final Actor actor) {
        return new TypedEffect(n, (byte)0, n3, n4, b, null);
    }
    
    public static SpriteBase createAreaEffect(final short n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        return new TypedEffect(n, (byte)n2, n3, n4, n5, n6, (byte)0, null);
    }
    
    public static SpriteBase createFixedEffect(final short n, final int n2, final int n3, final int n4, final int n5, final byte b, final Actor actor) {
        return new TypedEffect((short)144, (byte)1, n3, n4, 2300, (byte)0, null);
    }
    
    /**
     * Any mode change ends a drag and zeroes the offsets. Watch modes also clear the watched
     * actor, set the watch and stop-watch soft keys, and start dragging from the camera's target
     * framed on the own actor.
     */
    public final void setScreenMode(final byte screenMode) {
        GameScreen2.screenMode = screenMode;
        GameScreen2.dragging = false;
        GameScreen2.dragOffsetX = 0;
        GameScreen2.dragOffsetY = 0;
        if (GameScreen2.screenMode != 0) {
            GameScreen2.modeActive = true;
            GameScreen2.hoverTarget = null;
            this.centerCommand = null;
            this.leftCommand = this.watchItem;
            this.rightCommand = this.stopWatchItem;
            GameScreen.camera.moveTo(GameScreen2.sharedState.posX - GameCanvas.screenWidth / 2, GameScreen2.sharedState.posY - (GameCanvas.screenHeight / 3 << 1));
            GameScreen2.dragStartX = GameScreen.camera.targetX;
            GameScreen2.dragStartY = GameScreen.camera.targetY;
        }
    }
    
    public static void setHudHidden(final boolean hudHidden) {
        GameScreen2.hudHidden = hudHidden;
    }
    
    /**
     * Skipped with low graphics or over 100 particles. Position jitters by randomSpread(2), and
     * lifetime is 15 to 25 while under 50 particles exist, 8 to 15 beyond that.
     */
    public static void addParticle(final byte b, final int n, final int n2, final int n3, final byte b2) {
        if (!Client.lowGraphics && GameScreen2.effectList.size() <= 100) {
            final Particle particle;
            (particle = new Particle(n + MathUtil.randomSpread(2), n2 + MathUtil.randomSpread(2))).mode = 0;
            particle.variant = b2 % 2;
            if (GameScreen2.effectList.size() < 50) {
                particle.lifetime = MathUtil.randomRange(15, 25);
            }
            else {
                particle.lifetime = MathUtil.randomRange(8, 15);
            }
            particle.transform = n3;
            GameScreen2.effectList.addElement(particle);
        }
    }
    
    public static void addAlert(final int n, final int n2) {
        final Alert alert = new Alert(n, n2);
        GameScreen2.alerts.addElement(alert);
    }
    
    public static void sendChat(final String s) {
        NetworkSender.getInstance().sendFriendRequest(s);
    }
    
    /**
     * Opens a conversation with the given name, adds a message entry for it, and shows the chat
     * screen over the main screen.
     */
    public static void sendMessage(final String s) {
        Client.chatScreen.openConversation(s, "", "", (byte)0, true);
        ChatMessage.add(-1, (byte)2, s, "", 0, 0);
        Client.chatScreen.show(Client.mainScreen);
    }
    
    /**
     * True for every part while showNames is set. Otherwise part 0 is locked when showHud is
     * false, part 1 when showFps is false, and part 2 when showGrid is false.
     */
    public static boolean isMenuLocked(final byte part) {
        return GameScreen2.showNames || (part == 0 && !GameScreen2.showHud) || (part == 1 && !GameScreen2.showFps) || (part == 2 && !GameScreen2.showGrid);
    }
    
    /**
     * Maps 100 and 101 are passed to camera scrolling as a special case.
     */
    private static boolean isBossScreen() {
        return Client.map.mapId == 100 || Client.map.mapId == 101;
    }
    
    /**
     * Returns the current target if it is aggressive. Otherwise it returns the first live
     * aggressive actor within 160 of the player in list order, which may not be the closest, or -1
     * when there is none.
     */
    public static short findNearestTargetId() {
        if (GameScreen2.target != null && GameScreen2.target.aggression > 0) {
            return GameScreen2.target.id;
        }
        for (int i = 0; i < GameScreen2.players.size(); ++i) {
            final Actor actor;
            final int distance;
            if (!(actor = (Actor)GameScreen2.players.elementAt(i)).dead && actor.aggression > 0 && (distance = Actor.distance(GameScreen2.sharedState.posX, GameScreen2.sharedState.posY, actor.posX, actor.posY)) <= 160) {
                return actor.id;
            }
        }
        return -1;
    }
    
    static {
        // The static lists are created before any instance exists, so show() and update can use
        // them directly.
        GameScreen2.players = new ObjectList("GameScreen.vecPlayers");
        GameScreen2.effectTamList = new ObjectList("GameScreen.vecEffTam");
        GameScreen2.effects = new ObjectList("GameScreen.vecEffect");
        GameScreen2.numbers = new ObjectList("GameScreen.vecNum");
        GameScreen2.boats = new ObjectList("GameScreen.vecBoat");
        GameScreen2.objMoves = new ObjectList("GameScreen.vecObjMove");
        GameScreen2.objFires = new ObjectList("GameScreen.vecObjFire");
        GameScreen2.defaultDrawable = new WorldObject();
        GameScreen2.hud = new GameHud();
        GameScreen2.playerCount = 0;
        GameScreen2.dragging = false;
        GameScreen2.hudHidden = false;
        GameScreen2.pendingAdd = 0;
        GameScreen2.screenMode = 0;
        GameScreen2.hoverTarget = null;
        GameScreen2.modeActive = false;
        GameScreen2.soundEnabled = false;
        // Defaults leave HUD parts 0 to 2 unlocked (showFps, showGrid and showHud true, showNames
        // false), with touch input and auto-pan on.
        GameScreen2.touchEnabled = true;
        GameScreen2.selectedMenu = -1;
        GameScreen2.hudOffsetY = 0;
        GameScreen2.bigBossLittleGraden = new ObjectList("GameScreen.vecBigBossLittleGraden");
    	new ObjectList("GameScreen.getItemLittle");
        GameScreen2.showPlayers = true;
        GameScreen2.debugView = false;
        GameScreen2.autoPanEnabled = true;
        GameScreen2.isPaused = false;
        GameScreen2.showFps = true;
        GameScreen2.showGrid = true;
        GameScreen2.showNames = false;
        GameScreen2.showHud = true;
        GameScreen2.showChat = false;
        GameScreen2.showMap = false;
        GameScreen2.showTimers = false;
        GameScreen2.showDebugText = false;
        GameScreen2.showBorders = false;
        GameScreen2.clanLevel = 0;
        GameScreen2.shakeX = 0;
        GameScreen2.shakeY = 0;
        // effectList is created here, and show() clears it on every showing.
        GameScreen2.effectList = new ObjectList();
    }
}
