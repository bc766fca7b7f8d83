package unnamed;

import com.silvershield.haitacVN.Canvas;

// a guide marker over an actor of the map (the next npc or monster of a guided step): an arrow bobs over it
// until the player picks it as target or the actor leaves; the markers are shown one after the other
public final class Alert {
    public static boolean enabled = true;
    public int kind;
    public int value;
    public boolean onTop;
    public boolean isModal;
    public boolean isClosed;
    private Actor actor;
    private int ticks;

    // kind = the actor's kind, value = its id
    public Alert(int kind, int value) {
        this.kind = kind;
        this.value = value;
        this.onTop = true;
        this.isModal = true;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public final void update() {
        if (this.isClosed) {
            return;
        }
        this.actor = Actor.find(this.value, (byte) this.kind);
        if (this.actor == null || this.actor.isRemoved()) {
            this.isClosed = true;
            return;
        }
        if (!enabled) {
            return;
        }
        ++this.ticks;
        if (GameScreen2.target == this.actor) {
            this.isClosed = true;
        }
    }

    public final void paint(Canvas g) {
        if (!enabled || this.isClosed || this.actor == null) {
            return;
        }
        int bob = this.ticks / 2 % 6;
        if (bob > 3) {
            bob = 6 - bob;
        }
        int top = this.actor.posY - this.actor.bodyHeight - this.actor.jumpHeight - 12 - bob * 2;
        g.drawRegion(BaseHandler.arrowImage, 0, 0, 12, 16, 3, this.actor.posX, top, 33);
    }
}
