package unnamed;

import com.silvershield.haitacVN.Canvas;

// a status on an actor (Actor.effectSpecs), e.g. 1 stunned, 5 silenced, 8 hidden: its icon floats over the actor until it runs out
public final class SpecialEffect extends Actor2 {
    // seconds the status lasts
    private int seconds;

    public SpecialEffect(Actor actor, short effectId, short duration) {
        this.owner = actor;
        this.effectId = effectId;
        this.seconds = duration;
        this.createdAt = Client.now;
        this.lifetime = duration * 1000;
        this.layer = 0;
    }

    // seconds left
    public final int getDuration() {
        int left = (int) ((this.lifetime - (Client.now - this.createdAt)) / 1000L);
        return left < 0 ? 0 : left;
    }

    public final void update() {
        ++this.frame;
        if (this.owner == null || this.owner.dead || Client.now - this.createdAt >= this.lifetime) {
            this.finished = true;
        }
    }

    public final void paint(Canvas g) {
        SpriteSheet icons = BaseHandler.specialEffectIcons;
        if (icons == null || this.owner == null || this.finished) {
            return;
        }
        int bob = this.frame / 4 % 2;
        icons.drawFrame(this.effectId, this.owner.posX, this.owner.posY - this.owner.jumpHeight - this.owner.bodyHeight - 6 - bob, 0, 33, g);
    }

    // the time left, as a bar under the icon
    public final void drawOverlay(Canvas g) {
        if (this.owner == null || this.finished || this.seconds <= 0) {
            return;
        }
        int width = 14 * this.getDuration() / this.seconds;
        int y = this.owner.posY - this.owner.jumpHeight - this.owner.bodyHeight - 5;
        g.setColor(-13421773);
        g.fillRect(this.owner.posX - 7, y, 14, 2);
        g.setColor(-16724992);
        g.fillRect(this.owner.posX - 7, y, width, 2);
    }
}
