/*
 * Plays the gift flows reached through a talking NPC and through the bag: a gift list, a gift-code
 * form and boxes used from the bag. Tests run in order on shared static state and count the gift
 * boxes in the bag as they come and go: one after the first test, two after the code, none once
 * both are opened. The dialog's private mode byte is read through reflection to tell the kinds of
 * gift dialog apart, and every gift dialog is closed by the same helper.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GiftTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.enterWorld("Gifthand");
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    /**
     * mode is a private byte field, so reflection returns it boxed as a Byte before it is widened
     * to int.
     */
    private static int mode(GiftDialog d) throws Exception {
        Field f = GiftDialog.class.getDeclaredField("mode");
        f.setAccessible(true);
        return ((Byte) f.get(d)).intValue();
    }

    private static int boxes() {
        // Counts the stack of the box item; once the stack is used up findItem returns null,
        // counted here as 0.
        Item box = Item.findItem((byte) 4, (short) 240, PlayerCharacter.inventoryList);
        return box == null ? 0 : box.stackCount;
    }

    private static void close(GiftDialog gift) throws InterruptedException {
        // The gift dialog widens over frames; its button is tapped only once it is at full width.
        GameDriver.until("the list shown", () -> gift.currentWidth == gift.fullWidth);
        GameDriver.tap(gift.button);
        GameDriver.until("the gift dialog closed", () -> Client.dialog == null);
    }

    @Test
    @Order(1)
    void thePostmansGiftIsAList() throws Exception {
        GameDriver.talkTo("Postman", 0);
        GameDriver.until("the gift", () -> Client.dialog instanceof GiftDialog);
        GiftDialog gift = (GiftDialog) Client.dialog;
        assertEquals(0, mode(gift));
        assertEquals("Gift box", gift.title);
        GameDriver.until("the box in the bag", () -> boxes() == 1);
        close(gift);
    }

    @Test
    @Order(2)
    void aGiftCodeFormAnswersWithAColouredGift() throws Exception {
        GameDriver.talkTo("Postman", 0);
        // The same NPC option now brings a form with a text field instead of a gift; the field is
        // tapped to focus it before typing.
        GameDriver.until("the code form", () -> Client.topDialog instanceof ChoiceDialog);
        ChoiceDialog form = (ChoiceDialog) Client.topDialog;
        GameDriver.tap(form.choiceFields[0].x + 5, form.choiceFields[0].y + 5);
        GameDriver.type("pirate");
        GameDriver.tap(form.leftCommand);
        GameDriver.until("the code's gift", () -> Client.dialog instanceof GiftDialog);
        GiftDialog gift = (GiftDialog) Client.dialog;
        assertEquals(12, mode(gift));
        GameDriver.until("two boxes", () -> boxes() == 2);
        // A notice sits over the gift dialog and is closed first, since close taps the gift's own
        // button.
        assertEquals(Strings.submittedText, Client.topDialog.labels[0]);
        GameDriver.tapInPlace(((MessageDialog) Client.topDialog).button);
        GameDriver.until("the notice gone", () -> Client.topDialog == null);
        close(gift);
    }

    @Test
    @Order(3)
    void aBoxFromTheBagOffersUseAgainWhichOpensTheNextBox() throws Exception {
        GameDriver.key(KeyEvent.VK_F1);
        GameDriver.until("the bag", () -> Client.currentScreen == Client.menuScreen);
        Character bag = (Character) Client.statusPanel;
        // Selects the box's bag slot directly and lets onRelease act on it; the first row of the
        // menu under the center key then uses it.
        int slot = PlayerCharacter.inventoryList.indexOf(Item.findItem((byte) 4, (short) 240, PlayerCharacter.inventoryList));
        bag.selectedSlot = slot;
        bag.onRelease();
        GameDriver.tap(bag.centerCommand);
        GameDriver.tapMenuRow(0);
        GameDriver.until("the box's gift", () -> Client.dialog instanceof GiftDialog);
        GiftDialog gift = (GiftDialog) Client.dialog;
        assertEquals(1, mode(gift));
        // Using a box from the bag sets the static giftItem, and the first button of this dialog
        // repeats the use.
        assertNotNull(GiftDialog.giftItem);
        MenuItem again = (MenuItem) gift.items.get(0);
        assertEquals(Strings.useText, again.text);
        GameDriver.until("the list shown", () -> gift.currentWidth == gift.fullWidth);
        GameDriver.tap(again);
        GameDriver.until("the opening box", () -> Client.dialog instanceof GiftDialog && Client.dialog != gift);
        GiftDialog opening = (GiftDialog) Client.dialog;
        // Tapping it opens a second gift dialog, in mode 21, and the last box leaves the bag.
        assertEquals(21, mode(opening));
        GameDriver.until("no box left", () -> boxes() == 0);
        GameDriver.frames(60);
        close(opening);
        assertNull(Client.dialog);
    }

    @Test
    @Order(4)
    void cancelClosesTheForm() throws Exception {
        // The bag screen from the previous test is still open; its right soft key goes back before
        // talking again.
        GameDriver.tap(Client.menuScreen.rightCommand);
        GameDriver.talkTo("Postman", 0);
        GameDriver.until("the code form", () -> Client.topDialog instanceof ChoiceDialog);
        ChoiceDialog form = (ChoiceDialog) Client.topDialog;
        // The form's center key cancels it, leaving no dialog at all.
        GameDriver.tap(form.centerCommand);
        assertNull(Client.getDialog());
    }
}
