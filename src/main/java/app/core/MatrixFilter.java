package app.core;

public final class MatrixFilter extends Filter {

    public MatrixFilter(Color2 matrix) {
        super();
        this.matrix = matrix;
    }

    public Color2 matrix;

    @Override
    public final Color2 transformColor(Color2 inColor) {
        return ColorMatrix.transform(inColor, ColorMatrix.multiply(DataPoint.createDefaultMatrix(), DataPoint.createMatrix(matrix, Color2.REFERENCE_COLOR)));
    }

    @Override
    public final void addTo(ByteEncoder fact) {
        fact.getMatrices().add(DataPoint.createDefaultMatrix());
        fact.getMatrices().add(DataPoint.createMatrix(matrix,  Color2.REFERENCE_COLOR));
    }
}
