package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The keypad layout (-Dtouch=false), played with keys only. */
class KeypadTest {
    @BeforeAll
    static void start() throws Exception {
        // Set before GameDriver.start(), which starts the client with the keypad layout.
        System.setProperty("touch", "false");
        GameDriver.start();
        // As in enterWorld, the test's server is the first in the list.
        Client.serverIndex = 0;
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    // a phone key: the digit
    private static void digit(int awtKey, char ch) {
        Client.onKeyDown(awtKey, ch);
        GameDriver.frame();
        Client.onKeyUp(awtKey);
        GameDriver.frame();
    }

    // key 0 until the target is one of those named (or any monster)
    private static void targetWithKeyZero(String name) {
        // At most 30 presses, with a Down key after every fifth one (i = 4, 9, …). The loop can
        // end without a match; only the monster search is asserted afterwards, at 718.
        for (int i = 0; i < 30 && !(name == null ? GameScreen2.target instanceof Monster
                : GameScreen2.target != null && name.equals(GameScreen2.target.displayName)); i++) {
            digit(KeyEvent.VK_0, '0');
            if (i % 5 == 4) {
                GameDriver.key(KeyEvent.VK_DOWN);
            }
        }
    }

    @Test
    void aCharacterIsChosenAMonsterAttackedAndTheMainMenuLogsOut() throws Exception {
        // "Play now", an empty place: the new character form; OK is the left soft key; the character list's Select
        GameDriver.key(KeyEvent.VK_ENTER);
        GameDriver.until("the character list", () -> Client.currentScreen == Client.charSelectScreen);
        GameDriver.key(KeyEvent.VK_ENTER);
        GameDriver.type("Keys");
        GameDriver.key(KeyEvent.VK_F1);
        GameDriver.until("the new character", () -> Client.currentScreen == Client.charSelectScreen && CharSelectScreen.charList.size() == 1);
        // Enter fires the centre command, so this checks that Enter selects the character.
        assertSame(LoginJobsTest.field(Client.charSelectScreen, "primaryButton"), Client.charSelectScreen.centerCommand);
        GameDriver.key(KeyEvent.VK_ENTER);
        GameDriver.until("the map", () -> Client.currentScreen == Client.mainScreen && GameScreen2.inGame);
        // the Postman by key 0, his menu by the fire key; talk, "Go to Coral Beach", ready
        targetWithKeyZero("Postman");
        GameDriver.key(KeyEvent.VK_ENTER);
        GameDriver.until("the Postman's menu", () -> Client.popupMenu.active);
        GameDriver.key(KeyEvent.VK_ENTER);
        GameDriver.until("his dialog", () -> Client.popupMenu.active && Client.popupMenu.items.size() > 2);
        // Down moves to the second option before Enter picks it.
        GameDriver.key(KeyEvent.VK_DOWN);
        GameDriver.key(KeyEvent.VK_ENTER);
        GameDriver.until("the ready check", () -> Client.currentScreen instanceof DungeonListPanel);
        GameDriver.key(KeyEvent.VK_ENTER);
        GameDriver.until("Coral Beach", () -> Client.currentScreen == Client.mainScreen && Client.map.mapId == 2 && GameScreen2.inGame);
        // a monster by key 0, a hit by key 1
        CombatJobsTest.walkUpToAMonster(PlayerCharacter.attackRange);
        targetWithKeyZero(null);
        Actor monster = GameScreen2.target;
        assertTrue(monster instanceof Monster);
        // The hp is read before key 1 so the hit shows as a drop.
        int hp = monster.hp;
        digit(KeyEvent.VK_1, '1');
        GameDriver.until("the hit", () -> monster.hp < hp);
        CombatJobsTest.endTheFight();
        // knocked out (no potions drunk): the left soft key, Page Up, is "Revive"; its first choice, on the spot
        Client.mainScreen.onCommand(18, 0);
        DeathJobsTest.getKnockedOut();
        // Page Up fires the left soft key, which must be the revive entry at this point.
        assertSame(Client.mainScreen.leaveItem, Client.mainScreen.leftCommand);
        GameDriver.key(KeyEvent.VK_PAGE_UP);
        GameDriver.until("the choice", () -> Client.getDialog() instanceof MessageDialog);
        GameDriver.key(KeyEvent.VK_ENTER);
        GameDriver.until("back on its feet", () -> GameScreen2.sharedState.hp > 0 && GameScreen2.sharedState.state != 4);
        // F5 (equipment), back; key 4: the character menu's sixth tab with its own soft keys, the main menu's entries
        GameDriver.key(KeyEvent.VK_F5);
        GameDriver.until("the equipment tab", () -> Client.currentScreen == Client.menuScreen && Client.menuScreen.selectedTab == 1);
        GameDriver.key(KeyEvent.VK_ESCAPE);
        assertSame(Client.mainScreen, Client.currentScreen);
        digit(KeyEvent.VK_4, '4');
        assertSame(Client.menuScreen, Client.currentScreen);
        assertEquals(5, Client.menuScreen.selectedTab);
        TabPage menu = (TabPage) Client.menuScreen.currentTab;
        assertSame(menu.getTooltip(), Client.menuScreen.centerCommand);
        String[] rows = menu.rows();
        assertEquals(Client.mainScreen.exitGameItem.text, rows[rows.length - 1]);
        // into the page: its selected row marked; the last one logs out
        GameDriver.key(KeyEvent.VK_RIGHT);
        // Right moves the input into the page itself; tab focus 1 marks that.
        assertTrue(GameScreen.isTabFocus((byte) 1));
        // From the first row, rows.length − 1 Downs reach the last row, the exit entry checked at
        // 742.
        for (int i = 0; i < rows.length - 1; i++) {
            GameDriver.key(KeyEvent.VK_DOWN);
        }
        GameDriver.key(KeyEvent.VK_ENTER);
        GameDriver.until("the login form", () -> Client.currentScreen == Client.loginScreen);
    }
}
