package unnamed;

// a small up-and-down bob for a button that wants to be noticed
public final class Bounce {
    private static final int[] heights = {0, -1, -2, -3, -2, -1};
    public int offset;
    private int step;

    public final void update() {
        step = (step + 1) % heights.length;
        offset = heights[step];
    }
}
