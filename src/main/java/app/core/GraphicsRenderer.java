/*
 * Draws a node tree onto an Android Canvas. renderNode wraps the root in a scaled GraphicsState6
 * and visits it, and the callbacks pass paths, text items and data nodes to the drawing helpers.
 * Shaped nodes push their transform and clip when entered and pop them when left, using
 * matrixStack together with canvas save and restore, so enter and exit calls must pair up. The
 * shared pathBuilder collects path geometry and also supplies clip paths.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;

import java.io.Closeable;
import java.util.Objects;
import java.util.Stack;

public final class GraphicsRenderer extends ChainedNode implements Closeable {

	public final PathRenderer shapeRenderer;
	public final ImageCropper textRenderer;
	public final CanvasRenderer imageRenderer;
	public Listener listener;
	public GraphicsState graphicsContext;
	public Canvas canvas;
	public CachedImageLoader imageHandler;
	public PathRecorder pathBuilder = new PathRecorder();

	public TypefaceLoader pathState;

	public static final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

	public final Stack<Matrix> matrixStack = new Stack<Matrix>();

	public final boolean textEnabled;

	public boolean clipEnabled = true;

	public boolean interrupted = false;

	public final ScopeTrackingHandler stateStack = new ScopeTrackingHandler();

	private static GraphicsState createState(FilterStream source) {
		GraphicsState spr = new GraphicsState(source);
		spr.setState(1);
		return spr;
	}

	public GraphicsRenderer(FilterStream sr) {
		this(null, sr);
	}

	public GraphicsRenderer(Listener log, FilterStream sr) {
		this(log, createState(sr));
	}

	public GraphicsRenderer(Listener log, GraphicsState sm) {
		this.listener = (log == null) ? NoopListener.instance : log;
		this.graphicsContext = sm;
		this.imageHandler = new CachedImageLoader(sm, null);
		this.insertBefore(this.stateStack);
		// This flag is fixed at construction and decides whether visitDataNode may use
		// drawOrFallback.
		this.textEnabled = this.graphicsContext.isStateActive() && this.graphicsContext.getSource() != null;
		// The helper receives clipEnabled's value at this point, which is true; a later
		// clearClipEnabled call changes only the field.
		this.textRenderer = new ImageCropper(this.clipEnabled, sm.getSource(), this.listener);
		this.imageRenderer = new CanvasRenderer(sm.getSource(), this);
		this.shapeRenderer = new PathRenderer();
	}
	
	/**
	 * Copies the canvas matrix and pre-applies the translation and then the scale, so content is
	 * scaled first and then offset by posX and posY; the canvas itself is left unchanged.
	 */
	public static Matrix createTransform(Canvas graphics, float posX, float posY, float scale) {
		Matrix old = graphics.getMatrix();
		Matrix m = new Matrix(old);
		m.preTranslate(posX, posY);
		m.preScale(scale, scale);
		return m;
	}

	public final void renderNode(CloneableContent root, Canvas graphics) {
		Objects.requireNonNull(root, "node");
		Objects.requireNonNull(graphics, "graphics");
		this.canvas = graphics;
		// The root is drawn inside a wrapper that scales both axes by 1.3333334. Its owner is
		// captured first and set back at the end, so the node leaves with the owner it had.
		GraphicsState6 gms = new GraphicsState6();
		gms.setTransform(new AffineTransform(1.3333334f, 0.0f, 0.0f, 1.3333334f, 0.0f, 0.0f));
		CompositeNode2 old = root.getOwner();
		gms.addChild(root);
		this.pathState = new TypefaceLoader();
		// Exceptions from the visit are swallowed. pathState executes once, in either catch or
		// finally, because whichever runs first sets it to null.
		try {
			gms.visitChildren(this.tail);
		} catch (Exception cce) {
			if (this.pathState != null) {
				this.pathState.execute();
				this.pathState = null;
			}
		} finally {
			if (this.pathState != null) {
				this.pathState.execute();
				this.pathState = null;
			}
		}
		root.setOwner(old);
	}

	public final float renderNodeFitted(CloneableContent node, long size, Canvas canvas, float x, float y, float maxWidth,
			float maxHeight) {
		if (node == null)
			throw new IllegalArgumentException("Node cannot be null");
		if (canvas == null)
			throw new IllegalArgumentException("Graphics cannot be null");
		if (maxWidth <= 0.0f)
			throw new IllegalArgumentException("width cannot be less or equal 0");
		if (maxHeight <= 0.0f)
			throw new IllegalArgumentException("height cannot be less or equal 0");
		// size packs two floats: the width is the float in its low 32 bits, and the height comes
		// from FloatBits.unpackHighFloat. The smaller factor keeps both limits, e.g. 200/100 = 2
		// and 300/100 = 3 give a ratio of 2.
		float widthFactor = maxWidth / Float.intBitsToFloat((int) size);
		float heightFactor = maxHeight / FloatBits.unpackHighFloat(size);
		float ratio = Math.min(widthFactor, heightFactor);
		Matrix oldm = createTransform(canvas, x, y, ratio);
		oldm.preScale(0.75f, 0.75f);
		Matrix m = canvas.getMatrix();

		canvas.setMatrix(oldm);

		renderNode(node, canvas);

		canvas.setMatrix(m);
		float[] m_values = new float[9];
		oldm.getValues(m_values);
		// Returns the smaller of the scale X and scale Y entries of the fitted matrix, which
		// includes the canvas's prior matrix, the ratio and the extra 0.75.
		return Math.min(m_values[0], m_values[4]);

	}

	public final void releaseResources() {
		// pathBuilder is set to null after disposal, so repeated calls through close or finish
		// skip it; the other helpers are closed on each call.
		if (this.pathBuilder != null) {
			this.pathBuilder.dispose();
			this.pathBuilder = null;
		}
		if (this.textRenderer != null) {
			this.textRenderer.close();
		}
		if (this.imageRenderer != null) {
			this.imageRenderer.close();
		}
		if (this.shapeRenderer != null) {
			this.shapeRenderer.close();
		}
	}

	@Override
	public final void visitDataNode(DataNode i) throws Exception {

		if (this.textEnabled && ImageFormats.isSimpleType(i.getKind())) {
			this.textRenderer.drawOrFallback(this.canvas, i, this.tail, this.imageHandler,
					this.stateStack.currentScope());
		} else
			this.textRenderer.drawImageInternal(this.canvas, i);
	}

	@Override
	public final void visitTextItem(TextItem gtext) throws Exception {

		// For text items the transform is always pushed, and the clip only when hasDataLength
		// holds; popState gets the same flags, so the push is undone.
		this.applyTransformAndClip(gtext, true, FontChecks.hasDataLength(gtext));
		this.imageRenderer.drawBox(this.canvas, gtext, this.pathState);
		this.popState(true, FontChecks.hasDataLength(gtext));
		if (gtext.getFont().getFont().isCff())
			this.listener.onEventWithData(3, 6,
					"GDI+ doesn't support OpenType fonts with PostScript outlines. '{0}' font has been substituted.",
					gtext.getFont().getFont().getFullName());

	}

	public final void applyState(Shaped shaped) throws Exception {
		this.applyTransformAndClip(shaped, FontChecks.hasUnsetBox(shaped), FontChecks.hasDataLength(shaped));
	}

	/**
	 * Uses the same predicates as applyState, so for an unchanged node the pop mirrors the push.
	 */
	public final void restoreState(Shaped gspr) {
		this.popState(FontChecks.hasUnsetBox(gspr), FontChecks.hasDataLength(gspr));
	}

	@Override
	public final void exitGraphicsState(GraphicsState6 state) throws Exception {

		this.restoreState(state);
	}

	@Override
	public final void visitCubicBezier(CubicBezier dj) throws Exception {
		this.pathBuilder.visitCubicBezier(dj);
	}

	@Override
	public final void close() {

		this.releaseResources();
	}

	@Override
	public final void exitPath2(Path2 mp) throws Exception {
		this.pathBuilder.exitPath2(mp);
	}

	@Override
	public final void exitPathNode(PathNode gs) throws Exception {
		this.pathBuilder.exitPathNode(gs);
		// Drawing comes before restoreState so the node's transform and clip are still on the
		// canvas.
		this.shapeRenderer.drawGraphic(this.canvas, gs, this.pathBuilder.getPath(), this.interrupted);
		this.restoreState(gs);
	}

	@Override
	public final void enterGraphicsState(GraphicsState6 state) throws Exception {
		this.applyState(state);
	}

	@Override
	public final void visitSubpath(Subpath segment) throws Exception {
		this.pathBuilder.visitSubpath(segment);
	}

	@Override
	public final void enterPath2(Path2 mp) throws Exception {
		this.pathBuilder.enterPath2(mp);
	}

	@Override
	public final void enterPathNode(PathNode gs) throws Exception {
		this.applyState(gs);
		this.pathBuilder.enterPathNode(gs);
	}

	public final void popState(boolean popTransform, boolean popClipping) {
		// Restores the clip before the matrix, the reverse of applyTransformAndClip, which
		// concatenates before save. restore brings back the concatenated matrix, and the stacked
		// entry then brings back the one from before the push. An empty stack skips the matrix
		// step.
		if (popClipping)
			this.canvas.restore();
		if (popTransform && !this.matrixStack.isEmpty()) {
			this.canvas.setMatrix(this.matrixStack.pop());
		}
	}

	public final void applyTransformAndClip(Shaped shaped, boolean applyTransform, boolean applyClipping) throws Exception {

		if (applyTransform) {
			try {
				// A missing transform becomes an identity matrix, so the stack still gets an entry
				// for popState to remove.
				Matrix m = shaped.getTransform() == null ? MatrixUtils.toMatrix(new AffineTransform())
						: MatrixUtils.toMatrix(shaped.getTransform());
				this.matrixStack.add(this.canvas.getMatrix());
				this.canvas.concat(m);
			} catch (Throwable ignored) {
			}
		}
		if (applyClipping) {
			try {
				this.canvas.save();
				// The fill's children are replayed into the shared pathBuilder, and its path is
				// intersected with the current clip; failures here and in the transform step are
				// ignored.
				shaped.getFill().visitChildren(this.pathBuilder);
				this.canvas.clipPath(this.pathBuilder.getPath(), Region.Op.INTERSECT);
			} catch (Throwable ignored) {
			}
		}
	}

	public final void clearClipEnabled() {
		this.clipEnabled = false;
	}

	public final void markInterrupted() {
		this.interrupted = true;
	}

	public final void finish() {
		this.releaseResources();
	}

}
