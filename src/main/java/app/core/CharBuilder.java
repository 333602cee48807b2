package app.core;

import java.util.Arrays;

/**
 * This class is basically a simple ArrayList<char>
 * 
 */
public class CharBuilder {
	
	/**
	 * Used as initialisation for uninitialised or zero-length builders
	 */
	public static char[] EMPTY_CHARS = new char[0];
	
	/**
	 * Array of characters
	 */
	public char[] chars;
	
	/**
	 * Current length of builder
	 */
	public int length;

	/**
	 * Constructor
	 */
	public CharBuilder(int capacity) {
		ArgChecks.checkNotNegative(capacity, "capacity");
		this.chars = new char[capacity];
	}
	
	/**
	 * Default constructor
	 */
	public CharBuilder() {
		this.chars = EMPTY_CHARS;
	}
	
	/**
	 * Get the current length
	 */
	public final int getLength() {
		return length;
	}
	
	/**
	 * Get the char at the given index
	 */
	public final char charAt(int index) {
		checkIndex(index);
		return chars[index];
	}
	
	/**
	 * Insert at the given index a char
	 */
	public final void insert(int index, char value) {
		// index may equal length, which appends at the end.
		ArgChecks.checkRange(index, 0, length, "index");
		ensureCapacity(length + 1);
		
		// Shift up to insert
		if (index < length) {
			// Shifts the tail up one slot: with length 3, inserting at 1 moves 2 chars.
			ArrayUtils2.copyArrayAny(chars, index, chars, index + 1, length - index);
		}
		
		chars[index] = value;
		length++;
	}
	
	/**
	 * Remove a range of chars
	 */
	public final void removeRange(int index, int count) {
		
		ArgChecks.checkNotNegative(index, "index");
		ArgChecks.checkNotNegative(count, "count");
		
		if (index + count > length) {
			throw new IllegalArgumentException("The given index or/and count specify an invalid offset length.");
		}
		
		if (count == 0) {
			
			// Noop
			return;
		}
		
		length -= count;
		if (index < length) {
			// length already excludes the removed chars: length 10, index 2, count 3 leaves 7 and
			// moves 5 chars from 5 down to 2.
			ArrayUtils2.copyArrayAny(chars, index + count, chars, index, length - index);
		}
		
		// Slots vacated past the new length are zeroed.
		Arrays.fill(chars, length, length + count, (char) 0);
	}
	
	/**
	 * Set a char at the given index
	 */
	public final void set(int index, char value) {
		checkIndex(index);
		chars[index] = value;
	}
	
	/**
	 * Append a char
	 */
	public final void append(char ch) {
		ensureCapacity(length + 1);
		chars[length++] = ch;
	}
	
	/**
	 * Check if index is correct
	 */
	public final void checkIndex(int index) {
		// Valid indexes are 0 to length - 1, so an empty builder has none.
		ArgChecks.checkRange(index, 0, length - 1, "index");
	}

	/**
	 * Ensure capacity
	 */
	public final void ensureCapacity(int capacity) {
		if (chars.length < capacity) {
			// Capacity doubles from a minimum of 4, giving 4, 8, 16; a larger request is used as
			// it is.
			int newCapacity = (chars.length == 0) ? 4 : chars.length * 2;
			if (newCapacity < capacity) {
				newCapacity = capacity;
			}

			if (newCapacity != this.chars.length) {
				ArgChecks.checkNotNegative(newCapacity, "value");
				if (newCapacity < length) {
					throw new IllegalArgumentException( "The specified capacity is less than the current size.\r\nParameter name: value");
				}
				if (newCapacity > 0) {
					char[] newChars = new char[newCapacity];
					if (length > 0) {
						ArrayUtils2.copyArrayAny(chars, 0, newChars, 0, length);
					}
					this.chars = newChars;
				} else {
					this.chars = EMPTY_CHARS;
				}
			}
		}
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(Arrays.copyOf(chars, length));
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.sameRef(null, obj)) {
			return false;
		}
		if (ObjectUtils.sameRef(this, obj)) {
			return true;
		}
		// Only an exact CharBuilder can be equal; subclasses never are.
		if (obj.getClass() != CharBuilder.class) {
			return false;
		}
		CharBuilder other = (CharBuilder) obj;
		if (ObjectUtils.sameRef(null, other)) {
			return false;
		}
		if (ObjectUtils.sameRef(this, other)) {
			return true;
		}
		if (length != other.length) {
			return false;
		}
		for(int i=0; i<length; i++) {
			if (!(charAt(i)==other.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public String toString() {
		// Characters are joined with single spaces: 'a' and 'b' give "a b".
		StringBuilder result = new StringBuilder();
		for(int i = 0; i < length; i++) {
			if(i != 0) {
				Formatter.appendNonNull(result, " ");
			}
			result.append(chars[i]);
		}
		return result.toString();
	}
}
