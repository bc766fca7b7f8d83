package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.silvershield.haitacVN.GameCanvas;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Targets, skills (keys, the attack key), the server's results with their effects, kills, drops and picking them up. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CombatJobsTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Fighter");
        sailToTheBeach();
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    /** Coral Beach, by the Postman's ferry: the ready check, ready, the countdown. */
    static void sailToTheBeach() throws Exception {
        GameDriver.talkTo("Postman", 1);
        GameDriver.until("the ready check", () -> Client.currentScreen instanceof DungeonListPanel);
        // The button field is private and read by reflection. Renaming it fails only at run time.
        Field f = DungeonListPanel.class.getDeclaredField("firstButton");
        f.setAccessible(true);
        GameDriver.tap((MenuItem) f.get(DungeonListPanel.current));
        // The map id alone is not enough: the monsters arrive after the map, and the first test
        // needs one.
        GameDriver.until("Coral Beach", () -> Client.currentScreen == Client.mainScreen && Client.map.mapId == 2
                && nearest(null, 1000) != null);
        GameDriver.frames(10);
    }

    private static PlayerCharacter me() {
        return GameScreen2.sharedState;
    }

    /** The nearest living monster (of that name, or any) within range of the hero. */
    static Monster nearest(String name, int range) {
        Monster best = null;
        // Starts at the range with a strict comparison, so a monster exactly at the range is left
        // out.
        int bestDistance = range;
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            Object o = GameScreen2.players.get(i);
            if (o instanceof Monster) {
                Monster m = (Monster) o;
                int d = Actor.distance(m.posX, m.posY, me().posX, me().posY);
                if (!m.isDead() && m.hp > 0 && (name == null || name.equals(m.displayName)) && d < bestDistance) {
                    best = m;
                    bestDistance = d;
                }
            }
        }
        return best;
    }

    private static Actor lyingDrop() {
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            // Every entry is cast to Actor, so anything else in the list throws
            // ClassCastException.
            Actor a = (Actor) GameScreen2.players.get(i);
            if ((a.kind == 3 || a.kind == 4) && !a.dead) {
                return a;
            }
        }
        return null;
    }

    private static String hudMessage() throws Exception {
        Field f = GameHud.class.getDeclaredField("messageBanner");
        f.setAccessible(true);
        // The banner is a static field, hence get(null).
        return ((ScrollingText) f.get(null)).text;
    }

    private static void press(int awtKey, char ch) {
        // One frame with the key down so the game sees it held, then one frame after release.
        Client.onKeyDown(awtKey, ch);
        GameDriver.frame();
        Client.onKeyUp(awtKey);
        GameDriver.frame();
    }

    @Test
    @Order(1)
    void monstersArriveWithTheirTemplateAndStatus() throws Exception {
        GameDriver.until("a crab's template", () -> nearest("Crab", 2000) != null);
        Monster crab = nearest("Crab", 2000);
        assertEquals(1, crab.catalogId);
        MonsterDef def = Monster.findCatalog(1);
        GameDriver.until("the template", () -> def.loaded);
        assertEquals("Crab", def.name);
        assertEquals(60, def.maxHp);
        // the status the client asks for every few seconds keeps the hp
        GameDriver.until("the crab's status", () -> crab.maxHp == 60 && crab.hp == 60);
    }

    @Test
    @Order(2)
    void tappingAMonsterNearbyTargetsItAndShowsItsInfo() throws Exception {
        GameScreen2.target = null;
        // the tap picks the nearest under the finger: a monster near the hero, standing, with nobody else beside it
        Monster near = null;
        // Up to 300 tries, 30 ms apart.
        for (int i = 0; i < 300 && near == null; i++) {
            Thread.sleep(30);
            GameDriver.until("a monster", () -> nearest(null, 2000) != null);
            Monster m = nearest(null, 2000);
            // far away the tap walks there, near it picks the monster
            if (Actor.distance(m.posX, m.posY, me().posX, me().posY) >= 90) {
                GameDriver.tap(m.posX - GameScreen.camera.x, m.posY + 24 - GameScreen.camera.y);
                GameDriver.until("the walk over", () -> me().path == null && me().state == 0);
            }
            // Screen positions are computed from the camera, so it must stop moving before the
            // tap.
            GameDriver.until("the view still", () -> GameScreen.camera.x == GameScreen.camera.targetX
                    && GameScreen.camera.y == GameScreen.camera.targetY);
            near = byItself();
            int x = near == null ? 0 : near.posX, y = near == null ? 0 : near.posY;
            GameDriver.frames(4);
            // A candidate counts only if it kept its position over 4 frames and is still by
            // itself. Otherwise the loop tries again.
            near = near != null && near.posX == x && near.posY == y && byItself() == near ? near : null;
        }
        assertNotNull(near, "a monster standing by itself");
        // Taps halfway up the body rather than at the feet.
        GameDriver.tap(near.posX - GameScreen.camera.x, near.posY - near.bodyHeight / 2 - GameScreen.camera.y);
        assertSame(near, GameScreen2.target);
        // its name, level and hp bar in the HUD's target box, top right
        GameDriver.frame();
        assertTrue(hasRed(GameCanvas.screenWidth - 100, 0, 100, 40), "the target box");
    }

    /** The monster nearest the hero (the one a walk would pick), within tap reach and no other actor within 64 of it. */
    private static Monster byItself() {
        Monster m = nearest(null, 100);
        for (int k = 0; m != null && k < GameScreen2.players.size(); k++) {
            Actor a = (Actor) GameScreen2.players.get(k);
            if (a != m && a != me() && !a.isDead()
                    && Actor.distance(a.posX, a.posY - a.bodyHeight / 2, m.posX, m.posY - m.bodyHeight / 2) <= 64) {
                return null;
            }
        }
        return m;
    }

    // a mostly red pixel in the rectangle of the last painted frame
    static boolean hasRed(int x, int y, int w, int h) {
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                int rgb = GameDriver.pixel(i, j);
                // Red above 150 with green and blue below 90. For example, 0xC83020 (200, 48, 32)
                // passes, while 0xC86420 fails on green 100.
                if ((rgb >> 16 & 0xff) > 150 && (rgb >> 8 & 0xff) < 90 && (rgb & 0xff) < 90) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @Order(3)
    void theAttackKeyWalksIntoRangeAndTheServersResultHitsTheMonster() throws Exception {
        GameDriver.until("a monster", () -> nearest(null, 220) != null);
        Monster m = nearest(null, 220);
        // out of the first skill's reach (60)
        stepAway(m, 80);
        GameScreen2.target = m;
        int hp = m.hp;
        // the right soft key: attack the target with the first ready skill
        Client.onKeyDown(KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);
        GameDriver.frame();
        Client.onKeyUp(KeyEvent.VK_F2);
        // The walk must already be set up after the single frame the key was held.
        assertNotNull(me().routeOwner, "a walk into range");
        GameDriver.until("the hit", () -> m.hp < hp);
        assertTrue(Actor.distance(m.posX, m.posY, me().posX, me().posY) < 140, "in range");
        // the skill's effect ends with the damage over the monster
        String damage = String.valueOf(hp - m.hp);
        GameDriver.until("the damage number", () -> shown(damage));
    }

    /** A few steps away from the monster, until that far. */
    private static void stepAway(Monster m, int far) {
        // At most 40 presses: the first 20 move sideways away, the rest up or down. It may stop
        // nearer than asked if blocked.
        for (int i = 0; i < 40 && Actor.distance(m.posX, m.posY, me().posX, me().posY) < far; i++) {
            int away = i < 20 ? (me().posX < m.posX ? KeyEvent.VK_LEFT : KeyEvent.VK_RIGHT)
                    : (me().posY < m.posY ? KeyEvent.VK_UP : KeyEvent.VK_DOWN);
            press(away, KeyEvent.CHAR_UNDEFINED);
        }
    }

    @Test
    @Order(4)
    void aSkillWaitsForItsCooldownAndNeedsItsMana() throws Exception {
        GameDriver.until("a monster", () -> nearest(null, 250) != null);
        Monster m = nearest(null, 250);
        // the fight the last test's attack started ends first, and the beam it may have cast is ready again
        endTheFight();
        GameDriver.until("the hero free, the beam ready", () -> me().state == 0 && me().routeOwner == null
                && ChargeTimer.getOrCreate(40).isFinished());
        // out of the beam's reach (110), its on-screen slot (key 3, slot 1): the hero walks into range and casts
        stepAway(m, 130);
        GameScreen2.target = m;
        GameDriver.tap(GameHud.slotPositions[1][0], GameHud.slotPositions[1][1]);
        assertSame(m, me().attackTarget, "the fight on the target, no walk to the tap");
        GameDriver.until("the beam cast", () -> me().state == 2);
        ChargeTimer cooldown = ChargeTimer.getOrCreate(40);
        assertFalse(cooldown.isFinished());
        // Kept to prove the cooldown runs down while the key is refused.
        int left = cooldown.remaining;
        GameDriver.until("the beam's pose over", () -> me().state == 0);
        // a step ends the fight the skill started; then the beam again at once: the cooldown holds it
        press(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        GameDriver.until("the hero free", () -> me().state == 0 && me().routeOwner == null);
        GameScreen2.target = nearest(null, 250);
        press(KeyEvent.VK_3, '3');
        // Either no walk at all, or a walk for some skill other than 40.
        assertTrue(me().routeOwner == null || me().routeOwner.att.skillId != 40, "no second beam");
        assertTrue(cooldown.remaining < left, "the cooldown runs down");
        GameDriver.until("the cooldown over", () -> cooldown.isFinished());
        // without the mana the beam costs: the message, nothing cast
        GameDriver.until("the server's mp", () -> me().mp < 50 && me().state == 0);
        // the key starts the auto fight again, which takes its turn every fifth frame: the key between its turns
        endTheFight();
        GameDriver.until("the hero free between the fight's turns, the beam ready", () -> me().state == 0
                && me().routeOwner == null && cooldown.isFinished() && Client.tick % 5 == 1);
        GameDriver.frame();
        GameScreen2.target = nearest(null, 3000);
        assertNotNull(GameScreen2.target);
        // Set on the client only, below the beam's cost, so the refusal comes without the server.
        me().mp = 3;
        press(KeyEvent.VK_3, '3');
        assertNull(me().routeOwner);
        assertEquals(Strings.notEnoughMana, hudMessage());
    }

    /** A step with the arrows ends the fight the skills started; the hero takes it only when free. */
    static void endTheFight() throws Exception {
        // At most 20 steps. Each waits until the hero is free, because a step is taken only then.
        // A dead hero also ends the loop.
        for (int i = 0; i < 20 && PlayerCharacter.targetState > 0 && me().hp > 0; i++) {
            GameDriver.until("the hero free", () -> me().hp <= 0 || me().state == 0 && me().path == null && me().routeOwner == null);
            press(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        }
        assertTrue(PlayerCharacter.targetState <= 0 || me().hp <= 0, "the fight over");
    }

    /** The stand-in puts the monsters anywhere round where the ship lands: the arrows take the hero within reach of the nearest. */
    static Monster walkUpToAMonster(int reach) throws Exception {
        PlayerCharacter self = GameScreen2.sharedState;
        GameDriver.until("the monsters", () -> nearest(null, 1000) != null);
        for (int i = 0; i < 60 && nearest(null, reach) == null; i++) {
            Monster m = nearest(null, 1000);
            int dx = m.posX - self.posX;
            int dy = m.posY - self.posY;
            // the longer way first, the other one every third step (round a rock)
            boolean across = Math.abs(dx) > Math.abs(dy) == (i % 3 != 2);
            int key = across ? (dx > 0 ? KeyEvent.VK_RIGHT : KeyEvent.VK_LEFT) : (dy > 0 ? KeyEvent.VK_DOWN : KeyEvent.VK_UP);
            Client.onKeyDown(key, KeyEvent.CHAR_UNDEFINED);
            // Held for 4 frames so the hero actually moves.
            GameDriver.frames(4);
            Client.onKeyUp(key);
            GameDriver.frame();
        }
        assertNotNull(nearest(null, reach), "a monster near");
        return nearest(null, reach);
    }

    /** Kills crabs with key 1 until the condition holds. */
    static void killCrabsUntil(String what, java.util.function.BooleanSupplier done) throws Exception {
        // At most 10 crabs.
        for (int tries = 0; tries < 10 && !done.getAsBoolean(); tries++) {
            GameDriver.until("a crab", () -> nearest("Crab", 3000) != null);
            Monster crab = nearest("Crab", 3000);
            int busy = 0;
            for (int i = 0; i < 1500 && !crab.isDead(); i++) {
                // busy counts frames a walk has stood. After 150, a step cancels it.
                if (me().routeOwner != null && ++busy > 150) {
                    // a walk that got nowhere: a step ends it
                    press(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
                    busy = 0;
                }
                // Key 1 again on every tenth frame while the hero is free.
                if (me().state == 0 && me().routeOwner == null && i % 10 == 0) {
                    busy = 0;
                    GameScreen2.target = crab;
                    press(KeyEvent.VK_1, '1');
                }
                GameDriver.frame();
                Thread.sleep(15);
            }
            assertTrue(crab.isDead(), "the crab died");
            assertEquals(0, crab.hp);
            // then what the kill brings: the drop, the server's word
            for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
                GameDriver.frame();
                Thread.sleep(15);
            }
        }
        assertTrue(done.getAsBoolean(), what);
    }

    @Test
    @Order(5)
    void withoutTheAutomaticPickUpTheLootStaysOnTheGroundUntilTapped() throws Exception {
        // the options menu's auto pick-up entry turns it off
        Client.mainScreen.onCommand(25, 0);
        assertFalse(PlayerCharacter.autoAttackEnabled);
        killCrabsUntil("a drop on the ground", () -> lyingDrop() != null);
        Actor drop = lyingDrop();
        String name = drop.displayName;
        assertTrue(name.length() > 0);
        boolean placed = false;
        for (int i = 0; i < Settings.items.size(); i++) {
            DropItem place = (DropItem) Settings.items.get(i);
            // Accumulates, so a match anywhere in the list counts.
            placed |= place.x == drop.posX && place.y == drop.posY;
        }
        assertTrue(placed, "the drop's place is known");
        // a step with the arrows ends the fight the skills started
        endTheFight();
        // walk to it with a tap, then tap it
        for (int i = 0; i < 5 && !(Math.abs(me().posX - drop.posX) < 40 && Math.abs(me().posY - drop.posY) < 60); i++) {
            GameDriver.tap(drop.posX - GameScreen.camera.x, drop.posY - GameScreen.camera.y);
            GameDriver.until("the walk over", () -> me().path == null && me().state == 0);
        }
        GameDriver.frames(25);
        GameDriver.tap(drop.posX - GameScreen.camera.x, drop.posY - GameScreen.camera.y);
        GameDriver.until("picked up", () -> drop.dead);
        for (int i = 0; i < Settings.items.size(); i++) {
            DropItem place = (DropItem) Settings.items.get(i);
            // Picking the drop up must also remove its place from the list.
            assertFalse(place.x == drop.posX && place.y == drop.posY, "its place is free");
        }
        GameDriver.until("in the bag", () -> hasItem(name));
    }

    private static boolean shown(String text) {
        for (int i = 0; i < GameScreen2.numbers.size(); i++) {
            SpriteBase n = (SpriteBase) GameScreen2.numbers.get(i);
            // Only damage numbers still showing, with exactly this text.
            if (n instanceof Notice && !n.finished && text.equals(((Notice) n).text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasItem(String name) {
        for (int i = 0; i < PlayerCharacter.inventoryList.size(); i++) {
            if (name.equals(((Item) PlayerCharacter.inventoryList.get(i)).displayName)) {
                return true;
            }
        }
        return false;
    }
}
