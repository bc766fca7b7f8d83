package unnamed;

// a saved equipment set of the equipment tab; value = its index in Strings.listLabels
public final class UniformEntry {
    public int value;

    public final void setRank(byte rank) {
        this.value = rank;
    }

    // keeps PlayerCharacter.uniformList in the order of the set labels
    public static void refresh() {
        int n = PlayerCharacter.uniformList.size();
        for (int i = 0; i < n - 1; ++i) {
            int min = i;
            for (int j = i + 1; j < n; ++j) {
                if (((UniformEntry) PlayerCharacter.uniformList.get(j)).value < ((UniformEntry) PlayerCharacter.uniformList.get(min)).value) {
                    min = j;
                }
            }
            if (min != i) {
                Object entry = PlayerCharacter.uniformList.get(min);
                PlayerCharacter.uniformList.setElementAt(PlayerCharacter.uniformList.get(i), min);
                PlayerCharacter.uniformList.setElementAt(entry, i);
            }
        }
    }
}
