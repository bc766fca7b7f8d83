package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        assertEquals(0, CharSelectScreen.charList.size());
        GameDriver.createCharacter("Drake");
        assertEquals("Drake", ((Actor) CharSelectScreen.charList.get(0)).displayName);
    }

    @Test
    @Order(2)
    void aNameIsRequiredAndTheServerRefusesATakenOne() throws Exception {
        LoginJobsTest.tapSlot(1);
        CreateCharScreen form = CreateCharScreen.getInstance();
        GameDriver.tap(form.leftCommand);
        assertEquals(Strings.nameRequired, LoginJobsTest.dialogText());
        LoginJobsTest.closeMessage();
        GameDriver.tap(form.nameField.x + 10, form.nameField.y + 5);
        GameDriver.type("Drake");
        GameDriver.tap(form.leftCommand);
        GameDriver.until("the server's answer", () -> Client.topDialog instanceof MessageDialog
                && LoginJobsTest.dialogText().startsWith("The name Drake is taken"));
        assertEquals(1, CharSelectScreen.charList.size());
        LoginJobsTest.closeMessage();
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
        GameDriver.tap((MenuItem) confirm.items.get(0));
        GameDriver.until("the remove buttons", () -> Client.getDialog() == null);
        Actor drake = (Actor) CharSelectScreen.charList.get(0);
        GameDriver.tap(drake.posX, drake.posY - 92);
        GameDriver.until("the waiting character", () -> ((Actor) CharSelectScreen.charList.get(0)).team == 1
                && Client.topDialog instanceof MessageDialog && LoginJobsTest.dialogText().startsWith("Drake will be deleted"));
        LoginJobsTest.closeMessage();
        GameDriver.frames(2);
        // the countdown over its head
        drake = (Actor) CharSelectScreen.charList.get(0);
        assertTrue(drake.chatBubble != null || drake.chatText != null);
        LoginJobsTest.tapSlot(0);
        GameDriver.until("the restored character", () -> ((Actor) CharSelectScreen.charList.get(0)).team == 0
                && Client.topDialog instanceof MessageDialog && LoginJobsTest.dialogText().equals("Drake was restored."));
        LoginJobsTest.closeMessage();
    }

    @Test
    @Order(4)
    void aChosenCharacterWalksToTheBoatAndEntersTheGame() throws Exception {
        LoginJobsTest.tapSlot(0);
        final Actor drake = (Actor) CharSelectScreen.charList.get(0);
        GameDriver.until("the walk to the boat", () -> drake.state == 1);
        GameDriver.until("the map", () -> Client.currentScreen == Client.mainScreen && GameScreen2.inGame);
        assertEquals("Drake", GameScreen2.sharedState.displayName);
        // a guest has no password to keep
        assertNull(MathUtil.loadRecord("MAIN_user_pass"));
    }
}
