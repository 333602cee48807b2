/*
 * Field handler that declines form fields. Each field given to resolveCode raises a warning with
 * code 1 through the supplied TextBoxRecord and yields 0, and other nodes are ignored.
 */
package app.layout;

public final class FormFieldNode extends FieldCodeHandler {

    public TextBoxRecord warnings;

    public FormFieldNode(Document2 document, TextRunWriter tw, ExporterBase exporter, TextBoxRecord warnings) {
        super(document, false, true, false, tw, exporter);
        this.warnings = warnings;
    }

    @Override
    public final int resolveCode(FormField field) {
        warnings.report(1, "FormField nodes are not supported in XAML yet.");
        return 0;
    }

    @Override
    public final void handleOther(HandleNode node) {
    }
}
