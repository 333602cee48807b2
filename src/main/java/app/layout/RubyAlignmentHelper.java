/*
 * Collects ruby entries for a document editor. Each entry goes into the ruby field's instruction
 * list or its result list, and is always passed to a BidiMarkWriter as well. insertRubyRun then
 * inserts a field run or flushes the writer. The constructor reads the style's ruby-align keyword
 * into the field type. It maps left to 3; auto, center and line-edge to 0; right to 4;
 * distribute-letter to 1. distribute-space and any other index give 2.
 */
package app.layout;

import app.core.IntArray;
import app.core.StringIndexMap;

public final class RubyAlignmentHelper {
    public DocumentEditor context;
    public BidiMarkWriter rubyLayoutHelper;
    public boolean alignmentChanged;
    public FieldCode2 rubyAlignment;
    public static final StringIndexMap rubyAlignValues = new StringIndexMap("left", "auto", "center", "line-edge", "right", "distribute-letter", "distribute-space");

    public RubyAlignmentHelper(DocumentEditor context, PropertyList style, boolean rtl) {
        int rubyIndex;
        this.context = context;
        rubyLayoutHelper = new BidiMarkWriter(context, rtl);
        alignmentChanged = false;
        rubyAlignment = new FieldCode2();
        rubyIndex = rubyAlignValues.indexOf(style.getFontFamily("ruby-align"));
        switch (rubyIndex) {
            case 0: {
                rubyAlignment.fieldType = 3;
                break;
            }
            case 1:
            case 2:
            case 3: {
                rubyAlignment.fieldType = 0;
                break;
            }
            case 4: {
                rubyAlignment.fieldType = 4;
                break;
            }
            case 5: {
                rubyAlignment.fieldType = 1;
                break;
            }
            default: {
                rubyAlignment.fieldType = 2;
            }
        }
    }

    public final void insertRubyRun() {
        TextRun6 field;
        // A field run is inserted only when both lists hold entries. Otherwise the pending runs
        // are flushed through the writer instead.
        if (rubyAlignment.getResult().getCount() > 0 && rubyAlignment.getInstruction().getCount() > 0) {
            field = new TextRun6(context.getDocument(), "", context.getCurrentRun());
            // The ruby field is stored on the new empty run as local property 885.
            field.getRunProperties2().setLocal(885, rubyAlignment);
            context.insertNode(field);
        } else {
            rubyLayoutHelper.flush();
        }
    }

    public final boolean hasNoPendingRuns() {
        return rubyLayoutHelper.isEmpty();
    }

    public final void setAlignmentChanged(boolean changed) {
        alignmentChanged = changed;
    }

    public final void addRubyEntry(String name, TextProperties2 settings, IntArray uncompressedCont, boolean textFrame) {
        NamedSettings namedSettings;
        // The alignmentChanged flag chooses the list. An instruction entry records the first-line
        // indent as the field's flags, while a result entry records it as both the field index and
        // the field end.
        if (alignmentChanged) {
            namedSettings = new NamedSettings();
            namedSettings.name = name;
            namedSettings.settings = settings;
            rubyAlignment.getInstruction().add(namedSettings);
            rubyAlignment.fieldFlags = settings.getFirstLineIndent();
        } else {
            namedSettings = new NamedSettings();
            namedSettings.name = name;
            namedSettings.settings = settings;
            rubyAlignment.getResult().add(namedSettings);
            rubyAlignment.fieldIndex = settings.getFirstLineIndent();
            rubyAlignment.fieldEnd = settings.getFirstLineIndent();
        }
        rubyLayoutHelper.addRun(name, settings, uncompressedCont, textFrame);
    }

    public final boolean hasRubyContent() {
        return rubyLayoutHelper.endsWithSpace();
    }
}
