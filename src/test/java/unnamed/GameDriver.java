package unnamed;

import static org.junit.jupiter.api.Assertions.fail;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.EffectSender;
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
    private static final BufferedImage screen = new BufferedImage(800, 480, BufferedImage.TYPE_INT_RGB);
    private static final ByteArrayOutputStream errors = new ByteArrayOutputStream();

    private GameDriver() {
    }

    /** Starts the server and the game, on the start screen. */
    static void start() throws Exception {
        server = GameServer.start(0);
        System.setProperty("server", "localhost-" + server.port());
        System.setProperty("records", Files.createTempDirectory("records").toString());
        System.setErr(new PrintStream(errors, true));
        EffectSender.screenWidth = 800;
        EffectSender.screenHeight = 480;
        EffectSender.centerX = 400;
        EffectSender.centerY = 240;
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
        for (int i = 0; i < 500; i++) {
            if (cond.getAsBoolean()) {
                return;
            }
            frame();
            Thread.sleep(20);
        }
        fail("never happened: " + what);
    }

    static void tap(int x, int y) {
        Client.onPointerDown(x, y);
        frame();
        Client.onPointerUp(x, y);
        frames(2);
    }

    /** Taps a laid-out button at its centre. */
    static void tap(MenuItem item) {
        tap(item.posX, item.posY);
    }

    static void key(int awtKeyCode) {
        Client.onKeyDown(awtKeyCode, KeyEvent.CHAR_UNDEFINED);
        frame();
        Client.onKeyUp(awtKeyCode);
        frame();
    }

    static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            Client.onKeyDown(KeyEvent.VK_UNDEFINED, text.charAt(i));
            Client.onKeyUp(KeyEvent.VK_UNDEFINED);
        }
        frame();
    }
}
