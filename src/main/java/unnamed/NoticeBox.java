package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameImage;

// the box an event notice drops down in at the top of the game screen: title, first line of the text,
// and the "new" badge while it is unread
public final class NoticeBox {
    public static int width = 200;
    public static int height = 38;
    public static GameImage newIcon = GameImage.createImage("/interface/new.png", 22, 12);

    public static void paint(Canvas g, int centerX, int y, EventMessage message) {
        if (message == null) {
            return;
        }
        // The width is static, so once cut down to a narrow screen it stays cut down.
        if (width > GameCanvas.screenWidth - 16) {
            width = GameCanvas.screenWidth - 16;
        }
        int left = centerX - width / 2;
        BaseHandler.drawPanel(g, left, y, width, height);
        int textLeft = left + 6;
        if (!message.read) {
            g.drawImage(newIcon, textLeft, y + 5, 0);
            // The title starts after the badge.
            textLeft += newIcon.width + 4;
        }
        GameFont.highlightFont.drawString(g, fit(GameFont.highlightFont, message.title, left + width - 6 - textLeft), textLeft, y + 4, 0);
        // The second line is at half the box height and always starts at the left edge.
        GameFont.smallFont.drawString(g, fit(GameFont.smallFont, message.text, width - 12), left + 6, y + 4 + height / 2, 0);
    }

    // the text cut to the width, with ".." when it does not fit
    private static String fit(GameFont font, String s, int maxWidth) {
        // Only the first line of the text is shown.
        if (s == null) {
            return "";
        }
        int nl = s.indexOf('\n');
        if (nl >= 0) {
            s = s.substring(0, nl);
        }
        if (font.getWidth(s) <= maxWidth) {
            return s;
        }
        int end = s.length();
        // It may cut down to nothing, giving "..".
        while (end > 0 && font.getWidth(s.substring(0, end) + "..") > maxWidth) {
            --end;
        }
        return s.substring(0, end) + "..";
    }
}
