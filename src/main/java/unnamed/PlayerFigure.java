package unnamed;

// another player's character: in the world (kind 0, or 2 for an NPC shown like a player) and in the character list
public final class PlayerFigure extends PlayerSprite {
    public PlayerFigure(short id, byte kind, String name, int x, int y) {
        this.id = id;
        this.kind = kind;
        this.displayName = name;
        // The display name and the nickname both start as the given name.
        this.nickname = name;
        this.posX = x;
        this.posY = y;
        // Target and home equal the start point, so it stands still until moved.
        this.destX = x;
        this.destY = y;
        this.homeX = x;
        this.homeY = y;
        this.bodyHeight = 52;
        this.areaWidth = 26;
        this.setSpeed(7, 7);
    }

    // a skill key with this one as the target, in the keypad layout: in town its command (the talk or info menu)
    public void useSlot(int slot) {
        MenuItem item = getMenuItem();
        // Does nothing in touch mode.
        if (item != null && !Client.touchMode) {
            item.activate();
        }
    }

    // each frame: carry out the skills the server sent one after the other, walk to where the server put it, animate
    public void update() {
        // The skills run one at a time; the next one is only taken on the frame after the current
        // one is cleared.
        if (this.routeOwner == null && this.skillFires.size() > 0) {
            this.routeOwner = (PathFollower) this.skillFires.get(0);
            this.skillFires.removeAt(0);
        }
        if (this.routeOwner != null) {
            if (this.routeOwner.finished) {
                this.routeOwner = null;
            } else {
                this.routeOwner.pathfindToTarget();
            }
        }
        // In states 2 and 4 it does not walk, but it still animates.
        if (this.state != 2 && this.state != 4) {
            this.updateMove();
        }
        super.update();
        this.updateAnimation();
    }
}
