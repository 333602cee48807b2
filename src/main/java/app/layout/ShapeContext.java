/*
 * Bundles the objects used to convert the shapes of one LayoutShape. The constructor builds a
 * ShapeConverter and a FunctionFactory, both of which receive this context. It also builds a
 * PointModel over the sheet's data model, a NodeSelector over that model, and a DrawingShape owned
 * by the sheet host's owner. The shape builder is created before the tree, the style builder and
 * the graphics exist, so its constructor cannot rely on them through this context.
 */
package app.layout;

public final class ShapeContext
{
    public LayoutFrame parent;
    public LayoutShape sheet;
    public ShapeConverter shapeBuilder;
    public PointModel shapeTree;
    public NodeSelector styleBuilder;
    public FunctionFactory textBuilder;
    public DrawingShape graphics;

    public ShapeContext(LayoutFrame parent, LayoutShape sheet)
    {
        this.parent = parent;
        this.sheet = sheet;
        this.shapeBuilder = new ShapeConverter(this);
        this.shapeTree = new PointModel(this.sheet.getDataModel());
        this.styleBuilder = new NodeSelector(this.shapeTree);
        this.textBuilder = new FunctionFactory(this);
        this.graphics = new DrawingShape(this.sheet.getHost().getOwner(), (byte)0);
    }

    public final DrawingShape getGraphics()
    {
        return graphics;
    }

    public final FunctionFactory getTextBuilder()
    {
        return textBuilder;
    }

    public final NodeSelector getStyleBuilder()
    {
        return styleBuilder;
    }

    public final ShapeConverter getShapeBuilder()
    {
        return shapeBuilder;
    }

    public final ShapeProperties2 getSheet()
    {
        return sheet.getDataModel();
    }

    public final LayoutShape getSheetView()
    {
        return this.sheet;
    }

    /**
     * Returns the parent's own parent, not the LayoutFrame itself.
     */
    public final DocumentContext getFrame()
    {
        return this.parent.getParent();
    }

    /**
     * Treats the parent position as two packed floats. The low 32 bits and the high float are each
     * converted to EMU, then packed back into one long.
     */
    public final long getTimestamp()
    {
        return app.core.FloatBits.packFloats
        (
            app.core.UnitConverter2.toEmu(Float.intBitsToFloat((int)this.parent.getPosition())),
            app.core.UnitConverter2.toEmu(app.core.FloatBits.unpackHighFloat(this.parent.getPosition()))
        );
    }

    public final LayoutFrame getParent()
    {
        return this.parent;
    }

    public final PointModel getTree()
    {
        return this.shapeTree;
    }

    public final DocumentPart2 getConfig()
    {
        return this.sheet.getLayoutDef();
    }
}
