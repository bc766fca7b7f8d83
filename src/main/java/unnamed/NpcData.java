package unnamed;

public final class NpcData {
    // per pose: x and y of the NPC's extra parts
    public static int[][][] positionOffsets = {{{5, 10}, {18, 9}, {24, 12}}};
}
