/*
 * Turns a picture shape into a graphics tree for layout. parse pushes the shape's box onto the
 * frame's bounds stack and builds the shape's own layer. It then picks the picture content: an SVG
 * extension through renderEmbedded, a path with a picture fill through createRenderer, or, for
 * formats 2 and 3, the raw image bytes wrapped by wrapInGroup in a group clipped to their
 * rectangle. extractShapes moves visible fill copies ahead of that content, and scaleShapes may
 * rasterize the whole layer before ProcessorChain finishes it. renderNode later fits a group built
 * by wrapInGroup or scaleShapes to the measured frame.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.ByteBlob;
import app.core.CloneableContent;
import app.core.ComponentLocator;
import app.core.DataNode;
import app.core.Filter;
import app.core.GraphicsObject;
import app.core.GraphicsState6;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.ListUtils;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.UnitConverter2;
import app.core.FloatBits;
import app.core.Color2;
import app.core.CompositeNode2;
import app.core.Margins;
import app.core.Rect2;
import app.core.Text2;
import app.core.ByteBuffer2;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Renders Picture shape.
 */
public final class PictureRenderer extends FrameRenderer implements Parser
{
	/**
	 * The picture shape being drawn; every instance method reads its box, shading, picture data or
	 * host from here.
	 */
	public PicShape source;

	/**
	 * pageStyle, taken from the shape, is what parse checks with ContentValidator to decide on
	 * clipping and rasterizing.
	 */
	public PictureRenderer (PicShape pic)
	{
		super (pic);

		source = pic;
		pageStyle = pic.getLayout3 ();
		styleContext = source.getSpacing3 ();
	}

	/**
	 * @return number of extracted shapes
	 */
	public static int extractShapes (GraphicsState6 graphics)
	{
		// Copies of visible path children are collected first and inserted afterwards, so the
		// child list keeps its indices during the scan.
		ArrayList<PathNode> extract = new ArrayList<PathNode> ();
		ArrayList<PathNode> nuke = new ArrayList<PathNode> ();

		for (int i = 0; i < graphics.childCount(); i++)
		{
			PathNode vector = ComponentLocator.tryCast(graphics.getChild(i), PathNode.class);
			if (vector != null)
			{
				// The copy is taken before the original's style is reset, so it keeps the original
				// fill; with its shape cleared, isInvisible sees it as strokeless and keeps it
				// only if that fill is non-empty.
				PathNode neutral = vector.copyNode(true);
				neutral.setShape(null);
				vector.setStyle(GraphicsObject.createDefault());

				// The original now carries the default style, so it is dropped only when
				// isInvisible still finds both its fill and its stroke absent.
				if (isInvisible(vector))
					ListUtils.addAndGetIndex(nuke, vector);

				if (!isInvisible(neutral))
					ListUtils.addAndGetIndex(extract, neutral);
			}
		}

		// Removal happens after the scan, by looking each node up again, so the loop index above
		// never skips a child.
		for (PathNode vector : nuke)
			graphics.removeAt (graphics.indexOfChild (vector));

		// Fill copies go to the front in their original order; the count returned is the index
		// just past them, where parse inserts the picture content.
		graphics.addAll (0, extract);

		return extract.size ();
	}

	/**
	 * The inner group's identity transform is what renderNode later multiplies into. A null vector
	 * is allowed and gives an unclipped group.
	 */
	public static GraphicsState6 wrapInGroup (DataNode image, PathNode vector)
	{
		GraphicsState6  group  = new GraphicsState6 ();
		group.add (image);
		group.setTransform (new AffineTransform ());

		// The outer group carries the clip path and the inner one carries the transform;
		// renderNode only acts on this exact outer-group, inner-group, single-image nesting.
		GraphicsState6  group2 = new GraphicsState6 ();
		group2.setPath (vector);
		group2.add (group);

		return group2;
	}

	/**
	 * Flattens the whole layer into one bitmap: renders it to image bytes, reads the pixel size
	 * back and replaces every child with an outer group, an inner group and a single image. nuked
	 * is the count from extractShapes, or -1 when no content was inserted.
	 */
	public static void scaleShapes (GraphicsState6 graphics, int nuked, LayoutFrame state) throws Exception
	{
		// shrink the vector shapes slightly before rasterizing
		if (nuked > 0)
		{
			// Scaling starts at index nuked, so the fill copies at the front keep full size and
			// only the content and the later paths shrink to 99%.
			for (; nuked < graphics.childCount (); nuked ++)
			{
				if (graphics.getChild(nuked) instanceof PathNode)
				{
					PathNode vector = (PathNode)graphics.getChild(nuked);
					
					if (vector.getTransform () == null)
						vector.setMatrix (new AffineTransform ());
					vector.getTransform ().scaleWith (0.99f, 0.99f, 1);
				}
			}
		}

		byte [] fpx = ImageExporter.renderToBytes(graphics, 96.0f, Color2.BACKGROUND, 12700, state.getParent().getRange().getSettings () );
		LayoutRect bounds = ImageFormats.readInfo (fpx);
		// The bitmap's pixel width and height are converted to points and packed into one long,
		// which becomes the image extent.
		long extent = FloatBits.packFloats ((float) UnitConverter2.pixelsToPoints (bounds.getWidth ()), (float) UnitConverter2.pixelsToPoints (bounds.getHeight ()));
		DataNode image = new DataNode (PointPacker.packFloats (0, 0), extent, fpx);
		// The inner group is left without a transform; renderNode creates an identity one before
		// concatenating the frame measure.
		CompositeNode2 group = new GraphicsState6 ();
		group.add (image);
		CompositeNode2 groups = new GraphicsState6 ();
		groups.add (group);
		graphics.clear ();
		graphics.add (groups);
	}

	public static boolean isInvisible (PathNode vector)
	{
		// Stroke counts as absent if the shape or style is null or the shape's brush is empty;
		// fill counts as absent if the style is null or empty. Only when both are absent is the
		// path invisible.
		boolean stroke = vector.getShape () == null || vector.getStyle () == null || vector.getShape ().getBrush ().isEmpty ();
		boolean fill = vector.getStyle () == null || vector.getStyle ().isEmpty ();
		return fill && stroke;
	}

	@Override
	public final CloneableContent parse (LayoutFrame state) throws Exception
	{
		// Every push here is matched by the pop in finally, so the bounds stack stays balanced
		// even when rendering throws.
		state.getBounds ().push (source.getOrCreateBox ());

		CompositeNode2 result;
		try
		{
			FrameBox frame = layoutFor (state);
			frame.setRange (-1, -1);
			GraphicsState6 shapes = ShapeBuilder.buildLayer (source.getShading (), frame);
			// An extension under this fixed key wins over every other source and is rendered as
			// embedded SVG.
			ObjectState extension = source.getPicture ().getShape ().hasExtensions () ? source.getPicture ().getShape ().getExtensions ().get ("{96DAC541-7B7A-43D3-8B79-37D633B846F1}") : null;
			CloneableContent content;
			if (extension != null)
				content = renderEmbedded (extension);
			else
			{
				// Formats other than 2 and 3 become a shaped path with a picture fill, which may
				// be null; formats 2 and 3 use the raw data bytes as an image sized to the shape
				// box.
				int format = source.getPicture ().getShape ().size3 ();
				if (format != 2 && format != 3)
					content = createRenderer (frame);
				else
				{
					byte [] data = source.getPicture ().getShape ().getData ();
					Rect2 bounds = source.getOrCreateBox ().getRect ();
					DataNode image = new DataNode (PointPacker.packFloats (0, 0), bounds.getSizeBits (), data, getInsets ());
					ArrayList<TypedValue4> effects = source.getPicture ().getShape ().getAttachments ();
					RenderState geometry = frame.getFrame ();
					// Effects are resolved against the frame layout; each resolved filter is
					// paired with the frame's style and the list becomes the image's children.
					// When none resolve, the image gets no children.
					Collection<ColorFilter> resolved = ImageEffects.resolve (effects, geometry.computeLayout ());
					if (resolved.size () != 0)
					{
						ArrayList<Filter> bound = new ArrayList<Filter> (resolved.size ());
						for (ColorFilter effect : resolved)
						{
							RenderContext4 context = geometry.getStyle ();
							ListUtils.addAndGetIndex (bound, new StyledRenderer (effect, context));
						}
						image.setChildren (bound);
					}
					content = wrapInGroup (image, PathNode.ofRect (image.toRange ()));
				}
			}
			// Only path content is considered, and only when there is no shadow, the shadow is
			// empty, the page style is invalid, or the shape is named "rect" in any letter case.
			if (((content instanceof PathNode) && ((source.getShadow() == null) || (source.getShadow ().getCount () == 0) || ContentValidator.isInvalid (pageStyle) || "rect".equals (source.getShading ().getName().toLowerCase ()))))
			{
				PathNode curved = (PathNode)content;
				// A type 2 fill with wrap mode 4 (stretched) is turned into an image clipped by the path, or left
				// unclipped for a "rect" shape.
				if (curved.getStyle() != null && curved.getStyle ().getValue () == 2)
				{
					ByteBlob   fill = (ByteBlob)curved.getStyle ();
					if (fill.getDepth () == 4)
					{
						Rect2 bounds = frame.getFrame ().getBounds ();
						// The image is sized to the frame bounds, and clearing the path's style
						// leaves the path only as a clip.
						DataNode image = new DataNode (PointPacker.packFloats (0, 0), bounds.getSizeBits (), fill.getData (), getInsets ());
						curved.setStyle (null);
						content = wrapInGroup (image, "rect".equalsIgnoreCase (source.getShading ().getName()) ? null : curved);
					}
				}
			}
			// extracted stays -1 when there is no content, which makes scaleShapes skip its shrink
			// loop; otherwise the content goes right after the fill copies.
			int extracted = -1;
			if (content != null)
			{
				extracted = extractShapes (shapes);
				shapes.insertChild (extracted, content);
			}
			// Rasterizing happens only for an invalid page style and only when the layer has more
			// than one child.
			if (ContentValidator.isInvalid (pageStyle) && shapes.childCount () > 1)
				scaleShapes (shapes, extracted, state);
			renderChildren (state.getBounds (), shapes);
			result = ProcessorChain.renderAtWidth (source.getShadow (), shapes, state.getParent (), layoutElement (source, shapes), source.isPrinted() );
		}
		catch (Exception ex)
		{
			// The warning is reported only when a parent range with font settings exists; in every
			// failure case an empty group is returned so layout goes on.
			if ((state.getParent () != null) && (state.getParent ().getRange ().getFontSettings () != null ))
				state.getParent ().getRange ().getFontSettings ().visitItem (new WarningInfo (4, 2, Text2.format ("DrawingML picture rendering failed with exception:'{0}'", ex.getMessage ())));
			result = new GraphicsState6 ();
		}
		finally
		{
			state.getBounds ().pop ();
		}
		return result;
	}

	// match the size of the sub-picture to the frame
	@Override
	public final void renderNode (CloneableContent content, GraphicsStateStack ri1)
	{
		// Each check returns quietly unless content is a group with exactly one group child; the
		// frame fill effects are applied before the inner single-image check.
		if (!(content instanceof GraphicsState6))
			return;
		GraphicsState6 shapes = (GraphicsState6)content;
		if (shapes.childCount() != 1 || !(shapes.getChild(0) instanceof GraphicsState6))
			return;
		if (shapes.getFill () != null)
			applyFrameEffects (shapes.getFill (), ri1);
		GraphicsState6 group = (GraphicsState6)shapes.getChild(0);
		if (group.childCount() != 1 || !(group.getChild(0) instanceof DataNode))
			return;
		if (group.getTransform () == null)
			group.setTransform (new AffineTransform ());
		// The frame's measured matrix is concatenated onto the inner group's transform; an
		// identity matrix is created first when none is set.
		group.getTransform ().concatenate (measureFrame (ri1, true), 1);
	}

	public final PathNode createRenderer (FrameBox frame) throws Exception
	{
		RenderState base = frame.getFrame();
		PathNode line = ShapeBuilder.buildShape (source.getShading (), frame);
		// A null path means no content, and parse then inserts nothing.
		if (line == null)
			return null;
		boolean thumbnail = source.getPicture ().isVisible4 ();
		try
		{
			// The visible flag (centering and zoom in process) is forced on while the fill is built
			// and restored in finally, even if process throws.
			source.getPicture ().setVisible (true);
			// The fill processed against the frame's render state becomes the path's style.
			line.setStyle ( source.getPicture ().process (base) );
		}
		finally
		{
			source.getPicture ().setVisible (thumbnail);
		}

		return line;
	}

	public final CloneableContent renderEmbedded (ObjectState rd) throws Exception
	{
		// The stored bytes are read as SVG and built at the shape box's width and height, using
		// the document's base URI, fonts and settings; the byte stream is closed in finally even
		// if building fails.
		Document2 document = (Document2) rd.getLayout ().getFormat ();
		byte [] svg = rd.getLayout ().getData ();
		Rect2 bounds = source.getOrCreateBox ().getRect ();
		ByteBuffer2 xml = new ByteBuffer2 (svg);
		TextBoxRenderer converted;
		try 
		{
			ResourceLoader2 loader = new ResourceLoader2 (document.getFormatter (), document.getFontSettings ());
			converted = new SvgDocumentBuilder (xml, document.getBaseUri (), loader, document.getFontSettings (), document.getSettings ()).build (new PlanarPoint (bounds.getWidth (),  bounds.getHeight ()));
		}
		finally
		{
			xml.close ();
		}

		GraphicsState6 content = (GraphicsState6)converted.getOwner ();
		// The converted size is packed: the low 32 bits hold the width's float bits and the high
		// part the height. The rectangle from the origin to that size is mapped onto the shape
		// box, which also clips the group.
		content.setTransform (AffineTransform.rectMapping (new Rect2 (0, 0, Float.intBitsToFloat((int)converted.getSize ()), FloatBits.unpackHighFloat(converted.getSize ()) ), bounds));
		GraphicsState6 group = new GraphicsState6 ();
		group.setPath (PathNode.ofRect (bounds));
		group.add (content);
		return group;
	}

	public final Margins getInsets ()
	{
		// The cast expects the host to be a DrawingShape; a ClassCastException here is caught by
		// parse and turned into a warning and an empty result.
		return ((DrawingShape)source.getHost ()).getTextBody ().getBounds3 ();
	}
}
