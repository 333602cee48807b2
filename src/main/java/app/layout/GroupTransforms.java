/*
 * Builds a GroupTransform for a drawing element by skipping type-18 nodes up to their enclosing
 * element. When that element is a type-17 group, it combines the group's matrix, child scale and
 * rotation with those of its parent group. getSizes measures each shape: kind 0 shapes use
 * getBoundingWidth, and the others are laid out by ShapeLayout4 under their group transform.
 */
package app.layout;

import app.core.FloatBits;
import app.core.AffineTransform;
import app.core.ComponentLocator;

/**
 * Computes the transforms of nested group shapes.
 */
public final class GroupTransforms
{
	public static GroupTransform getGroupTransform(DrawingElement node)
	{
		// Skip nodes of type 18 up to the enclosing node
		for (; node.getNodeType() == 18 && node.getParent() instanceof DrawingElement; node = (DrawingElement) node.getParent()) {}
		GroupShape group;
		if (node.getNodeType() == 17)
		{
			group = (GroupShape) node;
		}
		else
		{
			group = null;
		}
		// Anything other than a type-17 group gets a default GroupTransform.
		if (group == null)
		{
			return new GroupTransform();
		}
		DrawingElement parent = ComponentLocator.tryCast(group.getParent(), DrawingElement.class);
		GroupTransform parentTransform = new GroupTransform();
		// Recursing through parent groups makes transforms accumulate from the outermost group
		// inward.
		if (parent != null && parent.getNodeType() == 17)
		{
			parentTransform = getGroupTransform(parent);
		}
		long size = group.getAspectRatio();
		AffineTransform matrix = ShapeLayout4.buildMatrix(group, size, false);
		matrix.concatenate(parentTransform.getMatrix(), 1);
		ShapeLayout4.buildMatrix(group, size, true).concatenate(parentTransform.getMatrix(), 1);
		// The scale is packed as two floats in one long
		long scale = ShapeLayout4.packPoint(group, parentTransform.getScaleX(), parentTransform.getScaleY());
		// The low 32 bits hold the X float and the high bits hold Y. Example: a size width of 200,
		// a getSizeWidth of 100 and a scaleX of 1 give a childScaleX of 2.
		float scaleX = Float.intBitsToFloat((int) scale);
		float scaleY = FloatBits.unpackHighFloat(scale);
		float childScaleX = Float.intBitsToFloat((int) size) / group.getSizeWidth() * scaleX;
		float childScaleY = FloatBits.unpackHighFloat(size) / group.getSizeHeight() * scaleY;
		float rotation = (float) (group.getSpanWeight() + parentTransform.getRotation());
		return new GroupTransform(matrix, childScaleX, childScaleY, rotation);
	}

	public static long[] getSizes(DrawingElement[] shapes)
	{
		int length = shapes.length;
		long[] sizes = new long[length];
		for (int i = 0; i < length; i++)
		{
			DrawingElement shape = shapes[i];
			long size;
			if (shape.getKind() == 0)
			{
				size = shape.getBoundingWidth();
			}
			else
			{
				DrawingElement shapeObject = shape;
				GroupTransform transform = getGroupTransform(shapeObject);
				size = new ShapeLayout4((DrawingShape) shapeObject, 0L, new TransformState(transform.getMatrix(), transform.getScaleX(), transform.getScaleY(), transform.getRotation())).bounds;
			}
			sizes[i] = size;
		}
		return sizes;
	}
}
