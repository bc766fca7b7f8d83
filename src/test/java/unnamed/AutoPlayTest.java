package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The tests run in this order and share one world. Each one starts from the settings, bag and
 * fight the one before left behind.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AutoPlayTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Autopilot");
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    @Test
    @Order(1)
    void autoPotionIsSetInItsScreenAndTheLoopDrinksARedPotionBelowTheHpSet() throws Exception {
        openSettingsMenu();
        // on from the start: choosing it turns it off, choosing it again opens its settings
        assertEquals(Strings.onPrefix + Strings.joinText, row(1).text);
        tapRow(1);
        assertFalse(PlayerCharacter.autoSkillEnabled);
        openSettingsMenu();
        assertEquals(Strings.offPrefix + Strings.joinText, row(1).text);
        tapRow(1);
        GameDriver.until("the auto potion settings", () -> Client.getDialog() instanceof SettingsScreen);
        SettingsScreen screen = (SettingsScreen) Client.getDialog();
        GameDriver.frames(10);
        // the HP slider: 60 %
        int x = screen.posX + 30 + 10;
        int y = screen.posY + 15 + screen.itemHeight - screen.itemHeight / 4 + screen.itemHeight / 2;
        GameDriver.tap(x + 56, y);
        assertEquals(60, SettingsScreen.volume);
        GameDriver.tap((MenuItem) screen.items.get(0));
        assertTrue(PlayerCharacter.autoSkillEnabled);
        assertNotNull(MathUtil.loadRecord("MAIN_setting"));
        GameDriver.until("the settings closed", () -> Client.getDialog() == null);
        Client.closeMenu();
        GameDriver.frames(2);

        // Kind 44 is the red potion. The bag must hold some, or a drink could not be seen as a
        // drop in the count.
        int potions = count(44);
        assertTrue(potions > 0);
        PlayerCharacter self = GameScreen2.sharedState;
        int full = self.maxHp;
        // a hit takes the hp to 70 %: above the setting, nothing is drunk
        stats(full * 7 / 10);
        GameDriver.frames(20);
        assertEquals(potions, count(44));
        // then to 50 %: a red potion is drunk, the server heals and takes it from the bag
        stats(full / 2);
        GameDriver.until("a red potion drunk", () -> count(44) < potions);
        // The wait ends only when hp is exactly back at the maximum.
        GameDriver.until("the hp back", () -> self.hp == full);
    }

    @Test
    @Order(2)
    void autoFightSettingsChooseTheModeTheAutoFightRunsWith() throws Exception {
        openSettingsMenu();
        assertEquals(Strings.graphicsText, row(0).text);
        tapRow(0);
        GameDriver.until("the auto fight settings", () -> Client.getDialog() instanceof ModeSelectMenu);
        ModeSelectMenu menu = (ModeSelectMenu) Client.getDialog();
        GameDriver.frames(10);
        // the mode row: "All skills" -> "One skill"; the last row: auto revive on
        int x = menu.posX + 15 + 30;
        int y = menu.posY + 15 + menu.itemHeight - menu.itemHeight / 4;
        GameDriver.tap(x, y + 8);
        int rowHeight = 28;
        // The slot table is laid out three to a row, and a missing table counts as one row. Seven
        // entries give 6 / 3 + 1 = 3 rows, and none gives 1. The tap then skips the mode row and
        // these rows to land on the last row.
        int slotRows = ModeSelectMenu.slotTable == null ? 1 : (ModeSelectMenu.slotTable.length - 1) / 3 + 1;
        GameDriver.tap(x, y + rowHeight + slotRows * rowHeight + 8);
        GameDriver.tap((MenuItem) menu.items.get(0));
        // "One skill" shows as targetReady 2 and auto revive as useFlag 1. The next test expects
        // "All skills" as 1.
        assertEquals(2, PlayerCharacter.targetReady);
        assertEquals(1, PlayerCharacter.useFlag);
        GameDriver.until("the settings closed", () -> Client.getDialog() == null);
        Client.closeMenu();
        GameDriver.frames(2);
    }

    @Test
    @Order(3)
    void aSkillOnQuickSlotThreeIsUsedByKeyFiveEnterItsSlotAndTheOneSkillFightAPotionsSlotShowsTheBagsCount() throws Exception {
        GameDriver.key(KeyEvent.VK_F1);
        GameDriver.until("the character menu", () -> Client.currentScreen == Client.menuScreen);
        // the bag's choice of a blue potion: "Quick slot", slot 4 (key 7)
        Character bag = (Character) Client.statusPanel;
        // The blue potion is kind 45 in item category 4.
        bag.selectedSlot = PlayerCharacter.inventoryList.indexOf(Item.findItem((byte) 4, (short) 45, PlayerCharacter.inventoryList));
        bag.onRelease();
        GameDriver.tap(bag.centerCommand);
        GameDriver.tapMenuRow(3);
        GameDriver.tapMenuRow(3);
        // the character menu's skills tab: the first skill, "Quick slot", slot 3 (key 5)
        SkillData slash = (SkillData) PlayerCharacter.skillList.get(0);
        GameDriver.tap(BattleHud.originX + 22, BattleHud.originY + 36 + 3 * BattleHud.rowHeight);
        GameDriver.tap(Client.menuScreen.currentTab.centerCommand);
        GameDriver.tapMenuRow(1);
        GameDriver.tapMenuRow(2);
        // Quick slot n sits at index n - 1: slot 3 (key 5) at [0][2], slot 4 (key 7) at [0][3].
        assertEquals(slash.skillId, PlayerCharacter.quickSlots[0][2].unit.skillId);
        GameDriver.tap(Client.menuScreen.rightCommand);
        // key 7 drinks one: the slot shows what is left in the bag
        int blue = count(45);
        Client.onKeyDown(KeyEvent.VK_7, '7');
        GameDriver.frame();
        Client.onKeyUp(KeyEvent.VK_7);
        GameDriver.until("a blue potion drunk", () -> count(45) == blue - 1);
        // The slot's count follows the bag after the drink.
        assertEquals(blue - 1, PlayerCharacter.quickSlots[0][3].item.stackCount);
        CombatJobsTest.sailToTheBeach();
        PlayerCharacter self = GameScreen2.sharedState;
        // key 5, Enter and the slot on the screen each start the skill on the target
        for (int way = 0; way < 3; way++) {
            CombatJobsTest.endTheFight();
            GameDriver.until("the hero free, the skill ready", () -> self.state == 0 && self.routeOwner == null
                    && ChargeTimer.getOrCreate(slash.cooldownId).isFinished());
            GameScreen2.target = CombatJobsTest.walkUpToAMonster(150);
            if (way == 2) {
                GameDriver.tap(GameHud.slotPositions[2][0], GameHud.slotPositions[2][1]);
            } else {
                int key = way == 0 ? KeyEvent.VK_5 : KeyEvent.VK_ENTER;
                Client.onKeyDown(key, way == 0 ? '5' : '\n');
                GameDriver.frame();
                Client.onKeyUp(key);
            }
            GameDriver.until("the skill on slot 3, way " + way, () -> !ChargeTimer.getOrCreate(slash.cooldownId).isFinished());
        }
        // "One skill" (chosen in the last test): with no more input the fight goes on with the skill on slot 3
        int casts = 0;
        // A cast is counted when the cooldown is finished before a frame and running after it. The
        // sleep lets real time pass for the timers, and 3000 frames bound the wait.
        for (int i = 0; i < 3000 && casts < 3; i++) {
            boolean ready = ChargeTimer.getOrCreate(slash.cooldownId).isFinished();
            GameDriver.frame();
            Thread.sleep(15);
            if (ready && !ChargeTimer.getOrCreate(slash.cooldownId).isFinished()) {
                casts++;
            }
        }
        assertEquals(3, casts);
    }

    @Test
    @Order(4)
    void afterOneAttackTheHeroFightsOnByItselfAndPicksUpTheDrops() throws Exception {
        // auto fight with all skills: the settings open on "All skills"
        openSettingsMenu();
        tapRow(0);
        GameDriver.until("the auto fight settings", () -> Client.getDialog() instanceof ModeSelectMenu);
        ModeSelectMenu menu = (ModeSelectMenu) Client.getDialog();
        GameDriver.frames(10);
        GameDriver.tap((MenuItem) menu.items.get(0));
        assertEquals(1, PlayerCharacter.targetReady);
        GameDriver.until("the settings closed", () -> Client.getDialog() == null);
        Client.closeMenu();
        GameDriver.until("the monsters", () -> nearestMonster() != null);
        PlayerCharacter self = GameScreen2.sharedState;
        int bag = materials();
        // the first attack by hand: the nearest monster, skill key 1
        GameScreen2.target = nearestMonster();
        Client.onKeyDown(KeyEvent.VK_1, '1');
        GameDriver.frame();
        Client.onKeyUp(KeyEvent.VK_1);
        GameDriver.frame();
        assertEquals(PlayerCharacter.targetReady, PlayerCharacter.targetState);
        // then no more input: it keeps fighting the monsters near by, casts the buff turned on in its settings
        // and picks up what they drop
        assertEquals(1, ModeSelectMenu.slotTable[0][1]);
        SkillData buff = SkillData.lookup(ModeSelectMenu.slotTable[0][0]);
        boolean buffed = false;
        int kills = 0;
        int exp = self.exp;
        int level = self.level;
        // The loop runs until at least two kills, more materials than at the start and one buff
        // cast, or until 6000 frames have passed. A change in either exp or level counts as a
        // kill.
        for (int i = 0; i < 6000 && (kills < 2 || materials() <= bag || !buffed); i++) {
            boolean ready = ChargeTimer.getOrCreate(buff.cooldownId).isFinished();
            GameDriver.frame();
            Thread.sleep(15);
            if (!buffed && ready && !ChargeTimer.getOrCreate(buff.cooldownId).isFinished()) {
                buffed = true;
                // the server's answer: the attack the buff adds, in the hero's bonus list (the info page's button)
                NetworkSender.getInstance().requestInfo((byte) 3, 0);
                GameDriver.until("the bonus list", () -> Client.dialog instanceof MessageDialog && ((MessageDialog) Client.dialog).kind == 5);
                assertEquals("Attack " + buff.power, Client.dialog.labels[0]);
                Client.closeDialogs();
            }
            if (self.exp != exp || self.level != level) {
                kills++;
                exp = self.exp;
                level = self.level;
            }
        }
        assertTrue(buffed);
        assertTrue(kills >= 2, "kills: " + kills);
        assertTrue(materials() > bag);
    }

    @Test
    @Order(5)
    void thePickUpChoicesDecideWhichDropsTheHeroTakes() throws Exception {
        openSettingsMenu();
        assertEquals(Strings.onPrefix + Strings.inviteText, row(2).text);
        tapRow(2);
        assertFalse(PlayerCharacter.autoAttackEnabled);
        openSettingsMenu();
        tapRow(2);
        GameDriver.until("the pick-up choices", () -> Client.getDialog() instanceof OptionSelectPanel);
        OptionSelectPanel panel = (OptionSelectPanel) Client.getDialog();
        GameDriver.frames(10);
        // the second row (items): all -> sort A -> sort B -> none
        int top = panel.posY + 22 + panel.itemHeight - panel.itemHeight / 4;
        for (int i = 0; i < 3; i++) {
            GameDriver.tap(panel.posX + panel.width / 2, top + panel.itemHeight + panel.itemHeight / 2);
        }
        assertEquals(3, OptionSelectPanel.selections[1]);
        GameDriver.tap((MenuItem) panel.items.get(0));
        assertTrue(PlayerCharacter.autoAttackEnabled);
        GameDriver.until("the choices closed", () -> Client.getDialog() == null);
        Client.closeMenu();

        // an old rope (a material) and a cutlass (equipment, rank 1) fall beside the hero
        PlayerCharacter self = GameScreen2.sharedState;
        // Ids 950 to 952 are looked up again with Actor.find. A taken drop shows as dead.
        drop(950, 301, 7, self.posX + 20, self.posY, "Old rope", 1);
        drop(951, 101, 3, self.posX - 20, self.posY, "Cutlass", 1);
        Actor rope = Actor.find(950, (byte) 4);
        Actor cutlass = Actor.find(951, (byte) 3);
        assertNotNull(rope);
        assertNotNull(cutlass);
        GameDriver.frames(10);
        // items: none -> the rope stays; drops of any rank are taken -> the cutlass is asked for
        assertFalse(rope.dead);
        assertTrue(cutlass.dead);
    }

    @Test
    @Order(6)
    void aFullBagIsToldAndStopsThePickingUp() throws Exception {
        // the fight over first: its drops and potions would bring the server's bag back over the full one
        CombatJobsTest.endTheFight();
        // the server's bag: 40 kinds of things
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each of the 40 entries is written field by field in the S_INVENTORY layout. Ids 500 + i
        // keep the entries distinct.
        out.writeByte(0);
        out.writeShort(40);
        for (int i = 0; i < 40; i++) {
            out.writeShort(500 + i);
            out.writeByte(i);
            out.writeByte(7);
            out.writeShort(1);
            out.writeByte(-1);
            out.writeShort(1);
            out.writeShort(0);
            out.writeShort(0);
            out.writeInt(1);
            out.writeUTF("Shell " + i);
            out.writeByte(0);
        }
        ServerPacketHandler.handle(new Packet(ServerPacketHandler.S_INVENTORY, bytes.toByteArray()));
        boolean told = false;
        // The full-bag banner is polled for at most 401 frames.
        for (int i = 0; i < 401 && !told; i++) {
            GameDriver.frame();
            told = Strings.inventoryFull.equals(messageText());
        }
        assertTrue(told);
        PlayerCharacter self = GameScreen2.sharedState;
        // The earlier choice takes drops of any rank, so this hook staying on the ground comes
        // from the full bag alone.
        drop(952, 102, 3, self.posX + 20, self.posY, "Iron hook", 2);
        GameDriver.frames(10);
        assertFalse(Actor.find(952, (byte) 3).dead);
    }

    @Test
    @Order(7)
    void theQuickSlotsAreThereAtTheNextStart() throws Exception {
        // Read before the restart and compared after it.
        short slash = PlayerCharacter.quickSlots[0][2].unit.skillId;
        // the game starts again with the same records: in as the same guest, the same character
        LoginJobsTest.restart();
        GameDriver.until("the character list", () -> Client.currentScreen == Client.charSelectScreen);
        LoginJobsTest.tapSlot(0);
        GameDriver.until("the map", () -> Client.currentScreen == Client.mainScreen && GameScreen2.inGame
                && PlayerCharacter.skillList.size() > 0);
        assertEquals(slash, PlayerCharacter.quickSlots[0][2].unit.skillId);
    }

    /**
     * The banner field is private, so it is read by reflection.
     */
    private static String messageText() throws Exception {
        Field f = GameHud.class.getDeclaredField("messageBanner");
        f.setAccessible(true);
        return ((ScrollingText) f.get(null)).text;
    }

    /** The server's message: an item fell (id, item kind, category, x, y, name, rank). */
    private static void drop(int id, int kind, int category, int x, int y, String name, int rank) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(id);
        out.writeShort(kind);
        out.writeByte(category);
        out.writeShort(x);
        out.writeShort(y);
        out.writeUTF(name);
        out.writeByte(rank);
        ServerPacketHandler.handle(new Packet(ServerPacketHandler.S_DROP, bytes.toByteArray()));
    }

    /**
     * The closest living monster (kind 1, hp above 0, not dead), or null if there is none. On a
     * tie, the first one found wins.
     */
    private static Actor nearestMonster() {
        PlayerCharacter self = GameScreen2.sharedState;
        Actor best = null;
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            Actor a = (Actor) GameScreen2.players.get(i);
            if (a.kind == 1 && a.hp > 0 && !a.dead && (best == null
                    || Actor.distance(a.posX, a.posY, self.posX, self.posY) < Actor.distance(best.posX, best.posY, self.posX, self.posY))) {
                best = a;
            }
        }
        return best;
    }

    // the scales, ropes and pearls in the bag (the potions the monsters drop are also drunk by the auto potion)
    private static int materials() {
        int n = 0;
        for (int i = 0; i < PlayerCharacter.inventoryList.size(); i++) {
            Item item = (Item) PlayerCharacter.inventoryList.get(i);
            n += item.itemKind >= 300 ? item.stackCount : 0;
        }
        return n;
    }

    private static void openSettingsMenu() throws InterruptedException {
        Client.mainScreen.optionsItem.activate();
        GameDriver.until("the settings menu", () -> Client.popupMenu.active);
        GameDriver.frames(5);
    }

    private static MenuItem row(int i) {
        return (MenuItem) Client.popupMenu.items.get(i);
    }

    private static void tapRow(int i) {
        MenuList list = Client.popupMenu;
        // Taps the vertical middle of row i. With itemHeight 20, row 2 lands at y + 50.
        GameDriver.tap(list.x + list.width / 2, list.y + i * list.itemHeight + list.itemHeight / 2);
        GameDriver.frames(2);
    }

    /**
     * Adds up the stacks of every bag entry of that kind.
     */
    private static int count(int kind) {
        int n = 0;
        for (int i = 0; i < PlayerCharacter.inventoryList.size(); i++) {
            Item item = (Item) PlayerCharacter.inventoryList.get(i);
            if (item.itemKind == kind) {
                n += item.stackCount;
            }
        }
        return n;
    }

    /** The server's stats message after a hit: hp as given, the rest as it is. */
    private static void stats(int hp) throws Exception {
        PlayerCharacter self = GameScreen2.sharedState;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(hp);
        out.writeInt(self.maxHp);
        out.writeInt(self.mp);
        out.writeInt(self.maxMp);
        out.writeShort(self.level);
        out.writeInt(self.exp);
        out.writeInt(self.expNeeded);
        out.writeInt(self.money);
        out.writeInt(self.gemCount);
        ServerPacketHandler.handle(new Packet(ServerPacketHandler.S_STATS, bytes.toByteArray()));
    }
}
