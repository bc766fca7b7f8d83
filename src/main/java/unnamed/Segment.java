/*
 * Line segment with one velocity: init() sets both ends, velocity and thickness and resets style
 * and age. update() shifts both ends alike, so the segment moves without changing length or
 * direction.
 */
package unnamed;

// a line piece of a lightning effect; coordinates in 1/1000 pixel
public final class Segment {
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int vx;
    public int vy;
    public int style;
    public int age;
    public boolean thick;

    public final void init(int x1, int y1, int x2, int y2, int vx, int vy, boolean thick) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.vx = vx;
        this.vy = vy;
        this.thick = thick;
        this.style = 0;
        this.age = 0;
    }

    public final void update() {
        this.x1 += this.vx;
        this.y1 += this.vy;
        this.x2 += this.vx;
        this.y2 += this.vy;
        ++this.age;
    }
}
