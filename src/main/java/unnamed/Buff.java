package unnamed;

// a table of ints (rows x cols), all 0
public final class Buff {
    public static int[][] newMatrix(int rows, int cols) {
        int[][] matrix = new int[rows][];
        for (int i = 0; i < rows; i++) {
            matrix[i] = new int[cols];
        }
        return matrix;
    }
}
