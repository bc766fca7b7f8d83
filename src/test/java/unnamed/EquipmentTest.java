/*
 * Exercises the equipment page of the character menu, opened with F5 once before all tests and
 * kept in page. Tests run in order and build on each other: the hat put on in the second test is
 * what the info page and the set switch check later, and each test starts from the screen the
 * previous one left. Slots are tapped through their screen positions, and what is worn is read
 * from the server-sent stats map, keyed by the slot number as text.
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

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EquipmentTest {
    /**
     * The equipment tab captured at start; later tests read its idle flag and card position and
     * tap its right soft key.
     */
    static NumberPadScreen page;

    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Gearhand");
        GameDriver.key(KeyEvent.VK_F5);
        GameDriver.until("the equipment page", () -> Client.currentScreen == Client.menuScreen);
        page = (NumberPadScreen) Client.menuScreen.currentTab;
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    private static void tapSlot(int slot) {
        // Taps 5 pixels right and down from the slot's stored position in slotPositions, so the
        // point lands inside the slot.
        GameDriver.tap(NumberPadScreen.slotPositions[slot][0] + 5, NumberPadScreen.slotPositions[slot][1] + 5);
    }

    private static Item worn(int slot) {
        // The stats entry under the slot number as a string, cast to Item; the tests read null as
        // an empty slot.
        return (Item) GameScreen2.sharedState.stats.get(String.valueOf(slot));
    }

    private static String message() {
        return Client.topDialog == null ? "" : String.join(" ", Client.topDialog.labels);
    }

    @Test
    @Order(1)
    void bagItemsCarryTheirInfoCard() {
        Item hat = Item.findItem((byte) 3, (short) 100, PlayerCharacter.inventoryList);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < hat.infoLines.size(); i++) {
            lines.append(((BuffState) hat.infoLines.get(i)).text).append('|');
        }
        // Each line is followed by a bar, so the three lines give exactly this string.
        assertEquals("Level: 1|HP 10|Price: 80|", lines.toString());
    }

    @Test
    @Order(2)
    void choosingFromTheSlotEquipsOnTheServer() throws Exception {
        assertNull(worn(0));
        tapSlot(0);
        ItemListPanel chooser = (ItemListPanel) Client.dialog;
        // The chooser offers exactly one item for slot 0.
        assertEquals(1, chooser.items3.size());
        // the list's soft key "Equip" (its first row is chosen)
        GameDriver.tap(chooser.leftCommand);
        // the hat in its slot, and the server's stats with its hp bonus
        GameDriver.until("the hat worn", () -> worn(0) != null && GameScreen2.sharedState.maxHp == 110);
        assertEquals("Straw hat", worn(0).displayName);
        // The chooser stays open after equipping and is closed by its own button.
        GameDriver.tap(chooser.button);
        assertNull(Client.dialog);
        // the worn hat chosen again: its card beside the page, at the slot's height
        tapSlot(1);
        tapSlot(0);
        // The card slides into place; its position is checked only once the page reports idle, and
        // a failure message shows the coordinates.
        GameDriver.until("the card in place", () -> page.idle);
        assertTrue(page.posX >= BattleHud.originX && page.posY >= NumberPadScreen.slotPositions[0][1], page.posX + "," + page.posY);
    }

    @Test
    @Order(3)
    void aSlotWithNothingToWearSaysSo() throws Exception {
        // Two taps on slot 2, the pattern used above to act on a slot; with nothing to wear the
        // answer is a message rather than a chooser.
        tapSlot(2);
        tapSlot(2);
        assertTrue(message().contains(Strings.noItemsMessage));
        GameDriver.tapInPlace(((MessageDialog) Client.topDialog).button);
        GameDriver.until("the message closed", () -> Client.topDialog == null);
    }

    @Test
    @Order(4)
    void cancelOffersThePresets() throws Exception {
        GameDriver.tap(page.rightCommand);
        GameDriver.tapMenuRow(1);
        UniformEntry set = (UniformEntry) PlayerCharacter.uniformList.get(0);
        assertEquals(1, set.value);
    }

    @Test
    @Order(5)
    void infoPageListsTheBonusOfTheWornHat() throws Exception {
        // Two taps down the HUD's row column, at rows 4 then 2 counted from originY + 36, each
        // rowHeight apart, which lands on the info page.
        GameDriver.tap(BattleHud.originX + 22, BattleHud.originY + 36 + 4 * BattleHud.rowHeight);
        GameDriver.tap(BattleHud.originX + 22, BattleHud.originY + 36 + 2 * BattleHud.rowHeight);
        TabPage info = (TabPage) Client.menuScreen.currentTab;
        assertEquals(TabPage.INFO, info.content);
        assertTrue(info.rows()[0].contains("Gearhand"));
        GameDriver.tap(info.centerCommand);
        GameDriver.until("the bonus list", () -> Client.dialog instanceof MessageDialog && ((MessageDialog) Client.dialog).kind == 5);
        // The first label of the kind 5 list is the hat's bonus, the same HP 10 line its info card
        // shows.
        assertEquals("HP 10", Client.dialog.labels[0]);
        GameDriver.tapInPlace(((MessageDialog) Client.dialog).button);
        GameDriver.until("the list closed", () -> Client.dialog == null);
        GameDriver.tap(Client.menuScreen.rightCommand);
        assertSame(Client.mainScreen, Client.currentScreen);
    }

    @Test
    @Order(6)
    void switchingTheEquipmentSetTakesTheGearOff() throws Exception {
        // Two equipment sets exist; the same menu entry switches to the other set each time.
        assertEquals(2, PlayerCharacter.gifts.size());
        // the main menu (its "equipment set" entry, GameScreen2 command 48)
        Client.mainScreen.onCommand(4, 0);
        // The row is looked up by the entry's item, so the test does not depend on where the entry
        // sits in the menu.
        int row = Client.popupMenu.items.indexOf(Client.mainScreen.giftItem);
        GameDriver.tapMenuRow(row);
        // Moving to set 2 gives it state 1 and empties slot 0; switching back gives set 1 state 1
        // and the hat returns.
        GameDriver.until("set 2 worn", () -> ((GiftBox) PlayerCharacter.gifts.get(1)).state == 1 && worn(0) == null);
        assertEquals(0, ((GiftBox) PlayerCharacter.gifts.get(0)).state);
        Client.mainScreen.onCommand(4, 0);
        GameDriver.tapMenuRow(row);
        GameDriver.until("set 1 worn again", () -> worn(0) != null && ((GiftBox) PlayerCharacter.gifts.get(0)).state == 1);
    }
}
