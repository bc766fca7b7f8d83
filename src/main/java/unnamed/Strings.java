/*
 * Holds the client's on-screen text as public static String fields and String arrays, grouped by
 * screen: login and servers, character select, general buttons, the in-game menu, auto fight and
 * auto potion settings, sound, equipment and items, dialogs, the dungeon party list, HUD and chat,
 * time units, and the character menu. Each field is static and not final, so it is read anywhere
 * as Strings.name, can be reassigned at run time, and every later read sees the new text. Arrays
 * are read by index, so their order and length matter as much as their words. TabPage reads
 * jobNames, infoLabels, levelLabel and several command texts straight from here.
 */
package unnamed;

/**
 * There are no instances. Each field stands alone, so two fields that hold the same words, such as
 * confirm, confirmLabel, okLabel and okText, change separately: rewording one leaves the others as
 * they are.
 */
public final class Strings {
    // login, servers, account
    public static String login = "Login";
    public static String loginLabel = "Login";
    public static String register = "Options";
    public static String enterGame = "Register";
    public static String quickLogin = "Play now";
    public static String quit = "Quit";
    public static String quitPrompt = "Quit the game?";
    public static String userHint = "";
    public static String passHint = "";
    public static String fieldsRequired = "Please enter your account and password.";
    public static String connectFailed = "Cannot connect to the server. Please try again.";
    public static String connectingText = "Connecting...";
    public static String accountLabel = "Continue as";
    public static String savedUserLabel = "Continue as";
    public static String headerText = "Lost connection. Play again as:";
    public static String serverLabel = "Server";
    public static String submitLabel = "Submit";
    public static String rememberLabel = "Forget login";
    public static String lowGraphicLabel = "Low graphics";
    public static String taiThoLabel = "Notch layout";
    public static String helpLabel = "Sound";
    public static String removeLabel = "Change server";
    public static String confirmRemove = "Disconnect and change server?";
    public static String yesLabel = "Yes";
    /**
     * Both prefixes end in a space. Text placed after them, e.g. "Low graphics", then reads "[On]
     * Low graphics" instead of running together, so keep the space when rewording.
     */
    public static String onPrefix = "[On] ";
    public static String offPrefix = "[Off] ";
    public static String serverOption0 = "Web site";
    public static String serverOption1 = "Forum";
    public static String serverOption2 = "Change password";
    public static String serverOption3 = "Forgot password";
    public static String serverOption4 = "Facebook";
    public static String clearIpLabel = "Clear IP";
    public static String serverListLabel = "Use the server list";
    /**
     * TabPage builds each skill row as the skill name, two spaces, this label, a space and the
     * level. A level 3 skill therefore reads "<name>  Level 3".
     */
    public static String levelLabel = "Level";
    public static String defaultTitle = "Notice";
    public static String submittedText = "Sent.";

    // character select
    public static String selectText = "Play";
    public static String backText = "Back";
    public static String cancelText = "Skip";
    public static String deleteText = "Delete";
    public static String removeText = "Remove";
    public static String doneText = "Done";
    public static String choosePartnerText = "Choose partner";
    public static String confirmDeleteText = "Delete this character?";
    public static String waitingText = "Please wait...";
    public static String joiningText = "Boarding...";
    public static String boardedText = "On board";
    public static String newCharText = "New";
    public static String createCharTitle = "New character";
    public static String lockedPrefix = "Deleted in";
    public static String pendingPrefix = "Restore in";
    public static String nameLabel = "Name";
    public static String jobLabel = "Class";
    public static String lookLabel = "Look";
    /**
     * TabPage.rows indexes this array with PlayerCharacter.jobClass. Any class below 0 or at or
     * past the length (3 here) shows an empty job instead of throwing, so a new class needs its
     * name added here to appear.
     */
    public static String[] jobNames = {"Swordsman", "Gunner", "Navigator"};
    public static String nameRequired = "Please enter a name.";

    // general buttons
    public static String close = "Close";
    public static String closeLabel = "Close";
    public static String closeText = "Close";
    public static String backLabel = "Back";
    public static String cancelLabel = "Cancel";
    public static String confirm = "OK";
    public static String confirmLabel = "OK";
    public static String okLabel = "OK";
    public static String okText = "OK";
    public static String accept = "Accept";
    public static String useText = "Use";
    public static String useLabel = "Remove";
    public static String startText = "Start";
    /**
     * The LABEL_ captions are a separate set from the button fields above. Changing "OK" in
     * confirm does not change LABEL_OK, and the reverse holds too.
     */
    public static String LABEL_OK = "OK";
    public static String LABEL_CLOSE = "Close";
    public static String LABEL_HELP = "Go to";
    public static String LABEL_EDIT = "Info";
    public static String LABEL_DELETE = "Chat";
    public static String LABEL_EXTRA = "More";
    public static String LABEL_YES = "Yes";
    public static String LABEL_CONFIRM = "OK";
    public static String LABEL_ALL = "All";
    public static String LABEL_CHOOSE_COUNT = "Choose amount";
    public static String LABEL_ACTIONS = "Sort";
    public static String TITLE_DEFAULT = "The list is empty.";
    public static String TITLE_MENU = "Chest";
    public static String TITLE_COUNT = "Amount";
    public static String TITLE_TAKE = "Take ";
    /**
     * Holds the positional placeholders {0} and {1} and no numbers of its own. A reworded or
     * translated text has to keep both placeholders so that both values still appear.
     */
    public static String FMT_CONFIRM = "Take {0} x {1} from the chest?";

    // in-game menu (GameScreen2)
    public static String attackText = "Attack";
    public static String leaveText = "Revive";
    public static String stayText = "Go home";
    public static String requestText = "Training XP";
    public static String addFriendText = "Add friend";
    public static String menuText = "Menu";
    public static String potionText = "Flag";
    public static String noPotionText = "No flag";
    /**
     * Nine entries. Indexes 0 to 2 are blank and the first named flag, "Red flag", sits at index
     * 3. Any index used to read this array must stay within 0 to 8.
     */
    public static String[] potionNames = {
        "", "", "",
        "Red flag", "Blue flag", "Green flag",
        "Yellow flag", "Black flag", "White flag"
    };
    public static String pkText = "Slaughter";
    public static String pkOnText = "Slaughter mode off.";
    public static String pkOffText = "Slaughter mode on: you can attack every pirate, and be attacked.";
    public static String infoText = "Info";
    public static String eventText = "Events";
    public static String tradeText = "Trade";
    public static String loginText = "Reconnect";
    public static String exitGameText = "Log out";
    public static String exitConfirmText = "Exit the game?";
    public static String chatText = "Chat";
    public static String optionsText = "Options";
    public static String followText = "Invite to party";
    public static String shopText = "Friends";
    public static String storageText = "Blocked";
    public static String messagesText = "Messages";
    public static String touchTypeText = "Touch controls";
    public static String touchTypeAltText = "Keypad controls";
    public static String touchTypeSetText = "Touch controls on.";
    public static String touchTypeResetText = "Keypad controls on.";
    public static String reportText = "Report";
    public static String reportSpamText = "Spam";
    public static String reportAbuseText = "Abuse";
    public static String chatInputTitle = "Say";
    public static String chatInputPrompt = "Message";
    public static String challengeText = "Challenge";
    public static String accountText = "Top";
    public static String linkText = "up";
    public static String linkAccountText = "Send";
    public static String linkDialogTitle = "Top up";
    public static String linkSentText = "Card sent.";
    public static String linkUnavailableText = "Top up is not available for this account.";
    /**
     * Two prompts in a fixed order, the card serial at index 0 and the card code at index 1.
     */
    public static String[] linkPrompts = {"Card serial", "Card code"};
    public static String linkNoteText = "A game card adds gems to your account.";
    public static String combatText = "Combat";
    public static String partyText = "Clan";
    public static String partyInviteText = "Invite to clan";
    public static String partyJoinText = "Ask to join clan";
    public static String partyCreatedText = "Asking about your clan...";
    public static String autoPanText = "Show names";
    public static String giftText = "Equipment set";
    public static String noGiftText = "You have no equipment set.";
    public static String emoteText = "Quick chat";
    /**
     * Eight fixed quick-chat lines, indexed 0 to 7; the list's order is the order they are read by
     * index.
     */
    public static String[] emotes = {
        "Hello!", "Thanks!", "Sorry!", "Help!", "Follow me!", "Wait!", "Well done!", "Bye!"
    };
    /**
     * Five status names, indexes 0 to 4.
     */
    public static String[] statuses = {
        "Online", "Busy", "Away", "Trading", "Looking for party"
    };
    public static String touchText = "Show buffs";
    public static String graphicsText = "Auto fight";
    public static String soundText = "Hat";
    public static String musicText = "Fashion weapon";
    public static String inviteText = "Auto pick up";
    public static String joinText = "Auto potion";
    public static String leaveTitle = "Knocked out";
    public static String leaveConfirmText = "Go back to town?";
    public static String closeConfirmText = "Leave the game and go back to the login form?";
    public static String changeAccountText = "Change account";
    public static String deadText = "You are dead.";
    public static String noInfoText = "No device information.";
    public static String watchPrefix = "Watch ";
    public static String watchTitle = "Watch";
    public static String stopWatchingText = "Stop watching";
    public static String playerMenu = "Player";
    public static String relations = "Relations";

    // player, combat, auto play
    public static String level = "Lv";
    public static String eventName = "Event";
    public static String inventoryFull = "Your bag is full.";
    public static String notEnoughMana = "Not enough MP.";
    public static String skillTypeWarning = "This skill cannot be used here.";
    public static String autoLogTitle = "Auto";
    public static String autoLogEntry = "Nothing left to fight for ";
    public static String bombTaunt = "Boom!";
    public static String highTierLabel = "Great";
    public static String lowTierLabel = "Good";
    public static String missText = "Miss";

    // auto fight settings (ModeSelectMenu)
    public static String titleText = "Auto fight";
    public static String modeLabel = "Mode:";
    public static String[] modeNames = {"All skills", "One skill", "Off"};
    /**
     * Five hints, while modeNames has three entries. Entries 1, 3 and 4 end in a space, so they
     * read as openings for text placed after them.
     */
    public static String[] modeHints = {
        "Fight with all your skills.",
        "Fight only with ",
        "Auto fight is off.",
        "Do not use ",
        "Use "
    };
    public static String slotLabel = "Buffs:";
    public static String emptyLabel = "none";
    public static String bottomLabel = "Auto revive";
    public static String toggleText = "Revive on the spot when you fall.";

    // auto potion settings (SettingsScreen)
    public static String volumeTitle = "Auto potion";
    public static String statusLabel = "Use potion when";
    /**
     * The first two labels end in a space and read as openings for a value placed after them. The
     * last two are whole phrases.
     */
    public static String[] settingLabels = {
        "HP below ", "MP below ", "Cheapest potion first", "Best potion first"
    };

    // sound options
    public static String soundSettingsTitle = "Sound";
    public static String soundLabel = "Sound";
    public static String effectsLabel = "Effects";

    // equipment, items
    public static String[] listLabels = {"Set 1", "Set 2", "Set 3"};
    /**
     * Six stat names, indexes 0 to 5.
     */
    public static String[] statLabels = {"STR", "AGI", "INT", "VIT", "LUK", "WIS"};
    public static String noItemsMessage = "No item fits this slot.";
    public static String dropLabel = "Close";
    public static String extraLabel = "Equip";
    public static String quantityLabel = "Amount";
    public static String detailsTitle = "Details";
    public static String infoValueLabel = "Value: ";
    public static String stateNotice = "Locked";
    public static String upgradeTitle = "Upgrade";
    /**
     * Ends in "+" with no space, so a number placed after it gives, for example, "Upgrade +12".
     */
    public static String upgradeLevelLabel = "Upgrade +";
    /**
     * Five lines in order, one each for +11 to +15. Each line carries its own level in its text,
     * so the index alone does not have to supply the number.
     */
    public static String[] upgradeBonusTexts = {
        "+11: extra damage", "+12: extra defence", "+13: extra HP", "+14: extra critical", "+15: extra speed"
    };
    public static String modifiersTitle = "Attributes";
    public static String extraModifiersTitle = "Extra attributes";
    public static String expiredText = "Expired";
    public static String ownerLabel = "of";
    public static String titleLabel = "Friends";
    public static String shopBuy = "Buy";
    public static String shopInfo = "Info";
    public static String shopSelect = "Select";
    public static String shopUnavailable = "Sold out";

    // dialogs
    public static String infoTitle = "Quest";
    public static String doneHeader = "Completed";
    public static String detailPrefix = "Reward: ";
    public static String progressHeader = "Progress:";
    public static String listTitle = "Quest ";
    /**
     * The whole text is the single placeholder {0}, so it carries no words of its own around the
     * value.
     */
    public static String descriptionFormat = "{0}";
    public static String skillButton = "Learn";
    public static String linkButton = "Open";
    public static String bonusTitle = "Bonus";
    public static String clanTitle = "Clan";
    /**
     * Unlike infoLabels, each of these six labels carries its own ": " separator.
     */
    public static String[] clanLabels = {"Clan: ", "Leader: ", "Emblem: ", "Level: ", "Members: ", "Score: "};
    public static String timeoutMessage = "The server did not answer in time.";
    public static String giftHeader = "You received:";
    public static String headerMessage = "Rewards:";
    public static String luckyRewardTitle = "Lucky wheel";

    // dungeon party list
    public static String dungeonPrimaryLabel = "Ready";
    public static String dungeonAltPrimaryLabel = "Start";
    public static String dungeonSecondaryLabel = "Leave";
    /**
     * Four member states, indexes 0 to 3.
     */
    public static String[] memberStates = {"Waiting", "Ready", "Leader", "Offline"};

    // HUD, chat
    public static String areaTitle = "Area";
    public static String serverTitle = "Server";
    public static String worldTitle = "World";
    public static String mapTitle = "Map";
    public static String iconPrefix = "*";
    public static String noPartyMessage = "You are not in a party.";

    // time units
    public static String secondUnit = "s";
    public static String minuteUnit = "m";
    public static String hourUnit = "h";
    public static String dayShort = "d";
    public static String dayUnit = "days ago";
    public static String longAgoText = "long ago";

    // character menu tabs, item commands, chest
    public static String bagTitle = "Bag";
    public static String equipTitle = "Equipment";
    public static String infoTabTitle = "Info";
    public static String skillTabTitle = "Skills";
    public static String questTabTitle = "Quests";
    public static String noSkillsText = "No skills yet.";
    /**
     * TabPage.paint shows noSkillsText on an empty skills page and noQuestsText on any other empty
     * page except info. An empty menu page therefore also shows noQuestsText.
     */
    public static String noQuestsText = "No quests.";
    public static String equipCommand = "Equip";
    public static String throwCommand = "Throw away";
    public static String moveCommand = "Take out";
    public static String putInChestCommand = "Put in chest";
    /**
     * detailsCommand and quickSlotCommand (below) caption the two choices of the popup that
     * TabPage opens on a skill row, with command ids 11 and 12.
     */
    public static String moveOneCommand = "Move one";
    public static String takeMaterialsCommand = "Take materials";
    public static String takePotionsCommand = "Take potions";
    public static String detailsCommand = "Details";
    public static String quickSlotCommand = "Quick slot";
    /**
     * Holds two placeholders, {0} and {1}. A reworded or translated text has to keep both.
     */
    public static String slotRowLabel = "Slot {0} (key {1})";
    /**
     * Like FMT_CONFIRM, it needs both {0} and {1} kept.
     */
    public static String throwConfirm = "Throw away {0} x {1}?";
    /**
     * Caption of TabPage's open button on the info page. Every other page's button uses
     * chooseText.
     */
    public static String bonusCommand = "Bonuses";
    public static String itemActionsLabel = "Actions";
    public static String priceLabel = "Price";
    public static String chooseText = "Select";
    /**
     * TabPage.rows pairs label i with value i and puts ": " between them, e.g. "Level: 12". The
     * array must have at least the eight entries that rows builds values for, in the same order,
     * or rows throws ArrayIndexOutOfBoundsException.
     */
    public static String[] infoLabels = {"Name", "Level", "Job", "HP", "MP", "Exp", "Gold", "Gems"};

    // social: party, black list
    public static String partyMembersText = "Party";
    public static String unlockLabel = "Unlock chat";
    // the HUD's touch buttons (menu button index; 6 = the message button)
    public static String[] hudButtonLabels = {"", "Chat", "Skills", "Act", "Menu", "Clan", "Msg"};
}
