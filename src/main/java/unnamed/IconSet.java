package unnamed;

import com.silvershield.haitacVN.Canvas;

// one row of small icons (buffs, skills, ...) drawn by icon id
public final class IconSet {
    private SpriteSheet sheet;

    public IconSet(SpriteSheet sheet) {
        this.sheet = sheet;
    }

    public final int iconWidth(int id) {
        return sheet.frameWidth;
    }

    // anchor: 0 = x is the left edge, 2 = x is the centre; y is the top
    public final void drawIcon(Canvas g, int id, int x, int y, int anchor) {
        int w = sheet.frameWidth;
        int cx = anchor == 2 ? x : x + w / 2;
        if (id < 0 || id >= sheet.frameCount) {
            id = 0;
        }
        sheet.drawFrame(id, cx, y + sheet.frameHeight / 2, 0, 3, g);
    }
}
