/*
 * Opens a fixed-size window, then runs the game loop on the main thread while AWT listeners queue
 * key and mouse events for it. Each pass delivers queued events, runs one game frame, paints it
 * into an off-screen image, copies that to the window and sleeps out the rest of the frame time.
 * The queue is the only state both threads touch, and it is locked on every access. Besides the
 * loop, it stores named local records as files, quits, opens links in a browser and fills "{i}"
 * patterns.
 */
package com.silvershield.haitacVN;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;

import unnamed.Client;

/**
 * The start: opens the window, runs the game loop and hands the keys and the mouse on to the game.
 * Settings (Java system properties): width, height (screen size, 800 x 480), fps (20), records (the folder of
 * the local records), server ("host-port" of the game server, read by the game).
 */
public final class GameMidlet {
    public static String[] linkedGames = new String[0];

    /**
     * Written by a() from the AWT thread when the window closes and read by the loop on the main
     * thread; volatile makes that write visible to the loop.
     */
    private static volatile boolean running = true;
    /**
     * Each entry is {type, a, b}: 0 key down (code, char), 1 key up (code), 2 press, 3 drag, 4
     * release (x, y). The AWT thread adds entries and the loop removes them, both while holding
     * the list's lock.
     */
    private static final ObjectList events = new ObjectList();
    private static Frame frame;

    public static void main(String[] args) throws Exception {
        // Runs before anything else so that every later read of GameCanvas sees the chosen size.
        GameCanvas.setSize(Integer.getInteger("width", 800).intValue(), Integer.getInteger("height", 480).intValue());
        // The back buffer: each frame is painted here in full and then copied to the window in one
        // draw.
        BufferedImage screen = new BufferedImage(GameCanvas.screenWidth, GameCanvas.screenHeight, BufferedImage.TYPE_INT_RGB);
        frame = new Frame("Hai Tac");
        java.awt.Canvas view = new java.awt.Canvas();
        view.setSize(GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Without this Tab would move focus away from the view and never reach the key listener.
        view.setFocusTraversalKeysEnabled(false);
        frame.add(view);
        frame.setResizable(false);
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { a(); }
        });
        view.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) { queue(new int[] {0, e.getKeyCode(), e.getKeyChar()}); }
            public void keyReleased(KeyEvent e) { queue(new int[] {1, e.getKeyCode(), 0}); }
        });
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) { queue(new int[] {2, e.getX(), e.getY()}); }
            public void mouseDragged(MouseEvent e) { queue(new int[] {3, e.getX(), e.getY()}); }
            public void mouseReleased(MouseEvent e) { queue(new int[] {4, e.getX(), e.getY()}); }
        };
        view.addMouseListener(mouse);
        view.addMouseMotionListener(mouse);
        frame.setVisible(true);
        view.requestFocus();

        // Frame length in ms, e.g. fps 20 gives 50. fps must be at least 1; 0 throws here, and
        // anything above 1000 gives 0, so each frame just sleeps the minimum 1 ms.
        long frameTime = 1000 / Integer.getInteger("fps", 20).intValue();
        Client.start();
        while (running) {
            long begin = System.currentTimeMillis();
            deliverEvents();
            Client.runFrame();
            Graphics2D g = screen.createGraphics();
            Client.paintFrame(new Canvas(g));
            g.dispose();
            // getGraphics gives null while the view is not displayable; that frame is then
            // computed but not shown.
            java.awt.Graphics out = view.getGraphics();
            if (out != null) {
                out.drawImage(screen, 0, 0, null);
                out.dispose();
            }
            // E.g. 50 ms frames and 12 ms of work sleep 38 ms; 60 ms of work gives -10, and the
            // loop still sleeps 1 ms.
            long rest = frameTime - (System.currentTimeMillis() - begin);
            Thread.sleep(rest > 1 ? rest : 1);
        }
    }

    private static void queue(int[] event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /** Hands on the queued events; a release waits for the next frame when its press came in this one, as the game sees a tap over two frames. */
    private static void deliverEvents() {
        // Trace for the queue [press, release]: the press is delivered and sets pressed, the
        // release then stops the loop, and it is delivered first on the next frame. Drags after a
        // press still go through in the same frame.
        boolean pressed = false;
        while (true) {
            int[] e;
            synchronized (events) {
                if (events.size() == 0) {
                    return;
                }
                // The head is only peeked here, so a held-back release stays first in the queue.
                e = (int[]) events.get(0);
                if (e[0] == 4 && pressed) {
                    return;
                }
                pressed |= e[0] == 2;
                events.removeAt(0);
            }
            // Dispatch happens outside the lock, so the AWT thread is never blocked while the game
            // handles an event.
            switch (e[0]) {
                case 0: Client.onKeyDown(e[1], (char) e[2]); break;
                case 1: Client.onKeyUp(e[1]); break;
                case 2: Client.onPointerDown(e[1], e[2]); break;
                case 3: Client.onPointerDrag(e[1], e[2]); break;
                // Only type 4 reaches this, since queue is called with types 0 to 4 alone.
                default: Client.onPointerUp(e[1], e[2]); break;
            }
        }
    }

    private static File recordFile(String name) {
        // The folder comes from the "records" property, else .haitac in the user's home; mkdirs
        // runs on every call and does nothing when the folder is there.
        File folder = new File(System.getProperty("records", System.getProperty("user.home") + File.separator + ".haitac"));
        folder.mkdirs();
        StringBuffer file = new StringBuffer("record_");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Every character that is not a letter or digit becomes '_', so "a.b" and "a_b" share
            // one file "record_a_b".
            file.append(Character.isLetterOrDigit(c) ? c : '_');
        }
        return new File(folder, file.toString());
    }

    /** Reads the local record name, or null when there is none. */
    public static byte[] a(String name) {
        File file = recordFile(name);
        if (!file.isFile()) {
            return null;
        }
        try {
            // The whole file is read into one array sized from its length, which must fit in an
            // int.
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int n = 0;
                while (n < data.length) {
                    // read may return fewer bytes than asked, hence the loop; if the stream ends
                    // early the remaining bytes stay zero.
                    int r = in.read(data, n, data.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
            } finally {
                in.close();
            }
            return data;
        } catch (Exception e) {
            // A read error looks the same to the caller as a missing record.
            return null;
        }
    }

    /** Writes the local record name. */
    public static void a(String name, byte[] data) {
        try {
            // Replaces any earlier content. A failure is only logged, and the caller is not told.
            FileOutputStream out = new FileOutputStream(recordFile(name));
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            System.err.println("record " + name + ": " + e);
        }
    }

    /** Deletes the local record name. */
    public static void c(String name) {
        // The result of delete is ignored, so a missing record is not an error.
        recordFile(name).delete();
    }

    /** Quits the game. */
    public static void a() {
        running = false;
        if (frame != null) {
            frame.dispose();
        }
        // exit ends the process, so the loop never runs another pass after the flag is cleared.
        System.exit(0);
    }

    public static void b(String url) {
        openUrl(url);
    }

    public static void openUrl(String url) {
        try {
            // On success it returns; when browsing is unsupported or throws, the player is told
            // through Client.showMessage.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Exception e) {
            System.err.println(url + ": " + e);
        }
        System.err.println("No browser here to open " + url);
        Client.showMessage("No browser here to open " + url);
    }

    /** Puts args[i] in the place of "{i}" in pattern. */
    public static String format(String pattern, String[] args) {
        StringBuffer out = new StringBuffer(pattern);
        // A null args leaves the pattern unchanged; a null element counts as "". E.g. "{0} of {1}"
        // with {"3","5"} gives "3 of 5".
        for (int i = 0; args != null && i < args.length; i++) {
            String key = "{" + i + "}";
            String value = args[i] == null ? "" : args[i];
            int at = out.toString().indexOf(key);
            while (at >= 0) {
                out.replace(at, at + key.length(), value);
                // The search resumes after the inserted value, so a value that itself holds the
                // same key is not replaced again.
                at = out.toString().indexOf(key, at + value.length());
            }
        }
        return out.toString();
    }

    public static String getDeviceName() {
        return System.getProperty("os.name") + " " + System.getProperty("os.arch");
    }

    public static String formatInfo(String device) {
        return new StringBuffer("Device: ").append(device).append("\nJava ").append(System.getProperty("java.version"))
                .append("\nScreen ").append(GameCanvas.screenWidth).append(" x ").append(GameCanvas.screenHeight).toString();
    }
}
