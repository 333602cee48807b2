/*
 * Holds three parallel index arrays that render fills from a FontDataReader, one int triple per
 * triangle. build uses each triple to look up three packed points and three colors, makes a path
 * node from the points, and sets a Graphic style on it that carries the colors. When the
 * triangle's bounds have zero width or height, the style is null.
 */
package app.core;

// Class: TriangleMesh
// Base class: GlyphBuilder

public final class TriangleMesh extends GlyphBuilder
{
	// Fields
	public int[] firstIndices;
	public int[] secondIndices;
	public int[] thirdIndices;

	// Methods
	@Override
	public final GraphicsState6 build(long[] points, Color2[] colors) throws Exception
	{
		// Call render before build. A null index array throws, and every index must be valid in
		// both points and colors.
		GraphicsState6 mesh = new GraphicsState6();
		int index = 0;
		while (true)
		{
			int[] firstIndices = this.firstIndices;
			if (index >= firstIndices.length)
			{
				return mesh;
			}

			long firstPoint = points[firstIndices[index]];
			int[] secondIndices = this.secondIndices;
			long secondPoint = points[secondIndices[index]];
			int[] thirdIndices = this.thirdIndices;
			long thirdPoint = points[thirdIndices[index]];
			Color2 firstColor = colors[firstIndices[index]];
			Color2 secondColor = colors[secondIndices[index]];
			Color2 thirdColor = colors[thirdIndices[index]];
			PathNode triangle = PathNode.ofPoints(new long[]{firstPoint, secondPoint, thirdPoint}, false, true);
			// The Graphic gets a deep copy of the triangle path and uses the first point as its
			// handle. It then gets the first color as its result and all three colors as operands.
			Graphic graphic = new Graphic(triangle.deepCopy(), firstPoint);
			graphic.setResult(firstColor);
			graphic.setOperands(new Color2[]{firstColor, secondColor, thirdColor});
			if (!graphic.isValid())
			{
				// A flat triangle, for example three points on one horizontal line, has zero
				// height. It is still added to the mesh, but with a null style.
				graphic = null;
			}

			triangle.setStyle(graphic);
			mesh.addChild(triangle);
			index++;
		}
	}

	@Override
	public final void render(FontDataReader reader, int count) throws Exception
	{
		this.firstIndices = new int[count];
		this.secondIndices = new int[count];
		this.thirdIndices = new int[count];
		// The ints are read interleaved as first, second, third for each triangle in turn, not as
		// three separate blocks.
		for (int index = 0; index < count; index++)
		{
			this.firstIndices[index] = reader.readInt();
			this.secondIndices[index] = reader.readInt();
			this.thirdIndices[index] = reader.readInt();
		}
	}
}
