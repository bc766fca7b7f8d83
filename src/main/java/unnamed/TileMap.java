/*
 * Holds the current map's tile grid, answers tile lookups, finds walking paths and draws the
 * visible tiles. load() reads the server's map message into row-major type and graphic grids, sets
 * the walk points and marks the map and Engine ready, then reload() fits the camera to the map;
 * clear() undoes this. findPath() runs a breadth-first search over the types grid, reusing its
 * work arrays between calls. paint() fills runs of tiles with colour and then draws the tile
 * images on top.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import java.io.DataInputStream;
import java.io.IOException;

public final class TileMap {
    /**
     * The first four entries are left, right, up and down and the last four are the diagonals;
     * findPath() relies on this order to tell diagonal steps apart.
     */
    private static final int[] STEP_X = {-1, 1, 0, 0, -1, 1, -1, 1};
    private static final int[] STEP_Y = {0, 0, -1, 1, -1, -1, 1, 1};
    // colours under the tile images: ground, blocked, shallows; sea maps draw water for ground
    private static final int[] COLORS = {0xFF6E8B3D, 0xFF4B4237, 0xFF4F86B8};
    private static final int SEA_COLOR = 0xFF21588F;

    public int mapId = -1;
    public String name = "";
    // size in tiles
    public int width;
    public int height;
    public int pixelWidth;
    public int pixelHeight;
    // tile types: 0 ground, 1 blocked, 2 shallows
    public byte[] types;
    // graphic of each tile (an id in ResourceLoader.tiles)
    public byte[] ground;
    public boolean peaceful;
    private boolean ready;
    /**
     * Search buffers for findPath(): the cell each cell was reached from (-2 not reached, -1 the
     * start), the breadth-first queue, and each cell's step count.
     */
    private int[] from;
    private int[] queue;
    private byte[] depth;

    // the server's map message
    public final void load(DataInputStream in) throws IOException {
        mapId = in.readShort();
        name = in.readUTF();
        Settings.gameMode = in.readByte();
        peaceful = in.readByte() == 1;
        width = in.readShort();
        height = in.readShort();
        // Both grids are width * height bytes, row by row, and are read in this order: all types
        // first, then all graphics.
        types = new byte[width * height];
        in.readFully(types);
        ground = new byte[width * height];
        in.readFully(ground);
        // the map's walk points (tiles): the demo walk goes from one to another, idle players wander to them
        int n = in.readByte();
        Actor.waypoints = new int[n][2];
        Actor.wanderPoints = new int[n][2];
        for (int i = 0; i < n; i++) {
            Actor.waypoints[i][0] = in.readShort();
            Actor.waypoints[i][1] = in.readShort();
            // These are pixel points at the centre of each tile: with a tile size of 16, tile (3,
            // 5) becomes (56, 88).
            Actor.wanderPoints[i][0] = Actor.waypoints[i][0] * Settings.tileSize + Settings.tileSize / 2;
            Actor.wanderPoints[i][1] = Actor.waypoints[i][1] * Settings.tileSize + Settings.tileSize / 2;
        }
        pixelWidth = width * Settings.tileSize;
        pixelHeight = height * Settings.tileSize;
        from = null;
        Settings.mapIndex = mapId;
        ready = true;
        Engine.ready = true;
        // This is called last, after ready is set, so the camera gets the new pixel size.
        reload();
    }

    public final void clear() {
        mapId = -1;
        name = "";
        width = height = pixelWidth = pixelHeight = 0;
        types = null;
        ground = null;
        from = null;
        peaceful = false;
        ready = false;
        Engine.ready = false;
    }

    public final boolean isReady() {
        return ready;
    }

    public final boolean isPeaceful() {
        return peaceful;
    }

    public final int tileIndexAt(int px, int py) {
        if (px < 0 || py < 0 || types == null) {
            return -1;
        }
        // With a tile size of 16, pixel (40, 20) is column 2, row 1, so index width + 2; negative
        // pixels are refused before dividing.
        int col = px / Settings.tileSize;
        int row = py / Settings.tileSize;
        if (col >= width || row >= height) {
            return -1;
        }
        return row * width + col;
    }

    // outside the map counts as blocked
    public final int tileAt(int px, int py) {
        int i = tileIndexAt(px, py);
        return i < 0 ? 1 : types[i];
    }

    private boolean open(int col, int row) {
        // Off-map cells count as not open, which keeps every neighbour the search visits inside
        // the grid.
        return col >= 0 && row >= 0 && col < width && row < height && !Settings.isBlocked(types[row * width + col]);
    }

    // a path over free tiles, from (fromX, fromY) to (tx, ty), in tiles; entries are col << 8 | row
    public final short[] findPath(int tx, int ty, int fromX, int fromY, int limit, PlayerCharacter actor) {
        // The target must be a free tile and the start must be inside the map; the start tile
        // itself may be blocked.
        if (types == null || !open(tx, ty) || fromX < 0 || fromY < 0 || fromX >= width || fromY >= height) {
            return null;
        }
        int n = width * height;
        if (from == null || from.length != n) {
            from = new int[n];
            queue = new int[n];
            depth = new byte[n];
        }
        // Every cell is marked unreached, because the buffers still hold the last search.
        for (int i = 0; i < n; i++) {
            from[i] = -2;
        }
        int start = fromY * width + fromX;
        int target = ty * width + tx;
        int head = 0;
        int tail = 0;
        queue[tail++] = start;
        from[start] = -1;
        int steps = 0;
        // The search stops as soon as the target is reached; when the start is the target it stops
        // at once, and the path is that single tile.
        while (head < tail && from[target] == -2) {
            int cur = queue[head++];
            int cx = cur % width;
            int cy = cur / width;
            int d = cur == start ? 0 : depth[cur] & 0xff;
            // A cell at depth limit is not expanded, so a path has at most limit steps, that is
            // limit + 1 entries with the start; the 255 cap keeps the depth within a byte.
            if (d >= limit || d >= 255) {
                continue;
            }
            for (int k = 0; k < 8; k++) {
                int nx = cx + STEP_X[k];
                int ny = cy + STEP_Y[k];
                // a diagonal step needs both sides free
                if (!open(nx, ny) || k >= 4 && (!open(cx + STEP_X[k], cy) || !open(cx, cy + STEP_Y[k]))) {
                    continue;
                }
                int next = ny * width + nx;
                if (from[next] != -2) {
                    continue;
                }
                from[next] = cur;
                depth[next] = (byte)(d + 1);
                queue[tail++] = next;
            }
        }
        if (from[target] == -2) {
            return null;
        }
        // The first walk back along the from links counts the entries, the start included; the
        // second fills the array from its end, so the path runs start first.
        for (int i = target; i != -1; i = from[i]) {
            steps++;
        }
        short[] path = new short[steps];
        for (int i = target; i != -1; i = from[i]) {
            path[--steps] = (short)((i % width) << 8 | i / width);
        }
        if (actor != null) {
            actor.navSteps = 0;
        }
        return path;
    }

    // tile images are read again on the next paint
    public final void reload() {
        ResourceLoader.tiles.clear();
        if (ready && GameScreen.camera != null) {
            GameScreen.camera.setBounds(pixelWidth, pixelHeight);
        }
    }

    // the canvas is already moved by the camera
    public final void paint(Canvas g) {
        if (!ready) {
            return;
        }
        int ts = Settings.tileSize;
        int camX = GameScreen.camera.x;
        int camY = GameScreen.camera.y;
        // These are the visible columns and rows, clamped to the map: with a tile size of 16,
        // camera x 40 and a 240-wide screen, columns 2 through 17 are drawn.
        int c0 = camX / ts;
        int r0 = camY / ts;
        int c1 = (camX + GameCanvas.screenWidth) / ts;
        int r1 = (camY + GameCanvas.screenHeight) / ts;
        if (c0 < 0) {
            c0 = 0;
        }
        if (r0 < 0) {
            r0 = 0;
        }
        if (c1 >= width) {
            c1 = width - 1;
        }
        if (r1 >= height) {
            r1 = height - 1;
        }
        for (int row = r0; row <= r1; row++) {
            // runs of one type in one fill
            int col = c0;
            while (col <= c1) {
                int type = types[row * width + col];
                int end = col;
                // A row of types 0, 0, 1, 1, 1 takes two fills, one two tiles wide and one three.
                while (end + 1 <= c1 && types[row * width + end + 1] == type) {
                    end++;
                }
                // A type outside the colour table is filled in the blocked colour, and ground
                // turns to sea blue when the game mode is 4.
                int color = type >= 0 && type < COLORS.length ? COLORS[type] : COLORS[1];
                if (type == 0 && Settings.gameMode == 4) {
                    color = SEA_COLOR;
                }
                g.setColor(color);
                g.fillRect(col * ts, row * ts, (end - col + 1) * ts, ts);
                col = end + 1;
            }
            for (col = c0; col <= c1; col++) {
                // The graphic byte is read unsigned, giving ids 0 to 255; a tile with no image
                // keeps its fill colour.
                ImageInfo info = ResourceLoader.getImage((short)(ground[row * width + col] & 0xff), ResourceLoader.tiles, (short)0);
                if (info.image != null) {
                    g.drawImage(info.image, col * ts, row * ts, 0);
                }
            }
        }
    }
}
