package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.silvershield.haitacVN.GameCanvas;
import java.awt.event.KeyEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Entering the map, moving (keys, pad, tap), the view following, spectator mode and the training grounds. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldJobsTest {
    /**
     * All tests share this one entered world, and the Order annotations matter: each test starts
     * from the hero's place, screen and menus as the previous one left them.
     */
    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Walker");
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    /**
     * Reads the private lines field of the popup by reflection. Null lines give "", and a missing
     * field fails the test instead of matching against empty text.
     */
    private static String popupText() {
        try {
            java.lang.reflect.Field f = MenuList.class.getDeclaredField("lines");
            f.setAccessible(true);
            String[] lines = (String[]) f.get(Client.popupMenu);
            return lines == null ? "" : String.join(" ", lines);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null gives "none", so assertion messages still build when a soft key has no command.
     */
    private static String text(MenuItem item) {
        return item == null ? "none" : item.text;
    }

    private static PlayerCharacter me() {
        return GameScreen2.sharedState;
    }

    /**
     * Returns the first actor whose displayName matches, or null; callers poll with until, because
     * the names arrive with each actor's info.
     */
    private static Actor named(String name) {
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            Actor a = (Actor) GameScreen2.players.get(i);
            if (name.equals(a.displayName)) {
                return a;
            }
        }
        return null;
    }

    @Test
    @Order(1)
    void enteringTheMapShowsTheMapTheHeroTheOthersAndTheHud() throws Exception {
        assertEquals("Harbor Town", Client.map.name);
        assertEquals(40, Client.map.width);
        assertEquals(40 * Settings.tileSize, Client.map.pixelWidth);
        // the border of the map is rock, the spawn ground
        assertEquals(1, Client.map.tileAt(5, 5));
        assertEquals(0, Client.map.tileAt(me().posX, me().posY));
        assertTrue(Client.map.isPeaceful());
        // the hero as the server made it
        assertEquals(100, me().hp);
        assertEquals(100, me().maxHp);
        assertEquals(50, me().mp);
        assertEquals(1, me().level);
        assertEquals(500, me().money);
        // the simulated players and the NPCs, with the names their info brought
        GameDriver.until("the others' info", () -> named("Minh") != null && named("Lan") != null && named("Captain Lam") != null);
        assertEquals(0, named("Minh").kind);
        assertEquals(2, named("Captain Lam").kind);
        // the town gate, closed, among the map's objects drawn in depth order with the actors
        boolean gate = false;
        for (int i = 0; i < GameScreen2.layers[3].size(); i++) {
            Object o = GameScreen2.layers[3].get(i);
            // |= scans every object on layer 3 rather than stopping at the first, so the gate is
            // found wherever it sits in depth order.
            gate |= o instanceof GateTile && ((GateTile) o).spriteId == 259;
        }
        assertTrue(gate, "the gate");
        assertTrue(!GateTile.gateOpen);
        // the skills came with the hero and sit in the quick slots
        assertEquals(3, PlayerCharacter.skillList.size());
        assertEquals(23, PlayerCharacter.quickSlots[0][0].unit.skillId);
        assertEquals(40, PlayerCharacter.quickSlots[0][1].unit.skillId);
        assertEquals(46, PlayerCharacter.quickSlots[0][4].unit.skillId);
        // the HUD draws hp, mp and the level line over the map (top left)
        GameDriver.frame();
        assertTrue(CombatJobsTest.hasRed(30, 12, 60, 8), "the HUD's hp bar");
    }

    @Test
    @Order(2)
    void spentMoneyRunsDownOnTheHudsMoneyBar() throws Exception {
        // The counter starts equal to the money, 500, before anything is spent.
        assertEquals(500, PlayerCharacter.timeValue);
        // a lucky ticket from the fortune girl: 50 gold
        GameDriver.talkTo("Fortune Girl", 1);
        // 500 - 50 for the ticket = 450.
        GameDriver.until("the money spent", () -> me().money == 450);
        GameDriver.frames(2);
        // the money bar slides in with its counter at the new sum
        assertTrue(GameHud.barAnimCounter > 0);
        // The counter runs down over several frames, so this polls rather than asserting at once.
        GameDriver.until("the counter down", () -> PlayerCharacter.timeValue == 450);
        // the merchant's word on it, closed
        GameDriver.until("the merchant's answer", () -> Client.popupMenu.active && popupText().contains("lucky ticket"));
        // Closed here so the next test starts on the main screen with no popup.
        Client.closeMenu();
        GameDriver.frames(2);
    }

    @Test
    @Order(3)
    void arrowKeysMoveTheHeroTheViewFollowsAndTheServerIsTold() throws Exception {
        // Lets the previous screen settle before the start position is taken.
        GameDriver.frames(20);
        int x = me().posX;
        int camX = GameScreen.camera.x;
        Client.onKeyDown(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
        GameDriver.frames(12);
        Client.onKeyUp(KeyEvent.VK_RIGHT);
        GameDriver.frames(25);
        // Twelve frames held, then 25 to stop; the bound is loose on purpose.
        assertTrue(me().posX >= x + 60, "walked right " + x + " -> " + me().posX);
        assertTrue(GameScreen.camera.x > camX, "the view follows");
        // the character menu comes with the hero as the server has it: where it walked to
        GameDriver.key(KeyEvent.VK_F1);
        GameDriver.until("the character menu", () -> Client.currentScreen == Client.menuScreen);
        // A looser bound than the 60 above.
        assertTrue(me().posX >= x + 48, "the server's place " + me().posX);
        // The right command leaves the menu, so the arrow test below starts on the main screen.
        GameDriver.tap(Client.menuScreen.rightCommand);
        // the arrow down only steers: no message box
        Client.onKeyDown(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        GameDriver.frames(6);
        Client.onKeyUp(KeyEvent.VK_DOWN);
        GameDriver.frames(2);
        assertSame(Client.mainScreen, Client.currentScreen);
    }

    @Test
    @Order(4)
    void theOnScreenPadMovesTheHero() throws Exception {
        // Command 24 toggles the HUD mode, 1 to 0 here and back at the end of this test, so later
        // tests run in mode 1 again.
        Client.mainScreen.onCommand(24, 0);
        assertEquals(0, GameHud.hudMode);
        int y = me().posY;
        // hold the finger on the pad's lower arm (the upper one when a rock is below)
        int arm = Client.map.tileAt(me().posX, me().posY + 48) == 1 || Client.map.tileAt(me().posX, me().posY + 24) == 1 ? -28 : 28;
        Client.onPointerDown(GameHud.moveCenterX, GameHud.moveCenterY + arm);
        GameDriver.frames(12);
        Client.onPointerUp(GameHud.moveCenterX, GameHud.moveCenterY + arm);
        GameDriver.frames(3);
        // The product is positive only for a move in the arm's direction: with arm 28 the hero
        // must go down more than 40 pixels, with arm -28 up more than 40.
        assertTrue((me().posY - y) * arm > 40 * 28, "walked " + (arm > 0 ? "down " : "up ") + y + " -> " + me().posY);
        Client.mainScreen.onCommand(24, 0);
        assertEquals(1, GameHud.hudMode);
    }

    @Test
    @Order(5)
    void tappingARockWalksToAFreeTileBesideIt() throws Exception {
        // a rock on screen near the hero, with a free tile in the row below it, nobody standing there
        int[] rock = null;
        // Scans inner tiles only, skipping the border, and stops at the first rock that fits.
        for (int r = 1; r < Client.map.height - 1 && rock == null; r++) {
            for (int c = 1; c < Client.map.width - 1 && rock == null; c++) {
                // The tile's centre: column 3 gives 3 * 24 + 12 = 84.
                int px = c * 24 + 12;
                int py = r * 24 + 12;
                int d = Actor.distance(px, py, me().posX, me().posY);
                // the HUD tries the row below the rock, the row above near the bottom of the map
                int probeY = py + GameScreen.camera.y > Client.map.pixelHeight - 140 ? py - 24 : py + 24;
                // A rock 60 to 330 away, with a free tile left of it on the probed row. It must be
                // on screen, at least 60 above the bottom of the 480 view, and have no actor
                // within 70.
                if (Client.map.tileAt(px, py) == 1 && d > 60 && d < 330 && Client.map.tileAt(px - 24, probeY) == 0
                        && Actor.isOnScreen(px, py, 0, 0) && py + 60 < GameScreen.camera.y + 480 && nobodyNear(px, py, null)) {
                    rock = new int[] {px, py};
                }
            }
        }
        assertNotNull(rock, "a rock near the hero");
        // Taps take screen coordinates: world position minus camera.
        GameDriver.tap(rock[0] - GameScreen.camera.x, rock[1] - GameScreen.camera.y);
        // Waits first for a path and then for it to clear. Waiting only for a null path could pass
        // before the walk began.
        GameDriver.until("the walk", () -> me().path != null);
        GameDriver.until("the walk over", () -> me().path == null && me().state == 0);
        // on a free tile of the row under (or over) the rock, next to it
        assertEquals(0, Client.map.tileAt(me().posX, me().posY));
        // Tile rows are pixel y divided by 24.
        assertEquals(1, Math.abs(me().posY / 24 - rock[1] / 24), "the row beside the rock");
        assertTrue(Math.abs(me().posX / 24 - rock[0] / 24) <= 1, "the column beside the rock: " + me().posX + " for " + rock[0]);
        // standing, then a walk shorter than 50 (one tile): the server is told where it ended, the character menu comes with the hero there
        GameDriver.frames(25);
        // Steps one tile right if that tile is free, otherwise one tile left.
        int step = Client.map.tileAt(me().posX + 24, me().posY) == 0 ? 24 : -24;
        GameDriver.tap(me().posX + step - GameScreen.camera.x, me().posY - GameScreen.camera.y);
        GameDriver.until("the step", () -> me().path != null);
        GameDriver.until("the step over", () -> me().path == null && me().state == 0);
        int x = me().posX, y = me().posY;
        GameDriver.frames(25);
        GameDriver.key(KeyEvent.VK_F1);
        GameDriver.until("the character menu", () -> Client.currentScreen == Client.menuScreen);
        // Compared as one string so a failure shows both positions.
        assertEquals(x + "," + y, me().posX + "," + me().posY);
        GameDriver.tap(Client.menuScreen.rightCommand);
    }

    /**
     * True when no actor other than the hero and but stands within 70 pixels of (x, y). Distance
     * is measured from the middle of each body, posY - bodyHeight / 2.
     */
    private static boolean nobodyNear(int x, int y, Actor but) {
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            Actor a = (Actor) GameScreen2.players.get(i);
            if (a != me() && a != but && Actor.distance(a.posX, a.posY - a.bodyHeight / 2, x, y) < 70) {
                return false;
            }
        }
        return true;
    }

    @Test
    @Order(6)
    void tappingAnNpcTargetsItAndItsEntryInTheTargetListOpensItsMenu() throws Exception {
        Actor lam = named("Captain Lam");
        // walk up to him with a tap below him, then tap him
        for (int i = 0; i < 4 && Actor.distance(lam.posX, lam.posY, me().posX, me().posY) > 80; i++) {
            GameDriver.tap(lam.posX - GameScreen.camera.x, lam.posY + 40 - GameScreen.camera.y);
            GameDriver.until("the walk over", () -> me().path == null && me().state == 0);
        }
        // with nobody else under the finger the tap picks him
        GameDriver.until("nobody beside him", () -> nobodyNear(lam.posX, lam.posY - lam.bodyHeight / 2, lam));
        GameDriver.tap(lam.posX - GameScreen.camera.x, lam.posY - lam.bodyHeight / 2 - GameScreen.camera.y);
        assertSame(lam, GameScreen2.target);
        // the list of what was under the finger slides in on the right
        assertSame(lam, GameHud.targetList.get(0));
        assertTrue(GameHud.targetListTimer > 0);
        // Cleared so the assertion below proves the list entry set the target.
        GameScreen2.target = null;
        // 35 from the right edge and half a row (lineHeight + 8) below y 60, where the first entry
        // of the list is expected.
        GameDriver.tap(GameCanvas.screenWidth - 35, 60 + (Client.lineHeight + 8) / 2);
        assertSame(lam, GameScreen2.target);
        GameDriver.until("his menu", () -> Client.popupMenu.active);
        Client.closeMenu();
        GameDriver.frames(2);
    }

    @Test
    @Order(7)
    void watchingTheSparringFollowsAPlayerUntilStopped() throws Exception {
        GameDriver.talkTo("Drill Master", 1);
        GameDriver.until("the spectator view", () -> GameScreen2.screenMode == 1);
        assertSame(Client.mainScreen.watchItem, Client.mainScreen.leftCommand);
        assertSame(Client.mainScreen.stopWatchItem, Client.mainScreen.rightCommand);
        assertEquals(1, named("Minh").teamSide);
        assertEquals(2, named("Lan").teamSide);
        // the arrows pan the view
        int camX = GameScreen.camera.x;
        Client.onKeyDown(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        GameDriver.frames(8);
        Client.onKeyUp(KeyEvent.VK_LEFT);
        GameDriver.frames(8);
        assertTrue(GameScreen.camera.x < camX, "panned left");
        // follow Lan from the watch list
        GameDriver.tap(Client.mainScreen.leftCommand);
        GameDriver.until("the watch list", () -> Client.popupMenu.active);
        MenuItem follow = null;
        // No break: if several items end in "Lan", the last one is taken.
        for (int i = 0; i < Client.popupMenu.items.size(); i++) {
            MenuItem item = (MenuItem) Client.popupMenu.items.get(i);
            if (item.text.endsWith("Lan")) {
                follow = item;
            }
        }
        assertNotNull(follow);
        follow.activate();
        Client.closeMenu();
        Actor lan = named("Lan");
        assertSame(lan, GameScreen2.hoverTarget);
        GameDriver.frames(60);
        int viewX = GameScreen.camera.x;
        // viewX + 400 is taken as the view's middle, with 120 of slack. At 0 or maxX the view is
        // clamped and cannot centre on Lan.
        assertTrue(Math.abs(viewX + 400 - lan.posX) <= 120 || viewX == 0 || viewX == GameScreen.camera.maxX,
                "the view is on Lan: " + viewX + " for " + lan.posX);
        // stop watching: the server gives the hero's own view back
        GameDriver.tap(Client.mainScreen.rightCommand);
        GameDriver.until("the own view", () -> GameScreen2.screenMode == 0);
        assertNull(GameScreen2.hoverTarget);
        assertTrue(Client.mainScreen.leftCommand != Client.mainScreen.watchItem);
    }

    @Test
    @Order(8)
    void theTrainingGroundsTrainOnTheirOwnShowTheXpAndExitToTheLogin() throws Exception {
        GameDriver.talkTo("Drill Master", 0);
        // The stub server's training map is id 5, kind 3.
        GameDriver.until("the training grounds", () -> Client.map.mapId == 5 && Client.currentScreen == Client.mainScreen);
        assertEquals(3, Settings.gameMode);
        assertTrue(Actor.waypoints.length > 0);
        // the hero walks on its own and the server counts its training
        int x = me().posX;
        int y = me().posY;
        GameDriver.until("a training tick", () -> GameScreen2.progressMax > 0);
        assertTrue(me().posX != x || me().posY != y, "the hero walked on its own");
        assertSame(Client.mainScreen.requestItem, Client.mainScreen.leftCommand, "left: " + text(Client.mainScreen.leftCommand));
        assertSame(Client.mainScreen.exitItem, Client.mainScreen.rightCommand, "right: " + text(Client.mainScreen.rightCommand));
        // Copied into a local so the lambda below can use it.
        int before = GameScreen2.progress;
        GameDriver.until("more training", () -> GameScreen2.progress > before);
        GameDriver.tap(Client.mainScreen.leftCommand);
        GameDriver.until("the training line", () -> PlayerCharacter.progressText.startsWith("Training: +"));
        // exit: confirm, then back to the login form
        GameDriver.tap(Client.mainScreen.rightCommand);
        GameDriver.until("the confirm", () -> Client.topDialog != null || Client.dialog != null);
        // The confirm may come as either the top dialog or the plain one.
        MessageDialog confirm = (MessageDialog) (Client.topDialog != null ? Client.topDialog : Client.dialog);
        GameDriver.tapInPlace((MenuItem) confirm.items.get(0));
        GameDriver.until("the login form", () -> Client.currentScreen == Client.loginScreen);
        // in again as the same guest, with the same character: in town
        Client.serverSelectScreen.onCommand(0, 0);
        GameDriver.until("the character list", () -> Client.currentScreen == Client.charSelectScreen);
        LoginJobsTest.tapSlot(0);
        GameDriver.until("the map", () -> Client.currentScreen == Client.mainScreen && GameScreen2.inGame && Client.map.isReady());
        assertEquals(1, Client.map.mapId);
    }
}
