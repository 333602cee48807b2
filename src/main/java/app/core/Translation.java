/*
 * Applies the color matrix that Compression.createOffset builds from x and y, to single colors
 * through ColorMatrix and to images through the encoder's color filter.
 */
package app.core;

public final class Translation extends Filter {
	public float x;
	public Translation(float x, float y) {this.x = x;this.y = y;}

    @Override
    public final Color2 applyToColor(Color2 value) {return ColorMatrix.transform(value, Compression.createOffset(this.x, this.y));}
    @Override
    public final void applyToImage(ByteEncoder encoder) {encoder.colorFilter().concatColorMatrix(Compression.createOffset(this.x, this.y));}

    public float y;
}
