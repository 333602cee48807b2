package app.core;

public abstract class ParseCallback<T> {
    public abstract void accept(T value) throws Exception;

    /**
     * Always throws PdfException and never returns normally.
     */
    public static void fail(String message) {
        throw new PdfErrors.PdfException(message);
    }
}
