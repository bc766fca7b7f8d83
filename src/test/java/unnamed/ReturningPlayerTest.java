package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.silvershield.haitacVN.ObjectList;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** What the game keeps for the next start: the last guest, then an account that entered the game. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReturningPlayerTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.startBothServers();
    }

    @AfterAll
    static void stop() {
        GameDriver.stopBothServers();
    }

    @Test
    @Order(1)
    void theNextStartContinuesAsTheLastGuest() throws Exception {
        GameDriver.tap((MenuItem) LoginJobsTest.field(Client.serverSelectScreen, "backButton"));
        GameDriver.until("the guest's character list", () -> Client.currentScreen == Client.charSelectScreen);
        String guest = Account.lastUser;
        create("Gull");
        restart();
        GameDriver.until("the guest's character list", () -> Client.currentScreen == Client.charSelectScreen
                && CharSelectScreen.charList.size() == 1);
        assertEquals("Gull", ((Actor) CharSelectScreen.charList.get(0)).displayName);
        // the start screen offers to continue as that guest
        ObjectList buttons = (ObjectList) LoginJobsTest.field(Client.serverSelectScreen, "widgets");
        assertSame(Client.serverSelectScreen.header, buttons.get(0));
        assertEquals(Strings.accountLabel + "\n " + guest, Client.serverSelectScreen.header.text);
    }

    @Test
    @Order(2)
    void anAccountThatEnteredTheGameLogsInAtTheNextStart() throws Exception {
        GameDriver.tap(Client.charSelectScreen.leftCommand);
        GameDriver.frames(30);
        LoginJobsTest.fillIn("rover", "anchor9");
        GameDriver.tap(Client.loginScreen.centerCommand);
        GameDriver.until("the registration form", () -> Client.topDialog == LoginScreen.choiceDialog);
        GameDriver.tap(LoginScreen.optionsButton);
        GameDriver.until("the new account's character list", () -> Client.currentScreen == Client.charSelectScreen
                && CharSelectScreen.charList.size() == 0);
        create("Rover");
        LoginJobsTest.tapSlot(0);
        GameDriver.until("the map", () -> Client.currentScreen == Client.mainScreen && GameScreen2.inGame);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(MathUtil.loadRecord("MAIN_user_pass")));
        assertEquals("rover", saved.readUTF());
        assertEquals("anchor9", saved.readUTF());
        restart();
        assertSame(Client.loginScreen, Client.currentScreen);
        assertEquals("rover", Client.loginScreen.userField.getText());
        GameDriver.until("the account's character list", () -> Client.currentScreen == Client.charSelectScreen
                && CharSelectScreen.charList.size() == 1);
        assertEquals("Rover", ((Actor) CharSelectScreen.charList.get(0)).displayName);
    }

    // the game quits and starts again with the same records
    private static void restart() {
        Client.disconnect();
        Client.start();
        GameDriver.frame();
    }

    private static void create(String name) throws Exception {
        LoginJobsTest.tapSlot(CharSelectScreen.charList.size());
        CreateCharScreen form = CreateCharScreen.getInstance();
        GameDriver.tap(form.nameField.x + 10, form.nameField.y + 5);
        GameDriver.type(name);
        GameDriver.tap(form.leftCommand);
        GameDriver.until("the new character", () -> Client.currentScreen == Client.charSelectScreen
                && CharSelectScreen.charList.size() > 0);
    }
}
