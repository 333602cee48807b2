package app.layout;

/**
 * Checks a shape type before it is stored on a shape (property 4155).
 */
public final class ValueValidator
{
	/**
	 * Types outside the known range (-2 to 209) are refused.
	 */
	public static void validate(int shapeType)
	{
		if (!ColorParser2.isValid(shapeType))
			throw new IllegalArgumentException("Unknown shape type: " + shapeType);
	}
}
