/*
 * Pairs a resource name with a graphics resource so it can serve as a key/value entry, where the
 * key is the resource type and the value is the name. The three factories build a texture, shading
 * or image pattern, each with a matrix from getPatternMatrix. matches recomputes that matrix for
 * another object and lets the resource compare, and writeTo hands output to the resource.
 */
package app.core;

public final class NamedResource implements NamedValue3 {
    public GraphicsResource resource;
    public String name;

    public NamedResource(String name, GraphicsResource resource) {
        this.name = name;
        this.resource = resource;
    }

    public static NamedResource ofTilingPattern(FormFieldContext formFieldContext, String name, ByteBlob byteBlob, Rect2 rect2) throws Exception {
        AffineTransform patternMatrix = getPatternMatrix(byteBlob, formFieldContext);
        return new NamedResource(name, new TexturePaint(formFieldContext, byteBlob, rect2, patternMatrix));
    }

    public static NamedResource ofShadingPattern(FormFieldContext formFieldContext, String name, RectangleElement rectangleElement) throws Exception {
        AffineTransform patternMatrix = getPatternMatrix(rectangleElement, formFieldContext);
        return new NamedResource(name, new ShadingPattern(formFieldContext, rectangleElement, patternMatrix));
    }

    public static NamedResource ofImagePattern(FormFieldContext formFieldContext, String name, GradientStop gradientStop) throws Exception {
        AffineTransform patternMatrix = getPatternMatrix(null, formFieldContext);
        return new NamedResource(name, new ImagePattern(formFieldContext, gradientStop, patternMatrix));
    }

    /**
     * If an IndexedNode is found for the object, the matrix is that node's style transform
     * combined with the context's current transform; otherwise it is a plain scale of one pixel
     * expressed in points, with no offset.
     */
    public static AffineTransform getPatternMatrix(GraphicsObject graphicsObject, FormFieldContext formFieldContext) {
        IndexedNode indexedNode = ComponentLocator.locate(graphicsObject, IndexedNode.class);
        if (indexedNode != null) {
            AffineTransform copy = indexedNode.getStyles().copy();
            copy.concatenate(formFieldContext.getBuffer().getState().getTransform(), 1);
            return copy;
        }
        float pixelsToPoints = (float) UnitConverter2.pixelsToPoints(1.0d);
        return new AffineTransform(pixelsToPoints, 0.0f, 0.0f, pixelsToPoints, 0.0f, 0.0f);
    }

    @Override
    public final String getKey() {
        return this.resource.getType();
    }

    @Override
    public final String getValue() {
        return this.name;
    }

    public final boolean matches(GraphicsObject graphicsObject, FormFieldContext formFieldContext) {
        return this.resource.matches(graphicsObject, getPatternMatrix(graphicsObject, formFieldContext));
    }

    public final void writeTo(Processor processor) throws Exception {
        this.resource.write(processor);
    }
}
