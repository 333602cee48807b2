package app.layout;

import java.util.ArrayList;
import java.util.Objects;
import app.core.ContentRenderer;
import app.core.DataNode;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;

/**
 * Configure one interpretation of the object to be wrapped at a time
 */
public final class WrapPathBuilder
{
	/**
	 * Internal list of segments to combine
	 */
	public RangeList wrapPath;

	/**
	 * List out of vector path steps to include
	 */
	public ArrayList<PathNode> paths = new ArrayList<PathNode>();

	/**
	 * Image to be loaded that includes vector information
	 */
	public byte[] imageBytes;

	/**
	 * A single large vector group to be turned into wrapping steps
	 */
	public GraphicsState6 canvas;

	/**
	 * Defaults to EMPTY rather than null, so isEmpty can always be called.
	 */
	public Rect2 bounds = Rect2.EMPTY;

	/**
	 * 0 single path, 1 image, 2 paths, 3 canvas, 4 bounds only.
	 */
	public int mode;
	public CurvePath result;

	/**
	 * Note: This is just used to report error information.
	 */
	public ItemVisitor errorListener;

	/**
	 * @param errorListener2
	 *            optional error reporting target
	 */
	public WrapPathBuilder(ItemVisitor errorListener2)
	{
		this.errorListener = errorListener2;
	}

////////////////////////////////////////////////////////////////////////////////

	/**
	 * Mark the wrapping using information collected in canvas.
	 *
	 * @param canvas2
	 *            A list of paths to include.
	 * @param bounds2
	 *            The physical size of the canvas
	 */
	public final void beginCanvas(GraphicsState6 canvas2, Rect2 bounds2)
	{
		Objects.requireNonNull(canvas2, "canvas");
		// Switching to canvas clears any paths and image set earlier.
		paths.clear();
		imageBytes = null;
		mode = 3;
		canvas = canvas2;
		bounds = bounds2;
	}

////////////////////////////////////////////////////////////////////////////////

	/**
	 * Mark the delegate of the wrap - using this image.
	 *
	 * @param imageBytes2
	 * @param bounds2
	 */
	public final void beginImage(byte[] imageBytes2, Rect2 bounds2)
	{
		Objects.requireNonNull(imageBytes2, "imageBytes");

		// Empty bounds are rejected with NullPointerException. Paths added earlier are kept and
		// take priority over the image.
		if (bounds2.isEmpty())
		{
			throw new NullPointerException("imageBounds");
		}

		this.mode = 1;
		this.imageBytes = imageBytes2;
		this.bounds = bounds2;
	}

////////////////////////////////////////////////////////////////////////////////

	/**
	 * Combine all collected paths into the wrap path.
	 */
	public final void appendPaths() throws Exception
	{
		for (PathNode path : paths)
		{
			RangeList wrapOverPath = RangeConverter.convert(path);
			// wrapPath is never reset, so paths from repeated calls accumulate.
			if (wrapPath == null)
			{
				wrapPath = new RangeList(wrapOverPath);
			}
			else
			{
				wrapPath.addAll(wrapOverPath);
			}
		}
	}

////////////////////////////////////////////////////////////////////////////////

	public final boolean hasContent()
	{
		return paths.size() > 0 || imageBytes != null || canvas != null || !bounds.isEmpty();
	}

////////////////////////////////////////////////////////////////////////////////

	/**
	 * Get the shape that will be used when wrapping the cells.
	 *
	 * @return the shape that will be used when wrapping the cells
	 */
	public final CurvePath getWrapShape() throws Exception
	{
		// Computed once. Later begin calls do not clear result or wrapPath.
		if (result == null)
		{
			try
			{
				switch (mode)
				{
					case 0:
					{
						// Collect all top level paths into one outline wrap
						appendPaths();
						break;
					}
					case 1:
					{
						// Use the given paths, else the image, else the bounds

						if (paths.size() != 0)
						{
							appendPaths();
							if (wrapPath != null && wrapPath.size() != 0)
							{
								break;
							}
						}

						wrapPath = VectorImageLoader.loadVector(imageBytes, bounds);

						// If the image yields no outline, its bounds are used, with corners
						// clockwise from top-left.
						if (wrapPath.size() == 0)
						{
							// Fall back to the bounding square.
							long topLeft = PointPacker.packFloats(bounds.getLeft(), bounds.getTop());
							long topRight = PointPacker.packFloats(bounds.getRight(), bounds.getTop());
							long bottomRight = PointPacker.packFloats(bounds.getRight(), bounds.getBottom());
							long bottomLeft = PointPacker.packFloats(bounds.getLeft(), bounds.getBottom());

							long segments[] = new long[] { topLeft, topRight, bottomRight, bottomLeft };

							CurvePath shape = new CurvePath(segments);
							wrapPath = new RangeList(shape);
						}
						break;
					}
					case 2:
					{
						// Collect any listed paths into one outline wrap
						appendPaths();
						break;
					}
					case 3:
					{
						// produce the combined path on the fly
						wrapPath = PointListHandler.build(canvas, bounds);
						break;
					}
					case 4:
					{
						// default to square
						CurvePath shape = new CurvePath(bounds);
						wrapPath = new RangeList(shape);
						break;
					}
					default:
					{
						throw new IllegalArgumentException("Parameter name: WhatToWrap");
					}
				}

				if (wrapPath == null)
				{
					wrapPath = new RangeList();
				}

				// Merge all the paths together
				result = SequenceDiff.mergeAll(wrapPath);

				// Image-based shapes skip SegmentBuilder.
				if (imageBytes == null)
				{
					SegmentBuilder.build(result);
				}
			}
			catch (Exception ex)
			{
				// Fall back to the bounding box of the content.

				GraphicsState6 pathsToUse;
				// Mode 4 has no fallback here. A failure in that mode surfaces as
				// IllegalArgumentException from inside the catch.
				switch (mode)
				{
					case 1:
					{
						// imageBytes
						GraphicsState6 group = new GraphicsState6();
						// The second packed value is width and height, not a corner.
						long segments[] = new long[] { PointPacker.packFloats(bounds.getLeft(), bounds.getTop()), FloatBits.packFloats(bounds.getWidth(), bounds.getHeight()), };
						DataNode datum = new DataNode(segments[0], segments[1], imageBytes);
						group.addChild(datum);
						pathsToUse = group;
						break;
					}
					case 0:
					case 2:
					{
						// paths
						GraphicsState6 group = new GraphicsState6();
						group.addAll(paths);
						pathsToUse = group;
						break;
					}
					case 3:
					{
						// canvas
						pathsToUse = canvas;
						break;
					}
					default:
					{
						throw new IllegalArgumentException("Parameter name: WhatToWrap");
					}
				}

				final ContentRenderer renderer = new ContentRenderer();
				Rect2 shapeBounds = renderer.renderContent(pathsToUse);
				result = new CurvePath(shapeBounds);

				if (errorListener != null)
				{
					errorListener.visitItem(new WarningInfo(65536, 4, "Tight wrapping error. Using square instead."));
				}
			}
		}
		return result;
	}

////////////////////////////////////////////////////////////////////////////////

	/**
	 * Mark the delegate of the wrap - using one given path.
	 *
	 * @param path
	 */
	public final void beginPath(PathNode path)
	{
		Objects.requireNonNull(path, "path");

		// Repeated calls in the same mode add to the list. Switching mode clears the paths and
		// image first, but not the canvas.
		if (mode != 2)
		{
			paths.clear();
			imageBytes = null;
			mode = 2;
		}

		addPath(path);
	}

////////////////////////////////////////////////////////////////////////////////

	/**
	 * Mark the delegate of the wrap - using one given path.
	 *
	 * @param path
	 */
	public final void beginSinglePath(PathNode path)
	{
		Objects.requireNonNull(path, "path");
		if (mode != 0)
		{
			paths.clear();
			imageBytes = null;
			mode = 0;
		}
		addPath(path);
	}

////////////////////////////////////////////////////////////////////////////////

	public final void addPath(PathNode path)
	{
		ListUtils.addAndGetIndex(paths, path);
	}

////////////////////////////////////////////////////////////////////////////////

	/**
	 * Wrap on the bounding box only.
	 */
	public final void beginEmptyWrap(Rect2 bounds2)
	{
		// The only begin method that also clears the canvas.
		paths.clear();
		imageBytes = null;
		canvas = null;
		mode = 4;
		bounds = bounds2;
	}
}
