/*
 * Checks the server choice on the start screen. The private summary label and widget list are read
 * by reflection from the server-select screen. Tapping the label lists two servers, and picking
 * the first sets the server index to 0 and changes the label to name it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartScreenTest {
    @BeforeAll
    static void start() throws Exception {
        GameDriver.start();
    }

    @AfterAll
    static void stop() {
        GameDriver.stop();
    }

    @Test
    void choosingAServerNamesItOnTheStartScreen() throws Exception {
        assertSame(Client.serverSelectScreen, Client.currentScreen);
        MenuItem server = (MenuItem) field("summaryLabel");
        // Before any choice, the summary label names the second server.
        assertTrue(server.text.endsWith("Server 2"));
        GameDriver.tap(server);
        Object widgets = field("widgets");
        com.silvershield.haitacVN.ObjectList list = (com.silvershield.haitacVN.ObjectList) widgets;
        assertEquals(2, list.size());
        // Tapping the first row selects server 1, whose index is 0.
        GameDriver.tap((MenuItem) list.get(0));
        assertEquals(0, Client.serverIndex);
        assertTrue(((MenuItem) field("summaryLabel")).text.endsWith("Server 1"));
    }

    private static Object field(String name) throws Exception {
        // Looks up the field as declared on LoginScreen and reads it from the server-select screen
        // instance.
        Field f = LoginScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(Client.serverSelectScreen);
    }
}
