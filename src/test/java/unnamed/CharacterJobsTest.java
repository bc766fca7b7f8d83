/*
 * Drives the real client against both servers from the character selection screen, tapping through
 * the UI and waiting on client state. The servers start once for the class, and each test builds
 * on the last. The character created first is the one whose name is refused, which is then
 * deleted, restored and finally entered. Moving or skipping a test breaks the ones after it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The character list of a new guest: create, delete, restore, then play (the tests run in order). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CharacterJobsTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.startBothServers();
        // the server screen's back button is read by its field name; the wait below shows that it
        // leads to the empty character list.
        GameDriver.tap((MenuItem) LoginJobsTest.field(Client.serverSelectScreen, "backButton"));
        GameDriver.until("the empty character list", () -> Client.currentScreen == Client.charSelectScreen);
        GameDriver.frames(5);
    }

    @AfterAll
    static void stop() {
        GameDriver.stopBothServers();
    }

    @Test
    @Order(1)
    void anEmptySlotOpensTheFormAndTheNewCharacterJoinsTheList() throws Exception {
        // the new guest starts with no characters, so the first one created lands at index 0.
        assertEquals(0, CharSelectScreen.charList.size());
        GameDriver.createCharacter("Anne Bonny");
        assertEquals("Anne Bonny", ((Actor) CharSelectScreen.charList.get(0)).displayName);
    }

    @Test
    @Order(2)
    void aNameIsRequiredAndTheServerRefusesATakenOne() throws Exception {
        // slot 0 holds the character from the first test, so slot 1 is the empty one.
        LoginJobsTest.tapSlot(1);
        CreateCharScreen form = CreateCharScreen.getInstance();
        GameDriver.tap(form.leftCommand);
        // checked right after the tap, with no wait, so the missing-name message appears before
        // any server reply.
        assertEquals(Strings.nameRequired, LoginJobsTest.dialogText());
        LoginJobsTest.closeMessage();
        GameDriver.tap(form.nameField.x + 10, form.nameField.y + 5);
        GameDriver.type("Anne Bonny");
        GameDriver.tap(form.leftCommand);
        // the refusal of a taken name comes from the server, so the test waits for it.
        GameDriver.until("the server's answer", () -> Client.topDialog instanceof MessageDialog
                && LoginJobsTest.dialogText().startsWith("The name Anne Bonny is taken"));
        assertEquals(1, CharSelectScreen.charList.size());
        LoginJobsTest.closeMessage();
        // after a refusal the form stays open, and its right command goes back to the list.
        assertSame(form, Client.currentScreen);
        GameDriver.tap(form.rightCommand);
        assertSame(Client.charSelectScreen, Client.currentScreen);
    }

    @Test
    @Order(3)
    void aDeletedCharacterWaitsAndCanBeRestored() throws Exception {
        GameDriver.tap(Client.charSelectScreen.rightCommand);
        MessageDialog confirm = (MessageDialog) Client.topDialog;
        assertEquals(Strings.confirmDeleteText, LoginJobsTest.dialogText());
        // the first item of the confirmation is the one that goes on to the remove buttons.
        GameDriver.tapInPlace((MenuItem) confirm.items.get(0));
        GameDriver.until("the remove buttons", () -> Client.getDialog() == null);
        Actor drake = (Actor) CharSelectScreen.charList.get(0);
        // aims at the remove button shown above the character.
        GameDriver.tap(drake.posX, drake.posY - 92);
        // team 1 marks a character that is waiting for deletion.
        GameDriver.until("the waiting character", () -> ((Actor) CharSelectScreen.charList.get(0)).team == 1
                && Client.topDialog instanceof MessageDialog && LoginJobsTest.dialogText().startsWith("Anne Bonny will be deleted"));
        LoginJobsTest.closeMessage();
        GameDriver.frames(2);
        // the countdown over its head
        Actor waiting = (Actor) CharSelectScreen.charList.get(0);
        String shown = bubble(waiting);
        assertTrue(shown.startsWith(Strings.lockedPrefix), shown);
        // the text has to change while keeping the locked prefix, which shows the countdown is
        // running.
        GameDriver.until("the countdown running down", () -> bubble(waiting).startsWith(Strings.lockedPrefix) && !bubble(waiting).equals(shown));
        // choosing the waiting character's slot restores it, and its team goes back to 0.
        LoginJobsTest.tapSlot(0);
        GameDriver.until("the restored character", () -> ((Actor) CharSelectScreen.charList.get(0)).team == 0
                && Client.topDialog instanceof MessageDialog && LoginJobsTest.dialogText().equals("Anne Bonny was restored."));
        LoginJobsTest.closeMessage();
    }

    // the text of the bubble over the actor's head
    private static String bubble(Actor a) {
        try {
            Field f = ChatBubble.class.getDeclaredField("lines");
            f.setAccessible(true);
            // the text is read from the bubble's private lines field; a reflection failure becomes
            // an AssertionError so that the helper needs no throws clause.
            return a.chatBubble == null ? "" : String.join(" ", (String[]) f.get(a.chatBubble));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @Order(4)
    void aChosenCharacterWalksToTheBoatAndEntersTheGame() throws Exception {
        // with a second character on the list, the one on board asks for a partner; Skip sails alone
        GameDriver.createCharacter("Mary Read");
        LoginJobsTest.tapSlot(0);
        final Actor drake = (Actor) CharSelectScreen.charList.get(0);
        // state 1 is the walk; after it the character has a mount and state goes back to 0.
        GameDriver.until("the walk to the boat", () -> drake.state == 1);
        GameDriver.until("on board, the partner asked for", () -> drake.mount != null && drake.state == 0);
        assertSame(Client.charSelectScreen, Client.currentScreen);
        // the right command reads cancelText, and tapping it is the Skip that sails alone.
        assertEquals(Strings.cancelText, Client.charSelectScreen.rightCommand.text);
        GameDriver.tap(Client.charSelectScreen.rightCommand);
        GameDriver.until("the map", () -> Client.currentScreen == Client.mainScreen && GameScreen2.inGame);
        assertEquals("Anne Bonny", GameScreen2.sharedState.displayName);
        // a guest has no password to keep
        assertNull(MathUtil.loadRecord("MAIN_user_pass"));
    }
}
