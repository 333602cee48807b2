/*
 * Turns a SmartArt shape into drawable content for a frame. parse takes the layout-based
 * renderSmartArt when isHidden5 is true, and DiagramConverter when the data model has an owner.
 * Otherwise it reports an event and returns an empty GraphicsState6. renderSmartArt builds a
 * layout tree, runs its layout passes, and draws each node shape between two rectangles. Any
 * exception it catches yields only the framed rectangle and an event.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.CompositeNode2;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.Rect2;
import java.util.ArrayList;

public final class SmartArtRenderer implements Parser {
	public LayoutShape context;

	public SmartArtRenderer(LayoutShape smartArt) {
		this.context = smartArt;
	}

	@Override
	public CloneableContent parse(LayoutFrame frame) throws Exception {
		if (this.context.isHidden5()) {
			return renderSmartArt(frame);
		}

		if (this.context.getDataModel() != null && this.context.getDataModel().getOwner() != null) {
			DiagramConverter converter = new DiagramConverter(this.context);
			return converter.parse(frame);
		}

		frame.getParent().getProps().onEvent(0, 2,
				"DrawingML SmartArt is not supported.");

		return new GraphicsState6();
	}

	public CloneableContent renderSmartArt(LayoutFrame frame) throws Exception {
		// If any of the four parts is missing, the result is an empty canvas and no event is
		// raised.
		if (this.context.getDataModel() == null || this.context.getLayoutDef() == null
				|| this.context.getAlgorithm() == null || this.context.getPresentation() == null) {

			return new GraphicsState6();
		}

		ShapeContext ctx = new ShapeContext(frame, this.context);

		Rect2 rect;
		LayoutNode11 root;
		CompositeNode2 canvas;

		try {
			root = new ShapeTreeVisitor(ctx).start();

			// Both floats packed in the timestamp are divided by 36000 before they are repacked;
			// for example, 720000 becomes 20.
			root.startAnimation(FloatBits.packFloats(
					Float.intBitsToFloat((int) ctx.getTimestamp()) / 36000.0F,
					FloatBits.unpackHighFloat(ctx.getTimestamp()) / 36000.0F));

			// getWidth reads key 16, the "h" property; setHeight writes key 61, the "w" property.
			rect = new Rect2(0.0F, 0.0F, root.getHeight(), root.getWidth());
			root.setInitialBounds(rect);
			root.setHeight(root.getInitialBounds().getWidth());
			root.setWidth(root.getInitialBounds().getHeight());

			// The layout passes run in this order: prepare, finish, cleanup.
			root.getShapeLayout().prepare();
			root.getShapeLayout().finish();
			root.getShapeLayout().cleanup();

			ArrayList<DmlNode> children = new ArrayList<>();
			root.collectNodeShapes(children);

			canvas = new GraphicsState6();
			// The framed rectangle is added first and buildRect last, so the node shapes fall
			// between them in child order.
			canvas.addChild(Numbers.buildFramedRect(ctx));

			for (DmlNode child : children) {
				PageRenderer2 drawer = new PageRenderer2(child);
				canvas.addChild(drawer.parse(ctx.getParent()));
			}

			canvas.addChild(Numbers.buildRect(ctx));
			return canvas;
		}  catch (Exception e) {
			ctx.getFrame().getProps().onEvent(1, 2,
					"SmartArt definition is incorrect and it will not be rendered.");

			return Numbers.buildFramedRect(ctx);
		}
	}
}
