/*
 * Enum with no constants, holding two int flags and an array of both.
 */
package app.core;

public enum ModeConstants {

	;

	public static final int ONE = 0x01;

	public static final int TWO = 0x02;

	public static final int[] VALUES = { ONE, TWO };

}
