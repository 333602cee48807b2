package app.layout;

import java.util.ArrayList;
import java.util.Collections;

/**
 A wrapper around a shape data model giving access to its points and links.
 */
public final class PointModel
{
	public ShapeProperties2 model;
	
	public PointModel(ShapeProperties2 value) {
		model = value;
	}
	
	/**
	 Gets the document point (type 1).
	 */
	public StyledNode getDocumentPoint() 
	{
		for (StyledNode p : model.getShapes())
		{
			if (p.getType() == 1)
				return p;
		}
		// Throws instead of returning null, so every model must have a type 1 point.
		throw new IllegalStateException("No document point in data model.");
	}
	
	/**
	 Locates the link object for a point.
	 @param key Instance key.
	 */
	public ItemRecord findLinkByKey(
		final StyleRef key)
	{
		for (ItemRecord c : model.getGuides())
		{
			// The first link in guide order whose A key matches wins.
			if (c.getPointA().equals(key))
				return c;
		}
		return null;
	}
	
	/**
	 Retrieves the point with the given key.
	 @param key Instance key.
	 */
	public StyledNode findPointByKey(StyleRef key)
	{
		for (StyledNode p : model.getShapes())
		{
			if (p.getParentStyle().equals(key))
				return p;
		}
		return null;
	}
	
	/**
	 Locates the first link of type 0 whose target has the given key.
	 @param key Key to find.
	 */
	public ItemRecord findRootByKey(
		final StyleRef key)
	{
		for (ItemRecord c : model.getGuides())
		{
			if (c.getPointC().equals(key) &&
				c.getType() == 0)
				return c;
		}
		return null;
	}
	
	/**
	 Gets all links of type 0 that have the given point as source, sorted.
	 @param key Instance key of the parental part.
	 */
	public ArrayList<ItemRecord> collectChildren(
		StyleRef key)
	{
		ArrayList<ItemRecord> list = new ArrayList<ItemRecord>();
		for (ItemRecord c : model.getGuides())
		{
			if (c.getPointE().equals(key) &&
				c.getType() == 0)
				app.core.ListUtils.addAndGetIndex(list, c);
		}
		// The result order comes from ItemRecordComparator, not from guide order.
		Collections.sort(list, new ItemRecordComparator());
		return list;
	}
	
	/**
	 Determines the depth of a point below the document point.
	 @param point Point to look at.
	 */
	public int depthOf(StyledNode point) 
	{
		ItemRecord connection;
		
		// A document point is depth 0 and ends the recursion.
		if (point.getType() == 1)
			return 0;
		
		switch (point.getType())
		{
			case 3:
			case 5:
				// Types 3 and 5 look up their link by style key. Type 2 uses the type 0 link whose
				// C key is its parent style.
				connection = findLinkByKey(point.getStyle());
				break;
			case 2:
				connection = findRootByKey(
					point.getParentStyle());
				break;
			default:
				throw new IllegalStateException("Unexpected point type.");
		}
		
		// Recurse into the source point of the link.
		return depthOf(findPointByKey(
			connection.getPointE())) + 1;
	}
	
	/**
	 Retrieves the first point of type 4 whose reference matches a key and 
	 name.
	 @param key Shape instance key.
	 @param base Name to match.
	 */
	public StyledNode findPointByRef(
		StyleRef key, String base) 
	{
		for (StyledNode p : model.getShapes())
		{
			// key must not be null because equals is called on it. base is matched null-safely.
			if (p.getType() == 4 &&
				p.getBorder() != null && 
				key.equals(p.getBorder().getElementStack().getParent()) &&
				app.core.Text2.equalsNullSafe(
					base, p.getBorder().getElementStack().getName()))
				return p;
		}
		return null;
	}
	
	/**
	 Checks whether a point type is valid for the given code.
	 @param value Point type to validate.
	 @param code Value to validate against.
	 */
	public static boolean isCompatible(int value, final int code)
	{
		switch (value)
		{
			// Type 0 is valid for any code. Unlisted types are never valid.
			case 0: return true;
			
			case 1: 
				return code == 0;
			
			case 2: 
				return code == 1;
			
			case 3: 
			case 4: 
			case 6:
				return code == 2;
			
			case 7: 
				return code == 3;
			
			case 8: 
				return code == 4;
			
			case 9: 
				return code == 5;
		}
		return false;
	}
}
