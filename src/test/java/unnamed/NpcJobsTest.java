/*
 * Plays NPC menus and one quest against the server after entering as "Talker": talking to the
 * quest giver and taking its quest, reading the quest sheet, counting goal kills from skill
 * results fed straight into ServerPacketHandler, buying from a list an NPC sends, and handing the
 * finished quest in for gold. The tests run in @Order on one client and one quest: quest id 1,
 * taken in test 1, is read again in tests 2, 3 and 5, and test 2 expects the target left by test
 * 1. Test 3 builds its packets with spawn(), actor() and skillResult() in the field order the
 * handler reads; other steps go through taps and GameDriver.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.silvershield.haitacVN.ObjectList;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NpcJobsTest {
    @BeforeAll
    static void start() throws Exception {
        // The game is entered once; every test after the first starts where the previous one
        // ended.
        GameDriver.enterWorld("Talker");
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    @Test
    @Order(1)
    void talkingToAnNpcOpensItsDialogAndTheChosenAnswerReachesTheServer() throws Exception {
        Actor lam = npc("Captain Lam");
        openMenuOf(lam);
        // the NPC's own menu: its greeting, the talk button and its quests
        assertEquals("The harbor master. He always has work for a brave pirate.", dialogText());
        MenuItem talk = item(0);
        assertEquals("Talk", talk.text);
        assertEquals(Strings.relations, item(1).text);

        GameDriver.tap(talk);
        // After Talk the title becomes the NPC's answer and the rows are rebuilt with the quest
        // first.
        GameDriver.until("the NPC's answer", () -> dialogText().startsWith("Ahoy, Talker!"));
        assertEquals("Crab hunt (quest)", item(0).text);
        assertEquals("Talk", item(1).text);

        GameDriver.tap(item(0));
        // find is called twice because the quest is null until the server's answer arrives; status
        // 1 means taken.
        GameDriver.until("the quest taken", () -> ItemList.find((short) 1) != null && ItemList.find((short) 1).status == 1);
        assertTrue(dialogText().startsWith("Thank you!"));
        ItemList quest = ItemList.find((short) 1);
        assertEquals("Crab hunt", quest.name);
        assertEquals(lam.id, quest.fromId);
        // the goal came with the quest: 0 of 5 crabs (monster template 1)
        ProgressEntry goal = (ProgressEntry) quest.entries.get(0);
        assertEquals(1, goal.kind);
        assertEquals(1, goal.id);
        assertEquals(0, goal.current);
        assertEquals(5, goal.total);
        // the mark over the NPC follows the quest: under way
        assertEquals(2, lam.relationIcon);
        // Only a Close row is left; tapping it closes the popup.
        assertEquals(Strings.closeLabel, item(0).text);
        GameDriver.tap(item(0));
        assertFalse(Client.popupMenu.active);
    }

    @Test
    @Order(2)
    void theQuestSheetFromTheNpcShowsTheProgressAndNoAcceptWhileUnderWay() throws Exception {
        Actor lam = npc("Captain Lam");
        assertSame(lam, GameScreen2.target);
        openTargetMenu();
        // Row 1 is the relations entry, which lists this NPC's quests; the tap below lands at the
        // centre of the list's first row.
        GameDriver.tap(item(1));
        // the relations list of this NPC: its quest
        assertTrue(Client.popupMenu.active);
        assertEquals("Crab hunt", item(0).text);
        MenuList list = Client.popupMenu;
        GameDriver.tap(list.x + list.width / 2, list.y + list.itemHeight / 2);
        GameDriver.until("the quest sheet", () -> Client.getDialog() instanceof MessageDialog);
        MessageDialog sheet = (MessageDialog) Client.getDialog();
        String text = String.join("\n", sheet.labels);
        assertTrue(text.startsWith("Crab hunt"), text);
        assertTrue(text.contains(Strings.progressHeader), text);
        assertTrue(text.contains("Crab: 0/5"), text);
        // under way: only Close
        assertEquals(1, sheet.items.size());
        assertEquals(Strings.close, ((MenuItem) sheet.items.get(0)).text);
        GameDriver.tapInPlace((MenuItem) sheet.items.get(0));
        GameDriver.until("the sheet closed", () -> Client.getDialog() == null);
    }

    @Test
    @Order(3)
    void aKillByTheLocalPlayersSkillCountsForTheQuestGoalOfThatMonster() throws Exception {
        ProgressEntry goal = (ProgressEntry) ItemList.find((short) 1).entries.get(0);
        PlayerCharacter self = GameScreen2.sharedState;
        // a crab (template 1) and a sea snake (template 2) come into view
        handle(ServerPacketHandler.S_SPAWN, spawn(900, self.posX + 40, self.posY));
        handle(ServerPacketHandler.S_SPAWN, spawn(901, self.posX - 40, self.posY));
        handle(ServerPacketHandler.S_ACTOR, actor(900, "Crab", 1));
        handle(ServerPacketHandler.S_ACTOR, actor(901, "Sea snake", 2));
        assertNotNull(Actor.find(900, (byte) 1));
        // the server's result of the player's skill: the snake is killed, then the crab is only hurt, then killed
        skillResult(901, 0);
        assertEquals(0, goal.current);
        skillResult(900, 20);
        assertEquals(0, goal.current);
        skillResult(900, 0);
        assertEquals(1, goal.current);
    }

    @Test
    @Order(4)
    void aListTheNpcSendsIsChosenFromAndTheRowGoesBackWithItsSlot() throws Exception {
        PlayerCharacter self = GameScreen2.sharedState;
        // Gold and the count of item kind 45 are taken before talking, so the purchase can be
        // checked as one more potion and 20 gold less.
        int money = self.money;
        int blue = count(45);
        GameDriver.talkTo("Merchant Hoa", 1);
        GameDriver.until("the potion list", () -> Client.popupMenu.active && "Potions".equals(dialogText()));
        assertEquals("Red potion (20)", item(0).text);
        assertEquals("Blue potion (20)", item(1).text);
        // The potion list is sent with slot 1; after the purchase the merchant's word comes with
        // slot 0.
        assertEquals(1, Client.popupMenu.slot);
        GameDriver.tapMenuRow(1);
        GameDriver.until("the blue potion bought", () -> count(45) == blue + 1);
        GameDriver.until("the gold paid", () -> self.money == money - 20);
        GameDriver.until("the merchant's word", () -> Client.popupMenu.active && dialogText().equals("Here is your blue potion."));
        assertEquals(0, Client.popupMenu.slot);
        // The first row of the merchant's word closes the popup.
        GameDriver.tap(item(0));
        assertFalse(Client.popupMenu.active);
    }

    @Test
    @Order(5)
    void fiveCrabsMakeTheQuestOneToHandInAtTheGiverWhoseAcceptBringsTheReward() throws Exception {
        // five crabs on Coral Beach: the server's word, the hunt is done
        CombatJobsTest.sailToTheBeach();
        // The combat helpers sail to the beach and kill crabs until the quest's status is 2, and
        // the ferryman brings the player back to map 1.
        CombatJobsTest.killCrabsUntil("the hunt done", () -> ItemList.find((short) 1).status == 2);
        CombatJobsTest.endTheFight();
        GameDriver.talkTo("Ferryman", 0);
        GameDriver.until("Harbor Town", () -> Client.map.mapId == 1 && Client.currentScreen == Client.mainScreen);
        Actor lam = npc("Captain Lam");
        // Mark 3: the quest can be handed in.
        assertEquals(3, lam.relationIcon);
        GameScreen2.target = lam;
        openTargetMenu();
        // a quest to hand in opens at once
        GameDriver.tap(item(1));
        GameDriver.until("the quest sheet", () -> Client.getDialog() instanceof MessageDialog);
        MessageDialog sheet = (MessageDialog) Client.getDialog();
        String text = String.join("\n", sheet.labels);
        assertTrue(text.contains(Strings.doneHeader), text);
        assertTrue(text.contains(Strings.detailPrefix + "a captain"), text);
        // A finished quest's sheet has two items, accept first; ten frames pass before it is
        // tapped.
        assertEquals(2, sheet.items.size());
        MenuItem accept = (MenuItem) sheet.items.get(0);
        assertEquals(Strings.accept, accept.text);
        GameDriver.frames(10);
        int money = GameScreen2.sharedState.money;
        GameDriver.tap(accept);
        // done: off the quest list, the gold paid
        GameDriver.until("the reward", () -> ItemList.find((short) 1) == null && GameScreen2.sharedState.money == money + 300);
        assertEquals(0, lam.relationIcon);
    }

    private static int count(int kind) {
        int n = 0;
        // Sums the stack counts of every inventory item of that kind, for example stacks of 3 and
        // 2 give 5; 0 when there is none.
        for (int i = 0; i < PlayerCharacter.inventoryList.size(); i++) {
            Item item = (Item) PlayerCharacter.inventoryList.get(i);
            if (item.itemKind == kind) {
                n += item.stackCount;
            }
        }
        return n;
    }

    private static void skillResult(int target, int hpLeft) throws Exception {
        PlayerCharacter self = GameScreen2.sharedState;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The bytes are written in the order the S_SKILL handler reads them; the caster's id, hp
        // and mp are the player's own, and only the target id and its hp left vary between calls.
        out.writeByte(1);
        out.writeShort(self.id);
        out.writeByte(0);
        out.writeInt(self.hp);
        out.writeInt(self.mp);
        out.writeShort(1);
        out.writeByte(1);
        out.writeShort(target);
        out.writeByte(1);
        out.writeInt(40);
        out.writeInt(hpLeft);
        out.writeByte(0);
        handle(ServerPacketHandler.S_SKILL, bytes.toByteArray());
        // Waits until no skill effects remain, so the result has been fully played before the
        // caller checks the goal.
        GameDriver.until("the skill result played", () -> GameScreen2.objFires.size() == 0);
    }

    private static byte[] spawn(int id, int x, int y) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Ids and coordinates are written as 16-bit shorts, so values outside that range wrap.
        out.writeShort(id);
        out.writeByte(1);
        out.writeShort(x);
        out.writeShort(y);
        return bytes.toByteArray();
    }

    private static byte[] actor(int id, String name, int template) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Id, a byte, the name in UTF, the template as a short, then fixed values for the
        // remaining fields.
        out.writeShort(id);
        out.writeByte(1);
        out.writeUTF(name);
        out.writeShort(template);
        out.writeShort(1);
        out.writeInt(60);
        out.writeInt(60);
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(0);
        return bytes.toByteArray();
    }

    private static void handle(int kind, byte[] data) throws Exception {
        // The packet is handled on the test thread, then two frames run so the client reacts
        // before the next step.
        ServerPacketHandler.handle(new Packet(kind, data));
        GameDriver.frames(2);
    }

    /** The NPC as the server sent it (name and greeting known). */
    static Actor npc(String name) throws InterruptedException {
        // A one-element array carries the match out of the lambda; the first kind-2 actor with
        // that display name and a non-empty nickname is returned, which shows its details have
        // arrived.
        Actor[] found = new Actor[1];
        GameDriver.until(name, () -> {
            ObjectList players = GameScreen2.players;
            for (int i = 0; i < players.size(); i++) {
                Actor a = (Actor) players.get(i);
                if (a.kind == 2 && name.equals(a.displayName) && a.nickname.length() > 0) {
                    found[0] = a;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the NPC on the map (it becomes the target), then the target's portrait: its menu opens. */
    static void openMenuOf(Actor npc) throws InterruptedException {
        Viewport camera = GameScreen.camera;
        // Map position to screen point: posX + 8 − camera.x, posY − 4 − camera.y; for example an
        // NPC at 300, 200 with the camera at 100, 50 gives a tap at 208, 146.
        GameDriver.tap(npc.posX + 8 - camera.x, npc.posY - 4 - camera.y);
        assertSame(npc, GameScreen2.target);
        openTargetMenu();
    }

    /** Taps the target's portrait: its menu opens. */
    static void openTargetMenu() throws InterruptedException {
        // The target's portrait is tapped at the fixed point 780, 18.
        GameDriver.tap(780, 18);
        GameDriver.until("the NPC's menu", () -> Client.popupMenu.active);
    }

    static MenuItem item(int i) {
        // No bounds check: an index past the popup's rows throws.
        return (MenuItem) Client.popupMenu.items.get(i);
    }

    static String dialogText() {
        try {
            // Same reflective read of the popup's private title as MenuJobsTest.title().
            Field f = MenuList.class.getDeclaredField("title");
            f.setAccessible(true);
            return (String) f.get(Client.popupMenu);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
