/*
 * Drives the running game client through the two options of the regatta judge and checks the
 * results on the game's shared static state. One world session is opened for the whole class, and
 * the ordered tests run inside it, so each test ends with the player back in town (mode 0 and
 * inGame) for the next one. chooseAtTheJudge opens the judge's menu and picks an option. blocked
 * reads the obstacle list and scroll position, so the first test can steer around obstacles frame
 * by frame. The second test instead waits in an obstacle's lane until the phase becomes 11.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The order matters because each test starts from the place where the previous test left the
 * player, in town.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RaceMapsTest {
    @BeforeAll
    static void start() throws Exception {
        // Runs once, so every test shares this character and connection.
        GameDriver.enterWorld("Racer");
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    @Test
    @Order(1)
    void theRegattaJudgeSendsThePlayerToTheRaceWhichIsSteeredToTheFinish() throws Exception {
        // Option 0 of the judge's answer menu leads to the race; the third test picks option 1.
        chooseAtTheJudge(0);
        // The wait also requires obstacles to be present, because the steering loop reads them at
        // once.
        GameDriver.until("the race map", () -> Settings.gameMode == 5 && LobbyState.obstacles.size() > 0);
        assertFalse(GameScreen2.inGame);
        PlayerCharacter self = GameScreen2.sharedState;
        assertNotNull(self.mount);
        assertEquals(1, self.modeIndex);
        // The boat starts in lane 1; DOWN adds one to the lane and UP takes one away, which the
        // steering below relies on.
        assertEquals(1, self.moveDirection2);
        // the keys change lane
        GameDriver.key(KeyEvent.VK_DOWN);
        assertEquals(2, self.moveDirection2);
        GameDriver.key(KeyEvent.VK_UP);
        assertEquals(1, self.moveDirection2);
        // Read before the race so that the prize can be checked as exactly 100 more.
        int money = self.money;
        // steer clear of every obstacle ahead until the boat has crossed the line
        for (int i = 0; i < 3000 && PlayerCharacter.phase != 22; i++) {
            int lane = self.moveDirection2;
            if (blocked(lane)) {
                // Prefers the lane above and moves down only when that lane is blocked too; from
                // lane 0 the lane above is -1, which blocked reports as blocked.
                GameDriver.key(!blocked(lane - 1) ? KeyEvent.VK_UP : KeyEvent.VK_DOWN);
            } else {
                GameDriver.frame();
            }
            // A crash (phase 1 or 11) fails the test on the step where it happens.
            assertEquals(0, phaseCrashed());
        }
        assertEquals(22, PlayerCharacter.phase);
        // the server's prize, then back to town
        GameDriver.until("the prize", () -> self.money == money + 100);
        GameDriver.until("back in town", () -> Settings.gameMode == 0 && GameScreen2.inGame);
        // Back in town, the mount is cleared and the horizontal speed is zero.
        assertEquals(null, self.mount);
        assertEquals(0, self.velX);
    }

    @Test
    @Order(2)
    void aBoatThatHitsAnObstacleDropsOutOfTheRace() throws Exception {
        chooseAtTheJudge(0);
        GameDriver.until("the race map", () -> Settings.gameMode == 5 && LobbyState.obstacles.size() > 0);
        PlayerCharacter self = GameScreen2.sharedState;
        // the first obstacle's lane: the boat waits in it
        Particle first = (Particle) LobbyState.obstacles.get(0);
        // Moves one lane per key toward the obstacle; for example, from lane 1 to lane 3 takes two
        // DOWN presses.
        while (self.moveDirection2 != first.lane) {
            GameDriver.key(self.moveDirection2 < first.lane ? KeyEvent.VK_DOWN : KeyEvent.VK_UP);
        }
        // Only frames are advanced here, with no steering, so the boat runs into the obstacle; the
        // loop gives up after 2000 frames.
        for (int i = 0; i < 2000 && PlayerCharacter.phase != 11; i++) {
            GameDriver.frame();
        }
        assertEquals(11, PlayerCharacter.phase);
        // After the crash, the boat's x position is negative.
        assertTrue(self.posX < 0);
        GameDriver.until("back in town", () -> Settings.gameMode == 0 && GameScreen2.inGame);
    }

    @Test
    @Order(3)
    void theGuildIsleIsShownByGuildStateAndTheBackKeyLeavesIt() throws Exception {
        chooseAtTheJudge(1);
        // The map must also report ready, so that the player list is filled before the search for
        // the keeper.
        GameDriver.until("the guild isle", () -> Settings.gameMode == 8 && Client.map.isReady());
        assertFalse(GameScreen2.inGame);
        // The isle is drawn by the main game screen even though inGame stays false.
        assertSame(Client.mainScreen, Client.currentScreen);
        assertTrue(GameScreen2.players.indexOf(GameScreen2.sharedState) >= 0);
        // the isle's keeper is there and walks about
        Actor keeper = null;
        // Tries up to 500 times, each with a frame and 20 ms of real time, so the keeper has time
        // to arrive from the server.
        for (int i = 0; i < 500 && keeper == null; i++) {
            GameDriver.frame();
            Thread.sleep(20);
            for (int j = 0; j < GameScreen2.players.size(); j++) {
                Actor a = (Actor) GameScreen2.players.get(j);
                if ("Bao".equals(a.displayName)) {
                    keeper = a;
                }
            }
        }
        assertNotNull(keeper);
        // Copied into an effectively final local so that the lambdas can read it.
        Actor bao = keeper;
        int x = bao.posX;
        int y = bao.posY;
        // Passes as soon as either coordinate differs from the first position seen.
        GameDriver.until("the keeper walking", () -> bao.posX != x || bao.posY != y);
        GameDriver.key(KeyEvent.VK_ESCAPE);
        GameDriver.until("back in town", () -> Settings.gameMode == 0 && GameScreen2.inGame);
    }

    private static int phaseCrashed() {
        // Returns 1 for phase 1 or 11 and 0 otherwise, so the caller can assert 0 on every step.
        return PlayerCharacter.phase == 1 || PlayerCharacter.phase == 11 ? 1 : 0;
    }

    /** An obstacle in that lane is about to reach the boat. */
    private static boolean blocked(int lane) {
        // Lanes outside 0 to 3 count as blocked, so the steering never picks a lane beyond the
        // four.
        if (lane < 0 || lane > 3) {
            return true;
        }
        for (int i = 0; i < LobbyState.obstacles.size(); i++) {
            Particle p = (Particle) LobbyState.obstacles.get(i);
            // The obstacle's position on screen; for example, x 500, offset 0 and scroll 400 give
            // 100, which falls in the 40 to 160 window, so the lane is blocked.
            int x = p.x + p.offsetX - LobbyState.scrollX;
            if (p.lane == lane && x > 40 && x < 160) {
                return true;
            }
        }
        return false;
    }

    private static void chooseAtTheJudge(int option) throws Exception {
        // Row 0 starts the conversation; the tap on the chosen row waits until the menu has been
        // replaced by the judge's answer, whose first row reads "Join the boat race".
        Actor judge = NpcJobsTest.npc("Regatta Judge");
        GameScreen2.target = judge;
        NpcJobsTest.openTargetMenu();
        GameDriver.tap(NpcJobsTest.item(0));
        GameDriver.until("the judge's answer", () -> NpcJobsTest.item(0).text.equals("Join the boat race"));
        GameDriver.tap(NpcJobsTest.item(option));
    }
}
