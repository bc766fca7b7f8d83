/*
 * Exercises the commands one player can use on another, each checked against the server's reply:
 * the player menu, the friend list, the black list, parties, clans, PK modes, and the refusal
 * given to a dead player. The seven ordered tests share one world session and build on each other.
 * The friend made in test 3 is the player partied in test 4. The clan joined in test 5 is then
 * used to invite. The red flag raised in test 6 is checked in test 7. The static helpers find a
 * named character among the map's players and open its menu by tapping it on screen. They also tap
 * list rows and read menu text or the current message dialog.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.ObjectList;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The order matters because later tests rely on the friends, clan and PK flag left behind by
 * earlier ones.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SocialJobsTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Mate");
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    @Test
    @Order(1)
    void anotherPlayersMenuOffersTheSocialCommands() throws Exception {
        openPlayerMenu("Lan");
        GameScreen2 game = Client.mainScreen;
        ObjectList items = Client.popupMenu.items;
        // Private chat must be the first row; the other commands only need to appear somewhere
        // after it.
        assertSame(game.privateChatItem, items.get(0));
        assertTrue(items.indexOf(game.tradeItem) > 0);
        assertTrue(items.indexOf(game.addFriendItem) > 0);
        assertTrue(items.indexOf(game.followItem) > 0);
        assertTrue(items.indexOf(game.viewItem) > 0);
        assertTrue(items.indexOf(game.lockChatItem) > 0);
        // Lan is in a clan and the player is not: asking to join it is offered, inviting is not
        assertTrue(items.indexOf(game.partyJoinItem) > 0);
        // An index of -1 means the invite row is not offered at all.
        assertEquals(-1, items.indexOf(game.partyInviteItem));

        GameDriver.tapMenuRow(items.indexOf(game.viewItem));
        // Each call to message() waits for the top message dialog and reads it again; the second
        // argument prints its text when the check fails.
        assertTrue(message().startsWith("Lan") && message().contains("Level 4"), message());
        assertTrue(message().contains("Clan Sea Wolves"), message());
        // Closing the dialog lets the next message() wait for the next answer instead of seeing
        // this one.
        Client.closeDialogs();

        openPlayerMenu("Lan");
        GameDriver.tapMenuRow(Client.popupMenu.items.indexOf(game.tradeItem));
        assertTrue(message().contains("Lan does not want to trade now."), message());
        Client.closeDialogs();
    }

    @Test
    @Order(2)
    void theFriendListComesFromTheServerAndItsEntryMenuWorks() throws Exception {
        openPlayerMenu("Lan");
        // The add-friend row leads, through the server's answer, to the friend list screen.
        GameDriver.tapMenuRow(Client.popupMenu.items.indexOf(Client.mainScreen.addFriendItem));
        ItemDetailScreen list = ItemDetailScreen.getInstance();
        // Waits both for the screen switch and for exactly one entry.
        GameDriver.until("the friend list", () -> Client.currentScreen == list && list.items.size() == 1);
        // A list entry carries the name, the level and a description, which here is a place name.
        ActiveEffect lan = (ActiveEffect) list.items.get(0);
        assertEquals("Lan", lan.name);
        assertEquals(4, lan.level);
        assertEquals("Harbor Town", lan.description);

        // info: the server's answer about the friend
        tapRow(list, 0);
        // Row 0 of the entry's menu carries the LABEL_EDIT text and brings back the info answer.
        assertEquals(Strings.LABEL_EDIT, rowText(0));
        GameDriver.tapMenuRow(0);
        assertTrue(message().contains("Lan is your friend.") && message().contains("Level 4, Harbor Town."), message());
        Client.closeDialogs();

        // chat: the conversation with the friend, back to the list when closed
        tapRow(list, 0);
        GameDriver.tapMenuRow(1);
        assertSame(Client.chatScreen, Client.currentScreen);
        assertTrue(Client.chatScreen.isShowing("Lan"));
        // Escape from the chat goes back to the list, not to the map.
        GameDriver.key(java.awt.event.KeyEvent.VK_ESCAPE);
        assertSame(list, Client.currentScreen);

        // refresh (the list's own menu): the server sends it again
        PlayerCharacter.friendList.removeAllElements();
        GameDriver.tap(list.confirmButton);
        // The refresh command is the last row of the list's own menu, which the confirm button
        // opens.
        GameDriver.tapMenuRow(Client.popupMenu.items.size() - 1);
        GameDriver.until("the list again", () -> list.items.size() == 1);

        // go to: the player sails to the friend, next to where the server has Lan
        tapRow(list, 0);
        // Row 3 carries the LABEL_HELP text and moves the player to the friend.
        assertEquals(Strings.LABEL_HELP, rowText(3));
        GameDriver.tapMenuRow(3);
        // The wait passes once the map is shown again and the player's x is within 120 of the
        // friend's; && stops the check before calling posX while the friend is still absent.
        GameDriver.until("the map again, near Lan", () -> Client.currentScreen == Client.mainScreen && GameScreen2.inGame
                && player("Lan") != null && Math.abs(GameScreen2.sharedState.posX - player("Lan").posX) < 120);

        // remove
        Client.mainScreen.shopItem.activate();
        GameDriver.until("the friend list", () -> Client.currentScreen == list);
        tapRow(list, 0);
        // Row 2 removes the friend.
        GameDriver.tapMenuRow(2);
        GameDriver.until("Lan removed", () -> list.items.size() == 0);
        GameDriver.tap(list.rightCommand);
        assertSame(Client.mainScreen, Client.currentScreen);
    }

    @Test
    @Order(3)
    void lockingAPlayersChatPutsThemOnTheBlackListUntilUnlocked() throws Exception {
        // a friend too: the unlock takes Minh off the black list only
        openPlayerMenu("Minh");
        // Adding this player as a friend first lets the test show that unlocking leaves the friend
        // list alone.
        GameDriver.tapMenuRow(Client.popupMenu.items.indexOf(Client.mainScreen.addFriendItem));
        ItemDetailScreen friends = ItemDetailScreen.getInstance();
        GameDriver.until("the friend list", () -> Client.currentScreen == friends && friends.items.size() == 1);
        GameDriver.tap(friends.rightCommand);
        openPlayerMenu("Minh");
        GameDriver.tapMenuRow(Client.popupMenu.items.indexOf(Client.mainScreen.lockChatItem));
        BlackListPanel black = BlackListPanel.getInstance();
        GameDriver.until("the black list", () -> Client.currentScreen == black && black.items.size() == 1);
        assertEquals("Minh", ((ActiveEffect) black.items.get(0)).name);
        tapRow(black, 0);
        // Row 0 of a black-list entry is the unlock command.
        assertEquals(Strings.unlockLabel, rowText(0));
        GameDriver.tapMenuRow(0);
        GameDriver.until("Minh unlocked", () -> black.items.size() == 0);
        GameDriver.tap(black.rightCommand);
        // the black list from the main menu: empty now; the friend list keeps Minh
        Client.mainScreen.storageItem.activate();
        GameDriver.until("the black list", () -> Client.currentScreen == black);
        GameDriver.tap(black.rightCommand);
        Client.mainScreen.shopItem.activate();
        GameDriver.until("the friend list", () -> Client.currentScreen == friends);
        // The earlier unlock has left the friend entry in place.
        assertEquals(1, friends.items.size());
        GameDriver.tap(friends.rightCommand);
    }

    @Test
    @Order(4)
    void aPartyInviteMakesAPartyWithTheOtherPlayer() throws Exception {
        openPlayerMenu("Minh");
        // The follow row is the command sent here; the party shows up when partyIds gains a second
        // id.
        GameDriver.tapMenuRow(Client.popupMenu.items.indexOf(Client.mainScreen.followItem));
        GameDriver.until("the party", () -> PlayerCharacter.partyIds.length == 2);
        // Slot 1 holds the other player's id, and a positive groupId marks membership in a party.
        assertEquals(player("Minh").id, PlayerCharacter.partyIds[1]);
        assertTrue(PlayerCharacter.groupId > 0);
    }

    @Test
    @Order(5)
    void joiningAClanShowsItsPanelItsSheetAndTheLeadersLetterThenItsMembersCanInviteOthers() throws Exception {
        openPlayerMenu("Lan");
        GameDriver.tapMenuRow(Client.popupMenu.items.indexOf(Client.mainScreen.partyJoinItem));
        // The null check keeps this wait from passing while both fields are still null.
        GameDriver.until("the clan panel", () -> Client.currentScreen == Client.partyPanel && Client.partyPanel != null);
        ClanInfo clan = GameScreen2.sharedState.guild;
        assertNotNull(clan);
        assertEquals("Sea Wolves", clan.name);
        assertEquals(3, PlayerRegistry.members.size());
        // The clan has three members, and the first one in the member list is the player asked to
        // join.
        assertEquals("Lan", ((ActiveEffect) PlayerRegistry.members.get(0)).name);
        assertEquals("Sea Wolves", Client.partyPanel.caption);
        // the clan's info sheet
        GameDriver.until("the clan's sheet", () -> Client.dialog instanceof MessageDialog && ((MessageDialog) Client.dialog).kind == 10);
        MessageDialog sheet = (MessageDialog) Client.dialog;
        assertEquals(Strings.clanTitle + " Sea Wolves", sheet.title);
        // The sheet widens over several frames, so the tap on its button waits until currentWidth
        // reaches fullWidth.
        GameDriver.until("the sheet open", () -> sheet.currentWidth == sheet.fullWidth);
        GameDriver.tap(sheet.button);
        GameDriver.until("the sheet closed", () -> Client.dialog == null);
        GameDriver.tap(Client.partyPanel.rightCommand);
        assertSame(Client.mainScreen, Client.currentScreen);
        // the leader's letter: its notice slides down from the top, a tap on it opens the message box
        GameDriver.until("the letter's notice", () -> GameHud.currentNotice != null);
        EventMessage letter = GameHud.currentNotice;
        assertEquals("Sea Wolves", letter.title);
        assertTrue(letter.text.startsWith("Welcome aboard, Mate!"));
        // Fifteen frames let the notice slide down before the tap at half its height.
        GameDriver.frames(15);
        GameDriver.tap(400, NoticeBox.height / 2);
        assertSame(Client.messageBox, Client.currentScreen);
        assertSame(letter, Client.messageBox.selectedMessage);
        // Opening the letter marks it as read.
        assertTrue(letter.read);
        // the clan entry of the main menu opens the panel again
        Client.mainScreen.show();
        MenuJobsTest.chooseFromMainMenu(Client.mainScreen.partyItem);
        GameDriver.until("the clan panel again", () -> Client.currentScreen == Client.partyPanel);
        GameDriver.tap(Client.partyPanel.rightCommand);

        openPlayerMenu("Minh");
        // As a clan member, the player now sees the invite row for someone outside the clan.
        assertTrue(Client.popupMenu.items.indexOf(Client.mainScreen.partyInviteItem) > 0);
        GameDriver.tapMenuRow(Client.popupMenu.items.indexOf(Client.mainScreen.partyInviteItem));
        // The member count goes from 3 to 4, and the invited player carries a guild with the same
        // id.
        GameDriver.until("Minh in the clan", () -> PlayerRegistry.members.size() == 4 && player("Minh").guild != null);
        assertEquals(clan.id, player("Minh").guild.id);
    }

    @Test
    @Order(6)
    void slaughterModeAndTheFlagsComeBackAsThePlayersPkState() throws Exception {
        Client.closeDialogs();
        Client.mainScreen.show();
        MenuJobsTest.chooseFromMainMenu(combat());
        GameDriver.until("the combat menu", () -> Client.popupMenu.active);
        // Row 1 toggles slaughter mode: the first tap gives pkState 0, and the second tap, further
        // down, gives -1.
        assertEquals(Strings.pkText, rowText(1));
        GameDriver.tapMenuRow(1);
        GameDriver.until("slaughter mode", () -> GameScreen2.sharedState.pkState == 0);
        // the server's notice, after the ones before it: wider than the banner, it scrolls through it, and it stays in the chat log
        for (int i = 0; i < 3000 && !(GameHud.midBanner != null && GameHud.midBanner.text.startsWith("Slaughter mode")); i++) {
            GameDriver.frame();
        }
        assertTrue(GameHud.midBanner != null && GameHud.midBanner.text.startsWith("Slaughter mode"), "the banner");
        assertTrue(ChatJobsTest.lines(Strings.serverTitle).contains("Slaughter mode: you can attack every pirate."));
        int x = GameHud.midBanner.x;
        GameDriver.frames(5);
        // While the text scrolls, its x grows from frame to frame.
        assertTrue(GameHud.midBanner.x > x);

        MenuJobsTest.chooseFromMainMenu(combat());
        GameDriver.tapMenuRow(1);
        GameDriver.until("peace", () -> GameScreen2.sharedState.pkState == -1);

        MenuJobsTest.chooseFromMainMenu(combat());
        GameDriver.tapMenuRow(0);
        // Row 0 opens a seven-row flag menu; in it, row 1 is the red flag, which gives pkState 3.
        GameDriver.until("the flags", () -> Client.popupMenu.active && Client.popupMenu.items.size() == 7);
        assertEquals("Red flag", rowText(1));
        GameDriver.tapMenuRow(1);
        GameDriver.until("the red flag", () -> GameScreen2.sharedState.pkState == 3);
    }

    @Test
    @Order(7)
    void aDeadPlayerCannotChangeThePkState() throws Exception {
        int hp = GameScreen2.sharedState.hp;
        // Zero hp is set only on the client; the original value is put back afterwards so that
        // later requests go through.
        GameScreen2.sharedState.hp = 0;
        // Command 8 with argument 0 is sent directly, and the answer is the dead text.
        Client.mainScreen.onCommand(8, 0);
        assertTrue(message().contains(Strings.deadText), message());
        Client.closeDialogs();
        GameScreen2.sharedState.hp = hp;
        // nothing went to the server: the answer to a later request (the hat setting) finds the red flag still up
        int hat = GameScreen2.sharedState.soundSetting;
        // 1 - hat switches a setting of 0 to 1 and 1 to 0, so the wait ends once the server's
        // answer has been applied.
        Client.mainScreen.onCommand(44, 1 - hat);
        GameDriver.until("the hat setting's answer", () -> GameScreen2.sharedState.soundSetting != hat);
        assertEquals(3, GameScreen2.sharedState.pkState);
    }

    /** The other player of that name on the map, as the server described it; null when not (yet) there. */
    static Actor player(String name) {
        ObjectList players = GameScreen2.players;
        for (int i = 0; i < players.size(); i++) {
            Actor a = (Actor) players.get(i);
            // Only kind-0 actors other than the player's own character match; the first match is
            // returned.
            if (a.kind == 0 && a != GameScreen2.sharedState && name.equals(a.displayName)) {
                return a;
            }
        }
        return null;
    }

    /** Taps the player on the map (it becomes the target), then the target's portrait: the player menu opens. */
    static void openPlayerMenu(String name) throws Exception {
        Client.closeDialogs();
        if (Client.currentScreen != Client.mainScreen) {
            Client.mainScreen.show();
        }
        // Makes up to 20 attempts and stops once the named player is the target.
        for (int tries = 0; tries < 20 && GameScreen2.target != player(name); tries++) {
            GameDriver.until(name + " on the screen", () -> player(name) != null && onScreen(player(name)));
            Actor p = player(name);
            Viewport camera = GameScreen.camera;
            // Taps 4 px to the right of and 6 px above the player's position, converted to screen
            // coordinates by subtracting the camera position.
            GameDriver.tap(p.posX + 4 - camera.x, p.posY - 6 - camera.y);
            // others under the finger too: the HUD lists them at the right, a tap on a row picks one and opens its menu
            int row = GameScreen2.target != p && GameHud.targetListTimer > 0 ? GameHud.targetList.indexOf(p) : -1;
            if (row >= 0) {
                // The centre of that row: rows start at y 60 and are lineHeight + 8 tall, so with
                // lineHeight 20, row 2 is at 60 + 56 + 10 = 126, and 35 px from the right edge.
                GameDriver.tap(GameCanvas.screenWidth - 35, 60 + (Client.lineHeight + 8) * row + Client.lineHeight / 2);
            }
            GameDriver.frames(5);
        }
        assertSame(player(name), GameScreen2.target);
        if (!Client.popupMenu.active) {
            // When the tap on the target has not already opened the menu, a tap on the portrait at
            // (780, 18) does.
            GameDriver.tap(780, 18);
        }
        GameDriver.until("the player menu", () -> Client.popupMenu.active);
        // The menu points selectedTarget at the same actor.
        assertSame(player(name), GameScreen2.selectedTarget);
    }

    /** The main menu's combat entry (PK flags and slaughter mode). */
    static MenuItem combat() throws Exception {
        // The field is read by reflection.
        return (MenuItem) LoginJobsTest.field(Client.mainScreen, "combatItem");
    }

    static boolean onScreen(Actor p) {
        int x = p.posX - GameScreen.camera.x;
        int y = p.posY - GameScreen.camera.y;
        // Taps happen only while the player is inside this screen rectangle, with every bound
        // exclusive.
        return x > 80 && x < 720 && y > 90 && y < 400;
    }

    static void tapRow(ListPanel list, int row) throws Exception {
        // Taps 60 px into the list and 12 px below its title; list.scrollY serves as the row step.
        GameDriver.tap(list.x + 60, list.y + Client.titleHeight + 12 + row * list.scrollY);
        GameDriver.until("the entry's menu", () -> Client.popupMenu.active);
    }

    static String rowText(int i) {
        return ((MenuItem) Client.popupMenu.items.get(i)).text;
    }

    /** The text of the message box the server's answer opened. */
    static String message() throws Exception {
        GameDriver.until("a message", () -> Client.topDialog instanceof MessageDialog);
        // The labels are joined with spaces, so a phrase that spans two labels still matches.
        return String.join(" ", ((MessageDialog) Client.topDialog).labels);
    }
}
