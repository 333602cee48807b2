/*
 * Plain data holder pairing a style index and depth with style references.
 */
package app.layout;

public final class StyleEntry {
   public int styleIndex;
   public int depth;
   public StyledRunKey style;
   public VersionTriple parentStyle;
}
