/*
 * Holds static integer maps that translate attribute values to property values and back. Each
 * decode method looks up a key and falls back to a default, and each encode method finds the key
 * for a property value.
 */
package app.layout;

import app.core.IntPairMap;

public final class EnumConverters {

	public static IntPairMap alignMap = new IntPairMap();
	public static IntPairMap originMap = new IntPairMap();
	public static IntPairMap offsetMap = new IntPairMap();
	public static IntPairMap rowOffsetMap = new IntPairMap();

	static {
		alignMap.put(0, 2);
		alignMap.put(1, 0);
		alignMap.put(2, 1);
		// originMap
		originMap.put(0, 0);
		originMap.put(2, 2);
		originMap.put(1, 1);

		// offsetMap
		offsetMap.put(-1, 0);
		offsetMap.put(0, 1);
		offsetMap.put(-4, 2);
		offsetMap.put(-8, 3);
		offsetMap.put(-12, 4);
		offsetMap.put(-16, 5);

		// rowOffsetMap
		rowOffsetMap.put(-1, 0);
		rowOffsetMap.put(0, -1);
		rowOffsetMap.put(-4, 1);
		rowOffsetMap.put(-8, 2);
		rowOffsetMap.put(-12, 3);
		rowOffsetMap.put(-16, 4);
		rowOffsetMap.put(-20, 5);

	}

	/**
	 * Reads rowOffsetMap: for example -8 decodes to 2, and an unmapped value decodes to -1.
	 */
	public static int decodeAlign(int attrValue) {
		return rowOffsetMap.getOrDefault(attrValue, -1);
	}

	/**
	 * Reverse lookup in rowOffsetMap, so 2 encodes back to -8.
	 */
	public static int encodeAlign(int propValue) {
		return rowOffsetMap.getKey(propValue);
	}

	public static int decodeRowOffset(int attrValue) {
		return offsetMap.getOrDefault(attrValue, -1);
	}

	public static int encodeRowOffset(int propValue) {
		return offsetMap.getKey(propValue);
	}

	/**
	 * An unmapped origin decodes to 2, while encodeOrigin falls back to 0 for an unmapped property
	 * value.
	 */
	public static int decodeOrigin(int attrValue) {
		return originMap.getOrDefault(attrValue, 2);
	}

	public static int encodeOrigin(int propValue) {
		return originMap.getKeyOrDefault(propValue, 0);
	}

	public static int decodeShift(int attrValue) {
		return alignMap.getOrDefault(attrValue, 0);
	}

	/**
	 * alignMap rotates values: 0 decodes to 2, and 2 encodes back to 0. An unknown property value
	 * encodes to 2.
	 */
	public static int encodeShift(int propValue) {
		return alignMap.getKeyOrDefault(propValue, 2);
	}
}
