/*
 * Builds stroke geometry around a shape. buildNested walks a graphics tree with a NestedBuilder,
 * which mirrors every group and replaces each visible path or data node with a stroke of one color
 * and width; the result is then optionally faded and scaled. The builder keeps a stack of mirrored
 * groups whose top receives new children, so enter and exit callbacks must pair.
 */
package app.layout;

import app.core.Color2;
import app.core.DataNode;
import app.core.DocumentVisitor2;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.PathNode;
import app.core.ReverseStack;
import app.core.StrokeStyle;

public final class NestedBuilder extends DocumentVisitor2
{
	public app.core.GraphicsState6 root ;
	public ReverseStack<GraphicsState6> refs ;
	public double lineWd ;
	public app.core.Color2 compFill ;
	public int shadowLen = 0 ;

	public NestedBuilder(final double thickness, final app.core.Color2 fillColor,
					final int outKind)
	{
		super() ;
		refs = new ReverseStack() ;
		lineWd = thickness ;
		compFill = fillColor ;
		shadowLen = outKind ;
		root = new GraphicsState6() ;
		refs.push(root) ;
	}

	public static GraphicsState6
	buildNested
	(
			final GraphicsState6 path, final ShapeNode3 node,
			final DocumentContext ctx
	) throws Exception
	{
		int                                           shadowWidth ;
		app.core.Color2                               darkColor ;
		app.core.Color2                               injected ;
		app.core.GraphicsState6                       actualPath ;
		FillProperties2                               bounds ;
		int                                           alpha ;

		// When the owner's angle, used here as the stroke width, is zero, the input tree is
		// returned untouched.
		if(MathUtil.isZero(node.getOwner().getAngle()) )
			return path ;

		shadowWidth = ctx.getStyles().getId() ;
		darkColor = node.getOwner().getShape().resolve(ctx.getCurrentNode(),null) ;
		alpha = darkColor.alpha() ;
		// For style id 2 the color is rebuilt as Color2(255, darkColor). Alpha is read from the
		// resolved color beforehand, so the fade step below still uses the original value.
		injected = shadowWidth == 2 ? new Color2(255,darkColor) : darkColor ;

		NestedBuilder aux = new NestedBuilder(node.getOwner().getAngle(),injected,shadowWidth) ;
		path.accept(aux) ;
		// Style id 0 returns the stroked tree directly. Otherwise an opaque color skips
		// FadeRenderer, and the result goes through ImageScaler with half the angle as its width,
		// for example an angle of 4 gives scaleToPixels(2.0).
		if ( shadowWidth == 0 )
			return aux.current() ;
		actualPath = alpha == 255 ? aux.current() :
				     FadeRenderer.renderScaled( aux.current(),
																		alpha,12700,
																		ctx) ;

		bounds = new FillProperties2() ;
		bounds.setWidth(node.scaleToPixels(node.getOwner().getAngle() / 2.0D)) ;
		return new ImageScaler(bounds,node.getSource()).transform(actualPath) ;
	}

	public final app.core.GraphicsState6 current()
	{
		return refs.peek() ;
	}

	@Override
	public final void exitGraphicsState(final app.core.GraphicsState6 grp)
	{
		refs.pop() ;
	}

	@Override
	public final void enterGraphicsState(final app.core.GraphicsState6 grp)
	{
		// The copy keeps the group's own settings but loses its path and is cleared before its
		// mirrored children are added under it.
		final GraphicsState6 copy = (GraphicsState6)grp.copy() ;
		copy.setPath(null) ;
		copy.clear() ;


		current().addChild(copy) ;
		refs.push(copy) ;
	}

	@Override
	public final void enterPathNode(final app.core.PathNode node)
	{
		app.core.PathNode                                shadowNode ;
		// only paths with a visible style or brush get a shadow
		if ( !(node.getStyle() != null && !node.getStyle().isEmpty()
				|| node.getShape() != null && node.getShape().getBrush() != null
					&& !node.getShape().getBrush().isEmpty()) )
			{
			return ;
			}

		shadowNode = node.copyNode(true) ;
		shadowNode.setStyle(null) ;
		shadowNode.setShape(new StrokeStyle(compFill,(float)lineWd)) ;

		shadowNode.getShape().setPhase(2) ;

		// Mode 0 wraps the stroke in fade layers built from the same width and color; any other
		// mode adds the stroke as is.
		if (shadowLen == 0)
			{
			this.current().addChild(FadeRenderer.buildFadeLayers(shadowNode,
					lineWd,compFill)) ;
			}
			else
				this.current().addChild(shadowNode) ;
	}

	@Override
	public final void visitDataNode(final DataNode node)
	{
		PathNode                                shadowNode ;

		shadowNode = PathNode.ofRect(node.toRange());
		shadowNode.setShape(new StrokeStyle(compFill,(float)lineWd)) ;

		shadowNode.getShape().setPhase(2) ;

		if (shadowLen == 0)
			{
			this.current().addChild(FadeRenderer.buildFadeLayers(shadowNode,
					lineWd,compFill)) ;
			}
			else
				this.current().addChild(shadowNode) ;
	}
}
