/*
 * Checks the paged card viewer and the dungeon ready-check screen, both opened by talking to NPCs
 * in a character's world. Tests run in order on shared static state: the ready check is left once,
 * then opened again and confirmed. Its private buttons and the viewer's private page index are
 * read through reflection, so renaming those fields breaks these helpers.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The dungeon party ready-check (DungeonListPanel) and the paged card viewer (ListPanel2). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DungeonTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Dungeonhand");
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    /**
     * Reads the named private MenuItem field from the panel showing now, DungeonListPanel.current;
     * it only works while the ready check is open.
     */
    private static MenuItem button(String name) throws Exception {
        Field f = DungeonListPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return (MenuItem) f.get(DungeonListPanel.current);
    }

    private static int cardIndex(ListPanel2 cards) throws Exception {
        Field f = ListPanel2.class.getDeclaredField("index");
        f.setAccessible(true);
        return f.getInt(cards);
    }

    @Test
    @Order(1)
    void cardsFlipWithKeysAndTaps() throws Exception {
        GameDriver.talkTo("Captain Lam", 2);
        GameDriver.until("the card pages", () -> Client.currentScreen instanceof ListPanel2);
        ListPanel2 cards = (ListPanel2) Client.currentScreen;
        assertEquals(0, cardIndex(cards));
        // The right arrow and a tap at x 600, right of the 400 centre, each move one page on; a
        // tap at x 200 moves one back, so the index goes 0, 1, 2, 1.
        GameDriver.key(KeyEvent.VK_RIGHT);
        assertEquals(1, cardIndex(cards));
        GameDriver.tap(600, 200);
        assertEquals(2, cardIndex(cards));
        GameDriver.tap(200, 200);
        assertEquals(1, cardIndex(cards));
        GameDriver.tap(cards.rightCommand);
        assertSame(Client.mainScreen, Client.currentScreen);
    }

    @Test
    @Order(2)
    void leavingTheReadyCheckClosesIt() throws Exception {
        GameDriver.talkTo("Postman", 1);
        GameDriver.until("the ready check", () -> Client.currentScreen instanceof DungeonListPanel);
        // The first entry of the ready-check list is the player's own, named after the character
        // made in start, with iconType 2 before anything is chosen.
        ActiveEffect me = (ActiveEffect) DungeonListPanel.dungeonList.get(0);
        assertEquals("Dungeonhand", me.name);
        assertEquals(2, me.iconType);
        GameDriver.tap(button("secondButton"));
        assertSame(Client.mainScreen, Client.currentScreen);
    }

    @Test
    @Order(3)
    void readyCountsDownAndSails() throws Exception {
        GameDriver.talkTo("Postman", 1);
        GameDriver.until("the ready check", () -> Client.currentScreen instanceof DungeonListPanel);
        GameDriver.tap(button("firstButton"));
        // Confirming turns the player's entry to iconType 1 and brings a countdown dialog of kind
        // 6 whose text names the destination; the test then waits for the move to map 2.
        GameDriver.until("the countdown", () -> Client.dialog instanceof MessageDialog && ((MessageDialog) Client.dialog).kind == 6);
        ActiveEffect me = (ActiveEffect) DungeonListPanel.dungeonList.get(0);
        assertEquals(1, me.iconType);
        assertTrue(String.join(" ", Client.dialog.labels).contains("Coral Beach"));
        GameDriver.until("Coral Beach", () -> Client.currentScreen == Client.mainScreen && Client.map.mapId == 2);
    }
}
