package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

public final class BrushRenderer {
	/**
	 * Default bounds
	 */
	public static final Rect2 DEFAULT_BOUNDS = new Rect2(0, 0, 100, 100);
	
	/**
	 * Default bitmap size
	 */
	public static final RectF DEFAULT_RECT = new RectF(DEFAULT_BOUNDS.getLeft(), DEFAULT_BOUNDS.getTop(), DEFAULT_BOUNDS.getRight(), DEFAULT_BOUNDS.getBottom());
	
	/**
	 * The brush to convert
	 */
	public GraphicsObject brush = null;
	
	/**
	 * Cached paint for the brush
	 */
	public Paint paint = null;
	
	/**
	 * Create the brush renderer for a brush, which must not be null.
	 */
	public BrushRenderer(GraphicsObject brush) {
		
		if (brush == null) {
			throw new IllegalArgumentException("Brush cannot be null");
		}
		
		this.brush = brush;
	}
	
	/**
	 * Get the paint for a brush, by brush type
	 */
	public static Paint createPaint(GraphicsObject brush) {
		
		// A null brush yields a null paint; the constructor instead rejects null.
		if (brush == null) {
			return null;
		}
		
		BrushRenderer re = new BrushRenderer(brush);
		if (re.paint == null) {
			
			// The type value picks the cast. A brush whose class does not match its type throws
			// ClassCastException, and types outside 0 to 4 are rejected.
			int type = re.brush.getValue();
			switch (type) {
				case 0:
					re.paint = new SolidBrush(ColorUtil.toArgb(((ValueHolder4) re.brush).getValue7())).getPaint();
					break;
				case 1:
					re.paint = new CancelToken(readImageBytes((GradientStop) re.brush)).getPaint();
					break;
				case 2:
					re.paint = new BitmapBrush((ByteBlob) re.brush).getPaint();
					break;
				case 3:
					PatternBrush lBrush = new PatternBrush((RectangleElement) re.brush);
					re.paint = lBrush.getPaint();
					break;
				case 4:
					re.paint = new PathShape2((Graphic) re.brush).getPaint();
					break;
				default:
					throw new IllegalArgumentException("Unknown brush type.");
			}
		}
		
		return re.paint;
	}
	
	/**
	 * Flatten a graphic into an image
	 */
	public static ByteBlob flattenGraphic(Graphic graphic) throws Exception {
		return flattenGraphicIn(graphic, null);
	}
	
	/**
	 * Flatten a graphic into an image
	 */
	public static ByteBlob flattenGraphicIn(Graphic graphic, Rect2 bounds) throws Exception {
		
		if (graphic == null) {
			return null;
		}
		
		// Make a copy of the DC, to have the transform
		PathNode dc = graphic.getParent().deepCopy();
		
		// Apply transformation, by adding it to the copy of the draw context.
		AffineTransform  xTransform = graphic.getTransform();
		// The handle is mapped by the graphic transform before that transform is applied to the
		// copied context.
		long location = xTransform.transformPoint(graphic.getHandle());
		dc.applyMatrix(xTransform);
		
		// Same graphic settings on the transformed context, at the transformed location
		Graphic ng = new Graphic(dc, location);
		ng.setOperands(graphic.getOperands());
		ng.setChildren(graphic.getChildren());
		ng.setResult(graphic.getResult());
		ng.setPrimary(graphic.getPrimary());
		ng.setSecondary(graphic.getSecondary());
		ng.setWrapMode(graphic.getWrapMode());
		
		Paint paint = BrushRenderer.createPaint(ng);
		ContentRenderer bc = new ContentRenderer();
		
		// Get bounds from the transformed context
		Rect2 bnds = bc.renderContent(ng.getParent());
		// A null bounds argument gives the default 100 by 100 bitmap.
		Bitmap bmp = renderBitmap(ng, bnds, bounds);
		
		// Draw the paint into an image
		ByteBlob bi = encodeToVector(bnds, paint, bmp);
		bi.setWrapMode(graphic.getWrapMode());
		return bi;
	}
	
	/**
	 * Rasterize a pattern brush into an image.
	 */
	public static ByteBlob rasterizeBrush(RectangleElement source) throws Exception {
		
		AffineTransform  m = source.getTransform();
		
		// Make it neutral
		source.setTransform(null);
		
		// The pattern is painted with no transform. The saved transform is put back afterwards and
		// concatenated onto the image instead.
		Paint paint = new PatternBrush(source).getPaint();
		ByteBlob bi = encodeToVector(source.getBounds(), paint, null);
		
		source.setTransform(m);
		
		bi.getTransform().concatenate(m, 1);
		
		// Mode 4 is stored as 3; every other mode is kept.
		bi.setWrapMode(source.getWrapMode() != 4 ? source.getWrapMode() : 3);
		
		return bi;
	}
	
	/**
	 * Rasterize a pattern brush into an image.
	 */
	public static ByteBlob rasterize(RectangleElement source) throws Exception {
		return rasterizeBrush(source);
	}
	
	/**
	 * Render a graphic as a bitmap of 10 to 100 pixels per side
	 */
	public static Bitmap renderBitmap(Graphic graphic, Rect2 bounds, Rect2 imageSize) {
		
		int aDefiniteFraction = 100;
		
		int width = aDefiniteFraction;
		if (imageSize != null) {
			// Each side is the larger of the requested and actual size, rounded up and held to 10
			// to 100: 42.1 gives 43, 250 gives 100, 3 gives 10.
			width = (int) Math.ceil(Math.max(imageSize.getWidth(), bounds.getWidth()));
			width = Math.max(Math.min(aDefiniteFraction, width), 10);
		}
		
		int height = aDefiniteFraction;
		if (imageSize != null) {
			height = (int) Math.ceil(Math.max(imageSize.getHeight(), bounds.getHeight()));
			height = Math.max(Math.min(aDefiniteFraction, height), 10);
		}
		
		BitmapImage grid = new BitmapImage(width, height);
		
		// Base color: first color stop, else first operand, else result
		Color2 ABitmap = null;
		
		if (graphic.getChildren() != null && graphic.getChildren().length > 0) {
			
			ABitmap = graphic.getChildren()[0].getType();
		}
		
		else if (graphic.getOperands() != null && graphic.getOperands().length > 0) {
			ABitmap = graphic.getOperands()[0];
		} else {
			ABitmap = graphic.getResult();
		}
		
		// Maps the graphic bounds onto the grid pixels, followed by the graphic transform.
		AffineTransform  m = AffineTransform.rectMapping(bounds, new Rect2(0, 0, grid.getWidth3(), grid.getHeight3()));
		
		if (graphic.getTransform() != null) {
			m.concatenate(graphic.getTransform(), 0);
		}
		
		Surface canvas = new Surface(grid);
		try {
			
			// Rendering using a bitmap
			canvas.fillRect(ABitmap, grid.getWidth3(), grid.getHeight3());
			
			// The fill color must differ from the base color; the test compares color values, not
			// references.
			Color2 brushColor = ColorUtil.toArgb(ABitmap) != ColorUtil.toArgb(Color2.KEY_COLOR) ? Color2.KEY_COLOR : Color2.MASK_FALLBACK;
			
			// Find path by traversing the tree
			PathRecorder pb = new PathRecorder();
			graphic.getParent().visitChildren(pb);
			
			RecordingPath path = pb.toPath();
			
			Canvas g = canvas.getCanvas();
			
			// Set transform
			Matrix mat = MatrixUtils.toMatrix(m);
			g.setMatrix(mat);
			
			// Fill the path
			SolidBrush brush = new SolidBrush(ColorUtil.toArgb(brushColor));
			g.drawPath(path, brush.getPaint());
			
			ColorRange cf = new ColorRange(brushColor, brushColor);
			
			ColorFilterChain ae = new ColorFilterChain();
			ae.setParent(cf);
			grid.applyColorEffect(ae);
			
		} catch (Exception e) {
			// Errors are printed and swallowed, and the grid is returned as drawn so far.
			e.printStackTrace();
		} finally {
			// Runs on every path, so the canvas is released even after a failure.
			canvas.release();
		}
		return grid.getBitmap();
	}
	
	/**
	 * Read bytes regarding an image or pattern
	 */
	public static byte[] readImageBytes(GradientStop image) {
		
		try {
			// A failed mask read falls back to the no-image bytes, and to null if that also fails.
			return HatchPatternCache.getMask(image);
		} catch (Exception e1) {
			e1.printStackTrace();
			try {
				return ImageFormats.loadNoImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Fill the given bounds with the paint and encode the result as a PNG image
	 */
	public static ByteBlob encodeToVector(Rect2 bounds, Paint paint, Bitmap bitmap) {
		
		// Only the bitmap's size is used; its pixels are not drawn. Without a bitmap the image is
		// 100 by 100.
		int wd = bitmap != null ? bitmap.getWidth() : (int) DEFAULT_RECT.width();
		int hd = bitmap != null ? bitmap.getHeight() : (int) DEFAULT_RECT.width();
		Bitmap newImg = Bitmap.createBitmap(wd, hd, Bitmap.Config.ARGB_8888);
		
		float sx = newImg.getWidth();
		float sy = newImg.getHeight();
		AffineTransform  tr = AffineTransform.rectMapping(bounds, new Rect2(0, 0, sx, sy));
		
		RectF rect = new RectF(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom());
		// These settings change the caller's paint object.
		paint.setStyle(android.graphics.Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		// Create canvas
		Canvas canvas = new Canvas(newImg);
		
		// Set transform
		Matrix mat = MatrixUtils.toMatrix(tr);
		canvas.setMatrix(mat);
		
		// Fill the rectangle
		canvas.drawRect(rect, paint);
		
		// Encode the image
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		newImg.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bytes = baos.toByteArray();
		ByteBlob ai = new ByteBlob(bytes, (byte) 0);
		// The stored transform is the inverse of tr, mapping image pixels back onto the bounds.
		ai.setTransform(tr.invert());
		
		return ai;
	}
}
