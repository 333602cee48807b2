/*
 * NameLookup that maps either of the two patterns held in whitespaceReplacer to 2 and any other
 * key to 0.
 */
package app.layout;

import app.core.StringIndexMap;

public class TextNormalizer extends ContentNode2 implements NameLookup {

  public static final StringIndexMap whitespaceReplacer = new StringIndexMap("\\s", "\\t");

  public TextNormalizer() {
  }

  @Deprecated
  @Override
  public int indexOf(String key) {
    // Results 0 and 1 are the positions of the map's two strings. Any other result falls to 0.
    switch (whitespaceReplacer.indexOf(key)) {
      case 0:
      case 1:
        return 2;
      default:
        return 0;
    }
  }
}
