/*
 * Evaluates a field that names a sequence and an optional bookmark, and returns either an error
 * message, an empty result or a value resolved through the document's layer. createResult checks
 * its error cases in a fixed order, so a field that fails several checks reports only the first of
 * them.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;

public class BookmarkField
extends ContentNode2
implements NameLookup {
    public static final StringIndexMap REF_SWITCHES = new StringIndexMap("\\c", "\\h", "\\n", "\\r", "\\s");

    @Deprecated
    @Override
    public int indexOf(String string) {
        // Switches \c, \h and \n map to 1, \r and \s map to 2, and any other text maps to 0.
        switch (REF_SWITCHES.indexOf(string)) {
            case 0: 
            case 1: 
            case 2: {
                return 1;
            }
            case 3: 
            case 4: {
                return 2;
            }
        }
        return 0;
    }

    public String getName() {
        return this.getResultPart().lookupName(0);
    }

    public final boolean isMissingBookmark(LayoutWalker2 document) throws Exception {
        // A bookmark counts as missing only when one is named and the document's lookup for it
        // returns null; a field that names no bookmark does not fail this check.
        return StringUtils.hasText(this.getBookmark()) && document.getFont(this.getBookmark()) == null;
    }

    public final boolean isInvalid(LayoutWalker2 document) throws Exception {
        return this.isMainDocument() || this.isNameEmpty() || this.isMissingBookmark(document);
    }

    public final boolean hasCharSwitch() {
        return this.getResultPart().isKnown("\\c");
    }

    public final boolean isNameEmpty() {
        return !StringUtils.hasText(this.getName());
    }

    public final boolean isMainDocument() {
        // Outside an ancestor of type 3, only the \c switch keeps the field from being treated as
        // main-document only.
        return this.getStart().getAncestorByType(3) == null && !this.hasCharSwitch();
    }

    @Override
    public final RangeHolder createResult() throws Exception {
        if (this.isMainDocument()) {
            return new ExportTask(this, "Error! Main Document Only.");
        }
        if (this.isNameEmpty()) {
            return new ExportTask(this, "Error! No sequence specified.");
        }
        LayoutWalker2 document = this.getDocument();
        if (this.isMissingBookmark(document)) {
            return new ExportTask(this, "Error! Bookmark not defined.");
        }
        // \h hides the result unless a general format switch (\*) is given too.
        if (this.getResultPart().isKnown("\\h") && this.getSettings().getFormatSet().getCount() == 0) {
            // For example, a field with \h and no format switch produces an ImageCommand with
            // empty text.
            return new ImageCommand(this, "");
        }
        OneShotRegistration registration = new OneShotRegistration(this.getDocument(), new ElementHandler6(this));
        this.getDocument().enqueue(registration);
        // This point is reached only when all three error checks and the hidden case have passed.
        AbstractValue value = this.getDocument().getLayer().resolve(this);
        return new ImageCommand(this, value);
    }

    public String getBookmark() {
        return this.getResultPart().lookupName(1);
    }
}
