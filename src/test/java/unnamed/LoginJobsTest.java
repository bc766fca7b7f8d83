/*
 * Drives one client through the start screen, guest play, the login form, registration and the
 * remembered login, against the two servers that start() launches, and checks the screens, dialogs
 * and saved records it reaches. All tests share that client and its saved records, so their @Order
 * matters. Test 2 continues the guest made in test 1, test 3 starts from the character list that
 * test 2 reaches, and tests 5 to 7 use the "sailor" account registered in test 4. restart() runs
 * Client.start again on the same records to stand for the next launch. The static helpers are also
 * used by the other test classes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.silvershield.haitacVN.InputField;
import com.silvershield.haitacVN.ObjectList;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The start screen and the login form, one new player's way through them, and what the next start keeps (the tests run in order). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoginJobsTest {
    @BeforeAll
    static void start() throws Exception {
        // Both servers start once for the whole class, not per test, which is why state carries
        // from one test to the next.
        GameDriver.startBothServers();
    }

    @AfterAll
    static void stop() {
        GameDriver.stopBothServers();
    }

    @Test
    @Order(1)
    void playNowMakesANewGuestThatTheGameRemembers() throws Exception {
        // backButton is not reachable directly, so it is read through field(); tapping it is
        // expected to play as a new guest whose name starts with "guest".
        GameDriver.tap((MenuItem) field(Client.serverSelectScreen, "backButton"));
        GameDriver.until("the character list", () -> Client.currentScreen == Client.charSelectScreen);
        assertTrue(Account.lastUser.startsWith("guest"));
        assertTrue(Client.serverSelectScreen.header.text.endsWith(Account.lastUser), "the start screen's continue as");
        // The "MAIN_frist_login" record holds the guest name as a UTF string followed by the
        // server index as one byte, so the reads must come in that order.
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(MathUtil.loadRecord("MAIN_frist_login")));
        assertEquals(Account.lastUser, saved.readUTF());
        assertEquals(Client.serverIndex, saved.readByte());
    }

    @Test
    @Order(2)
    void theNextStartContinuesAsTheLastGuest() throws Exception {
        // Kept from before the restart, so the check afterwards shows the same guest is continued
        // rather than a new one made.
        String guest = Account.lastUser;
        GameDriver.createCharacter("Gull");
        restart();
        // Waiting for exactly one entry shows both that the list arrived and that the character
        // created before the restart belongs to this account.
        GameDriver.until("the guest's character list", () -> Client.currentScreen == Client.charSelectScreen
                && CharSelectScreen.charList.size() == 1);
        assertEquals(guest, Account.lastUser);
        assertEquals("Gull", ((Actor) CharSelectScreen.charList.get(0)).displayName);
        // the start screen offers to continue as that guest
        ObjectList buttons = (ObjectList) field(Client.serverSelectScreen, "widgets");
        assertSame(Client.serverSelectScreen.header, buttons.get(0));
        // The header reads the account label, a newline, a space, then the guest name.
        assertEquals(Strings.accountLabel + "\n " + guest, Client.serverSelectScreen.header.text);
    }

    @Test
    @Order(3)
    void backOpensTheLoginFormWhichAsksForBothFields() throws Exception {
        // The character list's left command returns to the login form at once, which the next line
        // checks without waiting.
        GameDriver.tap(Client.charSelectScreen.leftCommand);
        assertSame(Client.loginScreen, Client.currentScreen);
        GameDriver.frames(30);
        // Both fields are empty here, so submitting leaves the login screen in place and shows the
        // fieldsRequired message; closeMessage() dismisses it so the next test starts with nothing
        // open.
        GameDriver.tap(Client.loginScreen.centerCommand);
        assertSame(Client.currentScreen, Client.loginScreen);
        assertEquals(Strings.fieldsRequired, dialogText());
        closeMessage();
    }

    @Test
    @Order(4)
    void anUnknownAccountIsRegisteredThroughTheServersForm() throws Exception {
        // "sailor" is not yet known to the server, so submitting opens the server's registration
        // form, with the user name already in its first field.
        fillIn("sailor", "rope42");
        GameDriver.tap(Client.loginScreen.centerCommand);
        // Both conditions are needed: when no dialog is open and choiceDialog is still null, the
        // first comparison alone would already be true.
        GameDriver.until("the registration form", () -> Client.topDialog == LoginScreen.choiceDialog && LoginScreen.choiceDialog != null);
        assertEquals("sailor", LoginScreen.choiceDialog.choiceFields[0].getText());
        // optionsButton confirms the registration; a new account has no characters.
        GameDriver.tap(LoginScreen.optionsButton);
        GameDriver.until("the new account's character list", () -> Client.currentScreen == Client.charSelectScreen);
        assertEquals(0, CharSelectScreen.charList.size());
    }

    @Test
    @Order(5)
    void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        GameDriver.tap(Client.charSelectScreen.leftCommand);
        GameDriver.frames(30);
        // The password differs from the registered one by its last character.
        fillIn("sailor", "rope43");
        GameDriver.tap(Client.loginScreen.centerCommand);
        // The refusal is a MessageDialog whose joined lines begin with the server's text, and the
        // screen stays on the login form.
        GameDriver.until("the refusal", () -> Client.topDialog instanceof MessageDialog && dialogText().startsWith("Wrong password"));
        assertSame(Client.loginScreen, Client.currentScreen);
        closeMessage();
    }

    @Test
    @Order(6)
    void theRightPasswordOnTheChosenServerShowsTheCharacterList() throws Exception {
        // the drop-down under the password: the other server does not know the account
        int row = Client.loginScreen.passField.y + ((Integer) field(Client.loginScreen, "rowHeight")).intValue();
        // Two taps at the same spot: the first opens the drop-down and the second picks its first
        // entry, which the assertion expects to be server index 0.
        GameDriver.tap(400, row + 5);
        GameDriver.tap(400, row + 5);
        assertEquals(0, Client.serverIndex);
        fillIn("sailor", "rope42");
        GameDriver.tap(Client.loginScreen.centerCommand);
        // On index 0 the account is unknown, so the registration form appears instead of the list;
        // it is closed without registering.
        GameDriver.until("the registration form of server 1", () -> Client.topDialog == LoginScreen.choiceDialog);
        Client.closeDialogs();
        GameDriver.tap(400, row + 5);
        // This tap lies one password-field height lower, on the next entry of the drop-down, which
        // sets server index 1.
        GameDriver.tap(400, row + 5 + Client.loginScreen.passField.height);
        assertEquals(1, Client.serverIndex);
        // The fields still hold "sailor" and "rope42" from the fillIn above, so no typing is
        // needed.
        GameDriver.tap(Client.loginScreen.centerCommand);
        GameDriver.until("the character list", () -> Client.currentScreen == Client.charSelectScreen);
    }

    @Test
    @Order(7)
    void anAccountThatEnteredTheGameLogsInAtTheNextStart() throws Exception {
        // Entering the map with a character is what writes MAIN_user_pass, holding the user name
        // then the password as two UTF strings.
        GameDriver.createCharacter("Rover");
        tapSlot(0);
        GameDriver.until("the map", () -> Client.currentScreen == Client.mainScreen && GameScreen2.inGame);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(MathUtil.loadRecord("MAIN_user_pass")));
        assertEquals("sailor", saved.readUTF());
        assertEquals("rope42", saved.readUTF());
        // (the server may answer the login already in the first frame: the form is then behind the list)
        restart();
        // Checked straight after the single frame of restart(), before any waiting, so the saved
        // name is in the field from the start.
        assertEquals("sailor", Client.loginScreen.userField.getText());
        GameDriver.until("the account's character list", () -> Client.currentScreen == Client.charSelectScreen
                && CharSelectScreen.charList.size() == 1);
        assertEquals("Rover", ((Actor) CharSelectScreen.charList.get(0)).displayName);
        // the login options' "Forget login" drops the saved login, and entering keeps none for the next start
        GameDriver.tap(Client.charSelectScreen.leftCommand);
        GameDriver.frames(30);
        LoginOptionsTest.openOptions();
        // pick matches by the end of the row text, so the remember row is found whatever on or off
        // prefix it carries; switching it off deletes the saved login at once.
        LoginOptionsTest.pick(Strings.rememberLabel);
        assertFalse(Client.rememberLogin);
        assertNull(MathUtil.loadRecord("MAIN_user_pass"));
        GameDriver.tap(Client.loginScreen.centerCommand);
        GameDriver.until("the character list", () -> Client.currentScreen == Client.charSelectScreen);
        tapSlot(0);
        GameDriver.until("the map", () -> Client.currentScreen == Client.mainScreen && GameScreen2.inGame);
        // With remembering off, entering the game writes no record, so after the restart the user
        // field is empty.
        assertNull(MathUtil.loadRecord("MAIN_user_pass"));
        restart();
        assertEquals("", Client.loginScreen.userField.getText());
    }

    // the game quits and starts again with the same records
    static void restart() {
        // The client is disconnected before start() runs again on the same records, then one frame
        // runs so the first screen is set up.
        Client.disconnect();
        Client.start();
        GameDriver.frame();
    }

    static void closeMessage() throws InterruptedException {
        // Precondition: the top dialog is a MessageDialog, or the cast throws; its button is
        // tapped where it stands, and the wait ends once no dialog is open.
        GameDriver.tapInPlace(((MessageDialog) Client.topDialog).button);
        GameDriver.until("the message closed", () -> Client.getDialog() == null);
    }

    // clears both fields and types in them, as a player does
    static void fillIn(String user, String pass) {
        InputField[] fields = {Client.loginScreen.userField, Client.loginScreen.passField};
        String[] texts = {user, pass};
        for (int i = 0; i < 2; i++) {
            // Tapping 10 right and 5 down of the field's corner focuses it; backspaces are typed
            // one at a time until the field is empty, so leftover text from an earlier test is
            // cleared.
            GameDriver.tap(fields[i].x + 10, fields[i].y + 5);
            while (fields[i].getText().length() > 0) {
                GameDriver.type("\b");
            }
            GameDriver.type(texts[i]);
            // Fails if the field did not take every character typed.
            assertEquals(texts[i], fields[i].getText());
        }
    }

    // taps a place of the character list: a character, or an empty one (a new character)
    static void tapSlot(int slot) throws Exception {
        // slotPositions is read through field(); each row holds an x at index 0 and a y at index
        // 1, and the tap lands 20 above that y.
        int[][] slots = (int[][]) field(Client.charSelectScreen, "slotPositions");
        GameDriver.tap(slots[slot][0], slots[slot][1] - 20);
    }

    static String dialogText() {
        // Joins the top dialog's label lines with single spaces, for example {"Wrong password",
        // "try again"} gives "Wrong password try again"; null labels give "". A null top dialog
        // throws.
        String[] lines = Client.topDialog.labels;
        StringBuffer text = new StringBuffer();
        for (int i = 0; lines != null && i < lines.length; i++) {
            text.append(i > 0 ? " " : "").append(lines[i]);
        }
        return text.toString();
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses, and throws
        // NoSuchFieldException when the name is absent; setAccessible lets private fields be read.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
