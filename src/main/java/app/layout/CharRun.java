package app.layout;

/**
 * A special character of the text (node type 26): one character with its own run properties.
 * Field start, separator and end marks, form fields and tab stops are special characters too and
 * extend this class.
 */
public class CharRun extends StructuredNode {
    public char character;

    public CharRun(Document3 document, char character, TextProperties2 properties) {
        super(document, properties);
        this.character = character;
    }

    public final char getCharacter() {
        return this.character;
    }

    @Override
    public int getNodeType() {
        return 26;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return Node5.isVisitContinue(visitor.visitCharRun(this));
    }

    /**
     * The text of a special character is the character itself.
     */
    @Override
    public String getText() {
        return String.valueOf(this.character);
    }
}
