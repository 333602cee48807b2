/*
 * Converts RTF shape and drawing-object anchoring keywords to the codes 0, 1 and 2, and back
 * again. Names come only from the shape tables, so a drawing-object keyword converted to a code
 * and back yields its shape equivalent.
 */
package app.layout;

import app.core.StringDictionary2;
import app.core.SymbolTable3;

public final class PositionKeywords
{

	/**
	 * An unknown code gives the paragraph keyword here and the column keyword in the horizontal
	 * variant.
	 */
	public static String verticalShapeName(int value)
	{
		return shapeVerticalMap.getNameOrDefault(value, "\\shpbypara");
	}

	public static String horizontalShapeName(int value)
	{
		return shapeHorizontalMap.getNameOrDefault(value, "\\shpbxcolumn");
	}

	/**
	 * Tries the shape table first, then the drawing-object one. \dobypage misses the first and
	 * yields 1 from the second; a name in neither returns the absent marker.
	 */
	public static int verticalShapeCode(String name)
	{
		int value = shapeVerticalMap.findCode(name);
		if (StringDictionary2.isAbsent(value))
		{
			value = docVerticalMap.findCode(name);
		}
		return value;
	}

	public static int horizontalShapeCode(String name)
	{
		int value = shapeHorizontalMap.findCode(name);
		if (StringDictionary2.isAbsent(value))
		{
			value = docHorizontalMap.findCode(name);
		}
		return value;
	}

	public static SymbolTable3 shapeHorizontalMap, shapeVerticalMap, docHorizontalMap, docVerticalMap;

	static
	{
		shapeHorizontalMap = new SymbolTable3();
		shapeHorizontalMap.put("\\shpbxcolumn", 2);
		shapeHorizontalMap.put("\\shpbxmargin", 0);
		shapeHorizontalMap.put("\\shpbxpage", 1);

		shapeVerticalMap = new SymbolTable3();
		shapeVerticalMap.put("\\shpbymargin", 0);
		shapeVerticalMap.put("\\shpbypara", 2);
		shapeVerticalMap.put("\\shpbypage", 1);

		docHorizontalMap = new SymbolTable3();
		docHorizontalMap.put("\\dobxcolumn", 2);
		docHorizontalMap.put("\\dobxmargin", 0);
		docHorizontalMap.put("\\dobxpage", 1);

		docVerticalMap = new SymbolTable3();
		docVerticalMap.put("\\dobymargin", 0);
		docVerticalMap.put("\\dobypara", 2);
		docVerticalMap.put("\\dobypage", 1);
	}

}
