/*
 * Plays the lucky wheel reached through the "Fortune Girl" dialogue. Four ordered tests share one
 * session and a ticket stack that starts at 2: a spin uses one ticket, slot B asks for two and is
 * refused, the last spin leaves none, and the close button returns to the main screen. tickets()
 * counts the inventory stack of item kind 4, code 232. counter() reads the wheel's own drawn value
 * through a private method. The prize and ticket checks wait on the wheel's state to go back to 0.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WheelTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Wheelhand");
        // Setup ends on the wheel screen, so every test starts there.
        GameDriver.talkTo("Fortune Girl", 0);
        GameDriver.until("the lucky wheel", () -> Client.currentScreen == LuckyWheelScreen.instance);
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    private static MenuItem button(String name) throws Exception {
        Field f = LuckyWheelScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        // Reads the private button fields of the single wheel instance.
        return (MenuItem) f.get(LuckyWheelScreen.instance);
    }

    private static int tickets() {
        Item ticket = Item.findItem((byte) 4, (short) 232, PlayerCharacter.inventoryList);
        // When no stack is found, the count is 0.
        return ticket == null ? 0 : ticket.stackCount;
    }

    @Test
    @Order(1)
    void spinEndsOnTheServersPrizeAndUsesATicket() throws Exception {
        LuckyWheelScreen wheel = LuckyWheelScreen.instance;
        assertEquals(8, LuckyWheelScreen.wheelItems.size());
        assertEquals(2, tickets());
        GameDriver.tap(button("spinButton"));
        // state leaves 0 while the wheel turns, and prizes is set by the server's answer.
        GameDriver.until("the server's prize", () -> wheel.state != 0 && wheel.prizes != null);
        // The first prize is kept so it can be looked up in the inventory once the wheel stops.
        RewardItem prize = wheel.prizes[0];
        GameDriver.until("the prize dialog", () -> Client.dialog instanceof GiftDialog && wheel.state == 0);
        assertEquals(1, tickets());
        Item won = Item.findItem((byte) prize.kind, prize.code, PlayerCharacter.inventoryList);
        assertNotNull(won, "the prize is in the bag");
        GameDriver.tap(((GiftDialog) Client.dialog).button);
        GameDriver.until("the prize dialog closed", () -> Client.dialog == null);
    }

    @Test
    @Order(2)
    void slotBAsksTheServerAndItsRefusalLeavesTheWheelStill() throws Exception {
        GameDriver.tap(button("slotButtonB"));
        // slot B's spin (two tickets, one left): the server's refusal is shown, the wheel does not turn
        GameDriver.until("the server's answer", () -> Client.topDialog instanceof MessageDialog);
        assertTrue(String.join(" ", Client.topDialog.labels).contains("2 lucky tickets"));
        // State 0 with the ticket count unchanged shows that the wheel never started.
        assertEquals(0, LuckyWheelScreen.instance.state);
        assertEquals(1, tickets());
        GameDriver.tapInPlace(((MessageDialog) Client.topDialog).button);
    }

    @Test
    @Order(3)
    void theLastTicketSpentTheCounterShowsNone() throws Exception {
        LuckyWheelScreen wheel = LuckyWheelScreen.instance;
        // The refusal dialog from the previous test may still be closing.
        GameDriver.until("no dialog", () -> Client.getDialog() == null);
        // Before the spin, the wheel's counter shows the one ticket left.
        assertEquals(1, counter());
        GameDriver.tap(button("spinButton"));
        GameDriver.until("the prize dialog", () -> Client.dialog instanceof GiftDialog && wheel.state == 0);
        GameDriver.tap(((GiftDialog) Client.dialog).button);
        assertEquals(0, tickets());
        // The inventory and the wheel's counter both drop to 0.
        assertEquals(0, counter());
    }

    // the ticket count the wheel draws
    private static int counter() throws Exception {
        java.lang.reflect.Method m = LuckyWheelScreen.class.getDeclaredMethod("getTargetValue");
        m.setAccessible(true);
        return ((Integer) m.invoke(LuckyWheelScreen.instance)).intValue();
    }

    @Test
    @Order(4)
    void closeGoesBackToTheGame() throws Exception {
        // The close button is tapped only once no dialog is open.
        GameDriver.until("no dialog", () -> Client.getDialog() == null);
        GameDriver.tap(button("closeButton"));
        assertSame(Client.mainScreen, Client.currentScreen);
    }
}
