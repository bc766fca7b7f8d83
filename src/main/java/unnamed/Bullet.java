/*
 * A projectile's motion state: a position that moves by (vx, vy) each update, plus many fields
 * that are only stored here.
 */
package unnamed;

public final class Bullet {
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int velocity;
    public int startX;
    public int startY;
    public int targetX;
    public int targetY;
    public int age;
    public int lifetime;
    public int delay;
    public int frame;
    public int kind;
    public int variant;
    public int mode;
    public int facing;
    public int size;
    public int spread;
    public int hitType;
    public int col;
    public int sprite;
    public int layer;
    public int leader;
    public boolean removed;
    public Actor target;

    public Bullet() {
    }

    public Bullet(int x, int y) {
        this.x = x;
        this.y = y;
        this.startX = x;
        this.startY = y;
    }

    // flies until its flight time is over, then stays where it landed
    public final void update() {
        // A lifetime of 0 means no limit. With lifetime 10, moves happen at ages 0 to 9, so ten
        // steps. age keeps counting after the flight ends.
        if (this.lifetime == 0 || this.age < this.lifetime) {
            this.x += this.vx;
            this.y += this.vy;
        }
        ++this.age;
    }
}
