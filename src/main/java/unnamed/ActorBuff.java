package unnamed;

import com.silvershield.haitacVN.Canvas;

// a timed buff on an actor (Actor.effectBuffs): a potion, an aura or a disguise, drawn with it while it lasts
public final class ActorBuff {
    public short id;
    public short iconId;
    // ms; 0 = until the server takes it off
    public int duration;
    // -1 drawn behind the actor, else in front
    public int layer;
    public boolean finished;
    // a disguise: the actor wears hat, head and face while it lasts
    public boolean changesLook;
    public short hat = -1;
    public short head = -1;
    public short face = -1;
    // drawn round the body, and above the head
    public SpriteSheet sprite;
    public SpriteSheet topSprite;
    private Actor actor;
    private long startTime;
    private int frame;

    public ActorBuff(short id, short iconId, int duration) {
        this.id = id;
        this.iconId = iconId;
        this.duration = duration;
    }

    public final void attach(Actor actor) {
        this.actor = actor;
        // Attaching restarts the clock, so re-attaching a finished buff runs it again for its full
        // duration.
        this.startTime = Client.now;
        this.frame = 0;
        this.finished = false;
    }

    public final void update() {
        ++this.frame;
        // A duration of 0 or below never ends here.
        if (this.duration > 0 && Client.now - this.startTime >= this.duration) {
            this.finished = true;
        }
    }

    public final void draw(Canvas g, int x, int y) {
        if (this.sprite != null && !this.finished) {
            // The sprite steps once every 2 updates and wraps on frameCount. Update 7 with 3
            // frames shows frame 7 / 2 % 3 = 0.
            this.sprite.drawFrame(this.frame / 2 % this.sprite.frameCount, x, y, 0, 33, g);
        }
    }

    public final void drawOverlay(Canvas g, int x, int y) {
        if (this.topSprite != null && this.actor != null && !this.finished) {
            // The top sprite steps every 3 updates and sits 4 px above the actor's bodyHeight.
            this.topSprite.drawFrame(this.frame / 3 % this.topSprite.frameCount, x, y - this.actor.bodyHeight - 4, 0, 33, g);
        }
    }
}
