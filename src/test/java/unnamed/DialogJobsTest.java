/*
 * Drives the client through server-sent dialogs by running frames and taps against the test
 * server, after one character is made and put in the world before all tests. Tests run in the
 * declared order and share the game's static state, so each relies on what the one before left.
 * The spinner's time-out message from the third test is still open when the fourth calls
 * closeDialogs, and that fourth test stops the server for good. The helpers text and closeTop read
 * a dialog's labels and dismiss the top message, waiting through frames rather than asserting at
 * once.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The server's dialogs: link, choices, the waiting spinner with its time-out and reconnect. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DialogJobsTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Dialoghand");
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    /**
     * Joins the labels with spaces; a null dialog gives an empty string, so contains checks inside
     * until keep polling instead of throwing.
     */
    private static String text(MenuWidget d) {
        return d == null ? "" : String.join(" ", d.labels);
    }

    private static void closeTop() throws InterruptedException {
        // Dismisses the message layered over the current dialog; tapInPlace waits for its buttons
        // to finish widening, and the wait after it makes sure the next step sees no top dialog.
        GameDriver.tapInPlace(((MessageDialog) Client.topDialog).button);
        GameDriver.until("the message closed", () -> Client.topDialog == null);
    }

    @Test
    @Order(1)
    void aLinkOpensItsPage() throws Exception {
        GameDriver.talkTo("Postman", 2);
        GameDriver.until("the link", () -> Client.dialog instanceof MessageDialog);
        MessageDialog link = (MessageDialog) Client.dialog;
        assertTrue(text(link).contains("news"));
        MenuItem open = (MenuItem) link.items.get(0);
        assertEquals(Strings.linkButton, open.text);
        // The dialog opens narrow and widens over frames; a tap before currentWidth reaches
        // fullWidth could miss the button's final position.
        GameDriver.until("the buttons in place", () -> link.currentWidth == link.fullWidth);
        GameDriver.tap(open);
        // no browser in the test: the platform says so, with the address the server sent
        assertTrue(text(Client.topDialog).contains("/news"));
        closeTop();
        // With the platform message gone the link dialog is on top again, so its own button closes
        // it.
        GameDriver.tap(link.button);
        GameDriver.until("the link closed", () -> Client.dialog == null);
    }

    @Test
    @Order(2)
    void aMaterialIsSoldFromTheServersChoices() throws Exception {
        GameDriver.talkTo("Merchant Hoa", 0);
        GameDriver.until("the chest", () -> Client.currentScreen instanceof TabScreen && PlayerCharacter.chestList.size() > 0);
        TabScreen chest = (TabScreen) Client.currentScreen;
        GameDriver.tap(chest.currentTab.centerCommand);
        GameDriver.tapMenuRow(1);
        GameDriver.tapInPlace((MenuItem) ((MessageDialog) Client.topDialog).items.get(0));
        GameDriver.until("the scales in the bag", () -> Item.findItem((byte) 7, (short) 300, PlayerCharacter.inventoryList) != null);
        GameDriver.tap(chest.rightCommand);

        GameDriver.key(KeyEvent.VK_F1);
        GameDriver.until("the bag", () -> Client.currentScreen == Client.menuScreen);
        Character bag = (Character) Client.statusPanel;
        // Picks the scales' bag slot directly and lets onRelease act on it, instead of working out
        // the cell's screen position.
        bag.selectedSlot = PlayerCharacter.inventoryList.indexOf(Item.findItem((byte) 7, (short) 300, PlayerCharacter.inventoryList));
        bag.onRelease();
        // Gold is read before the sale so the later check can expect exactly 20 more for the 4
        // scales sold.
        int money = GameScreen2.sharedState.money;
        GameDriver.tap(bag.centerCommand);
        GameDriver.tapMenuRow(0);
        GameDriver.until("the choices", () -> Client.dialog instanceof MessageDialog && ((MessageDialog) Client.dialog).kind == 7);
        MessageDialog choices = (MessageDialog) Client.dialog;
        assertEquals("Fish scale", ((MenuItem) choices.items.get(0)).text);
        GameDriver.until("the buttons in place", () -> choices.currentWidth == choices.fullWidth);
        GameDriver.tap((MenuItem) choices.items.get(0));
        GameDriver.until("the sale", () -> text(Client.topDialog).contains("Sold 4 Fish scale"));
        GameDriver.until("the gold", () -> GameScreen2.sharedState.money == money + 20);
        // The whole stack was sold, so findItem finds nothing.
        assertNull(Item.findItem((byte) 7, (short) 300, PlayerCharacter.inventoryList));
        // the list that is left, nothing but Close, comes after the message: a dialog that opens takes the input, so
        // the message is closed once it is here
        GameDriver.until("the list left", () -> Client.dialog != choices && Client.dialog instanceof MessageDialog
                && ((MessageDialog) Client.dialog).items.size() == 1);
        closeTop();
        MessageDialog left = (MessageDialog) Client.dialog;
        GameDriver.until("its button in place", () -> left.currentWidth == left.fullWidth);
        GameDriver.tap(left.button);
        GameDriver.until("the choices closed", () -> Client.dialog == null);
        GameDriver.tap(Client.menuScreen.rightCommand);
        assertSame(Client.mainScreen, Client.currentScreen);
    }

    @Test
    @Order(3)
    void aSpinnerWithoutAnAnswerTimesOut() {
        // The spinner must still be on top after 1199 frames and give way to the time-out message
        // within 2 more, which pins the limit between 1199 and 1201 frames.
        Client.showWaiting(Strings.waitingText, true);
        MessageDialog wait = (MessageDialog) Client.topDialog;
        assertEquals(1, wait.kind);
        GameDriver.frames(1199);
        assertSame(wait, Client.topDialog);
        GameDriver.frames(2);
        assertEquals(Strings.timeoutMessage, text(Client.topDialog));
    }

    @Test
    @Order(4)
    void aSpinnerAfterTheConnectionIsGoneReconnects() throws Exception {
        // Clears the time-out message the previous test left, so the spinner shown below is the
        // only dialog.
        Client.closeDialogs();
        GameDriver.server.stop();
        // Waits until the client itself has noticed the lost connection, both not connected and
        // paused, before the spinner is shown.
        GameDriver.until("the lost connection", () -> !NetworkSender.getInstance().isConnected() && Client.paused);
        Client.showWaiting(Strings.waitingText, true);
        // The same 1201 frames that ran out the spinner above; with no connection the expiry sends
        // the client to the server list, whose top dialog offers the login item.
        GameDriver.frames(1201);
        assertSame(Client.serverSelectScreen, Client.currentScreen);
        assertTrue(((MessageDialog) Client.topDialog).items.indexOf(GameScreen2.loginItem) >= 0);
    }
}
