/*
 * Builds a check box widget with two appearance streams sized to the widget. The off stream draws
 * only the border and fill, and the on stream draws the same and then strokes both diagonals.
 * writeFieldEntries points the normal appearance dictionary at both streams and picks one with /AS
 * from the checked flag. writeExtra emits the two streams after the base widget so their
 * references resolve.
 */
package app.core;

public final class CheckBoxField extends WidgetAnnotation
{
    public FormStream offAppearance;
    public FormStream onAppearance;
    public boolean checked = false;

    public CheckBoxField(PageRenderer parent, VisitableNodeA element) throws Exception
    {
        super(parent, element);
        // The initial checked state comes from the element's isEnabled value.
        checked = element.isEnabled();
        setRect(element.getBounds());
        // The box has the widget's width and height but sits at the origin, so every coordinate in
        // both streams is local to the widget.
        Rect2 appearanceSize = new Rect2(0.0F, 0.0F, getRect().getWidth(), getRect().getHeight());
        this.offAppearance = new FormStream(getContext());
        this.offAppearance.setBBox(appearanceSize);
        ByteBuffer2 offContent = new ByteBuffer2();
        PdfWriter appearanceWriter = new PdfWriter(offContent);
        WidgetAnnotation.writeBorders(appearanceWriter, appearanceSize, getBorderColor(), getFillColor());
        this.offAppearance.setStreamData(offContent);

        this.onAppearance = new FormStream(getContext());
        this.onAppearance.setBBox(appearanceSize);
        ByteBuffer2 onContent = new ByteBuffer2();
        appearanceWriter = new PdfWriter(onContent);
        Color2 view = getBorderColor();
        WidgetAnnotation.writeBorders(appearanceWriter, appearanceSize, view, getFillColor());
        // Writes a color operator for the border color before the diagonal lines are drawn.
        WidgetAnnotation.writeColorOp(appearanceWriter, view, true);

        // the checked appearance draws both diagonals of the box
        appearanceWriter.writeFloatValue(appearanceSize.getLeft());
        appearanceWriter.space();
        appearanceWriter.writeFloatValue(appearanceSize.getTop());
        appearanceWriter.writeRaw(" m ");
        appearanceWriter.writeFloatValue(appearanceSize.getRight());
        appearanceWriter.space();
        appearanceWriter.writeFloatValue(appearanceSize.getBottom());
        appearanceWriter.writeRaw(" l s ");
        appearanceWriter.writeFloatValue(appearanceSize.getLeft());
        appearanceWriter.space();
        appearanceWriter.writeFloatValue(appearanceSize.getBottom());
        appearanceWriter.writeRaw(" m ");
        appearanceWriter.writeFloatValue(appearanceSize.getRight());
        appearanceWriter.space();
        appearanceWriter.writeFloatValue(appearanceSize.getTop());
        appearanceWriter.writeRaw(" l s ");
        this.onAppearance.setStreamData(onContent);
    }

    @Override
    public final void writeFieldEntries(PdfWriter writer) throws Exception
    {
        if (checked)
        {
            // The default value is written only for a checked box, so it is always /On here; an
            // unchecked box writes no /DV.
            writer.writeKeyValue("/DV", checked ? "/On" : "/Off");
        }
        writer.writeRaw("/AP");
        writer.beginDictionary();
        writer.writeRaw("/N");
        writer.beginDictionary();
        // These state names must match the values written to /AS below.
        writer.writeKeyword("/Off");
        writer.writeKeyword(offAppearance.getReference());
        writer.writeKeyword("/On");
        writer.writeKeyword(onAppearance.getReference());
        writer.endDictionary();
        writer.endDictionary();
        writer.writeKeyValue("/AS", !checked ? "/Off" : "/On");
    }

    @Override
    public final void writeExtra(Processor processor) throws Exception
    {
        super.writeExtra(processor);
        onAppearance.write(processor);
        // Both appearance streams are written as objects of their own after the base entries.
        offAppearance.write(processor);
    }

    @Override
    public final int getFieldType()
    {
        return 0;
    }
}
