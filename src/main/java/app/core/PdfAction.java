/*
 * Writes an action dictionary: writeAction emits the Type and S entries, lets the subclass write
 * its own entries through writeActionBody, then closes the dictionary; getActionName must omit the
 * leading slash.
 */
package app.core;

public abstract class PdfAction {

    public final void writeAction(PdfWriter writer) throws Exception {
        writer.beginDictionary();
        writer.writeKeyValue("/Type", "/Action");
        writer.writeKeyValue("/S", "/" + getActionName());

        writeActionBody(writer);

        writer.endDictionary();
    }

    public abstract String getActionName();

    public abstract void writeActionBody(PdfWriter writer) throws Exception;
}
