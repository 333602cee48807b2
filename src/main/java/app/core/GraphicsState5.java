package app.core;

/**
 * An ExtGState resource of a page: the stroking (/CA) and non-stroking (/ca) opacity, known on the
 * page by its resource name.
 */
public class GraphicsState5 extends FormElement implements NamedValue3 {
    public final String name;
    public final float strokeAlpha;
    public final float fillAlpha;

    public GraphicsState5(FormFieldContext document, String name, float strokeAlpha, float fillAlpha) {
        super(document);
        this.name = name;
        this.strokeAlpha = strokeAlpha;
        this.fillAlpha = fillAlpha;
    }

    /** The resource name, e.g. "GS1". */
    @Override
    public final String getValue() {
        return name;
    }

    /** The state's indirect reference, which the page's /ExtGState dictionary lists under the name. */
    @Override
    public final String getKey() {
        return getReference();
    }

    public final boolean matches(float strokeAlpha, float fillAlpha) {
        return this.strokeAlpha == strokeAlpha && this.fillAlpha == fillAlpha;
    }

    @Override
    public final void write(PdfWriter writer) throws Exception {
        writer.beginDictionary();
        writer.writeKeyValue("/Type", "/ExtGState");
        writer.writeFloat("/CA", strokeAlpha);
        writer.writeFloat("/ca", fillAlpha);
        writer.endDictionary();
    }
}
