package unnamed;

// a skill key pressed while the player is locked; the last ones are kept and sent to the server
public final class GhostInput {
    public int slot;
}
