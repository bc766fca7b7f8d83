/*
 * Drives one logged-in client through five chat flows in a fixed order: a line said on the map,
 * world chat from the main menu, a quick-chat phrase, a private conversation, and a private
 * message that arrives while the player is away. Each test sends keys or taps through GameDriver
 * and steps frames. It then waits with GameDriver.until for the expected text, read from the chat
 * screen's pages by the lines helper. All tests share the one session that start opens and stop
 * closes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.silvershield.haitacVN.ObjectList;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The Order annotations run the tests one after another in the same session, so each starts on
 * whatever screen the previous one left open.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChatJobsTest {
    @BeforeAll
    static void start() throws Exception {
        // The world is entered once for the whole class as "Chatty", the speaker prefix the tests
        // later look for, as in "Chatty: ahoy world".
        GameDriver.enterWorld("Chatty");
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    @Test
    @Order(1)
    void thePublicLineIsSaidOnTheMapAndAnsweredByWhoItNames() throws Exception {
        // Each key down and each key up is followed by its own frame, so the client handles the
        // press before the release; after '*' the name input must be in editing mode.
        Client.onKeyDown(KeyEvent.VK_MULTIPLY, '*');
        GameDriver.frame();
        Client.onKeyUp(KeyEvent.VK_MULTIPLY);
        GameDriver.frame();
        assertTrue(NameInputScreen.editing);
        GameDriver.type("hello Lan");
        enter();
        assertFalse(NameInputScreen.editing);
        // Sending also puts a bubble over the hero, besides the line on the map page.
        assertNotNull(GameScreen2.sharedState.chatBubble);
        // The answer comes later than the send, so it is polled for; lines joins the page with
        // spaces, so contains matches the whole line "Lan: Hi Chatty".
        GameDriver.until("Lan's answer on the map chat", () -> lines(Strings.mapTitle).contains("Lan: Hi Chatty"));
    }

    @Test
    @Order(2)
    void worldChatFromTheMainMenuReachesTheWorldPage() throws Exception {
        MenuJobsTest.chooseFromMainMenu(Client.mainScreen.chatInputItem);
        GameDriver.until("the chat box", () -> Client.getDialog() instanceof ChoiceDialog);
        ChoiceDialog box = (ChoiceDialog) Client.getDialog();
        // The tap lands 4 pixels inside the input field to focus it before typing; the left
        // command sends the text and closes the box, checked by the null dialog.
        GameDriver.tap(box.inputField.x + 4, box.inputField.y + 4);
        GameDriver.type("ahoy world");
        GameDriver.tap(box.leftCommand);
        assertSame(null, Client.getDialog());
        GameDriver.until("the world line", () -> lines(Strings.worldTitle).contains("Chatty: ahoy world"));
    }

    @Test
    @Order(3)
    void quickChatSaysThePhraseOnTheMap() throws Exception {
        MenuJobsTest.chooseFromMainMenu(Client.mainScreen.emoteItem);
        GameDriver.until("the phrases", () -> Client.popupMenu.active);
        // Row 1 must hold statuses[1], so the phrase later expected on the map page is the one on
        // the tapped row.
        assertEquals(Strings.statuses[1], ((MenuItem) Client.popupMenu.items.get(1)).text);
        GameDriver.tapMenuRow(1);
        GameDriver.until("the phrase on the map chat", () -> lines(Strings.mapTitle).contains("Chatty: " + Strings.statuses[1]));
    }

    @Test
    @Order(4)
    void aPrivateConversationIsAnsweredAndKeptInTheMessageBox() throws Exception {
        SocialJobsTest.openPlayerMenu("Lan");
        GameDriver.tapMenuRow(0);
        assertSame(Client.chatScreen, Client.currentScreen);
        assertTrue(Client.chatScreen.isShowing("Lan"));
        GameDriver.type("want to trade?");
        enter();
        GameDriver.until("Lan's private answer", () -> lines("Lan").contains("Lan: I have nothing to trade, sorry."));
        // Once the reply has arrived, the player's own line is already on Lan's page, so it is
        // checked without waiting.
        assertTrue(lines("Lan").contains("Chatty: want to trade?"));
        GameDriver.key(KeyEvent.VK_ESCAPE);
        assertSame(Client.mainScreen, Client.currentScreen);

        // the HUD's message button: the conversation, read already
        GameDriver.tap(GameHud.chatButtonX + 8, GameHud.chatButtonY + 6);
        assertSame(Client.messageBox, Client.currentScreen);
        ChatMessage lan = (ChatMessage) Client.messageBox.messages.get(0);
        assertEquals("Lan", lan.name);
        assertEquals("I have nothing to trade, sorry.", lan.text);
        // Lan's page was viewed on the chat screen, so its entry in the message box is already
        // marked read.
        assertFalse(lan.unread);
        GameDriver.key(KeyEvent.VK_ESCAPE);
    }

    @Test
    @Order(5)
    void aPrivateMessageWhileAwayIsUnreadAndCountedOnTheHud() throws Exception {
        // the server's message while the player is on the map
        ServerPacketHandler.handle(new Packet(ServerPacketHandler.S_PRIVATE, utf("Hoa", "see you at the beach")));
        // The packet above goes straight to the handler, and two frames let the client file it as
        // an unread entry and refresh the HUD before the checks.
        GameDriver.frames(2);
        ChatMessage hoa = (ChatMessage) Client.messageBox.messages.get(0);
        assertEquals("Hoa", hoa.name);
        assertTrue(hoa.unread);
        assertEquals(1, GameScreen2.playerCount);
        // read from the message box: its page on the chat screen
        Client.mainScreen.messagesItem.activate();
        GameDriver.frames(2);
        // Enter on the message box opens the selected entry, Hoa's, as a chat screen page, which
        // clears its unread flag.
        GameDriver.key(KeyEvent.VK_ENTER);
        assertSame(Client.chatScreen, Client.currentScreen);
        assertTrue(Client.chatScreen.isShowing("Hoa"));
        assertFalse(hoa.unread);
    }

    /**
     * Enter is sent with char 10, a frame between down and up, then two frames so the sent line is
     * handled before the caller checks.
     */
    static void enter() {
        Client.onKeyDown(KeyEvent.VK_ENTER, (char) 10);
        GameDriver.frame();
        Client.onKeyUp(KeyEvent.VK_ENTER);
        GameDriver.frames(2);
    }

    /** The lines of a chat page, one per line. */
    static String lines(String page) {
        // Reads ChatScreen's private names and pages lists by reflection; the title's index in
        // names picks its page, and "" comes back when no page has that title, so a contains check
        // keeps until waiting. Lines "Lan: Hi" and "Chatty: yo" give "Lan: Hi Chatty: yo".
        try {
            Field names = ChatScreen.class.getDeclaredField("names");
            Field pages = ChatScreen.class.getDeclaredField("pages");
            names.setAccessible(true);
            pages.setAccessible(true);
            ObjectList n = (ObjectList) names.get(Client.chatScreen);
            int i = n.indexOf(page);
            if (i < 0) {
                return "";
            }
            ObjectList l = (ObjectList) ((ObjectList) pages.get(Client.chatScreen)).get(i);
            StringBuffer all = new StringBuffer();
            for (int k = 0; k < l.size(); k++) {
                // A space goes only between lines, never after the last one.
                all.append(l.get(k)).append(k + 1 < l.size() ? " " : "");
            }
            return all.toString();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each writeUTF call writes a two-byte length and then the modified UTF-8 bytes, sender first
     * and text second, forming the private-message packet's payload.
     */
    static byte[] utf(String a, String b) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeUTF(a);
        out.writeUTF(b);
        return bytes.toByteArray();
    }
}
