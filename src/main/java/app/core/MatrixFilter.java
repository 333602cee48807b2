/*
 * Filters colors with the product of a default matrix and one built from the stored color against
 * the reference color. applyToColor builds that product on each call, while applyToImage appends
 * both matrices to the encoder's color filter in the same order.
 */
package app.core;

public final class MatrixFilter extends Filter {

    public MatrixFilter(Color2 matrix) {
        super();
        this.matrix = matrix;
    }

    public Color2 matrix;

    @Override
    public final Color2 applyToColor(Color2 inColor) {
        return ColorMatrix.transform(inColor, ColorMatrix.multiply(DataPoint.createDefaultMatrix(), DataPoint.createMatrix(matrix, Color2.REFERENCE_COLOR)));
    }

    @Override
    public final void applyToImage(ByteEncoder fact) {
        fact.colorFilter().concatColorMatrix(DataPoint.createDefaultMatrix());
        fact.colorFilter().concatColorMatrix(DataPoint.createMatrix(matrix,  Color2.REFERENCE_COLOR));
    }
}
