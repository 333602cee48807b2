/*
 * Scores input for charset detection: computeConfidence keeps calling the subclass's advance,
 * which steps a shared Cursor through the detector's input, then turns the counts of steps, marker
 * steps and values above 255 into a score from 0 to 100.
 */
package app.core;

/**
 * Base class for charset detectors that compute a confidence from the
 * characters they decode.
 */
public abstract class ConfidenceDetector extends CharsetProvider2 {
	public final int computeConfidence(CharsetDetector detector,
			int[] availableCharacters) {
		final Cursor c = new Cursor();
		c.value = 0;
		c.prev = -1;
		c.nextPos = 0;
		c.isMarker = false;
		c.atEnd = false;
		int totalBytes = 0;
		int utf16Chars = 0;
		int textBytes = 0;
		int asciiChars = 0;
		
		while (advance(c, detector)) {
			totalBytes++;
			if (c.isMarker)
				textBytes++;
			else{
				final long value = c.value & 0xFFFFFFFFL;
				
				if (value > 255) { // outside the single-byte range
					utf16Chars++;
						
					// availableCharacters must be sorted for the binary search; wide values found
					// in it are counted in asciiChars.
					if (availableCharacters != null && ArrayUtils.binarySearchInt(availableCharacters, availableCharacters.length, (int) value) >= 0)
						asciiChars++;
				}
			}
				
			// Gives up with 0 once there are at least two marker steps and they make up a fifth or
			// more of the wide values, for example 2 markers against 10 wide values.
			if (textBytes >= 2 && (textBytes * 5) >= utf16Chars)
				return 0;
		}
			
		// few wide characters and no marked ones
		if (utf16Chars <= 10 && textBytes == 0)
			return utf16Chars == 0 ? (totalBytes >= 10 ? 10 : 0) : asciiChars + 10;
		
		if (utf16Chars < textBytes * 20)
			return 0;
		
		int confidence = 100;
		
		if (availableCharacters == null) {
			// Example: 50 wide values and 1 marker give 50 + 30 - 20 = 60; a result above 100
			// leaves confidence at 100.
			final int weighted = utf16Chars + 30 - textBytes * 20;
			
			if (weighted <= 100)
				confidence = weighted;
		}
		else {
			// weight by the number of characters found in the given list
			final double exp = 90.0 / Math.log(utf16Chars / 4.0f);
			// Example: 40 wide values make exp = 90 / ln 10, so 9 listed hits give ln 10 * exp +
			// 10 = 100; fewer hits scale the score down logarithmically.
			confidence = Math.min((int) (Math.log(asciiChars + 1) * exp + 10.0), 100);
		}
		
		return confidence;
	}
	
	public abstract boolean advance(Cursor cursor, CharsetDetector detector);
	
	public static final class Cursor {
		/**
		 * Returns the next input byte as 0-255 and advances nextPos; past the end it sets atEnd
		 * and returns -1 without moving.
		 */
		public final int readByte(CharsetDetector detector) {
			if (nextPos >= detector.getInputLength()) {
				atEnd = true;
				return -1;
			}
			else {
				return detector.getInput()[nextPos++] & 0xFF & 0xFF;
			}
		}
		
		public int value = 0;
		public int prev = 0;
		public int nextPos = 0;
		public boolean isMarker = false;
		public boolean atEnd = false;
	}
}
