/*
 * Models a piece of scenery placed in the world, with a type, a sprite, a drawing offset (originX,
 * jumpHeight), a tile grid and a layer. paint only calls draw, which does nothing at this level.
 * collidesWithPlayer tests whether the object's box overlaps the camera's screen rectangle,
 * reading the sprite size on first use.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameImage;

public class WorldObject extends Actor
{
    public byte collisionMode;
    public byte layer;
    public short typeId;
    public short spriteId;
    public int tileGrid[][];
    public boolean visible = true;

    public WorldObject()
    {
    }

    /**
     * An invisible object with no sprite and no layer (both -1) and zero offsets.
     */
    public WorldObject(short type)
    {
        typeId = type;
        tileGrid = Buff.newMatrix(0, 2);
        spriteId = -1;
        layer = -1;
        originX = 0;
        jumpHeight = 0;
        visible = false;
    }

    public WorldObject(short type, short sprite, int offsetX, int offsetY, int grid[][], 
            byte layerIndex)
    {
        typeId = type;
        spriteId = sprite;
        originX = offsetX;
        jumpHeight = offsetY;
        tileGrid = grid;
        layer = layerIndex;
        visible = true;
    }

    public void draw(Canvas canvas)
    {
    }

    // scenery is drawn as it is, without the body, name and shadow of an actor
    public void paint(Canvas canvas)
    {
        draw(canvas);
    }

    public void setPositionAndBase(int x, int y)
    {
        posX = x;
        posY = y;
    }

    public void update()
    {
    }

    public boolean collidesWithPlayer()
    {
        ImageInfo imageinfo;
        // Take the bounds from the sprite image when they are not known yet.
        if((bodyHeight == 0 || areaWidth == 0) && collisionMode != 1 && (imageinfo = ResourceLoader.getImage(spriteId, ResourceLoader.images, (short)0)).image != null)
        {
            areaWidth = GameImage.getWidth(imageinfo.image.handle);
            bodyHeight = GameImage.getHeight(imageinfo.image.handle);
        }
        // True when the box reaching areaWidth left and right of posX + originX, and bodyHeight
        // above and below posY + jumpHeight, meets the screen area that starts at the camera
        // position; touching edges count.
        if(posX + originX + areaWidth >= GameScreen.camera.x && posX + originX - areaWidth <= GameScreen.camera.x + GameCanvas.screenWidth && posY + jumpHeight + bodyHeight >= GameScreen.camera.y && posY + jumpHeight - bodyHeight <= GameScreen.camera.y + GameCanvas.screenHeight)
            return true;
        else
            return false;
    }
}
