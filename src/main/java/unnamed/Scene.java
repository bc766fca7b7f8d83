/*
 * World object built from a comma-separated spec; it draws its sprite from the images bank and
 * records its position in static fields.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;

public final class Scene extends WorldObject {
    // where the last scene object stands
    public static int sceneX;
    public static int sceneY;

    // spec "spriteId,x,y"
    public Scene(String spec) {
        // A missing or unparsable sprite id gives -1, which getImage() answers with its empty
        // image, so nothing is drawn.
        super((short)0, (short)field(spec, 0, -1), 0, 0, new int[0][2], (byte)3);
        posX = field(spec, 1, 0);
        posY = field(spec, 2, 0);
        sceneX = posX;
        sceneY = posY;
    }

    /**
     * Returns the index-th comma field as an int, or none when spec is null, has too few commas or
     * the field isn't a number; e.g. "7, 40,96" at index 1 gives 40, and at index 3 gives none.
     */
    private static int field(String spec, int index, int none) {
        if (spec == null) {
            return none;
        }
        int start = 0;
        for (int i = 0; i < index; i++) {
            start = spec.indexOf(',', start) + 1;
            if (start <= 0) {
                return none;
            }
        }
        int end = spec.indexOf(',', start);
        try {
            return Integer.parseInt((end < 0 ? spec.substring(start) : spec.substring(start, end)).trim());
        } catch (Exception e) {
            return none;
        }
    }

    public void draw(Canvas g) {
        ImageInfo info = ResourceLoader.getImage(spriteId, ResourceLoader.images, (short)0);
        if (info.image != null) {
            g.drawImage(info.image, posX + originX, posY + jumpHeight, 33);
        }
    }
}
