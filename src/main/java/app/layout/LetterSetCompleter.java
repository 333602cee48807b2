/*
 * Handles keys made of one letter from a fixed set followed by the separator. lookup matches the
 * first two characters of a value, resolve gives the next letter in the set, and contains tests
 * for the first letter.
 */
package app.layout;

import java.util.Objects;

/* Matches keys made of one letter from a fixed set
 * followed by a separator character.
 */
public class LetterSetCompleter extends SettingsBase {

	public char[] letters;
	public char separator;


	public LetterSetCompleter(char[] letterSet, char delimiter, int flags) {
		super(false, false, flags);

		Objects.requireNonNull(letterSet, "letterSet");
		this.letters = letterSet;
		this.separator = delimiter;
	}


	@Override
	public final String nameFor(int type) {
		// Returns the NUL character followed by the separator, whatever the type.
		return "" + (char) 0 + separator;
	}

	@Override
	public final KeyValue lookup(String value) {
		// Rejects values shorter than two characters or without the separator in second place.
		// With letters {a,b} and separator ':', "b:x" gives key "b" and text "b:".
		if (value.length() < 2 || value.charAt(1) != separator) {
			return null;
		} else {
			for (int i = 0; i < letters.length; i++) {
				if (value.charAt(0) == letters[i]) {
					return new KeyValue(Character.toString(letters[i]), value.substring(0, 2));
				}
			}

			return null;
		}
	}

	@Override
	public final String resolve(String key) {
		int index;
		if (key.length() != 1) {
			index = -1;
		} else {
			for (index = 0; index < letters.length; ++index) {
				if (letters[index] == key.charAt(0)) {
					break;
				}
			}

			if (index == letters.length) {
				index = -1;
			}
		}
		// Unknown keys and the last letter both give "". With letters {a,b,c}, "a" gives "b" and
		// "c" gives "".
		return (index == -1) || index == letters.length - 1 ? "" : Character.toString(letters[index + 1]);
	}

	@Override
	public final boolean contains(String key) {
		// Only the first letter of the set counts, and the empty key is rejected before letters[0]
		// is read.
		return key.length() != 0 && key.charAt(0) == letters[0];
	}
}
