package unnamed;

import com.silvershield.haitacVN.Resources;

public final class ImageInfo
{
    public Resources image;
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

    public ImageInfo(Resources resources)
    {
        frame = -1;
        timestamp = -1L;
        flags = 0;
        image = resources;
        timestamp = 0L;
        width = (short)Resources.getWidth(resources.data);
        height = (short)Resources.getHeight(resources.data);
    }
}
