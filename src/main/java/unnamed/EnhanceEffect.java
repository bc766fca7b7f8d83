package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameFont;

// the glowing frame drawn around an enhanced item (+1 .. +15)
public final class EnhanceEffect {
    // one colour for every five levels
    private static int[] tierColors = { -9838518, -11888400, -4169488, -1007568 };

    // x, y = centre of the icon; style 1 also writes "+level" in the corner
    public final void draw(int x, int y, byte level, int size, Canvas g, int style, boolean animate) {
        if (level <= 0) {
            return;
        }
        int tier = (level - 1) / 5;
        if (tier >= tierColors.length) {
            tier = tierColors.length - 1;
        }
        int grow = 0;
        if (animate) {
            grow = Client.tick / 3 % 4;
            if (grow > 2) {
                grow = 4 - grow;
            }
        }
        int half = size / 2 + grow;
        g.setColor(tierColors[tier]);
        g.drawRect(x - half, y - half, (half << 1) - 1, (half << 1) - 1);
        if (level > 10) {
            g.drawRect(x - half + 1, y - half + 1, (half << 1) - 3, (half << 1) - 3);
        }
        if (style == 1) {
            GameFont.numberFont.drawString(g, new StringBuffer("+").append(level).toString(), x + size / 2, y - size / 2, 1);
        }
    }
}
