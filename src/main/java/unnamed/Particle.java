/*
 * Field holder for one particle; its own code uses only x, y, vx, vy and age, the rest being set
 * and read by the effect that owns it.
 */
package unnamed;

public final class Particle {
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int dx;
    public int dy;
    public int speed;
    public int lift;
    public int age;
    public int lifetime;
    public int delay;
    public int frame;
    public int frames;
    public int kind;
    public int variant;
    public int style;
    public int mode;
    public int state;
    public int phase;
    public int step;
    public int index;
    public int slot;
    public int size;
    public int facing;
    public int transform;
    public int offset;
    public int offsetX;
    public int startY;
    public int lane;
    public int counter;
    public boolean consumed;
    public Actor target;
    public SpriteSheet sprite;
    public String text;
    public int textX;
    public int textY;

    public Particle() {
    }

    public Particle(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * E.g. at (10, 20) with vx 2 and vy -1 it moves to (12, 19) and age grows by one.
     */
    public final void update() {
        this.x += this.vx;
        this.y += this.vy;
        ++this.age;
    }
}
