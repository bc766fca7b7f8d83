package unnamed;

// a gift waiting for the player (PlayerCharacter.gifts): state 0 = not opened yet, 1 = asked the server to open it
public final class GiftBox {
    public short id;
    public int state;

    public GiftBox(short id) {
        this.id = id;
    }

    public final void open() {
        this.state = 1;
        NetworkSender.getInstance().sendGift(this.id);
    }
}
