/*
 * Emits RTF field and form-field groups through the context's character map. writeFieldFlags opens
 * the \field group and its \*\fldinst instruction group, and the caller then writes the
 * instruction. writeFieldResult closes both groups, while writeFieldResultStart closes only the
 * instruction and leaves a \fldrslt group open for result text, so the caller must later close
 * both \fldrslt and \field. writeFieldWithContent combines the opening step with a styled run of
 * the field name. writeFormField writes a \*\formfield group whose extra control words depend on
 * the field type.
 */
package app.layout;

public final class FieldWriter3 {
    public ReaderContext context;

    public FieldWriter3(ReaderContext context) {
        this.context = context;
    }

    public final void writeFieldFlags(boolean fLocked, boolean fDirty) throws Exception {
        context.getCharMap().openNamedGroup("\\field");
        context.getCharMap().writeFlag("\\fldlock", fLocked);
        context.getCharMap().writeFlag("\\flddirty", fDirty);
        context.getCharMap().openNamedGroup("\\*\\fldinst");
    }

    public final void writeFieldResult(boolean manualUpdate) throws Exception {
        // The instruction group closes first. When manualUpdate is false an empty \fldrslt group
        // is written, and finally the \field group closes.
        context.getCharMap().closeGroup();
        if (!manualUpdate) {
            context.getCharMap().openNamedGroup("\\fldrslt");
            context.getCharMap().closeGroup();
        }
        context.getCharMap().closeGroup();
    }

    public final void writeFormField(FormField field) throws Exception {
        var group = context.getCharMap();
        group.openNamedGroup("\\*\\formfield");
        ListStyleProperties2 props = field.getFieldData();
        group.writeControlText("\\fftype", field.getFieldKind());
        group.writeFlag("\\ffownhelp", props.isStrikethrough());
        group.writeFlag("\\ffownstat", props.isHidden());
        group.writeFlag("\\ffprot", !props.isPrintable());
        group.writeFlag("\\ffrecalc", props.isVisible());
        group.writeField("\\*\\ffname", props.getCode());
        group.writeField("\\*\\ffhelptext", props.getDescription());
        group.writeField("\\*\\ffstattext", props.getLabel());
        group.writeField("\\*\\ffentrymcr", props.getPrefix());
        group.writeField("\\*\\ffexitmcr", props.getSuffix());
        group.writeControlText("\\ffres", FormFieldCodec.getFormFieldType(props, field.getFieldKind()));
        // Each supported type adds its own control words, and any other value throws before
        // closeGroup runs.
        switch (field.getType()) {
            case 70:
                group.writeControlText("\\fftypetxt", props.getOrder());
                group.writeControlText("\\ffmaxlen", props.getIndentWidth());
                group.writeField("\\*\\ffdeftext", props.getTitle());
                group.writeField("\\*\\ffformat", props.getAlias());
                break;
            case 71:
                group.writeFlag("\\ffsize1", !props.isRepeating());
                group.writeControlText("\\ffhps", props.getLimit());
                // \ffdefres is written as 1 or 0 from the restart flag.
                group.writeControlText("\\ffdefres", props.isRestart() ? 1 : 0);
                break;
            case 83:
                // When there are no list items, none of the list words are written, not even
                // \ffhaslistbox.
                if (props.getTabStops().getCount() > 0) {
                    group.writeIfValid("\\ffhaslistbox");
                    group.writeControlText("\\ffdefres", props.getStartIndex());
                    for (int i = 0; i < props.getTabStops().getCount(); i++) {
                        group.writeField("\\*\\ffl", props.getTabStops().getItem(i));
                    }
                }
                break;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }
        group.closeGroup();
    }

    public final void writeFieldWithContent(String fieldName, TextProperties2 fieldTextProps, boolean readOnly) throws Exception {
        writeFieldFlags(readOnly, false);
        context.getCharMap().openGroup();
        context.getStyleMap().writeRunProperties(fieldTextProps, true);
        context.getCharMap().writeTextPlain(fieldName);
        // closeBrace ends only the plain group opened above. The \fldinst and \field groups stay
        // open for writeFieldResult or writeFieldResultStart.
        context.getCharMap().closeBrace();
    }

    public final void writeFieldResultStart() throws Exception {
        context.getCharMap().closeGroup();
        context.getCharMap().openNamedGroup("\\fldrslt");
    }
}
