/*
 * Maps between two integer codes in both directions. Values 0, 1, 4, 5 and 7 map to themselves,
 * flow 3 corresponds to orientation 2, and any other input throws IllegalArgumentException.
 */
package app.layout;

/**
 * This class converts between TextDirection and TextOrientation values
 */
public final class TextOrientationMapper {
	public static int toTextOrientation(int textFlow) {
		switch (textFlow) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 3:
				return 2;
			case 4:
				return 4;
			case 5:
				return 5;
			case 7:
				return 7;
			default:
				throw new IllegalArgumentException("Parameter name: textOrientation");
		}
	}

	public static int toTextFlow(int textOrientation) {
		switch (textOrientation) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 7:
				return 7;
			default:
				throw new IllegalArgumentException("Parameter name: textFlow");
		}
	}
}
