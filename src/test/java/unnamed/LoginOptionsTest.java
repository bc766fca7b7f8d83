/*
 * Plays the login form's options menu against both local servers, checking that each option
 * changes client state, writes its record and is read back by Account.loadSettings. Setup reaches
 * a guest's character list; before every test that list is left through its left command, and the
 * test waits until the login form shows with no dialog or popup open. The ordered tests share one
 * client, so the new guest, the saved toggles and a typed server address carry over until the
 * fifth test clears the address. The helpers open the menu and tap a row found by the end of its
 * text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.silvershield.haitacVN.AudioSettings;
import com.silvershield.haitacVN.GameMidlet;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The login form's options menu (its bottom-left button), played by a guest. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoginOptionsTest {
    @BeforeAll
    static void start() throws Exception {
        // the developer view shows the server address entry
        System.setProperty("debug", "true");
        GameDriver.startBothServers();
        // The server screen's button is read by reflection through LoginJobsTest.field before it
        // is tapped.
        GameDriver.tap((MenuItem) LoginJobsTest.field(Client.serverSelectScreen, "backButton"));
        GameDriver.until("the guest's character list", () -> Client.currentScreen == Client.charSelectScreen);
    }

    @AfterAll
    static void stop() {
        GameDriver.stopBothServers();
    }

    @BeforeEach
    void onTheLoginForm() throws Exception {
        if (Client.currentScreen == Client.charSelectScreen) {
            GameDriver.tap(Client.charSelectScreen.leftCommand);
        }
        GameDriver.until("the login form, nothing open", () -> Client.currentScreen == Client.loginScreen
                && Client.getDialog() == null && !Client.popupMenu.active);
        // Thirty more frames let the form settle before the test taps it.
        GameDriver.frames(30);
    }

    @Test
    @Order(1)
    void quickPlayMakesAnotherGuest() throws Exception {
        // Remembers the current guest so the wait below can tell a new account from the old one.
        String guest = Account.lastUser;
        openOptions();
        pick(Strings.quickLogin);
        GameDriver.until("a new guest's character list", () -> Client.currentScreen == Client.charSelectScreen
                && !guest.equals(Account.lastUser));
        // The saved record begins with the new guest's name written as UTF, so it must equal
        // Account.lastUser.
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(MathUtil.loadRecord("MAIN_frist_login")));
        assertEquals(Account.lastUser, saved.readUTF());
    }

    @Test
    @Order(2)
    void theTogglesAreSavedAndReadBackAtStart() throws Exception {
        openOptions();
        // The row shows the off prefix while low graphics is off; tapping it turns the flag on and
        // the record holds the single byte 1.
        pick(Strings.offPrefix + Strings.lowGraphicLabel);
        assertTrue(Client.lowGraphics);
        assertArrayEquals(new byte[] {1}, MathUtil.loadRecord("SUB_LOWGRAPHIC"));
        boolean background = Client.rememberLogin;
        openOptions();
        // Picked by the label alone, which matches whatever prefix the row shows; the flag only
        // has to have flipped.
        pick(Strings.rememberLabel);
        assertNotEquals(background, Client.rememberLogin);
        openOptions();
        pick(Strings.offPrefix + Strings.taiThoLabel);
        assertTrue(Client.taiThoMode);
        openOptions();
        // Reopened, both rows must show the on prefix; hasItem compares whole texts, so the prefix
        // is checked too.
        assertTrue(hasItem(Strings.onPrefix + Strings.lowGraphicLabel));
        assertTrue(hasItem(Strings.onPrefix + Strings.taiThoLabel));
        Client.popupMenu.closeMenu();
        // the next start reads them
        Client.lowGraphics = false;
        Client.taiThoMode = false;
        Client.rememberLogin = background;
        Account.loadSettings();
        assertTrue(Client.lowGraphics);
        assertTrue(Client.taiThoMode);
        assertNotEquals(background, Client.rememberLogin);
    }

    @Test
    @Order(3)
    void soundOptionsAreSavedWhenConfirmed() throws Exception {
        openOptions();
        pick(Strings.helpLabel);
        assertTrue(Client.getDialog() instanceof SoundOptionsPanel);
        SoundOptionsPanel panel = (SoundOptionsPanel) Client.getDialog();
        GameDriver.frames(10);
        // the second row: effects
        GameDriver.tap(panel.posX + 40, panel.posY + 15 + 28 + 28 - 7 + 10);
        assertTrue(AudioSettings.soundEnabled);
        assertFalse(AudioSettings.effectsEnabled);
        // The first button confirms, and MAIN_SOUND then holds sound 1 and effects 0.
        GameDriver.tap((MenuItem) panel.items.get(0));
        assertArrayEquals(new byte[] {1, 0}, MathUtil.loadRecord("MAIN_SOUND"));
        GameDriver.until("the panel closed", () -> Client.getDialog() == null);
        // Effects are set back on in memory so that loadSettings must restore false from the
        // record.
        AudioSettings.effectsEnabled = true;
        Account.loadSettings();
        assertFalse(AudioSettings.effectsEnabled);
    }

    @Test
    @Order(4)
    void aWebsiteLinkSaysThereIsNoBrowser() throws Exception {
        // The right command opens a different menu from the left one, holding the website rows.
        GameDriver.tap(Client.loginScreen.rightCommand);
        GameDriver.frames(20);
        pick(Strings.serverOption1);
        // the address is broken over the lines of the message
        assertTrue(LoginJobsTest.dialogText().replace(" ", "").startsWith("Nobrowserheretoopenhttp://gamesite.example/forum"));
        LoginJobsTest.closeMessage();
    }

    @Test
    @Order(5)
    void aTypedServerAddressIsUsedUntilItIsCleared() throws Exception {
        // without its port: said so, not a crash
        openOptions();
        // The address entry row is found by its literal text.
        pick("NHAP IP");
        ChoiceDialog bare = (ChoiceDialog) Client.topDialog;
        GameDriver.tap(bare.inputField.x + 10, bare.inputField.y + 5);
        GameDriver.type("127.0.0.1");
        GameDriver.tap(bare.leftCommand);
        // Without a dash-separated port, the message shows the address and an empty port.
        assertEquals("127.0.0.1 PORT:", LoginJobsTest.dialogText());
        LoginJobsTest.closeMessage();
        openOptions();
        pick("NHAP IP");
        ChoiceDialog entry = (ChoiceDialog) Client.topDialog;
        GameDriver.tap(entry.inputField.x + 10, entry.inputField.y + 5);
        // Address and port are joined with a dash, and serverAddress must hold exactly what was
        // typed.
        String address = "127.0.0.1-" + GameDriver.server.port();
        GameDriver.type(address);
        GameDriver.tap(entry.leftCommand);
        assertEquals(address, Client.serverAddress);
        assertEquals("127.0.0.1 PORT:" + GameDriver.server.port(), LoginJobsTest.dialogText());
        LoginJobsTest.closeMessage();
        openOptions();
        pick(Strings.quickLogin);
        GameDriver.until("a character list", () -> Client.currentScreen == Client.charSelectScreen);
        // The quick login went through the typed address and reached a character list, after which
        // isSuppressed must be true.
        assertTrue(Client.isSuppressed());
        // Called directly to return to the login form the same way as before each test.
        onTheLoginForm();
        openOptions();
        // The server-list row clears the typed address and the MAIN_server record, and is then no
        // longer offered.
        pick(Strings.serverListLabel);
        assertEquals("", Client.serverAddress);
        assertNull(GameMidlet.a("MAIN_server"));
        openOptions();
        assertFalse(hasItem(Strings.serverListLabel));
        Client.popupMenu.closeMenu();
    }

    @Test
    @Order(6)
    void quitAsksFirst() throws Exception {
        openOptions();
        pick(Strings.quit);
        assertEquals(Strings.quitPrompt, LoginJobsTest.dialogText());
        MessageDialog confirm = (MessageDialog) Client.topDialog;
        // The prompt's first button is labelled Quit; after closeMessage the login form must still
        // be current.
        assertEquals(Strings.quit, ((MenuItem) confirm.items.get(0)).text);
        LoginJobsTest.closeMessage();
        assertSame(Client.loginScreen, Client.currentScreen);
    }

    static void openOptions() throws Exception {
        // Waits until nothing is open before tapping, then gives the opened menu 20 frames before
        // rows are tapped by position.
        GameDriver.until("nothing open", () -> Client.getDialog() == null && !Client.popupMenu.active);
        GameDriver.tap(Client.loginScreen.leftCommand);
        GameDriver.until("the options menu", () -> Client.popupMenu.active);
        GameDriver.frames(20);
    }

    private static boolean hasItem(String text) {
        // Unlike pick, compares the whole text, so the on or off prefix must match too.
        for (int i = 0; i < Client.popupMenu.items.size(); i++) {
            if (((MenuItem) Client.popupMenu.items.get(i)).text.equals(text)) {
                return true;
            }
        }
        return false;
    }

    // taps the menu's row with that text
    static void pick(String text) {
        // Taps the centre of the first row whose text ends with text: for menu.y 100, scrollOffset
        // 0, itemHeight 30 and row 2 the tap lands at y 175; no match fails the test.
        MenuList menu = Client.popupMenu;
        for (int i = 0; i < menu.items.size(); i++) {
            if (((MenuItem) menu.items.get(i)).text.endsWith(text)) {
                GameDriver.tap(menu.x + menu.width / 2, menu.y - menu.scrollOffset + i * menu.itemHeight + menu.itemHeight / 2);
                GameDriver.frames(3);
                return;
            }
        }
        throw new AssertionError("no menu row " + text);
    }
}
