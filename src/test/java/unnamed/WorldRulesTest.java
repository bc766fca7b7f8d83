package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.silvershield.haitacVN.ObjectList;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the world jobs rest on: the skill result queue, hit records before the server's result, keys, hp. */
class WorldRulesTest {
    /**
     * Its own world under a different hero name, separate from WorldJobsTest's.
     */
    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Ruler");
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    // a skill result as the server sends it (after its kind byte): caster, hp, mp, skill, one hit on the target
    private static byte[] skillResult(short caster, byte casterKind, int hp, short target, int damage, int left) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(caster);
        out.writeByte(casterKind);
        out.writeInt(hp);
        out.writeInt(0);
        out.writeShort(1);
        out.writeByte(1);
        out.writeShort(target);
        out.writeByte(0);
        out.writeInt(damage);
        out.writeInt(left);
        out.writeByte(0);
        return bytes.toByteArray();
    }

    @Test
    void aSkillResultWaitsForItsCasterAndIsReadWhole() throws Exception {
        // No actor in the world has this id yet, so the result has no caster.
        short id = 30000;
        GameScreen2.objFires.addElement(new Packet(1, skillResult(id, (byte)1, 77, GameScreen2.sharedState.id, 5, 95)));
        GameDriver.frames(3);
        // the caster is not in the world yet: the result waits
        assertEquals(1, GameScreen2.objFires.size());
        Monster caster = new Monster(id, GameScreen2.sharedState.posX + 30, GameScreen2.sharedState.posY);
        caster.status = 2;
        GameScreen2.addPlayer(caster);
        GameDriver.frames(2);
        // read from its start: the caster's hp from the result, its order queued
        assertEquals(0, GameScreen2.objFires.size());
        // 77 is the caster hp written into the result.
        assertEquals(77, caster.hp);
        assertEquals(1, caster.target.skillId);
    }

    @Test
    void aHitBuiltBeforeTheServersResultLeavesTheTargetsHp() throws Exception {
        Monster dummy = new Monster((short)30001, GameScreen2.sharedState.posX + 40, GameScreen2.sharedState.posY);
        dummy.status = 2;
        dummy.hp = 50;
        dummy.maxHp = 50;
        GameScreen2.addPlayer(dummy);
        ObjectList hits = new ObjectList();
        hits.addElement(new AttackRecord(dummy.id, (byte)1));
        BossStage effect = new BossStage(23, 0, GameScreen2.sharedState, hits);
        assertTrue(effect.start());
        // Starting the effect leaves hp at 50; only the server's hits below change it.
        assertEquals(50, dummy.hp);
        // the server's word then sets it
        ObjectList result = new ObjectList();
        AttackRecord hit = new AttackRecord(dummy.id, (byte)1);
        // Damage 20 with 30 left: 50 - 20 = 30.
        hit.setDamage(20, 30, 0);
        result.addElement(hit);
        effect.setTargets(result);
        effect.finish();
        BossStage.applyHits(result, GameScreen2.sharedState, false);
        assertEquals(30, dummy.hp);
        // Marked dead so this dummy does not stay among the players for the other tests.
        dummy.dead = true;
    }

    @Test
    void theArrowsOnlyWalkTheNumberKeysGiveTheirCommands() throws Exception {
        // the arrow right with a target at hand: no target menu
        GameScreen2.target = GameDriver.npc("Captain Lam");
        Client.onKeyDown(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
        GameDriver.frames(2);
        Client.onKeyUp(KeyEvent.VK_RIGHT);
        GameDriver.frame();
        assertTrue(!Client.popupMenu.active);
        // the number key 8: the message box
        Client.onKeyDown(KeyEvent.VK_8, '8');
        GameDriver.frame();
        Client.onKeyUp(KeyEvent.VK_8);
        GameDriver.frame();
        assertSame(Client.messageBox, Client.currentScreen);
        // Back to the main screen for whatever runs next.
        Client.mainScreen.show();
    }
}
