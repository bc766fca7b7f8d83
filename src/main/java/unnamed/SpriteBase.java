package unnamed;

import com.silvershield.haitacVN.Canvas;

public abstract class SpriteBase {
    public int layer;
    public boolean finished;
    public boolean recycled;

    public abstract void update();

    public abstract void paint(Canvas g);

    // called when the effect leaves the queue; an effect that ended already is dropped
    public boolean start() {
        return !this.finished;
    }
}
