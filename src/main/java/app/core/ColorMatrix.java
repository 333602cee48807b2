package app.core;

/**
 * Represents a color transformation matrix, which can be used to perform linear transformations on a color in red, green,
 * blue, alpha space.
 */
public final class ColorMatrix {

    /** A 5 x 5 matrix that represents a color transformation matrix. */
    public float[][] values = new float[5][5];

    public ColorMatrix(float[][] value5x5) {
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 5; j++)
                this.values[i][j] = value5x5[i][j];
    }

    public ColorMatrix() {
        this(true);
    }

    /**
     * Initializes a new instance of the ColorMatrix class: the identity matrix when identityMatrix is true,
     * otherwise a zero matrix.
     */
    public ColorMatrix(boolean identityMatrix) {
        if (identityMatrix) {
            for (int i = 0; i < 5; i++)
                this.values[i][i] = 1.0f;
        }
    }

    /**
     * Gets the element value in the specified row and column of this matrix. 
     * @param row 32 bit integer that specifies the row of this matrix.
     * @param column A 32 bit integer that specifies the column of this matrix.
     * @return The element of this matrix in the specified row and column.
     */
    public final float get(int row, int column) {
        return this.values[row][column];
    }

    /**
     * Sets the element value in the specified row and column of this matrix. 
     * @param row 32 bit integer that specifies the row of this matrix.
     * @param column A 32 bit integer that specifies the column of this matrix.
     * @param newValue The value to store.
     */
    public final void set(int row, int column, float newValue) {
        if (row > 4 || column > 4)
            throw new IllegalArgumentException("Parameter name: DrColorMatrix has size 5x5.");
        this.values[row][column] = newValue;
    }

    /**
     * Determines whether this matrix is the identity matrix. 
     * @return Boolean value indicating whether this matrix is the identity matrix. 
     */
    public final boolean isIdentity() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                float currentValue = this.values[i][j];
                if (i == j && currentValue != 1.0f)
                    return false;
                else if (i != j && currentValue != 0.0f)
                    return false;
            }
        }
        return true;
    }

    /**
     * Multiplies two color matrices. 
     * @param leftMatrix The matrix on the left side of the multiplication operation.
     * @param rightMatrix The matrix on the right side of the multiplication operation.
     * @return The product leftMatrix * rightMatrix.
     */
    public static ColorMatrix multiply(ColorMatrix leftMatrix, ColorMatrix rightMatrix) {
        if (leftMatrix == null)
            throw new NullPointerException("leftMatrix");
        if (rightMatrix == null)
            throw new NullPointerException("rightMatrix");

        ColorMatrix result = new ColorMatrix(false);
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++)
                for (int k = 0; k < 5; k++)
                    result.set(i, j, result.get(i, j) + leftMatrix.get(i, k) * rightMatrix.get(k, j));
        }
        return result;
    }

    public static Color2 transform(Color2 color, ColorMatrix matrix) {
        int scale = 255; // Maximal 8-bit color component.
        int r = MathUtil.toColorComponent(color.red() * matrix.get(0,0) +
                color.green() * matrix.get(1,0) +
                color.blue() * matrix.get(2,0) +
                color.alpha() * matrix.get(3,0) +
                matrix.get(4,0) * scale);
        int g = MathUtil.toColorComponent(color.red() * matrix.get(0,1) +
                color.green() * matrix.get(1,1) +
                color.blue() * matrix.get(2,1) +
                color.alpha() * matrix.get(3,1) +
                matrix.get(4,1) * scale);
        int b = MathUtil.toColorComponent(color.red() * matrix.get(0,2) +
                color.green() * matrix.get(1,2) +
                color.blue() * matrix.get(2,2) +
                color.alpha() * matrix.get(3,2) +
                matrix.get(4,2) * scale);
        int a = MathUtil.toColorComponent(color.red() * matrix.get(0,3) +
                color.green() * matrix.get(1,3) +
                color.blue() * matrix.get(2,3) +
                color.alpha() * matrix.get(3,3) +
                matrix.get(4,3) * scale);
        return new Color2(a, r, g, b);
    }
}
