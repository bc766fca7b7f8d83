/*
 * Draws and measures the game's text. Each GameFont holds a sans-serif AWT font, an opaque colour
 * and whether to draw a black outline. Its metrics are taken once from a shared 1x1 off-screen
 * graphics, so widths can be measured without a screen. The many public static fields are aliases,
 * several naming the same instance; reassigning one leaves the others on the old font. wrap
 * measures with the same metrics that drawString uses, so its lines fit what is drawn.
 */
package com.silvershield.haitacVN;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** A font with its colour; the game's fonts are its static instances. Align: 0 left, 1 right, 2 centred on x; y is the top. */
public class GameFont {
    private static final int WHITE = 0xFFFFFF;
    private static final int YELLOW = 0xFFE040;
    private static final int RED = 0xFF4040;
    private static final int BLUE = 0x60A0FF;
    private static final int GREEN = 0x60E060;
    private static final int BROWN = 0x5A3A1A;
    /**
     * Shared by every instance only to obtain FontMetrics in the constructor; nothing is drawn on
     * it.
     */
    private static final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    /**
     * Aliases share instances: small and smallFont are one object, and so are the dozen names set
     * to defaultFont.
     */
    public static GameFont smallFont = new GameFont(WHITE, 11, false, false);
    public static GameFont small = smallFont;
    public static GameFont defaultFont = new GameFont(WHITE, 11, false, false);
    public static GameFont normal = defaultFont;
    public static GameFont font = defaultFont;
    public static GameFont textFont = defaultFont;
    public static GameFont body = defaultFont;
    public static GameFont dialogFont = defaultFont;
    public static GameFont dialogWrapFont = defaultFont;
    public static GameFont itemFont = defaultFont;
    public static GameFont itemWrapFont = defaultFont;
    public static GameFont wrapFont = defaultFont;
    public static GameFont menuFont = defaultFont;
    public static GameFont infoFont = defaultFont;
    public static GameFont textRenderer = defaultFont;
    public static GameFont stringMap = defaultFont;
    public static GameFont messageFont = defaultFont;
    public static GameFont labelFont = new GameFont(WHITE, 12, true, false);
    public static GameFont bold = labelFont;
    public static GameFont nameFont = labelFont;
    public static GameFont panelFont = labelFont;
    public static GameFont whiteFont = labelFont;
    public static GameFont valueFont = new GameFont(GREEN, 12, true, false);
    public static GameFont statFont = valueFont;
    public static GameFont titleFont = new GameFont(YELLOW, 14, true, true);
    public static GameFont title = titleFont;
    public static GameFont large = new GameFont(WHITE, 14, true, true);
    public static GameFont highlightFont = new GameFont(YELLOW, 12, true, false);
    public static GameFont highlight = highlightFont;
    public static GameFont currencyFont = highlightFont;
    public static GameFont premiumFont = highlightFont;
    public static GameFont pointFont = valueFont;
    public static GameFont alertFont = new GameFont(RED, 12, true, true);
    public static GameFont redFont = new GameFont(RED, 12, true, false);
    public static GameFont leftTeamFont = redFont;
    public static GameFont blueFont = new GameFont(BLUE, 12, true, false);
    public static GameFont rightTeamFont = blueFont;
    public static GameFont noticeFont = new GameFont(WHITE, 12, false, true);
    public static GameFont shadowFont = noticeFont;
    public static GameFont numberFont = new GameFont(WHITE, 11, true, true);
    public static GameFont timerFont = numberFont;
    public static GameFont timeFont = numberFont;
    public static GameFont countdownFont = numberFont;
    public static GameFont hintFont = new GameFont(BROWN, 11, false, false);

    private final Font awtFont;
    private final Color color;
    private final boolean outlined;
    private final FontMetrics metrics;

    public GameFont(int color, int size, boolean isBold, boolean outlined) {
        // the first commit lays text out for a phone's small bitmap font: three quarters of the size given
        this.awtFont = new Font(Font.SANS_SERIF, isBold ? Font.BOLD : Font.PLAIN, size * 3 / 4);
        // Alpha is masked off, so the text colour is always opaque.
        this.color = new Color(color & 0xFFFFFF);
        this.outlined = outlined;
        this.metrics = measure.getFontMetrics(awtFont);
    }

    public int getHeight() {
        return metrics.getHeight();
    }

    public int getWidth(String s) {
        // A null string measures as zero width, so callers can size unset text.
        return s == null ? 0 : metrics.stringWidth(s);
    }

    public void drawString(Canvas canvas, String s, int x, int y, int align) {
        // Null or empty text draws nothing, not even the outline.
        if (s == null || s.length() == 0) {
            return;
        }
        int w = getWidth(s);
        // With a 40-pixel string at x 100, align 1 starts it at 60 and align 2 starts it at 80;
        // any other value leaves x as the left edge.
        if (align == 1) {
            x -= w;
        } else if (align == 2) {
            x -= w / 2;
        }
        Graphics2D g = canvas.g;
        // The caller's colour is put back afterwards; the font and the antialiasing hint stay set
        // on the Graphics2D.
        Color saved = g.getColor();
        g.setFont(awtFont);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Callers give the top of the text, while Graphics2D.drawString wants the baseline, so the
        // ascent is added.
        int baseline = y + metrics.getAscent();
        // The outline is four black copies, shifted one pixel left, right, up and down, with the
        // coloured text drawn over them.
        if (outlined) {
            g.setColor(Color.BLACK);
            g.drawString(s, x - 1, baseline);
            g.drawString(s, x + 1, baseline);
            g.drawString(s, x, baseline - 1);
            g.drawString(s, x, baseline + 1);
        }
        g.setColor(color);
        g.drawString(s, x, baseline);
        g.setColor(saved);
    }

    /** Breaks s into lines no wider than maxWidth, at spaces where it can and at '\n'. */
    public String[] wrap(String s, int maxWidth) {
        ObjectList lines = new ObjectList();
        if (s == null) {
            s = "";
        }
        int start = 0;
        // Using <= lets a trailing newline yield a final empty line. "a\n" gives "a" then "", and
        // an empty or null string gives one empty line.
        while (start <= s.length()) {
            int nl = s.indexOf('\n', start);
            // Each stretch between newlines is wrapped on its own, so a newline always starts a
            // new line.
            String para = nl < 0 ? s.substring(start) : s.substring(start, nl);
            wrapLine(para, maxWidth, lines);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        String[] out = new String[lines.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (String) lines.get(i);
        }
        return out;
    }

    /**
     * Greedy fill: words are added to the current line until the next one would overflow, and then
     * the line is flushed.
     */
    private void wrapLine(String para, int maxWidth, ObjectList lines) {
        StringBuffer line = new StringBuffer();
        int i = 0;
        while (i < para.length()) {
            int end = para.indexOf(' ', i);
            // The word keeps its trailing space so that appending it keeps the spacing. The width
            // test trims it, so a trailing space never pushes a line over maxWidth.
            String word = end < 0 ? para.substring(i) : para.substring(i, end + 1);
            // When the line so far plus this word is wider than maxWidth, the line is flushed
            // trimmed and the word starts a new one.
            if (line.length() > 0 && getWidth(line.toString() + word.trim()) > maxWidth) {
                lines.add(line.toString().trim());
                line.setLength(0);
            }
            // A word too wide for an empty line is cut into the longest prefixes that fit, each at
            // least one character long, so the loop always advances. If 3 letters fit, "abcdefg"
            // gives "abc" and "def", and "g" stays to start the next line.
            while (line.length() == 0 && word.length() > 1 && getWidth(word.trim()) > maxWidth) {
                int cut = word.length() - 1;
                while (cut > 1 && getWidth(word.substring(0, cut)) > maxWidth) {
                    cut--;
                }
                lines.add(word.substring(0, cut));
                word = word.substring(cut);
            }
            line.append(word);
            // The next word starts after the space; with no space left, the paragraph is done.
            i = end < 0 ? para.length() : end + 1;
        }
        // The last line is always added, so an empty paragraph still gives one empty string.
        lines.add(line.toString().trim());
    }
}
