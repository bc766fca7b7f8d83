/*
 * Static helpers: random numbers, whole-degree trigonometry read from a 91-entry sine table scaled
 * by 1000, integer square roots and distances, record I/O passed to GameMidlet, a y-order sort of
 * actors, a rectangle overlap test on boats, string splitting and duration text. sin, cos and
 * angleOf all read SIN, so their results share its scale of 1000, and angleOf and distance both
 * rely on lsqrt. Apart from the shared Random, the methods keep no state.
 */
package unnamed;

import com.silvershield.haitacVN.GameMidlet;
import com.silvershield.haitacVN.ObjectList;
import java.util.Random;

public final class MathUtil {
    /**
     * Every random helper draws from this one generator through random(n).
     */
    private static final Random rnd = new Random();
    // sin of 0..90 degrees, x1000
    private static final short[] SIN = {
        0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276, 292, 309, 326,
        342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588, 602, 616, 629,
        643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839, 848, 857,
        866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978, 982,
        985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000
    };

    /**
     * Returns a value in [0, n). Masking the sign bit makes nextInt non-negative before the
     * modulo, so the result is never negative. An n of zero or less gives 0 instead of dividing by
     * zero.
     */
    public static int random(int n) {
        if (n <= 0) {
            return 0;
        }
        return (rnd.nextInt() & 0x7fffffff) % n;
    }

    /**
     * Half-open range [a, b): randomRange(5, 8) gives 5, 6 or 7. An empty or reversed range gives
     * a.
     */
    public static int randomRange(int a, int b) {
        if (b <= a) {
            return a;
        }
        return a + random(b - a);
    }

    /**
     * Symmetric range with both ends included: n = 3 draws random(7), which is 0..6, then
     * subtracts 3 to give -3..3. A negative n counts as its magnitude.
     */
    public static int randomSpread(int n) {
        if (n < 0) {
            n = -n;
        }
        return random((n << 1) + 1) - n;
    }

    /**
     * The magnitude comes from randomRange, so it lies in [min, max), and the sign is chosen at
     * random: (2, 5) gives one of ±2, ±3 or ±4.
     */
    public static int randomSpread(int min, int max) {
        int v = randomRange(min, max);
        return random(2) == 0 ? v : -v;
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    /**
     * Java's % keeps the sign of the dividend, so -30 % 360 is -30 and the add turns it into 330.
     * Results always fall in 0..359.
     */
    public static int normalizeAngle(int a) {
        a %= 360;
        if (a < 0) {
            a += 360;
        }
        return a;
    }

    /**
     * Folds any angle onto the table by quadrant symmetry: 150 reads SIN[30] = 500, 200 reads
     * -SIN[20] = -342, and 300 reads -SIN[60] = -866. The result is sin × 1000, in -1000..1000.
     */
    public static int sin(int a) {
        a = normalizeAngle(a);
        if (a <= 90) {
            return SIN[a];
        }
        if (a <= 180) {
            return SIN[180 - a];
        }
        if (a <= 270) {
            return -SIN[a - 180];
        }
        return -SIN[360 - a];
    }

    /**
     * A quarter-turn shift: cos(0) = sin(90) = 1000.
     */
    public static int cos(int a) {
        return sin(a + 90);
    }

    /**
     * Direction of (dx, dy) in whole degrees 0..359, counted from +x towards +y. A zero vector
     * gives 0.
     */
    public static int angleOf(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        int ax = abs(dx);
        int ay = abs(dy);
        // angle of the first quadrant from the sine table: sin(angle) = ay / length, length in 1/1000
        long len = lsqrt(((long)ax * ax + (long)ay * ay) * 1000000L);
        // s is sin × 1000 of the first-quadrant angle. For (-3, 4): len = sqrt(25000000) = 5000,
        // and s = 4000000 / 5000 = 800.
        int s = (int)(ay * 1000000L / len);
        int a = 0;
        // Finds the largest a with SIN[a] <= s. The a < 90 test keeps the index inside the table.
        // For s = 800 the loop stops at 53, since SIN[53] = 799 and SIN[54] = 809.
        while (a < 90 && SIN[a + 1] <= s) {
            a++;
        }
        // Rounds to the nearer table entry: 800 - 799 = 1 is not more than 809 - 800 = 9, so a
        // stays 53.
        if (a < 90 && s - SIN[a] > SIN[a + 1] - s) {
            a++;
        }
        // The signs of dx and dy put the angle back in its quadrant: (-3, 4) gives 180 - 53 = 127.
        // The last case normalises 360 - a, so a = 0 yields 0, not 360.
        if (dx >= 0 && dy >= 0) {
            return normalizeAngle(a);
        }
        if (dx < 0 && dy >= 0) {
            return 180 - a;
        }
        if (dx < 0) {
            return 180 + a;
        }
        return normalizeAngle(360 - a);
    }

    public static int sqrt(int v) {
        return (int)lsqrt(v);
    }

    /**
     * Newton's iteration starting from r = v. It stops once the estimate no longer drops, which
     * leaves the floor of the root: v = 10 goes 10, 5, 3, 3 and returns 3. Zero or negative input
     * gives 0.
     */
    private static long lsqrt(long v) {
        if (v <= 0) {
            return 0;
        }
        long r = v;
        long last;
        do {
            last = r;
            r = (r + v / r) >> 1;
        } while (r < last);
        return last;
    }

    /**
     * Squares in long, so deltas above 46340 do not overflow int. Returns the floor of the
     * Euclidean length: (3, 4) gives 5.
     */
    public static int distance(int dx, int dy) {
        return (int)lsqrt((long)dx * dx + (long)dy * dy);
    }

    public static byte[] loadRecord(String name) {
        return GameMidlet.a(name);
    }

    public static void writeRecord(String name, byte[] data) {
        GameMidlet.a(name, data);
    }

    /**
     * Orders the list in place by ascending posY, and every element must be an Actor. An element
     * shifts only past a strictly greater posY, so actors with equal posY keep their order.
     */
    public static void sortByY(ObjectList list) {
        if (list == null) {
            return;
        }
        // insertion sort: the list is nearly sorted from the last frame
        for (int i = 1; i < list.size(); i++) {
            Actor a = (Actor)list.get(i);
            int j = i - 1;
            while (j >= 0 && ((Actor)list.get(j)).posY > a.posY) {
                list.setElementAt(list.get(j), j + 1);
                j--;
            }
            list.setElementAt(a, j + 1);
        }
    }

    public static boolean sameLane(Boat a, Boat b) {
        if (a == null || b == null) {
            return false;
        }
        // True when the two hud rectangles overlap. Every test is strict, so rectangles that only
        // touch at an edge do not count.
        return a.hudX < b.hudX + b.hudWidth && b.hudX < a.hudX + a.hudWidth
            && a.hudY < b.hudY + b.hudHeight && b.hudY < a.hudY + a.hudHeight;
    }

    /**
     * Keeps empty pieces: "a,,b" split on "," gives {"a", "", "b"}. A trailing separator adds a
     * final "", and a string without sep gives one element, the whole string.
     */
    public static String[] split(String s, String sep) {
        ObjectList parts = new ObjectList();
        int from = 0;
        int at;
        while ((at = s.indexOf(sep, from)) >= 0) {
            parts.add(s.substring(from, at));
            from = at + sep.length();
        }
        parts.add(s.substring(from));
        String[] out = new String[parts.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (String)parts.get(i);
        }
        return out;
    }

    /**
     * Shows only the two largest units, with the remainder truncated: 3725 gives 1 hour and 2
     * minutes (3725 % 3600 = 125, and 125 / 60 = 2), and the seconds are dropped. Negative input
     * counts as 0.
     */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        StringBuffer sb = new StringBuffer();
        if (seconds >= 86400) {
            sb.append(seconds / 86400).append(Strings.dayShort).append(" ").append(seconds % 86400 / 3600).append(Strings.hourUnit);
        } else if (seconds >= 3600) {
            sb.append(seconds / 3600).append(Strings.hourUnit).append(" ").append(seconds % 3600 / 60).append(Strings.minuteUnit);
        } else if (seconds >= 60) {
            sb.append(seconds / 60).append(Strings.minuteUnit).append(" ").append(seconds % 60).append(Strings.secondUnit);
        } else {
            sb.append(seconds).append(Strings.secondUnit);
        }
        return sb.toString();
    }
}
