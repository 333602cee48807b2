/*
 * Pairs a kind with index and RenderContext4 arrays. The shorter constructors wrap a single index
 * or context into a one-element array.
 */
package app.layout;

public class SeriesDescriptor {

  public int kind;
  public int[] indices;
  public RenderContext4[] series;
  
  public SeriesDescriptor(int kind, int index, RenderContext4 series) {
    this(kind, new int[]{index}, new RenderContext4[] { series });
  }
  
  public SeriesDescriptor(int kind, int[] indices, RenderContext4 series) {
    this(kind, indices, new RenderContext4[] { series });
  }

  public SeriesDescriptor(int kind, int[] indices, RenderContext4[] series) {
    this.kind = kind;
    // The arrays are stored as given, and the getters return those same arrays, so changes made
    // through them are shared.
    this.indices = indices;
    this.series = series;
  }

  public final int[] getIndices() {
    return this.indices;
  }
  
  public final RenderContext4[] getSeries() {
    return this.series;
  }
  
  public final int getKind() {
    return this.kind;
  }
  
}
