/*
 * Reads the checked state of a checkbox control by parsing its class-id string as markup and
 * looking for a checked attribute on its input element.
 */
package app.layout;

import app.core.CompoundStorage;

public class CheckboxInputElement extends OcxControl {

    public boolean checked;

    public CheckboxInputElement(CompoundStorage ocx) throws Exception {
        super(ocx);
        MetaLanguage markup = MetaLanguage.fromString(getClassId(), new NamedEntryTable());
        for (StringPair4 attribute : markup.getElement().findByTagName("input").getAttributes()) {
            // Only the attribute's presence counts; its value is never read, so checked="false"
            // still sets checked to true.
            if ("checked".equals(attribute.getFirst())) {
                checked = true;
                break;
            }
        }
    }

    public final boolean isChecked() {
        return checked;
    }
}
