package app.layout;

/** Defines a contract for manging interfaces of event-driven parsers. */
public interface ElementHandler3 {
    // Basic events

    void beginDocument() throws Exception;


    void flush() throws Exception;


    void endDocument() throws Exception;

    // Core events

    void visitField(TextOutput element) throws Exception;


    /**
     * The exit flag tells whether the group is being entered or left.
     */
    void visitGroup(TextOutput element, boolean exit) throws Exception;


    void visitLink(TextOutput element, String text, int position) throws Exception;


    void visitPicture(TextOutput element) throws Exception;


    void visitShapeStart(TextOutput element) throws Exception;


    void visitTextBox(TextOutput element) throws Exception;

    // Finish up events


    void finishStream() throws Exception;
}
