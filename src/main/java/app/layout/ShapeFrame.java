/*
 * Fits a text box shape into its drawing area and builds the graphics state used to draw it. The
 * constructor does all the work when the target supports the model. It clamps the display size and
 * applies it to the target, then moves the display position to match the geometry's alignment when
 * the view's layout flags are off. It stores the resulting raw rectangle on the renderer, asks the
 * target for a GraphicsState6, and gives that state a rotation and translation transform and a
 * rectangular path built from the text insets. layoutShape returns that state. measureExtent reads
 * the renderer values the constructor left behind and reports a padded, scaled size.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.Color2;
import app.core.FloatBits;
import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;

public final class ShapeFrame 
{
    //#region Fields

    public ShapeCanvas target;
    public ChartContext context;
    /**
     * Stays null when target is null, the target does not support the model, or createRenderer
     * returns null; layoutShape returns exactly this value.
     */
    public GraphicsState6 result;
    //#endregion Fields

    //#region Constructors

    /** Computes used layout metrics for the given shape. */
    public ShapeFrame(ShapeCanvas target, ChartContext context)
    {
        this.target = target;
        this.context = context;
        // Returning here leaves result null and does not touch the renderer's rectangles.
        if (target == null || !target.isSupported(context.getModel()))
        {
            return;
        }

        Object textBoxNativeRendererContext;
        ShapeCanvas layoutRenderer = this.target;
        if (layoutRenderer != null && layoutRenderer.isSupported(context.getModel()))
        {
            DrawingShape textBoxShape = context.getModel();
            textBoxShape.getNodeType();
            long corner = context.getRenderer().getDisplayCorner();

            // A packed size holds width in its low 32 bits and height in its high 32 bits, both as
            // float bit patterns; the other size longs below use the same packing.
            int m = (int)corner;
            float width = Float.intBitsToFloat(m);
            float height = FloatBits.unpackHighFloat(corner);

            // Width is clamped to at least 1 and height to at least 0 before they become stroke
            // width and alpha, so a width of 0.4 becomes 1.
            float fRendererWidth = Math.max(1.0f, width);
            float alpha = Math.max(0.0f, height);
            // Both flags are false whenever isReady holds for the target; wrapping also needs
            // geometry index 2, and fitting needs fit-shape-to-text.
            boolean writing = shouldWrapText(textBoxShape, this.target);
            boolean writing2 = shouldFitHeight(textBoxShape, this.target);

            this.target.setStrokeWidth(fRendererWidth);
            this.target.setAlpha(alpha);
            this.target.setVisible(writing);
            textBoxNativeRendererContext = this.target.getObject(textBoxShape);
            long displayPos = context.getRenderer().getDisplayRect().getPositionBits();
            // Realignment happens only when the view's layout flags are not set; otherwise the
            // display position is used as it is.
            if (!context.getModel().getDocument2().getViewSettings().layoutFlags.isSet())
            {
                int alignment = context.getModel().getGeometry().getLevel();
                Rect2 layoutRect = new Rect2(context.getRenderer().getDisplayRect().getPositionBits(), corner);
                long size3 = FloatBits.packFloats(this.target.getWidth(), this.target.getHeight());
                int val = this.context.getModel().getGeometry().getCount();

                long sz = layoutRect.getSizeBits();
                long pos = layoutRect.getPositionBits();

                // An offset is computed only when the layout height exceeds the target height. A
                // NaN height also enters this branch because the comparison is negated.
                if (!(FloatBits.unpackHighFloat(sz) <= FloatBits.unpackHighFloat(size3)))                            
                {
                    float offset = 0.0f;
                    // Alignment 1 centres: a layout height of 100 against a target height of 60
                    // gives an offset of 20. Alignment 2 gives 40. Alignments 0 and 3 to 9 give 0,
                    // and any other value throws.
                    switch (alignment)
                    {
                        case 0:
                            offset = 0.0f;
                            break;

                        case 1:
                            offset = (FloatBits.unpackHighFloat(sz) - FloatBits.unpackHighFloat(size3)) * 0.5f;
                            break;

                        case 2:
                            offset = FloatBits.unpackHighFloat(sz) - FloatBits.unpackHighFloat(size3);
                            break;

                        case 3:
                        case 4:
                        case 5:                                
                        case 6:                               
                        case 7:                               
                        case 8:                                
                        case 9:                                     
                            offset = 0.0f;
                            break;

                        default:
                            throw new IllegalArgumentException();
                    }

                    // Geometry counts 1, 3 and 5 subtract the offset from x, count 2 adds it to x,
                    // and any other count adds it to y.
                    switch (val)
                    {
                        case 1:
                            pos = PointPacker.packFloats(Float.intBitsToFloat((int)pos) - offset, PointPacker.unpackY(pos));
                            break;

                        case 2:
                            pos = PointPacker.packFloats(Float.intBitsToFloat((int)pos) + offset, PointPacker.unpackY(pos));
                            break;

                        case 3:
                        case 5:
                            pos = PointPacker.packFloats(Float.intBitsToFloat((int)pos) - offset, PointPacker.unpackY(pos));
                            break;

                        default:
                            pos = PointPacker.packFloats(Float.intBitsToFloat((int)pos), PointPacker.unpackY(pos) + offset);
                            break;                                  
                    }
                }

                // The rectangle keeps its size and only its position changes; displayPos takes
                // that position for setRawRect.
                layoutRect = new Rect2(pos, layoutRect.getSizeBits());
                displayPos = layoutRect.getPositionBits();                            
            }

            // Wrapping uses the target's width in place of the display width, and fitting uses its
            // height. Otherwise the unclamped display values are kept, not the clamped stroke and
            // alpha values.
            float cmnt = width;
            if (writing)
            {
                cmnt = this.target.getWidth();
            }

            float number = height;
            if (writing2)
            {
                number = this.target.getHeight();
            }

            corner = FloatBits.packFloats(cmnt, number);
            // The raw rectangle set here is what the later graphics state, transform and path read
            // back.
            context.getRenderer().setRawRect(displayPos, corner);
        }
        else
        {
            textBoxNativeRendererContext = null;
        }

        DrawingShape textBoxShape2 = context.getModel();
        // A hidden fill becomes Color2.NONE rather than the shape's fill type.
        Color2 fillColor = (textBoxShape2.isFillVisible()) ? 
                                Color2.of(textBoxShape2.getFillType()) :
                                Color2.NONE;
        
        // createRenderer receives raw height minus raw y plus display y, for example 50 - 10 + 30
        // = 70.
        long pos = context.getRenderer().getDisplayRect().getPositionBits();
        long rawpos =  context.getRenderer().getRawRect().getPositionBits();
        long rawSize = context.getRenderer().getRawCorner(true);
        
        GraphicsState6 shapeRenderer =  this.target.createRenderer(textBoxNativeRendererContext, 
                                                    FloatBits.packFloats(this.target.getWidth(), this.target.getHeight()),
                                                    FloatBits.unpackHighFloat(rawSize) - 
                                                            PointPacker.unpackY(rawpos) + PointPacker.unpackY(pos),
                                                    fillColor);

        // Nothing is stored when the target returns no state, so result stays null.
        if (shapeRenderer != null)
        {
            ImageViewport rotator = context.getRenderer();
            int rotation = rotator.getRotation();
            AffineTransform transformMatrix = new AffineTransform();

            // The rotation is applied first. For 90 degrees the raw height is then added to x, and
            // for 270 degrees the raw width to y. Last, the raw position is added for every
            // rotation.
            transformMatrix.rotateWith(rotation, 1);
            long position = rotator.getRawRect().getPositionBits();
            long size = rotator.getRawCorner(true);
            if (rotation == 90)
            {
                transformMatrix.translateWith(FloatBits.unpackHighFloat(size), 0.0f, 1);
            }
            else if (rotation == 270)
            {
                transformMatrix.translateWith(0.0f, Float.intBitsToFloat((int)size), 1);
            }

            transformMatrix.translateWith(
                    Float.intBitsToFloat((int)position),
                    PointPacker.unpackY(position), 
                    1);

            shapeRenderer.setTransform(transformMatrix);
            
            Vector2F textBoxInset2 = computeTextInset(context);
            DrawingShape textBoxShape3 = context.getModel();

            // Half the line width is used as the outline margin only for lines wider than 1;
            // thinner lines get 0. A width of 3 gives 1.5 per side and 3 in total.
            float shapeOutlineMaxLength = (textBoxShape3.getLineWidth() > 1.0) ? 
                                                (float)textBoxShape3.getLineWidth() / 2.0f : 0.0f;

            long corner = context.getRenderer().getRawCorner(true);
            float outlineWidth = shapeOutlineMaxLength * 2.0f;
            // estimate inner rect of the shape and add half-stroke width as border.
            shapeRenderer.setPath(PathNode.ofRect(new Rect2(
                    -textBoxInset2.getHorizontal() - shapeOutlineMaxLength,
                    0.0f - shapeOutlineMaxLength,
                    textBoxInset2.getHorizontal() + textBoxInset2.getVertical() + Float.intBitsToFloat((int)corner) + outlineWidth,
                    FloatBits.unpackHighFloat(corner) + outlineWidth)));
            this.result = shapeRenderer;
        }
    }

    //#endregion Constructors

    //#region Methods

    public static long measureExtent(ShapeCanvas target, ChartContext context)
    {
        // The frame is built only for its effect on the renderer; afterwards only the renderer's
        // raw corner and bounds are read.
        ShapeFrame layout = new ShapeFrame(target, context);
        long basic = layout.context.getRenderer().getRawCorner(false);
        float basicWidth = Float.intBitsToFloat((int)basic);
        float basicHeigth = FloatBits.unpackHighFloat(basic);

        // The renderer's bounds are added on both sides of each dimension, so 100 wide with
        // padding 5 and 7 becomes 112.
        EdgeInsets padding = layout.context.getRenderer().getBounds(); 
        basicWidth = basicWidth + padding.left + padding.right;
        basicHeigth = basicHeigth + padding.top + padding.bottom;

        DrawingElement drawing = layout.context.getModel();
        // Drawings that are not top-level are scaled by their own size over their size in the
        // parent, so a drawing 200 wide in a 100-wide slot doubles the width. A zero size in the
        // parent gives an infinite or NaN scale.
        if (!drawing.isTopLevel())
        {
            double scaleX = drawing.getWidth() / Float.intBitsToFloat((int)drawing.getBoundsInParent().getSizeBits());
            double scaleY = drawing.getHeight() / FloatBits.unpackHighFloat(drawing.getBoundsInParent().getSizeBits());
            basicWidth = (float)(basicWidth * scaleX);
            basicHeigth = (float)(basicHeigth * scaleY);
        }

        return FloatBits.packFloats(basicWidth, basicHeigth);    
    }

    public static boolean shouldFitHeight(DrawingShape textBoxShape, ShapeCanvas target2)
    {
        return (textBoxShape.isFitShapeToText() && !isReady(target2));
    }

    public static boolean shouldWrapText(DrawingShape textBoxShape, ShapeCanvas target2)
    {
        return textBoxShape.getGeometry().getIndex() == 2 && !isReady(target2);
    }

    public static boolean isReady(ShapeCanvas renderer)
    {
            // A null renderer counts as not ready, so wrapping and fitting stay possible.
            return renderer != null && renderer.isEmpty();
    }    

    public static Vector2F computeTextInset(ChartContext context)
    {
        DrawingShape textBoxShape = context.getModel();
        float textBoxInsetX;
        float totalTextBoxInsetY;
            
        LayoutProxy insets = textBoxShape.getGeometry();

        int mode = insets.getCount();
        // The geometry count chooses which inset pair applies. Count 2 uses width then offset,
        // counts 1 and 3 swap those two, and any other count uses height and spacing.
        switch(mode)
        {
            case 2:
                textBoxInsetX = (float)insets.getWidth();
                totalTextBoxInsetY = (float)insets.getOffset();
                
                break;
    
            case 1: 
            case 3:
                textBoxInsetX = (float)insets.getOffset();
                totalTextBoxInsetY = (float)insets.getWidth();
                
                break;
    
            default:
                textBoxInsetX = (float)insets.getHeight();
                totalTextBoxInsetY = (float)insets.getSpacing();
                
                break;
        }
    
        //// Find the maximum of all the inset values specified at the level of paragraphs.
    
        for (DocumentElement paragraph : (NodeCollection<DocumentElement>) textBoxShape.createIterator(8, false))
        {
            // Left plus right paragraph border distances replace the shape inset only when larger. For
            // example, a shape inset of 10 against 6 + 8 gives 14.
            float horizontalInset = ((float)paragraph.getAttributes().getLeft().getDistanceValue() +
                    (float)paragraph.getAttributes().getRight().getDistanceValue());
            if (horizontalInset > textBoxInsetX)
            {
                textBoxInsetX = horizontalInset;
            }
    
            float verticalInset = ((float)paragraph.getAttributes().getTop().getDistanceValue() + 
                    (float)paragraph.getAttributes().getBottom().getDistanceValue());
            if (verticalInset > totalTextBoxInsetY)
            {
                totalTextBoxInsetY = verticalInset;
            }
        }
    
        // Adjust the inset value based on the border thickness plus a margin of 5.
        float f = (float)(textBoxShape.getLineWidth() + 5.0);
    
        textBoxInsetX += f;
        totalTextBoxInsetY += f;
        
        // The horizontal value is used twice by the constructor's path, once as the left shift and
        // once inside the width.
        return new Vector2F(textBoxInsetX, totalTextBoxInsetY);
    }
    
    /**
     * Creates the renderer state for the shape of the given context.
     * @param target Backend to use.
     * @param context Context holding the shape.
     * @return The created state, or null.
     */
    public static GraphicsState6 layoutShape(ShapeCanvas target, ChartContext context) {
        // Returns null when the shape cannot be drawn with this target.
        return new ShapeFrame(target, context).result;
    }

    //#endregion Methods
}
