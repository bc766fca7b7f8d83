/*
 * Drives the in-game menus after entering a world: the HUD's main menu of icon cells, the options
 * popup reached from it, the event list, the account entry and a bare popup. The ordered tests
 * share one client session, so switches flipped in one test stay flipped. The fifth test leaves
 * the guest session, logs in with a registered account and ends on the map with that account's
 * character. Helpers open the main menu by its HUD button, tap an entry's icon by computing its
 * cell in a three-column grid, and find popup rows by the end of their text, which ignores the on
 * or off prefix.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.silvershield.haitacVN.ObjectList;
import java.awt.event.KeyEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuJobsTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Menus");
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    @Test
    @Order(1)
    void theHudMenuButtonOpensTheMainMenu() throws Exception {
        ObjectList entries = openMainMenu();
        GameScreen2 game = Client.mainScreen;
        // The order is fixed at both ends, shop then storage first and exit last; options and
        // account only need to come after the first cell.
        assertSame(game.shopItem, entries.get(0));
        assertSame(game.storageItem, entries.get(1));
        assertTrue(entries.indexOf(game.optionsItem) > 0);
        assertTrue(entries.indexOf(game.accountItem) > 0);
        assertSame(game.exitGameItem, entries.get(entries.size() - 1));
        // the panel beside it closes it again
        GameDriver.tap(600, 240);
        GameDriver.until("the main menu closed", () -> Client.getDialog() == null);
        // with the keys: the arrows move over the icons, Enter takes one
        openMainMenu();
        // The grid has three columns, so index / 3 down presses reach the row and index % 3 right
        // presses the column; index 7 gives two downs and one right.
        int options = entries.indexOf(game.optionsItem);
        for (int i = 0; i < options / 3; i++) {
            GameDriver.key(KeyEvent.VK_DOWN);
        }
        for (int i = 0; i < options % 3; i++) {
            GameDriver.key(KeyEvent.VK_RIGHT);
        }
        GameDriver.key(KeyEvent.VK_ENTER);
        GameDriver.until("the options menu", () -> Client.popupMenu.active);
        // title reads the popup's title field by reflection, confirming Enter opened the options
        // menu itself.
        assertEquals(Strings.optionsText, title());
        Client.closeMenu();
    }

    @Test
    @Order(2)
    void theHatSettingGoesToTheServerAndComesBackIntoTheOptionsMenu() throws Exception {
        openOptions();
        // Found by label only; the row starts with the on prefix, tapping it waits for the server
        // to set soundSetting to 1, the row then shows the off prefix, and a second tap brings it
        // back to 0.
        int hat = row(Strings.soundText);
        assertEquals(Strings.onPrefix + Strings.soundText, rowText(hat));
        GameDriver.tapMenuRow(hat);
        GameDriver.until("the hat hidden by the server", () -> GameScreen2.sharedState.soundSetting == 1);
        openOptions();
        assertEquals(Strings.offPrefix + Strings.soundText, rowText(row(Strings.soundText)));
        GameDriver.tapMenuRow(row(Strings.soundText));
        GameDriver.until("the hat shown again", () -> GameScreen2.sharedState.soundSetting == 0);
        // no fashion weapon worn: its entry is not offered
        assertEquals(-1, PlayerCharacter.musicTrack);
        openOptions();
        assertEquals(-1, row(Strings.musicText));
        Client.closeMenu();
    }

    @Test
    @Order(3)
    void namesBuffsAndTheTouchLayoutAreLocalSwitches() throws Exception {
        // These three switches change only client fields, so each is checked at once without
        // waiting for the server.
        assertTrue(GameScreen2.autoPanEnabled);
        openOptions();
        GameDriver.tapMenuRow(row(Strings.autoPanText));
        assertFalse(GameScreen2.autoPanEnabled);

        boolean buffs = GameScreen2.touchEnabled;
        openOptions();
        GameDriver.tapMenuRow(row(Strings.touchText));
        assertEquals(!buffs, GameScreen2.touchEnabled);

        byte layout = GameHud.hudMode;
        openOptions();
        // The row to tap depends on the current layout, the alternate label at 0 and the other
        // label otherwise; the tap swaps hudMode between 0 and 1, and the record's first byte
        // stores the new value.
        int touchType = row(layout == 0 ? Strings.touchTypeAltText : Strings.touchTypeText);
        GameDriver.tapMenuRow(touchType);
        assertEquals(layout == 0 ? 1 : 0, GameHud.hudMode);
        assertEquals(GameHud.hudMode, MathUtil.loadRecord("SUB_TYPETOUCH")[0]);
    }

    @Test
    @Order(4)
    void theEventListComesFromTheServerAndARowAsksAboutItsEvent() throws Exception {
        // The server must already have sent events for the panel to list one.
        assertTrue(PlayerCharacter.eventList.size() > 0);
        chooseFromMainMenu(Client.mainScreen.eventItem);
        GameDriver.until("the event list", () -> Client.currentScreen == EventPanel.getInstance());
        assertEquals("Join the boat race", ((ActiveEffect) EventPanel.getInstance().items.get(0)).name);
        // Enter on the first row makes the client ask about that event; the wait ends on a message
        // dialog containing the expected name.
        GameDriver.key(KeyEvent.VK_ENTER);
        GameDriver.until("the server's answer", () -> Client.topDialog instanceof MessageDialog
                && String.join(" ", ((MessageDialog) Client.topDialog).labels).contains("Regatta Judge"));
        Client.closeDialogs();
        // Shows the main screen again so the next test starts from the map.
        Client.mainScreen.show();
    }

    @Test
    @Order(5)
    void topUpIsRefusedToAGuestAndAnAccountsCardGoesToTheServerAndSayStillOpensTheChatBox() throws Exception {
        chooseFromMainMenu(Client.mainScreen.accountItem);
        // As a guest, the account entry gives a message instead of a form.
        GameDriver.until("the guest's refusal", () -> Client.topDialog instanceof MessageDialog);
        assertEquals(Strings.linkUnavailableText, LoginJobsTest.dialogText());
        LoginJobsTest.closeMessage();
        // a registered account: out (the options menu's "change account", yes; then the connection-lost dialog's button
        // back to the start screen), the login form, the server's registration form, a character, in
        openOptions();
        GameDriver.tapMenuRow(row(Strings.changeAccountText));
        GameDriver.until("the question", () -> Client.topDialog instanceof MessageDialog);
        MessageDialog ask = (MessageDialog) Client.topDialog;
        assertTrue(String.join(" ", ask.labels).startsWith("Leave the game"));
        MenuItem yes = null;
        // The yes button is found by action id 13 rather than by position; if several match, the
        // last one is kept.
        for (int i = 0; i < ask.items.size(); i++) {
            if (((MenuItem) ask.items.get(i)).actionId == 13) {
                yes = (MenuItem) ask.items.get(i);
            }
        }
        assertNotNull(yes);
        GameDriver.tapInPlace(yes);
        GameDriver.until("the login form", () -> Client.currentScreen == Client.loginScreen);
        // reconnect (the connection-lost dialog's button): a guest has no account typed in, so the start screen
        GameScreen2.loginItem.activate();
        GameDriver.frames(2);
        assertSame(Client.serverSelectScreen, Client.currentScreen);
        GameDriver.tap((MenuItem) LoginJobsTest.field(Client.serverSelectScreen, "loginButton"));
        LoginJobsTest.fillIn("purser", "coins9");
        GameDriver.tap(Client.loginScreen.centerCommand);
        // A new account gets the registration dialog; tapping LoginScreen.optionsButton on it must
        // lead to the character list.
        GameDriver.until("the registration form", () -> Client.topDialog == LoginScreen.choiceDialog && LoginScreen.choiceDialog != null);
        GameDriver.tap(LoginScreen.optionsButton);
        GameDriver.until("the character list", () -> Client.currentScreen == Client.charSelectScreen);
        GameDriver.createCharacter("Purser");
        LoginJobsTest.tapSlot(0);
        GameDriver.until("the map", () -> Client.currentScreen == Client.mainScreen && GameScreen2.inGame);
        chooseFromMainMenu(Client.mainScreen.accountItem);
        // With a registered account the same entry opens a two-field form; the first field gets a
        // card number, the second a code, and the left command submits them until the server's
        // refusal appears.
        GameDriver.until("the card form", () -> Client.getDialog() instanceof ChoiceDialog);
        ChoiceDialog form = (ChoiceDialog) Client.getDialog();
        assertEquals(2, form.choiceFields.length);
        GameDriver.tap(form.choiceFields[0].x + 4, form.choiceFields[0].y + 4);
        GameDriver.type("1234 5678");
        GameDriver.tap(form.choiceFields[1].x + 4, form.choiceFields[1].y + 4);
        GameDriver.type("999");
        GameDriver.tap(form.leftCommand);
        GameDriver.until("the server's answer", () -> Client.topDialog instanceof MessageDialog
                && String.join(" ", ((MessageDialog) Client.topDialog).labels).contains("not accepted"));
        Client.closeDialogs();
        // Say after the card form: the chat box with its line
        chooseFromMainMenu(Client.mainScreen.chatInputItem);
        GameDriver.until("the chat box", () -> Client.getDialog() instanceof ChoiceDialog);
        assertNotNull(((ChoiceDialog) Client.getDialog()).inputField);
        Client.closeDialogs();
    }

    @Test
    @Order(6)
    void aBottomBarMenuShowsItsItemsSideBySide() throws Exception {
        ObjectList items = new ObjectList();
        items.add(new MenuItem("Sail", 0));
        MenuList bar = Client.popupMenu;
        bar.openMenu(items, -1, "");
        // Five frames let the bar draw before its pixels are read.
        GameDriver.frames(5);
        // the first cell holds its caption: light text on the bar's dark ground
        boolean caption = false;
        for (int x = bar.x; x < bar.x + bar.itemHeight; x++) {
            for (int y = bar.y + bar.itemHeight / 2; y < bar.y + bar.itemHeight - 4; y++) {
                // Scans the lower half of the first cell, stopping 4 pixels above its bottom; the
                // mask 0x808080 passes only when red, green and blue are each at least 128, that
                // is, a light pixel.
                caption |= (GameDriver.pixel(x, y) & 0x808080) == 0x808080;
            }
        }
        assertTrue(caption);
        Client.closeMenu();
    }

    // taps the HUD's menu button (touch layout); the entries of the menu it opened
    static ObjectList openMainMenu() throws Exception {
        // Taps 10 pixels inside the fifth HUD button position, then reads the opened QuickMenu's
        // items by reflection.
        GameDriver.tap(GameHud.menuButtonPositions[4][0] + 10, GameHud.menuButtonPositions[4][1] + 10);
        GameDriver.until("the main menu", () -> Client.getDialog() instanceof QuickMenu);
        return (ObjectList) LoginJobsTest.field(Client.getDialog(), "items");
    }

    // opens the main menu and taps the icon of an entry (three columns of 60 x 48 cells)
    static void chooseFromMainMenu(MenuItem entry) throws Exception {
        // The entry must be in the menu, and eight frames pass before the tap. The tap lands on
        // the cell centre: index 4 is column 1, row 1, so x is posX + 96 and y is posY + 78.
        int index = openMainMenu().indexOf(entry);
        assertTrue(index >= 0);
        QuickMenu menu = (QuickMenu) Client.getDialog();
        GameDriver.frames(8);
        GameDriver.tap(menu.posX + 6 + index % 3 * 60 + 30, menu.posY + 6 + index / 3 * 48 + 24);
        GameDriver.frames(2);
    }

    static String title() {
        try {
            // Any lookup or access failure is rethrown unchecked as IllegalStateException.
            java.lang.reflect.Field f = MenuList.class.getDeclaredField("title");
            f.setAccessible(true);
            return (String) f.get(Client.popupMenu);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void openOptions() throws Exception {
        // Reaches the options popup through the main menu's icon and waits until the popup is
        // active.
        chooseFromMainMenu(Client.mainScreen.optionsItem);
        GameDriver.until("the options menu", () -> Client.popupMenu.active);
    }

    // the row of the open popup menu whose text ends with label, -1 when none
    static int row(String label) {
        ObjectList items = Client.popupMenu.items;
        // The first matching row wins; toggle rows match whichever prefix they show.
        for (int i = 0; i < items.size(); i++) {
            if (((MenuItem) items.get(i)).text.endsWith(label)) {
                return i;
            }
        }
        return -1;
    }

    static String rowText(int i) {
        // Returns the full text including its prefix, so a toggle's current state can be asserted.
        return ((MenuItem) Client.popupMenu.items.get(i)).text;
    }
}
