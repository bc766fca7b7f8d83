package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Knocked out by the monsters: revive on the spot, or go home. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeathJobsTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Unlucky");
        // no potions drunk on the way down: the options menu's auto hp/mp entry turns them off
        Client.mainScreen.onCommand(18, 0);
        CombatJobsTest.sailToTheBeach();
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    private static PlayerCharacter me() {
        return GameScreen2.sharedState;
    }

    private static void step(int key) {
        Client.onKeyDown(key, KeyEvent.CHAR_UNDEFINED);
        GameDriver.frame();
        Client.onKeyUp(key);
        GameDriver.frame();
    }

    private static void waitFrames(int n) throws InterruptedException {
        for (int i = 0; i < n && me().hp > 0; i++) {
            GameDriver.frame();
            Thread.sleep(10);
        }
    }

    /** Angers the pirate thugs (a hit each), steps out of the fight the skill starts, and waits to be knocked out. */
    private static void getKnockedOut() throws Exception {
        long end = System.currentTimeMillis() + 150000;
        while (me().hp > 0 && System.currentTimeMillis() < end) {
            for (int n = 0; n < 2 && me().hp > 0; n++) {
                Monster thug = nearestThug(n);
                if (thug == null) {
                    continue;
                }
                int hp = thug.hp;
                GameScreen2.target = thug;
                Client.onKeyDown(KeyEvent.VK_1, '1');
                GameDriver.frame();
                Client.onKeyUp(KeyEvent.VK_1);
                for (int i = 0; i < 600 && thug.hp >= hp && me().hp > 0; i++) {
                    GameDriver.frame();
                    Thread.sleep(10);
                }
                // a step ends the fight the skill started (and a walk that got stuck)
                step(KeyEvent.VK_UP);
            }
            waitFrames(1500);
        }
        GameDriver.until("knocked out", () -> me().hp <= 0 && me().state == 4);
        GameDriver.frames(5);
    }

    /** The n-th nearest living pirate thug. */
    private static Monster nearestThug(int n) {
        Monster first = CombatJobsTest.nearest("Pirate thug", 3000);
        if (n == 0 || first == null) {
            return first;
        }
        Monster best = null;
        int bestDistance = 3000;
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            Object o = GameScreen2.players.get(i);
            if (o instanceof Monster && o != first) {
                Monster m = (Monster) o;
                int d = Actor.distance(m.posX, m.posY, me().posX, me().posY);
                if (!m.isDead() && m.hp > 0 && "Pirate thug".equals(m.displayName) && d < bestDistance) {
                    best = m;
                    bestDistance = d;
                }
            }
        }
        return best;
    }

    private static MessageDialog openDialog() {
        return (MessageDialog) (Client.topDialog != null ? Client.topDialog : Client.dialog);
    }

    @Test
    @Order(1)
    void knockedOutTheReviveButtonRevivesOnTheSpot() throws Exception {
        getKnockedOut();
        // the revive button in the middle of the bottom
        assertSame(Client.mainScreen.leaveItem, Client.mainScreen.centerCommand);
        GameDriver.tap(Client.mainScreen.centerCommand);
        GameDriver.until("the choice", () -> openDialog() != null);
        MessageDialog choice = openDialog();
        assertEquals(Strings.leaveText, ((MenuItem) choice.items.get(0)).text);
        assertEquals(Strings.stayText, ((MenuItem) choice.items.get(1)).text);
        int x = me().posX;
        GameDriver.tap((MenuItem) choice.items.get(0));
        GameDriver.until("back on its feet", () -> me().hp > 0 && me().state != 4);
        GameDriver.frames(10);
        assertFalse(me().dying);
        assertEquals(me().maxHp / 2, me().hp);
        assertEquals(2, Client.map.mapId);
        assertEquals(x, me().posX);
        assertTrue(Client.mainScreen.centerCommand != Client.mainScreen.leaveItem);
    }

    @Test
    @Order(2)
    void knockedOutGoingHomeAsksFirstThenSailsToTown() throws Exception {
        getKnockedOut();
        GameDriver.tap(Client.mainScreen.centerCommand);
        GameDriver.until("the choice", () -> openDialog() != null);
        GameDriver.tap((MenuItem) openDialog().items.get(1));
        GameDriver.until("the confirm", () -> openDialog() != null && Strings.leaveConfirmText.equals(String.join(" ", openDialog().labels)));
        GameDriver.tap((MenuItem) openDialog().items.get(0));
        GameDriver.until("Harbor Town", () -> Client.map.mapId == 1 && Client.currentScreen == Client.mainScreen && me().hp > 0);
        GameDriver.frames(10);
        assertEquals(me().maxHp, me().hp);
        assertTrue(me().state != 4);
    }
}
