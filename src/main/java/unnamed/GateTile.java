package unnamed;

import com.silvershield.haitacVN.GameGraphics;
import com.silvershield.haitacVN.GameImage;

public final class GateTile
extends WorldObject {
    private static GameImage gateImage;

    public GateTile(short id, short kind, int x, int y, int[][] shape, byte mode) {
        super(id, kind, x, y, shape, mode);
        this.collisionMode = 0;
    }

    @Override
    public final void setPositionAndBase(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.baseY = y;
    }

    @Override
    public final void draw(GameGraphics canvas) {
        ImageInfo info = this.getTile();
        if (!GameClient.gateOpen && (this.spriteId == 259 || this.spriteId == 263)) {
            if (gateImage == null) {
                gateImage = GameImage.load("/bg/gate.png");
            }
            canvas.drawImage(gateImage, this.posX + this.originX, this.posY + this.originY, 0);
            return;
        }
        if (info.image != null) {
            canvas.drawImage(info.image, this.posX + this.originX, this.posY + this.originY, 0);
        }
    }

    public final ImageInfo getTile() {
        return ResourceLoader.getInfo(this.spriteId, ResourceLoader.table, (short)0);
    }
}
