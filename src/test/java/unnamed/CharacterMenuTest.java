/*
 * Checks the character menu through the UI: opening it, then using, inspecting and throwing away a
 * bag item, learning a skill, reading a quest and using the hotkeys. All tests share one world
 * entered once and the menu left open by the first test. The bag tests act on the same selected
 * red potion, and the throw-away test expects the whole stack gone, so the order matters. The
 * helpers tap tab rows, read or close the top dialog, and count a kind in the bag.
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
class CharacterMenuTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Menuhand");
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    private static void showTab(int row) {
        // tab rows lie rowHeight apart below the panel origin; the tests use row 3 for skills and
        // row 4 for quests.
        GameDriver.tap(BattleHud.originX + 22, BattleHud.originY + 36 + row * BattleHud.rowHeight);
    }

    private static String dialogText() {
        // with no dialog this gives an empty text, so contains checks just fail.
        return Client.getDialog() == null ? "" : String.join(" ", Client.getDialog().labels);
    }

    private static void closeMessage() throws InterruptedException {
        GameDriver.tapInPlace(((MessageDialog) Client.topDialog).button);
        GameDriver.until("the message closed", () -> Client.topDialog == null);
    }

    private static int count(int kind) {
        // items are looked up in category 4; a missing item counts as 0, which lets the throw-away
        // test wait for 0.
        Item item = Item.findItem((byte) 4, (short) kind, PlayerCharacter.inventoryList);
        return item == null ? 0 : item.stackCount;
    }

    @Test
    @Order(1)
    void leftSoftKeyOpensTheMenuOnTheServersReply() throws Exception {
        GameDriver.key(KeyEvent.VK_F1);
        GameDriver.until("the character menu", () -> Client.currentScreen == Client.menuScreen);
        // the main screen is the parent, which is where the right command returns in the hotkey
        // test.
        assertSame(Client.mainScreen, Client.menuScreen.parentScreen);
        // the menu opens on the status panel, which the bag tests cast to Character.
        assertSame(Client.statusPanel, Client.menuScreen.currentTab);
        assertEquals(5, Client.menuScreen.tabs.size());
    }

    @Test
    @Order(2)
    void usingABagItemGoesToTheServer() throws Exception {
        Character bag = (Character) Client.statusPanel;
        // the bag rows below act on this selection, which the test counts as kind 44.
        assertEquals("Red potion", bag.selectedItem.displayName);
        int before = count(44);
        GameDriver.tap(bag.centerCommand);
        GameDriver.tapMenuRow(0);
        // row 0 uses the item, and the count drops only when the server's answer arrives.
        GameDriver.until("one potion less", () -> count(44) == before - 1);
    }

    @Test
    @Order(3)
    void detailsComeFromTheServer() throws Exception {
        Character bag = (Character) Client.statusPanel;
        GameDriver.tap(bag.centerCommand);
        GameDriver.tapMenuRow(1);
        GameDriver.until("the item's details", () -> dialogText().contains("Red potion") && dialogText().contains("Price"));
        closeMessage();
    }

    @Test
    @Order(4)
    void throwingAwayAsksFirst() throws Exception {
        Character bag = (Character) Client.statusPanel;
        GameDriver.tap(bag.centerCommand);
        // row 2 asks first; the first confirmation item throws the whole stack away.
        GameDriver.tapMenuRow(2);
        assertTrue(dialogText().contains("Throw away"));
        GameDriver.tapInPlace((MenuItem) ((MessageDialog) Client.topDialog).items.get(0));
        GameDriver.until("the potions gone", () -> count(44) == 0);
        assertNull(Client.getDialog());
    }

    @Test
    @Order(5)
    void learningASkillRaisesItsLevel() throws Exception {
        showTab(3);
        TabPage skills = (TabPage) Client.menuScreen.currentTab;
        SkillData first = (SkillData) PlayerCharacter.skillList.get(0);
        assertEquals(1, first.level);
        // learning goes through a sheet of kind 4. The quest sheet below is kind 2.
        GameDriver.tap(skills.centerCommand);
        GameDriver.tapMenuRow(0);
        MessageDialog sheet = (MessageDialog) Client.dialog;
        assertEquals(4, sheet.kind);
        GameDriver.tap((MenuItem) sheet.items.get(0));
        GameDriver.until("the new level", () -> ((SkillData) PlayerCharacter.skillList.get(0)).level == 2);
        assertTrue(dialogText().contains("level 2"));
        // 300 is the money the server leaves after it charges for the skill.
        assertEquals(300, GameScreen2.sharedState.money);
        closeMessage();
    }

    @Test
    @Order(6)
    void questPageOpensTheQuestSheet() throws Exception {
        showTab(4);
        TabPage quests = (TabPage) Client.menuScreen.currentTab;
        assertTrue(quests.rows()[0].startsWith("Crab hunt"));
        GameDriver.tap(quests.centerCommand);
        MessageDialog sheet = (MessageDialog) Client.dialog;
        assertEquals(2, sheet.kind);
        ItemList quest = (ItemList) PlayerCharacter.questList.get(0);
        assertTrue(dialogText().contains(quest.detail), dialogText());
        GameDriver.tapInPlace(sheet.button);
        GameDriver.until("the sheet closed", () -> Client.dialog == null);
    }

    @Test
    @Order(7)
    void hotkeysOpenTheirTab() throws Exception {
        // the right command closes the menu back to the main screen.
        GameDriver.tap(Client.menuScreen.rightCommand);
        assertSame(Client.mainScreen, Client.currentScreen);
        GameDriver.key(KeyEvent.VK_F3);
        assertSame(Client.menuScreen, Client.currentScreen);
        // F3 opens the menu straight on tab 3, with no wait, so it happens within the key press.
        assertEquals(3, Client.menuScreen.selectedTab);
    }
}
