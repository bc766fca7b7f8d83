/*
 * Holds a loaded image with its pixel size, plus frame and timestamp values for which -1 means
 * unset.
 */
package unnamed;

import com.silvershield.haitacVN.GameImage;

public final class ImageInfo
{
    public GameImage image;
    public short width;
    public short height;
    public short frame;
    public long timestamp;
    public int flags;

    public ImageInfo()
    {
        frame = -1;
        timestamp = -1L;
        flags = 0;
    }

    public ImageInfo(GameImage resources)
    {
        frame = -1;
        timestamp = -1L;
        flags = 0;
        image = resources;
        // Overrides the -1 set just above, so a wrapped image starts with timestamp 0. Width and
        // height are read once from the image handle and truncated to short.
        timestamp = 0L;
        width = (short)GameImage.getWidth(resources.handle);
        height = (short)GameImage.getHeight(resources.handle);
    }
}
