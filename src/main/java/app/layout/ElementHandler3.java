package app.layout;

/** Defines a contract for manging interfaces of event-driven parsers. */
public interface ElementHandler3 {
    // Basic events

    void beginDocument() throws Exception;


    void flush() throws Exception;


    void endDocument() throws Exception;

    // Core events

    void visitField(CharacterFormat2 element) throws Exception;


    /**
     * The exit flag tells whether the group is being entered or left.
     */
    void visitGroup(CharacterFormat2 element, boolean exit) throws Exception;


    void visitLink(CharacterFormat2 element, String text, int position) throws Exception;


    void visitPicture(CharacterFormat2 element) throws Exception;


    void visitShapeStart(CharacterFormat2 element) throws Exception;


    void visitTextBox(CharacterFormat2 element) throws Exception;

    // Finish up events


    void finishStream() throws Exception;
}
