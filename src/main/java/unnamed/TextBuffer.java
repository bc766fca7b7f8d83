/*
 * Counts a number of seconds down against Client.now. start fixes an end time, tick recomputes the
 * seconds left from it, and paint draws them through format as a clock. clear zeroes the time and
 * both scores.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameFont;

// a countdown in seconds with its caption and the two team scores shown beside it
public final class TextBuffer {
    public int remaining;
    public int style;
    public String title = "";
    public int leftScore;
    public int rightScore;
    private long endTime;

    public final void start(int seconds) {
        remaining = seconds < 0 ? 0 : seconds;
        endTime = Client.now + remaining * 1000L;
    }

    public final void tick() {
        if (remaining <= 0) {
            return;
        }
        long left = endTime - Client.now;
        // Rounds up, so 1500 ms left shows 2 and 0 appears only once the time is over.
        remaining = left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    public final void clear() {
        remaining = 0;
        endTime = 0;
        leftScore = 0;
        rightScore = 0;
    }

    // "m:ss", or "h:mm:ss" from one hour up
    private String format() {
        // 3725 s gives h 1, m 2, sec 5, which prints "1:02:05". 65 s prints "1:05".
        int s = remaining;
        int h = s / 3600;
        int m = s / 60 % 60;
        int sec = s % 60;
        StringBuffer sb = new StringBuffer();
        if (h > 0) {
            sb.append(h).append(':');
            if (m < 10) {
                sb.append('0');
            }
        }
        sb.append(m).append(':');
        if (sec < 10) {
            sb.append('0');
        }
        return sb.append(sec).toString();
    }

    public final void paint(Canvas g, GameFont font, int x, int y, int anchor) {
        font.drawString(g, format(), x, y, anchor);
    }
}
