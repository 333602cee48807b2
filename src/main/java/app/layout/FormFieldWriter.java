/*
 * Turns form controls into form fields that are inserted through the context: text inputs, text
 * areas, drop-down selects and checkboxes. Text inputs and text areas share createField and differ
 * only in the field type they pass, 0 or 2. Before a text field or a select is inserted, run
 * formatting from the context's track-changes object and the current paragraph's base style is
 * applied. A select keeps at most 25 options and reports each dropped option as a warning through
 * the document's font settings.
 */
package app.layout;

import app.core.MathUtil;
import app.core.StringUtils;
import app.core.Text2;

public final class FormFieldWriter extends FormControlHandler {

    public FormFieldWriter(DocumentEditor editor, ElementProcessor3 context) {
		super(editor, context);
	}

	@Override
	public final void emitTextField(String name, String value, boolean hidden, int maxLength) throws Exception {
		this.createField(name, value, hidden, maxLength, 0);
	}
    
	@Override
	public final void emitSelect(String name, boolean allowMultiple, Iterable<Item> options) throws Exception {
        // Formatting is applied to the context's track-changes object before the insert, and
        // applied again to the new field's layout cache after it.
        this.getFieldSink().applyRunFormat(this.getContext().getTrackChanges(), this.getContext().getCurrentParagraph().getBaseStyle());

        FormField field = this.getContext()
            .insertDropDown(name, new String[] { "" }, 0);

        this.getFieldSink().applyRunFormat(field.getLayoutCache(), this.getContext().getCurrentParagraph().getBaseStyle());

		field.getListOptions().clear();
        field.setScrollable(true);
        
        for (Item item1 : options) {
			String optionValue = item1.getValue();
        	boolean isSelected = item1.isSelected();
        	
            // The cap is 25 options, in slots 0 to 24.
            if (field.getListOptions().getCount() < 25) {
                field.getListOptions().addItem(optionValue);
            }
            else {
                // A selected option that overflows replaces slot 24, and the option it displaces
                // is the one reported as lost. For example, with 30 options and the 28th selected,
                // options 26 and 27 are lost, 28 takes slot 24, the old 25th is reported, and 29
                // and 30 are lost.
                if (isSelected) {
                    String lostValue = field.getListOptions().getItem(24);
                    field.getListOptions().setItem(24, optionValue);
                    optionValue = lostValue;
                }

                String message = Text2.format("Item \"{0}\" has been lost while adding DropDown elements.", optionValue);
                
                // The warning is sent only when font settings exist. Otherwise the dropped option
                // is not reported.
                if (this.getContext().getDocument().getFontSettings() != null) {
                	this.getContext().getDocument().getFontSettings().visitItem(new WarningInfo(1, 16, message));
                }
            }

            // The list index is set to the last slot, count minus 1. For an overflowing selection,
            // that is slot 24, where the option was just placed. When several options are
            // selected, the last one wins.
            if (isSelected) {
                field.setListIndex(field.getListOptions().getCount() - 1);
            }
        }
    }

	@Override
	public final void emitTextArea(String name, boolean hidden, String value, int maxLength) throws Exception {
		this.createField(name, value, hidden, maxLength, 2);
	}

	@Override
	public final void emitCheckbox(String name, boolean hidden, boolean disabled, boolean selected) throws Exception {
		FormField field = this.getContext()
            .insertCheckBox(name, selected, MathUtil.toInt(this.getContext().getTrackChanges().getRightIndent()));
        // Checkboxes pass the negation of hidden, whereas createField passes hidden as it is.
        field.setScrollable(!hidden);
	}

	/**
	 * fieldType is 0 for emitTextField and 2 for emitTextArea. The field is inserted with an empty
	 * third argument, and value and maxLength are passed through.
	 */
	public final void createField(String name, String value, boolean hidden, int maxLength, int fieldType) throws Exception {
		this.getFieldSink().applyRunFormat(this.getContext().getTrackChanges(), this.getContext().getCurrentParagraph().getBaseStyle());

		FormField field = this.getContext()
            .insertTextFormField(name, fieldType, "", value, maxLength);
        field.setScrollable(hidden);

        // When StringUtils.hasText rejects the value, the field result is set to
        // FormField.PLACEHOLDER instead of being left empty.
        if (!StringUtils.hasText(value)) {
            field.resolveFieldNode()
                .setResult(FormField.PLACEHOLDER);
        }
	}
}
