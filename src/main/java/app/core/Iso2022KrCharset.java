/*
 * Charset candidate that scores the detector's cleaned bytes against one fixed byte pattern and
 * offers a match only when the score is nonzero.
 */
package app.core;

public final class Iso2022KrCharset extends TextScorer {
   public byte[][] patterns = new byte[][]{{ 27, 36, 41, 67 }};

   @Override
   public final CharsetMatch createDecoder(CharsetDetector detector) {
      int confidence = TextScorer.score(detector.getBuffer(), detector.getCleanedLength(), this.patterns);
      if (confidence == 0) {
         return null;
      }

      return new CharsetMatch(this, confidence);
   }

   @Override
   public final String getName() {
      return "ISO-2022-KR";
   }


}
