package unnamed;

import static org.junit.jupiter.api.Assertions.fail;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import stubs.GameServer;

/**
 * Runs the game as GameMidlet does, without a window, against the stand-in server on a free loopback port,
 * with its own records folder. Each test class runs in its own JVM (the game's state is static).
 */
final class GameDriver {
    static GameServer server;
    /**
     * 800×480 matches the screen size set at 366–369; the centre is half of each.
     */
    private static final BufferedImage screen = new BufferedImage(800, 480, BufferedImage.TYPE_INT_RGB);
    /**
     * Everything the game prints to stderr is collected here; frame() checks it after every frame.
     */
    private static final ByteArrayOutputStream errors = new ByteArrayOutputStream();

    private GameDriver() {
    }

    /** Starts the server and the game, on the start screen. */
    static void start() throws Exception {
        // Port 0 lets the server take a free port; port() reports the one it got.
        server = GameServer.start(0);
        // Both properties are set before Client.start(), so the game starts against this server
        // and a fresh records folder.
        System.setProperty("server", "localhost-" + server.port());
        System.setProperty("records", Files.createTempDirectory("records").toString());
        // Autoflush, so an error text is in the buffer by the time frame() checks it.
        System.setErr(new PrintStream(errors, true));
        GameCanvas.screenWidth = 800;
        GameCanvas.screenHeight = 480;
        GameCanvas.centerX = 400;
        GameCanvas.centerY = 240;
        Client.start();
        frames(2);
    }

    static void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** One frame of the game loop: update, then paint. */
    static void frame() {
        Client.runFrame();
        Client.paintFrame(new Canvas(screen.createGraphics()));
        String err = errors.toString();
        // Any stderr text containing "Exception" or "Error" fails the test, even if the game
        // carried on.
        if (err.contains("Exception") || err.contains("Error")) {
            fail("the game printed an error:\n" + err);
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** Runs frames, letting the server answer, until cond holds (fails after about 10 s). */
    static void until(String what, BooleanSupplier cond) throws InterruptedException {
        // 500 tries × 20 ms sleep comes to about 10 s, plus the frames' own time. A condition that
        // already holds returns without running a frame.
        for (int i = 0; i < 500; i++) {
            if (cond.getAsBoolean()) {
                return;
            }
            frame();
            // The pause gives the server's thread time to answer between frames.
            Thread.sleep(20);
        }
        fail("never happened: " + what);
    }

    static void tap(int x, int y) {
        // One frame between down and up lets the game see the press. The two frames after let the
        // release take effect.
        Client.onPointerDown(x, y);
        frame();
        Client.onPointerUp(x, y);
        frames(2);
    }

    /** Taps a laid-out button at its centre. */
    static void tap(MenuItem item) {
        tap(item.posX, item.posY);
    }

    /** Taps a button of the open message dialog once its buttons are in place (it opens narrow and widens over a few frames). */
    static void tapInPlace(MenuItem button) throws InterruptedException {
        MessageDialog d = (MessageDialog) Client.getDialog();
        until("the buttons in place", () -> d.currentWidth == d.fullWidth);
        tap(button);
    }

    static void key(int awtKeyCode) {
        // No character for a plain key; type() and KeypadTest pass the character where one
        // matters.
        Client.onKeyDown(awtKeyCode, KeyEvent.CHAR_UNDEFINED);
        frame();
        Client.onKeyUp(awtKeyCode);
        frame();
    }

    static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            // One frame per character; down and up are sent within the same frame.
            int code = KeyEvent.getExtendedKeyCodeForChar(text.charAt(i));
            Client.onKeyDown(code, text.charAt(i));
            Client.onKeyUp(code);
            frame();
        }
    }

    /** Starts the game as a new user: "Play now", a new character named name, chosen on the character list, into the world. */
    static void enterWorld(String name) throws Exception {
        start();
        // the test's server listens on one port only: "Server 1"
        Client.serverIndex = 0;
        tap((MenuItem) LoginJobsTest.field(Client.serverSelectScreen, "backButton"));
        until("the character list", () -> Client.currentScreen == Client.charSelectScreen);
        createCharacter(name);
        LoginJobsTest.tapSlot(0);
        until("the map", () -> GameScreen2.inGame && Client.currentScreen == Client.mainScreen
                && GameScreen2.sharedState != null && GameScreen2.sharedState.displayName.equals(name)
                && PlayerCharacter.inventoryList.size() > 0);
        frames(2);
    }

    /** On the character list: taps the first empty place, types the name in the form and confirms; back on the list. */
    static void createCharacter(String name) throws Exception {
        // The first empty place is at index n. The list grows to n + 1 once the server has the new
        // character.
        int n = CharSelectScreen.charList.size();
        LoginJobsTest.tapSlot(n);
        CreateCharScreen form = CreateCharScreen.getInstance();
        tap(form.nameField.x + 10, form.nameField.y + 5);
        type(name);
        tap(form.leftCommand);
        until("the new character in the list", () -> Client.currentScreen == Client.charSelectScreen
                && CharSelectScreen.charList.size() == n + 1);
    }

    /** Writes the last painted frame to a PNG file (to look at a screen while writing a test). */
    static void saveScreen(String file) throws java.io.IOException {
        javax.imageio.ImageIO.write(screen, "png", new java.io.File(file));
    }

    static GameServer second;

    /** As start(), with the second world of the server list up too ("Server 2": the port after the first one's). */
    static void startBothServers() throws Exception {
        start();
        second = GameServer.start(server.port() + 1);
    }

    static void stopBothServers() {
        stop();
        if (second != null) {
            second.stop();
        }
    }

    /** The NPC of that name on the map, or null. */
    static Actor npc(String name) {
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            Actor a = (Actor) GameScreen2.players.get(i);
            // Only actors of kind 2 count, so a player of the same name is not taken.
            if (a.kind == 2 && name.equals(a.displayName)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Talks to an NPC as the player does (target it, the talk command, its label in the popup menu), waits for the
     * server's NPC dialog and taps the option with that index.
     */
    static void talkTo(String name, int option) throws InterruptedException {
        until("the NPC " + name, () -> npc(name) != null);
        // The target is set directly rather than by tapping the NPC on the map.
        GameScreen2.target = npc(name);
        Client.mainScreen.onCommand(9, 0);
        MenuList menu = Client.popupMenu;
        // Until animY reaches y the menu is still sliding in, and a tap would hit a different row.
        until("the talk menu in place", () -> menu.active && menu.animY <= menu.y);
        tap((MenuItem) menu.items.get(0));
        // The first item's actionId 3 marks the server's dialog rather than the talk menu. The
        // size check keeps get(option) in range.
        until("the dialog of " + name, () -> menu.active && menu.items.size() > option
                && ((MenuItem) menu.items.get(0)).actionId == 3 && menu.animY <= menu.y);
        frames(2);
        tap((MenuItem) menu.items.get(option));
    }

    /** Taps the row of the open popup menu's list (MenuList picks the row under the finger). */
    static void tapMenuRow(int index) throws InterruptedException {
        MenuList menu = Client.popupMenu;
        until("the menu open", () -> menu.active && menu.animY <= menu.y);
        // Row centre: y + index × itemHeight + itemHeight / 2 − scrollOffset. For example,
        // itemHeight 30, row 1 and no scroll give y + 45.
        tap(menu.x + menu.width / 2, menu.y + index * menu.itemHeight + menu.itemHeight / 2 - menu.scrollOffset);
        frames(3);
    }

    /** The colour (0xRRGGBB) of a pixel of the last painted frame. */
    static int pixel(int x, int y) {
        // The mask drops the alpha byte that getRGB returns.
        return screen.getRGB(x, y) & 0xffffff;
    }
}
