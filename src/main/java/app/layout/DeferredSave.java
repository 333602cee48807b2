/*
 * Executable that updates a document's layout cache once. execute rebuilds the cache when none
 * exists or forceSave is set, then sets saved so later calls return at once; result returns the
 * class object.
 */
package app.layout;

public final class DeferredSave implements Executable {
    public boolean saved;
    public Document2 document;
    public boolean forceSave;

    @Override
    public final void execute() throws Exception {
        if (!this.saved) {
            if (!this.document.hasLayoutCache() || this.forceSave) {
                // If this throws, saved stays false and the next execute tries again.
                this.document.updateLayoutCache();
            }
            this.saved = true;
        }
    }

    @Override
    public final Object result() {
        return DeferredSave.class;
    }

    /**
     * Defaults forceSave to true.
     */
    public DeferredSave(Document2 document) {
        this(document, true);
    }

    public DeferredSave(Document2 document, boolean forceSave) {
        this.document = document;
        this.forceSave = forceSave;
    }
}
