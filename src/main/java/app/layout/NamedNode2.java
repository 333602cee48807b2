package app.layout;

/**
 * The ASK field (type 38): asks for a value through the document's resolver and stores the
 * answer in the bookmark its first argument names. Its prompt and switches are read as for
 * FILLIN.
 */
public class NamedNode2 extends TextKeyedBase implements Labelled {
    /**
     * The bookmark name: the field's first argument.
     */
    @Override
    public String getLabel() {
        return getResultPart().lookupName(0);
    }
}
