/*
 * Static helpers that fill InheritableAttributes from scanned tokens. One fetches or lazily
 * creates the attributes stored under a key. The others read a number from the scanner and store
 * either a color looked up in the log's character table or a percent level.
 */
package app.layout;

public final class FieldAccessors {
  /**
   * Creates and stores an InheritableAttributes on first use, so later calls for the same key return that same
   * instance.
   */
  public static InheritableAttributes getOrCreate(LayeredAttributes attrs, int key) {
      InheritableAttributes spec = (InheritableAttributes)attrs.getLocal(key);
      if(spec == null) {
        spec = new InheritableAttributes();
        attrs.setLocal(key, spec);
      }

      return spec;
    }

   public static void setEncodedValue(ParagraphLog ctx, InheritableAttributes spec, ByteTokenScanner f) throws Exception {
    spec.setFontSpec(ctx.getCharTable().getColor(f.readNumber()));
  }

   public static void setDecodedValue(InheritableAttributes spec, ByteTokenScanner f) throws Exception {
    // The scanned number is first turned from a fixed-point value into a double, and then into a
    // percent.
    spec.setLevel(Parse.toPercent(RtfWordTables.fixedToDouble(f.readNumber())));
  }

   public static void setAltEncodedValue(ParagraphLog ctx, InheritableAttributes spec, ByteTokenScanner f) throws Exception {
    spec.setParaSpec(ctx.getCharTable().getColor(f.readNumber()));
  }
}
