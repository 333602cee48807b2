package app.layout;

/**
 * An element with a kind and a type code, which OdfDocumentWriter.isSkippedElement tests.
 */
public interface TypedElement {
    int getType();

    int getTypeCode();
}
