/*
 * A record node of type 16 whose accept makes one visitor call, visitDimensionedRecordStart, with
 * no end callback.
 */
package app.layout;

public final class StructuredElement extends DimensionedRecord {
    public StructuredElement(Document3 packageDocument, int offset, int length) {
        super(packageDocument, offset, length);
    }

    @Override
    public final boolean accept(DocumentVisitor visitor) throws Exception {
        // The visitor's answer to visitDimensionedRecordStart decides whether the walk continues.
        return Node5.isVisitContinue(visitor.visitDimensionedRecordStart(this));
    }

    @Override
    public final int getNodeType() {
        return 16;
    }
}
