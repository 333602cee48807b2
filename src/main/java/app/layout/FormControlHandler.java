/*
 * Turns HTML form controls into document content. handleInput looks up an input's type in
 * INPUT_TYPES and then inserts a field, inserts an OCX object with a bitmap, does nothing, or
 * calls one of the four abstract emit methods that subclasses supply. handleSelect passes
 * drop-downs to emitSelect. Every call shares the same context and field sink, and the radio
 * bitmaps and the OCX name counter persist across calls on one handler.
 */
package app.layout;

import android.graphics.Bitmap;

import java.util.ArrayList;

import app.core.StringIndexMap;
import app.core.Text2;

public abstract class FormControlHandler
{
    public DocumentEditor context;
    public ElementProcessor3 fieldSink;
    /**
     * Incremented before each use, so each handler names its OCX objects DefOcxName1, DefOcxName2,
     * and so on.
     */
    public int ocxNameCounter;
    public static final StringIndexMap INPUT_TYPES;
    /**
     * Rendered on the first checked or unchecked radio against the context's document of that
     * moment, then reused for every later radio.
     */
    public Bitmap checkedImage;
    public Bitmap uncheckedImage;
    
    public FormControlHandler(final DocumentEditor context, final ElementProcessor3 fieldSink) {
        super();
        this.context = context;
        this.fieldSink = fieldSink;
    }
    
    public final void handleInput(final HtmlElement2 htmlElement2, final String s) throws Exception {
        final String name = htmlElement2.getAttributes().getOrDefault("name", "");
        final String value = htmlElement2.getAttributes().getOrDefault("value", "");
        // A missing maxlength gives 0. Disabled and readonly count by presence alone, whatever
        // their values.
        final int maxLength = htmlElement2.getAttributes().getIntOrDefault("maxlength", 0);
        final boolean disabled = htmlElement2.getAttributes().getEntry("disabled") != null;
        final boolean readOnly = htmlElement2.getAttributes().getEntry("readonly") != null;
        final boolean editable = !disabled && !readOnly;
        switch (FormControlHandler.INPUT_TYPES.indexOf(s)) {
            case 0: {
                this.emitCheckbox(name, disabled, editable, htmlElement2.getAttributes().getEntry("checked") != null);
                return;
            }
            case 2: {
                final boolean checked = htmlElement2.getAttributes().getEntry("checked") != null;
                final Document2 document = this.context.getDocument();
                Bitmap image;
                if (checked) {
                    if (this.checkedImage == null) {
                        this.checkedImage = PictureFormats.renderTestImage(document, true);
                    }
                    image = this.checkedImage;
                }
                else {
                    if (this.uncheckedImage == null) {
                        this.uncheckedImage = PictureFormats.renderTestImage(document, false);
                    }
                    image = this.uncheckedImage;
                }
                final HtmlElement2 ocxElement = new HtmlElement2("input");
                ocxElement.getAttributes().addEntry(new StringPair4("type", "radio"));
                // Only these attributes carry over to the rebuilt radio element. A checked
                // attribute that is present is rewritten to "true", whatever its original value.
                final String[] copiedAttributes = { "name", "disabled", "checked", "value", "required", "form", "alt" };
                for (int j = 0; j < copiedAttributes.length; ++j) {
                    final String attributeName = copiedAttributes[j];
                    StringPair4 entry = htmlElement2.getAttributes().getEntry(attributeName);
                    if (entry != null) {
                        if ("checked".equals(attributeName)) {
                            entry = new StringPair4("checked", "true");
                        }
                        ocxElement.getAttributes().addEntry(entry);
                    }
                }
                // The OCX object stores the rebuilt element's text alongside the bitmap.
                final OcxControl ocxObject = new OcxControl(Text2.format("DefOcxName{0}", ++this.ocxNameCounter), ocxElement.toText());
                this.context.insertBitmap(ocxObject, image);
                return;
            }
            case 5:
            case 4: {
                // Submit and button inputs become a MACROBUTTON field labelled with the value
                // attribute, after the current paragraph's base style is applied through the field
                // sink.
                this.fieldSink.applyRunFormat(this.context.getTrackChanges(), this.context.getCurrentParagraph().getBaseStyle());
                this.context.insertField("MACROBUTTON DoFieldClick  [" + value + "]");
                return;
            }
            case 1: {
                // Index 1 ("date") goes to the text-area emitter, whose argument order differs
                // from emitTextField's.
                this.emitTextArea(name, editable, value, maxLength);
                return;
            }
            case 3: {
                this.fieldSink.applyRunFormat(this.context.getTrackChanges(), this.context.getCurrentParagraph().getBaseStyle());
                this.context.insertField("MACROBUTTON ResetFormField [" + value + "]");
                return;
            }
            case 6: {
                // hidden inputs produce no form field
                return;
            }
            default: {
                // Any index not handled above becomes a text field.
                this.emitTextField(name, value, editable, maxLength);
                return;
            }
        }
    }
    
    public final void handleSelect(final HtmlElement2 htmlElement2, final ArrayList<Item> list) throws Exception {
        // Unlike inputs, a select without a name is called "dropdown". Editability uses the same
        // presence test as handleInput.
        this.emitSelect(htmlElement2.getAttributes().getOrDefault("name", "dropdown"), htmlElement2.getAttributes().getEntry("disabled") == null && htmlElement2.getAttributes().getEntry("readonly") == null, (Iterable<Item>)list);
    }
    
    /**
     * Called as (name, value, editable, maxLength).
     */
    public abstract void emitTextField(final String p0, final String p1, final boolean p2, final int p3) throws Exception;
    
    /**
     * Called as (name, editable, value, maxLength).
     */
    public abstract void emitTextArea(final String p0, final boolean p1, final String p2, final int p3) throws Exception;
    
    /**
     * Called as (name, editable, items).
     */
    public abstract void emitSelect(final String p0, final boolean p1, final Iterable<Item> p2) throws Exception;
    
    /**
     * Called as (name, disabled, editable, checked).
     */
    public abstract void emitCheckbox(final String p0, final boolean p1, final boolean p2, final boolean p3) throws Exception;
    
    public final ElementProcessor3 getFieldSink() {
        return this.fieldSink;
    }
    
    public final DocumentEditor getContext() {
        return this.context;
    }
    
    static {
        // Order matters: the case labels in handleInput are positions in this list.
        INPUT_TYPES = new StringIndexMap("checkbox", "date", "radio", "reset", "submit", "button", "hidden");
    }
}
