/*
 * Handles tracked-change names that reach the unknown-property and unknown-element hooks of the
 * paragraph-property reader. Names are matched by their position in trackedChangeNames. The
 * element pPrChange goes to the revision reader set through setTracker, while the property names
 * ins and numberingChange go to static RevisionReader helpers. Returning false leaves the name to
 * the caller.
 */
package app.layout;

import app.core.StringIndexMap;

public final class TrackChangesHandler extends ParagraphPropertiesReader {

    public static final StringIndexMap trackedChangeNames = new StringIndexMap("pPrChange", "ins", "numberingChange");

    public RevisionReader trackRevisionReader;

    public TrackChangesHandler(RunPropertiesConverter converter, SectPrHandler sectHandler) {
        super(converter, sectHandler);
    }

    public final void setTracker(RevisionReader value) {
        trackRevisionReader = value;
    }

    @Override
    public final boolean handleUnknownProperty(String name, XmlTokenReader reader, StyleProperties2 copyTo) {
        // Position 1 is "ins" and position 2 is "numberingChange"; pPrChange at position 0, like
        // any unknown name, falls to default here.
        switch (trackedChangeNames.indexOf(name)) {
            case 1:
                RevisionReader.readMoveFromParagraph(reader, copyTo);
                return true;
            case 2:
                RevisionReader.readMoveToParagraph(reader, copyTo);
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean handleUnknownElement(String name, AbstractDocumentBuilder ooxmlReader, StyleProperties2 styleProps, TextProperties2 formatting) throws Exception {
        // Only pPrChange (position 0) is handled here. setTracker must have been called first,
        // because trackRevisionReader is null otherwise.
        if (trackedChangeNames.indexOf(name) != 0) {
            return false;
        }

        trackRevisionReader.readParaPropChange(ooxmlReader, styleProps, formatting);
        return true;
    }
}
