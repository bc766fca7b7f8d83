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

    /** Angers the two nearest pirate thugs (a hit each), steps out of the fight the skill starts, and waits to be knocked out. */
    static void getKnockedOut() throws Exception {
        // Two thugs, or fewer if the hero is already down.
        for (int n = 0; n < 2 && me().hp > 0; n++) {
            Monster thug = nearestThug(n);
            int hp = thug.hp;
            // key 1 on the thug, again while the hero is free and no hit has come
            for (int i = 0, busy = 0; i < 3000 && thug.hp >= hp && me().hp > 0; i++) {
                if (me().routeOwner != null && ++busy > 150) {
                    // a walk into range that got nowhere: a step ends it
                    Client.onKeyDown(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
                    GameDriver.frame();
                    Client.onKeyUp(KeyEvent.VK_DOWN);
                    busy = 0;
                }
                int d = Actor.distance(thug.posX, thug.posY, me().posX, me().posY);
                // Acts only on every 50th frame while the hero is idle.
                if (me().state == 0 && me().routeOwner == null && me().path == null && i % 50 == 0) {
                    busy = 0;
                    if (d > 150 && !Client.touchMode) {
                        // the keypad layout walks nearer by the arrows (across, or along every other time)
                        boolean across = Math.abs(thug.posX - me().posX) > Math.abs(thug.posY - me().posY) == (i % 100 == 0);
                        int key = across ? (thug.posX < me().posX ? KeyEvent.VK_LEFT : KeyEvent.VK_RIGHT) : (thug.posY < me().posY ? KeyEvent.VK_UP : KeyEvent.VK_DOWN);
                        Client.onKeyDown(key, KeyEvent.CHAR_UNDEFINED);
                        GameDriver.frames(8);
                        Client.onKeyUp(key);
                    } else if (d > 150) {
                        // the hero lets a target farther than 200 go: a tap on the ground toward it walks nearer first
                        int x = me().posX + (thug.posX - me().posX) * 120 / d - GameScreen.camera.x;
                        int y = me().posY + (thug.posY + 24 - me().posY) * 120 / d - GameScreen.camera.y;
                        // Clamped to 10–790 across and 60–420 down.
                        GameDriver.tap(Math.max(10, Math.min(790, x)), Math.max(60, Math.min(420, y)));
                    } else {
                        GameScreen2.target = thug;
                        Client.onKeyDown(KeyEvent.VK_1, '1');
                        GameDriver.frame();
                        Client.onKeyUp(KeyEvent.VK_1);
                    }
                }
                GameDriver.frame();
                Thread.sleep(10);
            }
            assertTrue(thug.hp < hp || me().hp <= 0, "the hit on the thug");
            // the hero fights on by itself (a kill would heal it with a level): a step ends that
            CombatJobsTest.endTheFight();
        }
        // the two come after the hero and hit it every two seconds from the server's reach (40): drawn roaming round that spot,
        // the strikes the server orders played once the thug has walked up to the hero (one may run out of time on the way)
        java.util.Set<Actor> ordered = new java.util.HashSet<>();
        int far = 0;
        // hp holds the last frame's value, so a drop marks a hit this frame.
        for (int i = 0, hp = me().hp; i < 3000 && me().hp > 0; i++) {
            GameDriver.frame();
            for (int k = 0; k < GameScreen2.players.size(); k++) {
                Actor a = (Actor) GameScreen2.players.get(k);
                // remove is true only for a monster that was walking on an earlier frame. Alive,
                // stopped and 70 or more away, it counts as a strike played away.
                if (ordered.remove(a) && a.routeOwner == null && a.hp > 0 && Actor.distance(a.posX, a.posY, me().posX, me().posY) >= 70) {
                    far++;
                }
                if (a instanceof Monster && a.routeOwner != null) {
                    ordered.add(a);
                }
            }
            for (int k = 0; k < GameScreen2.players.size() && me().hp < hp; k++) {
                Actor a = (Actor) GameScreen2.players.get(k);
                // Monsters whose home lies within 60 of the hero are treated as the hitters.
                if (a instanceof Monster && Actor.distance(a.homeX, a.homeY, me().posX, me().posY) < 60) {
                    assertTrue(Actor.distance(a.posX, a.posY, me().posX, me().posY) < 180, "the hitter drawn beside the hero");
                }
            }
            hp = me().hp;
            Thread.sleep(10);
        }
        assertTrue(far <= 1, "strikes played away from the hero: " + far);
        GameDriver.until("knocked out", () -> me().hp <= 0 && me().state == 4);
        // the strikes ordered before the knock-out play out first (they carry the hp of their time)
        GameDriver.until("no strike on its way", () -> {
            for (int k = 0; k < GameScreen2.players.size(); k++) {
                if (((Actor) GameScreen2.players.get(k)).routeOwner != null) {
                    return false;
                }
            }
            return true;
        });
        GameDriver.frames(5);
    }

    /** The n-th nearest living pirate thug. */
    private static Monster nearestThug(int n) {
        Monster first = CombatJobsTest.nearest("Pirate thug", 3000);
        // Only 0 and 1 differ: any n above 0 gives the nearest thug other than the first.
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
        // The top dialog is preferred over the plain one.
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
        // Item 0 revives in place.
        GameDriver.tapInPlace((MenuItem) choice.items.get(0));
        GameDriver.until("back on its feet", () -> me().hp > 0 && me().state != 4);
        GameDriver.frames(10);
        assertFalse(me().dying);
        // Half the maximum, rounded down: a maximum of 121 gives 60.
        assertEquals(me().maxHp / 2, me().hp);
        assertEquals(2, Client.map.mapId);
        // Within 24 of where the hero fell.
        assertTrue(Math.abs(me().posX - x) < 24, "on the spot");
        assertTrue(Client.mainScreen.centerCommand != Client.mainScreen.leaveItem);
    }

    @Test
    @Order(2)
    void knockedOutGoingHomeAsksFirstThenSailsToTown() throws Exception {
        // Relies on the first test having revived the hero on the beach.
        getKnockedOut();
        GameDriver.tap(Client.mainScreen.centerCommand);
        GameDriver.until("the choice", () -> openDialog() != null);
        GameDriver.tapInPlace((MenuItem) openDialog().items.get(1));
        // The labels joined by single spaces must equal the text exactly.
        GameDriver.until("the confirm", () -> openDialog() != null && Strings.leaveConfirmText.equals(String.join(" ", openDialog().labels)));
        GameDriver.tapInPlace((MenuItem) openDialog().items.get(0));
        GameDriver.until("Harbor Town", () -> Client.map.mapId == 1 && Client.currentScreen == Client.mainScreen && me().hp > 0);
        GameDriver.frames(10);
        // Going home brings the hero back at full hp, unlike the revive.
        assertEquals(me().maxHp, me().hp);
        assertTrue(me().state != 4);
    }
}
