package unnamed;

// one frame of a body part: its image and where it sits against the pose's anchor
public final class PartFrame {
    public short imageId;
    public int offsetX;
    public int offsetY;

    public PartFrame(short imageId, int offsetX, int offsetY) {
        this.imageId = imageId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
