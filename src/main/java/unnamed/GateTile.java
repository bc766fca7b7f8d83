/*
 * Draws a world tile from its sprite image at its position plus its origin and jump offsets. While
 * gateOpen is false, sprites 259 and 263 are drawn with a shared gate image instead.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameImage;

public final class GateTile
extends WorldObject {
    /**
     * Loaded from the resources the first time it is needed, then reused by every gate tile.
     */
    private static GameImage gateImage;
    // the gates of sprites 259 and 263 are open (the server opens them for an event)
    public static boolean gateOpen;

    public GateTile(short id, short kind, int x, int y, int[][] shape, byte mode) {
        super(id, kind, x, y, shape, mode);
        // Collision mode is set to 0 for every tile of this kind.
        this.collisionMode = 0;
    }

    @Override
    public final void setPositionAndBase(int x, int y) {
        this.posX = x;
        this.posY = y;
        // The base Y is kept equal to the new Y, so a moved tile has no vertical offset from its
        // base.
        this.homeY = y;
    }

    @Override
    public final void draw(Canvas canvas) {
        ImageInfo info = this.getTile();
        if (!gateOpen && (this.spriteId == 259 || this.spriteId == 263)) {
            if (gateImage == null) {
                gateImage = GameImage.createImage("/bg/gate.png");
            }
            canvas.drawImage(gateImage, this.posX + this.originX, this.posY + this.jumpHeight, 0);
            return;
        }
        // A sprite with no loaded image is skipped instead of drawn.
        if (info.image != null) {
            canvas.drawImage(info.image, this.posX + this.originX, this.posY + this.jumpHeight, 0);
        }
    }

    public final ImageInfo getTile() {
        return ResourceLoader.getImage(this.spriteId, ResourceLoader.images, (short)0);
    }
}
