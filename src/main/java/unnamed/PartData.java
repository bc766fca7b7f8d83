package unnamed;

// the frames of one body part (hat, face, head, job, body, weapon, shield), filled from the server's catalog
public final class PartData {
    public PartFrame[] frames;

    public PartData(PartFrame[] frames) {
        this.frames = frames;
    }
}
