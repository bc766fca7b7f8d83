/*
 * Cuts effect art into equal frames and draws one frame at a time. Images are loaded by id into
 * one of two caches, the small set on screens narrower than 400 pixels. Each constructor first
 * fixes the frame size, then lets layout() treat the image as a grid or stack() treat it as a
 * vertical strip. Either way, framesPerRow and frameCount are set, and drawFrame() reads them.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameImage;

public final class SpriteSheet {
    // effect art by id; small screens use the small art and the second frame size
    private static GameImage[] effectImages = new GameImage[400];
    /**
     * Both caches hold ids 0 to 399; an id of 400 or more has no slot and is loaded again on every
     * call.
     */
    private static GameImage[] smallEffectImages = new GameImage[400];
    public GameImage image;
    public int imageId = -1;
    public int frameWidth;
    public int frameHeight;
    public int framesPerRow;
    public int frameCount;

    public SpriteSheet(int imageId, int frameWidth, int frameHeight) {
        this(imageId, frameWidth, frameHeight, 0);
    }

    public SpriteSheet(int imageId, int frameWidth, int frameHeight, int framesPerRow) {
        this.imageId = imageId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // The large art is used here whatever the screen size.
        this.image = effectImage(imageId, false, frameWidth, frameHeight);
        this.layout(framesPerRow);
    }

    public SpriteSheet(int imageId, int frameWidth, int frameHeight, int smallWidth, int smallHeight) {
        this(imageId, frameWidth, frameHeight, smallWidth, smallHeight, 0);
    }

    public SpriteSheet(int imageId, int frameWidth, int frameHeight, int smallWidth, int smallHeight, int framesPerRow) {
        // This choice decides the frame size and also which cache and folder the image comes from.
        boolean small = isSmallScreen();
        this.imageId = imageId;
        this.frameWidth = small ? smallWidth : frameWidth;
        this.frameHeight = small ? smallHeight : frameHeight;
        this.image = effectImage(imageId, small, this.frameWidth, this.frameHeight);
        this.layout(framesPerRow);
    }

    // frames stacked from top to bottom, each as wide as the image
    public SpriteSheet(int imageId, int frameCount) {
        this.imageId = imageId;
        // The size asked for is a 32-pixel-wide column of frameCount square frames.
        this.image = effectImage(imageId, false, 32, 32 * frameCount);
        this.stack(frameCount);
    }

    public SpriteSheet(GameImage image, int frameCount) {
        this.image = image;
        this.stack(frameCount);
    }

    public SpriteSheet(GameImage image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.layout(0);
    }

    // draws one frame; frames run left to right, then row by row
    public final void drawFrame(int frame, int x, int y, int transform, int anchor, Canvas g) {
        if (this.image == null || frame < 0) {
            return;
        }
        // The modulo wraps a frame past the end: with 8 frames, frame 9 draws frame 1, which is
        // column 1 of row 0 when four frames fit in a row.
        frame %= this.frameCount;
        int col = frame % this.framesPerRow;
        int row = frame / this.framesPerRow;
        g.drawRegion(this.image, col * this.frameWidth, row * this.frameHeight, this.frameWidth, this.frameHeight, transform,
                x, y, anchor);
    }

    private void layout(int perRow) {
        if (this.frameWidth <= 0) {
            this.frameWidth = 1;
        }
        if (this.frameHeight <= 0) {
            this.frameHeight = 1;
        }
        // With no image, one of a single frame's size is made, so the divisions below always have
        // an image to read.
        if (this.image == null) {
            this.image = GameImage.createImage("", this.frameWidth, this.frameHeight);
        }
        int cols = this.image.width / this.frameWidth;
        int rows = this.image.height / this.frameHeight;
        if (cols < 1) {
            cols = 1;
        }
        if (rows < 1) {
            rows = 1;
        }
        // A given perRow overrides how many columns fit. A 128x64 image of 32x32 frames gives 4
        // columns and 2 rows, so 8 frames, but perRow 3 gives 3 per row and 6 frames.
        this.framesPerRow = perRow > 0 ? perRow : cols;
        this.frameCount = perRow > 0 ? perRow * rows : cols * rows;
        if (this.frameCount < 1) {
            this.frameCount = 1;
        }
    }

    private void stack(int count) {
        if (count < 1) {
            count = 1;
        }
        if (this.image == null) {
            this.image = GameImage.createImage("", 32, 32 * count);
        }
        this.frameWidth = this.image.width;
        // A 32x96 image split into 3 gives three 32x32 frames, one per row.
        this.frameHeight = this.image.height / count;
        if (this.frameHeight < 1) {
            this.frameHeight = 1;
        }
        this.framesPerRow = 1;
        this.frameCount = count;
    }

    private static boolean isSmallScreen() {
        // A width of 0 counts as large, so a sheet built before the screen size is known uses the
        // large art.
        return GameCanvas.screenWidth > 0 && GameCanvas.screenWidth < 400;
    }

    // an absent file gives a blank image of the size asked for
    private static GameImage effectImage(int id, boolean small, int width, int height) {
        GameImage[] cache = small ? smallEffectImages : effectImages;
        if (id < 0) {
            return null;
        }
        if (id < cache.length && cache[id] != null) {
            return cache[id];
        }
        StringBuffer path = new StringBuffer(small ? "/effect/small/" : "/effect/");
        GameImage img = GameImage.createImage(path.append(id).append(".png").toString(), width, height);
        // Only a non-null image is stored, so a load that gave nothing is tried again on the next
        // call.
        if (img != null && id < cache.length) {
            cache[id] = img;
        }
        return img;
    }
}
