/*
 * Scores input as UTF-7: createDecoder checks for the signature bytes, then walks the cleaned
 * buffer once through ByteCounter, sorting bytes into direct, optional-direct, special and invalid
 * characters and '+'-introduced shift sequences. The counts become a confidence, reduced by 10 per
 * special or optional-direct character, and a result of zero or less returns null instead of a
 * match.
 */
package app.core;

final public class Utf7Detector extends CharsetProvider2 {
	public static final class ByteCounter {

		public ByteCounter(CharsetDetector detector) {
			this.detector = detector;
		}

		public int getCount() {
			return count;
		}

		public int read() {
			// Reads up to getCleanedLength of getBuffer, while the signature test uses getInput.
			// count rises for every byte returned, including those inside shift sequences, and
			// feeds the invalid percentage.
			if (position >= detector.getCleanedLength())
				return -1;

			byte buffer[] = detector.getBuffer();
			count++;
			int i1 = buffer[position++] & 255;
			return 255 & i1;
		}

		public CharsetDetector detector;
		public int position;
		public int count;

	}

	public Utf7Detector() {
	}

	@Override
	public CharsetMatch createDecoder(CharsetDetector detector) {
		int validShiftSequences = 0;
		int directChars = 0;
		int invalidChars = 0;
		int invalidShiftSequences = 0;
		int specialChars = 0;
		int optionalDirectChars = 0;
		boolean hasSignature = false;
		byte signatureBytes[] = detector.getInput();

		// check for the signature in the first three bytes
		if (detector.getInputLength() >= 3 && signatureBytes[0] == 43
				&& signatureBytes[1] == 47 && signatureBytes[2] == 118) {
			hasSignature = true;
		}

		ByteCounter byteCounter = new ByteCounter(detector);

		do {
			int b = byteCounter.read();

			// break if we have reached the end of the input buffer
			if (b < 0)
				break;

			// special chars
			if (b == '=' || b == '\\' || b == '~') {
				specialChars++;
			} else {

				// base 64 values
				if (b == '+') {
					boolean isValidSequence;

					// A shift sequence ends as valid at end of input or at '-', CR or LF, and that
					// byte is consumed. The first byte outside letters, digits, '+', backslash,
					// '~' and the listed control codes ends it as invalid and is consumed too.
					do {
						int j = byteCounter.read();
						if (j < 0 || j == '-' || j == '\n' || j == '\r') {
							isValidSequence = true;
							break;
						}

						if ((j < 'A' || j > 'Z') && (j < 97 || j > 'z')
								&& (j < '0' || j > '9') && j != '+' && j != '\\'
								&& j != '~' && (j < 0 || j > 8) && j != 11
								&& j != 12 && j != 127
								&& (j < 14 || j > 31)) {
							isValidSequence = false;
							break;
						}
					} while (true);

					if (isValidSequence) {
						validShiftSequences++;
					} else {
						invalidShiftSequences++;
					}
				} else {

					// valid ASCII characters
					if ((b < 'A' || b > 'Z') && (b < 'a' || b > 'z') && (b < '0' || b > '9')
							&& b != '\'' && b != '(' && b != ')'
							&& b != ',' && b != '-' && b != '.'
							&& b != '/' && b != ':' && b != '?') {
						if (b == '!' || b == '"' || b == '#' || b == '$'
								|| b == '%' || b == '&' || b == '*'
								|| b == ';' || b == '<' || b == '='
								|| b == '>' || b == '@' || b == '['
								|| b == ']' || b == '^' || b == '_'
								|| b == '`' || b == '{' || b == '|'
								|| b == '}') {
							optionalDirectChars++;
						} else {
							if (b == '\r' || b == '\t' || b == '\n'
									|| b == ' ')
								directChars++;
							else
								invalidChars++;
						}
					} else {
						directChars++;
					}
				}
			}
		} while (true);

		int validCount = validShiftSequences + directChars;
		int invalidCount = invalidChars + invalidShiftSequences;
		// Share of invalid items among all bytes read, truncated to an int; with no bytes read,
		// 0/0 is NaN, which casts to 0.
		int percentage = (int) ((float) invalidCount / (float) byteCounter
				.getCount() * 100F);
		int confidence;

		// Example: a signature with no invalid items gives 100, and two '=' bytes then cut it to
		// 80. Without a signature, 4 valid shift sequences, 4 direct characters and 1 invalid item
		// out of 50 bytes give 80 - 2 = 78.
		if (hasSignature && invalidCount == 0) {
			confidence = 100;
		} else if (hasSignature && validCount > invalidCount * 10) {
			confidence = 80;
		} else if (hasSignature || validShiftSequences != 0) {
			if (validCount > 3 && validShiftSequences > 3
					&& invalidCount == 0) {
				confidence = 100;
			} else if (percentage > 30) {
				confidence = 10;
			} else if (directChars > 3 && validShiftSequences > 3) {
				confidence = 80 - percentage;
			} else {
				confidence = 0;
			}
		} else {
			confidence = 0;
		}

		confidence -= (specialChars * 10) + (optionalDirectChars * 10);

		if (confidence <= 0)
			return null;
		else
			return new CharsetMatch(this, confidence);
	}

	@Override
	public String getName() {
		return "UTF-7";
	}
}
