/*
 * Writes the ODF body and the forms section. writeForms opens office:body and office:text, emits
 * one form:checkbox for each form field of kind 1, writes the tracked changes, and then sets
 * export mode 1. writeBodyPrefix closes two elements and finishes the XML writer unless the mode
 * is 6.
 */
package app.layout;

import app.core.ListUtils;
import app.core.Text2;
import app.core.TextWriter2;
import java.util.ArrayList;

public final class FormControlWriter
{
    public OdfDocumentWriter context;

    public FormControlWriter(OdfDocumentWriter context)
    {
        this.context = context;
    }

    /**
     * Returns 0 on both paths.
     */
    public final int writeBodyPrefix()
    {
        if (context.getExportMode() == 6) {
            return 0;
        }

        TextWriter2 xml = context.getXmlWriter();
        xml.endElement();
        xml.endElement();
        xml.finish();
        return 0;
    }

    public final void writeForms()
        throws Exception
    {
        OdfXmlWriter xml = context.getXmlWriter();
        xml.writeLabeled("office:body");
        xml.writeLabeled("office:text");
        context.setCurrentParagraph(null);

        ArrayList checkboxes = new ArrayList();
        // Only fields of kind 1 are collected. If there are none, the whole office:forms block is
        // skipped.
        for (FormField iter : context.getDocument().getRange().getFormFields()) {
            if (iter.getFieldKind() == 1) {
                ListUtils.addAndGetIndex(checkboxes, iter);
            }
        }

        if (checkboxes.size() != 0) {
            xml = context.getXmlWriter();
            xml.writeLabeled("office:forms");
            xml.writeLabeled("form:form");
            xml.writeAttribute("form:control-implementation", "ooo:com.sun.star.form.component.Form");

            for (FormField field : (ArrayList<FormField>)checkboxes) {
                if (field.getFieldKind() != 1) {
                    continue;
                }

                OdfXmlWriter controlXml = context.getXmlWriter();
                controlXml.writeLabeled("form:checkbox");
                controlXml.writeAttribute("form:control-implementation", "ooo:com.sun.star.form.component.CheckBox");
                // Ids come from the context's line counter, which goes up after each control.
                // Starting from 0, three checkboxes get control0, control1 and control2.
                controlXml.writeAttribute("form:id", Text2.format("control{0}", context.getLineCount()));
                // The checked state is omitted whenever ODF 1.1 output is chosen.
                if (field.isChecked() && !context.getSaveOptions().isEnabled6()) {
                    controlXml.writeAttribute("form:current-state", "checked");
                }
                controlXml.endLine();
                context.setLineCount(context.getLineCount() + 1);
            }

            // These two endLine calls balance form:form and office:forms opened above. The counter
            // is then reset to 0.
            xml.endLine();
            xml.endLine();
            context.setLineCount(0);
        }

        TrackedChangesWriter markers = new TrackedChangesWriter(context);
        // Tracked changes are written after the forms, and the export mode is then set to 1, which
        // differs from the 6 that writeBodyPrefix checks for.
        markers.writeTrackedChanges(context.getCurrentBlock().findChild());
        context.setExportMode(1);
    }
}
