/*
 * Drives the game client through a chest screen and checks, through the player's item lists, that
 * moving, discarding and sorting items go through the server. The tests run in the declared order
 * and share one TabScreen captured at start, plus the chest and inventory lists. Each test
 * therefore begins where the previous one stopped: three of four stacked items are taken out, a
 * bag stack goes in, one chest entry is thrown away, the chest is sent again, and the last item of
 * the stack is moved before the screen is closed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChestTest {
    static TabScreen chest;

    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Chesthand");
        GameDriver.talkTo("Merchant Hoa", 0);
        // Waits until the tabbed screen is current and the chest list has arrived; casting earlier
        // could catch whatever screen was showing before.
        GameDriver.until("the chest", () -> Client.currentScreen instanceof TabScreen && PlayerCharacter.chestList.size() > 0);
        chest = (TabScreen) Client.currentScreen;
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    /**
     * Returns the stack count of the item of that kind in the list, or 0 when none is found; kind
     * 300 is looked up with type byte 7 and any other kind with 4.
     */
    private static int count(com.silvershield.haitacVN.ObjectList list, int kind) {
        Item item = Item.findItem((byte) (kind == 300 ? 7 : 4), (short) kind, list);
        return item == null ? 0 : item.stackCount;
    }

    /**
     * Taps a row of the tab strip; the tests use row 0 for the chest page and row 1 for the bag
     * page.
     */
    private static void showPage(int row) {
        GameDriver.tap(BattleHud.originX + 22, BattleHud.originY + 36 + row * BattleHud.rowHeight);
    }

    @Test
    @Order(1)
    void takeSomeOutWithTheCountDialog() throws Exception {
        ActionMenu page = (ActionMenu) chest.currentTab;
        assertEquals("Fish scale", page.selectedItem.displayName);
        // Four in the chest before; taking 3 through the count dialog leaves 1 there and 3 in the
        // bag, which the wait and assertion below check.
        assertEquals(4, count(PlayerCharacter.chestList, 300));
        GameDriver.tap(page.centerCommand);
        GameDriver.tapMenuRow(1);
        MessageDialog allOrCount = (MessageDialog) Client.getDialog();
        GameDriver.tapInPlace((MenuItem) allOrCount.items.get(1));
        ChoiceDialog amount = (ChoiceDialog) Client.getDialog();
        GameDriver.tap(amount.inputField.x + 5, amount.inputField.y + 5);
        GameDriver.type("3");
        GameDriver.tap(amount.leftCommand);
        // Waits on both lists, so the bag count is not read before it has changed.
        GameDriver.until("the server's lists", () -> count(PlayerCharacter.chestList, 300) == 1
                && count(PlayerCharacter.inventoryList, 300) > 0);
        assertEquals(3, count(PlayerCharacter.inventoryList, 300));
        assertNull(Client.getDialog());
    }

    @Test
    @Order(2)
    void putABagItemIn() throws Exception {
        showPage(1);
        Character bag = (Character) chest.currentTab;
        assertSame(PlayerCharacter.inventoryList, bag.items);
        assertEquals("Red potion", bag.selectedItem.displayName);
        GameDriver.tap(bag.centerCommand);
        GameDriver.tapMenuRow(0);
        // The chest ends with 5 of kind 44 and the bag with none, so the whole bag stack moved in
        // one command.
        GameDriver.until("the potions in the chest", () -> count(PlayerCharacter.chestList, 44) == 5);
        assertEquals(0, count(PlayerCharacter.inventoryList, 44));
    }

    @Test
    @Order(3)
    void throwAwayAsksFirst() throws Exception {
        showPage(0);
        ActionMenu page = (ActionMenu) chest.currentTab;
        int before = PlayerCharacter.chestList.size();
        String name = page.selectedItem.displayName;
        GameDriver.tap(page.centerCommand);
        GameDriver.tapMenuRow(2);
        MessageDialog confirm = (MessageDialog) Client.topDialog;
        // The confirmation must name the selected item; the chest shrinks by one entry only after
        // its first button is tapped.
        assertTrue(String.join(" ", confirm.labels).contains(name));
        GameDriver.tapInPlace((MenuItem) confirm.items.get(0));
        GameDriver.until("one thing less in the chest", () -> PlayerCharacter.chestList.size() == before - 1);
    }

    @Test
    @Order(4)
    void sortAsksTheServerForTheListAgain() throws Exception {
        ActionMenu page = (ActionMenu) chest.currentTab;
        Object first = PlayerCharacter.chestList.get(0);
        GameDriver.tap(page.centerCommand);
        GameDriver.tapMenuRow(0);
        // Compares by reference: the first entry becomes a different object only once the list has
        // been rebuilt from a new reply.
        GameDriver.until("the chest sent again", () -> PlayerCharacter.chestList.get(0) != first);
    }

    @Test
    @Order(5)
    void theCountCommandOnTheLastOneMovesItAtOnce() throws Exception {
        ActionMenu page = (ActionMenu) chest.currentTab;
        // One item of the stack is left after the earlier steps; command 5 on a stack of one moves
        // it without a count dialog, taking the bag from 3 to 4.
        assertEquals(1, page.selectedItem.stackCount);
        page.onCommand(5, 0);
        // the count dialog of the first move stays closed
        assertNull(Client.getDialog());
        GameDriver.until("the last one in the bag", () -> count(PlayerCharacter.inventoryList, 300) == 4);
    }

    @Test
    @Order(6)
    void closeGoesBackToTheGame() {
        // The right command closes the chest and the main game screen must be current again.
        GameDriver.tap(chest.rightCommand);
        assertSame(Client.mainScreen, Client.currentScreen);
    }
}
