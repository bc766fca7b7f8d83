/*
 * update() moves offset halfway towards target on each call. scrollTo() sets a clamped target.
 * handleTouch() reads the pointer from Client on each call; while a drag begun inside the bar's
 * rectangle lasts, it moves target and offset together.
 */
package unnamed;

// scroll position of a list or a long text; dragged with the pointer, eased towards its target
public final class ScrollBar {
    public int offset;
    public int target;
    public int maxScroll;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean vertical;
    private boolean dragging;
    private int lastPos;

    public ScrollBar() {
    }

    public ScrollBar(int x, int y, int width, int height, int start, int minScroll, int maxScroll, boolean vertical) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.vertical = vertical;
        // A max below min is raised to min, but clamp() still bounds values to 0 and maxScroll.
        this.maxScroll = maxScroll < minScroll ? minScroll : maxScroll;
        this.offset = clamp(start);
        this.target = this.offset;
    }

    private int clamp(int v) {
        if (v > maxScroll) {
            v = maxScroll;
        }
        return v < 0 ? 0 : v;
    }

    public final void scrollTo(int pos) {
        target = clamp(pos);
    }

    public final void update() {
        if (offset != target) {
            // E.g. offset 0 and target 10 step to 5, 7, 8, 9, 10; the last steps are forced to 1
            // since halving gives 0.
            int d = (target - offset) / 2;
            if (d == 0) {
                d = target > offset ? 1 : -1;
            }
            offset += d;
        }
    }

    // dragging inside the area moves the content with the pointer
    public final void handleTouch() {
        // With nothing to scroll, any drag is cancelled.
        if (maxScroll <= 0) {
            dragging = false;
            return;
        }
        int pos = vertical ? Client.pointerY : Client.pointerX;
        if (Client.pointerDown) {
            if (!dragging) {
                if (Client.isPointerDownIn(x, y, width, height)) {
                    dragging = true;
                    lastPos = pos;
                }
            } else {
                // Moving the pointer forward lowers the target; e.g. lastPos 100, pos 110 and
                // target 50 give 40.
                target = clamp(target - (pos - lastPos));
                // While dragging, offset follows at once, without easing.
                offset = target;
                lastPos = pos;
            }
        } else {
            dragging = false;
        }
    }
}
