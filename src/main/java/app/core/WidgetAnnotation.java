/*
 * Writes a PDF widget annotation dictionary for a form field and provides static helpers that emit
 * content-stream operators for colours, text placement and bordered boxes. The constructor takes
 * the label, key, visibility and two colours from the field and asks the document for a field
 * name. rect must be set through setRect before write runs. write emits /Type, /Subtype and /P,
 * then /FT from the subclass's getFieldType and /F. It follows with a flipped /Rect, /Ff when
 * flags are set, /T, and finally the subclass's own entries.
 */
package app.core;

/**
 * PDF form element. Widget annotation.
 *
 */
public abstract class WidgetAnnotation extends FormElement {
    public PageRenderer page;

    public Rect2 rect;

    public String fieldName;
    public long objectId = 0;
    public Color2 borderColor;
    public Color2 fillColor;
    public boolean visible;
    public int flags;


    public static void writeColorOp(PdfWriter writer, Color2 color, boolean stroke) throws Exception {
        writer.writeKeyword(colorOperator(color, stroke));
    }

    public static void writeTextOp(PdfWriter writer, String text, SubsetFont font) throws Exception {
        font.writeChars(text, writer);
        writer.writeRaw(" Tj ");
    }

    public static String colorOperator(Color2 color, boolean stroke) {
        ColorType type = ColorType.of(color);
        String op = stroke ? type.getStrokeOperator() : type.getFillOperator();
        // The colour components come first and the operator last, the order PDF content streams
        // require.
        return Text2.format("{0} {1}", type.formatColor(color), op);
    }

    public static void writeTextPosition(PdfWriter writer, float fontSize) throws Exception {
        writer.space();
        writer.writeFloatValue(0.0F);
        writer.space();
        writer.writeFloatValue(fontSize);
        // Td moves the text position by 0 horizontally and fontSize vertically.
        writer.writeRaw(" Td ");
    }

    public static void writeTextMatrix(PdfWriter writer, float y) throws Exception {
        // Tm sets the text matrix to identity scaling, with x translated by 2 and y given by the
        // argument.
        writer.writeRaw("1 0 0 1 2 ");
        writer.writeFloatValue(y);
        writer.writeRaw(" Tm ");
    }

    /**
     * Paints two filled boxes: an outer one in borderColor, then an inset one in fillColor, moved
     * by 1 with its last two operands reduced by 2. Both colours use fill operators because the
     * boxes are painted with f.
     */
    public static void writeBorders(PdfWriter writer, Rect2 rect, Color2 borderColor, Color2 fillColor) throws Exception {
        writeColorOp(writer, borderColor, false);
        writer.writeFloatValue(rect.getLeft());
        writer.space();
        writer.writeFloatValue(rect.getTop());
        writer.space();
        writer.writeFloatValue(rect.getRight());
        writer.space();
        writer.writeFloatValue(rect.getBottom());
        writer.writeRaw(" re f ");
        writeColorOp(writer, fillColor, false);
        writer.writeFloatValue(rect.getLeft() + 1.0F);
        writer.space();
        writer.writeFloatValue(rect.getTop() + 1.0F);
        writer.space();
        writer.writeFloatValue(rect.getRight() - 2.0F);
        writer.space();
        writer.writeFloatValue(rect.getBottom() - 2.0F);
        writer.writeRaw(" re f ");
    }


    public abstract int getFieldType();

    public abstract void writeFieldEntries(PdfWriter ap) throws Exception;

    /**
     * Creates a new {@code WidgetAnnotation} instance.
     *
     * @param page  {@link PageRenderer} that will contain the annotation
     * @param field {@link StyledItem} that defines the field
     */
    public WidgetAnnotation(PageRenderer page, StyledItem field) {
        super(page.getDocument());
        // The field label and this annotation's object number are passed to the document, which
        // returns the name written as /T.
        fieldName = page.getDocument().uniqueFieldName(field.getLabel(), getObjectNumber());
        objectId = field.getKey();
        visible = field.isVisible();
        borderColor = field.getPrimaryStyle();
        fillColor = field.getEffectiveStyle();
        this.page = page;
    }


    public final Color2 getFillColor() {
        return fillColor;
    }

    public final Color2 getBorderColor() {
        return borderColor;
    }

    public final Rect2 getRect() {
        return rect;
    }

    public final long getObjectId() {
        return objectId;
    }

    public final String getFieldName() {
        return fieldName;
    }

    public final PageRenderer getPage() {
        return page;
    }

    @Override
    public final void write(PdfWriter ap) throws Exception {
        ap.beginDictionary();

        ap.writeKeyValue("/Type", "/Annot");
        ap.writeKeyValue("/Subtype", "/Widget");
        ap.writeKeyValue("/P", page.getReference());
        String fieldType;
        // Codes 0 to 3 map to the PDF button, text, choice and signature field types; any other
        // code throws.
        switch (getFieldType()) {
            case 0:
                fieldType = "/Btn";
                break;
            case 1:
                fieldType = "/Tx";
                break;
            case 2:
                fieldType = "/Ch";
                break;
            case 3:
                fieldType = "/Sig";
                break;
            default:
                throw new IllegalArgumentException("Parameter name: value");
        }
        ap.writeKeyValue("/FT", fieldType);
        // 1 << 2 is 4, the PDF Print annotation flag.
        ap.writeIntKeyValue("/F", 1 << 2);
        // PDF counts y upward from the page bottom, so rect's bottom is subtracted from the page
        // height. Example: page height 842 and bottom 100 give y = 742.
        ap.writeRectangle("/Rect", new Rect2(rect.getLeft(),
                page.getPageHeight() - rect.getBottom(), rect.getWidth(), rect.getHeight()));

        // flags is combined with |=, so bits set before write stay set. /Ff is omitted only when
        // no bit is set.
        flags |= computeFlags();
        boolean hasFlags = flags != 0;
        if (hasFlags) {
            ap.writeIntKeyValue("/Ff", flags);
        }

        ap.writeHexName("/T", fieldName);

        writeFieldEntries(ap);

        ap.endDictionary();
    }

    public int computeFlags() {
        // A visible field adds no bit and an invisible one adds bit value 1. Subclasses may
        // override this to add more.
        return visible ? 0 :
                (1 << 0);
    }

    public final void setRect(Rect2 rect) {
        this.rect = rect;
    }


    /**
     * Writes '/name size Tf' and returns the font, so the caller can encode text with it, for
     * example through writeTextOp.
     */
    public final SubsetFont writeFont(PdfWriter out, Layout style) throws Exception {
        out.writeRaw("/");
        SubsetFont font = getContext().getConfig().lookupField(style);
        out.writeRaw(font.getValue());
        out.space();
        out.writeFloatValue(style.getFontSize());
        out.writeRaw(" Tf ");
        return font;
    }

    public final String fontOperator(Layout style, Color2 textColor) throws Exception {
        SubsetFont font = getContext().getConfig().lookupField(style);
        String color = colorOperator(textColor, false);
        // Uses the same font lookup as writeFont but returns text, with the fill colour operator
        // placed before the Tf operator.
        return Text2.format("{0} /{1} {2} Tf ", color, font.getValue(),
                PdfWriter.formatFloat(style.getFontSize()));
    }
}
