/*
 * Builds the five nodes of one field: a field data node, a text run holding the field code, a
 * handle node, a text run with the fixed text "XXX", and a segment node. Each node gets its own
 * detached copy of the given text properties.
 */
package app.layout;

/*
 * Builds the nodes of a field, such as PAGE, from a field type and field code.
 */
public final class FieldHandlerFactory {
    public static Node5[] createPageFields(Document3 doc, TextProperties2 textProperties) {
        // Uses field type 33 and the field code "PAGE".
        return createFields(doc, textProperties, 33, "PAGE");
    }

    public static Node5[] createFields(Document3 doc, TextProperties2 textProperties, int fieldType, String fieldCode) {
        // Each node gets a separate detached clone, so a change to one node's properties does not
        // reach the others or the caller's object.
        final DataRecord2 sDataRecord = new DataRecord2(doc, (TextProperties2)textProperties.cloneDetached(), fieldType);
        final TextRun6 sTextRun = new TextRun6(doc, fieldCode, (TextProperties2)textProperties.cloneDetached());
        final HandleNode sRecord = new HandleNode(doc, (TextProperties2)textProperties.cloneDetached(), fieldType, null);
        final TextRun6 sTextRun2 = new TextRun6(doc, "XXX", (TextProperties2)textProperties.cloneDetached());
        final SegmentNode sRecord2 = new SegmentNode(doc, (TextProperties2)textProperties.cloneDetached(), fieldType, true);
        return new Node5[]{ sDataRecord, sTextRun, sRecord, sTextRun2, sRecord2 };
    }
}
