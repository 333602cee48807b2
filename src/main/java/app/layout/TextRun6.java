package app.layout;

import app.core.StringUtils;
import app.core.Text2;
import java.util.Objects;

/**
 * Represents a text run within a run element.
 *
 * <p>A run element is a grouping of content with the same run properties.
 * A text run element contains the text displayed in the document.
 */
public class TextRun6 extends StructuredNode {

    public static int[] CONTROL_CODES_A = new int[] { 30, 40, 250, 260, 270, 340, 350 };

    public static int[] CONTROL_CODES_B = new int[] { 30, 40, 60, 70, 190, 230, 235, 240, 380, 390 };

    /**
     * Determines if the specified text starts with a character accepted by
     * {@link StringUtils#isSymbol(char)}.
     *
     * @param text the text to evaluate
     * @return <code>true</code> if the text is not empty and its first character is accepted
     */
    public static boolean startsWithLetter(String text) {
        return StringUtils.hasText(text) && StringUtils.isSymbol(text.charAt(0));
    }

    /**
     * The text of this run element.
     */
    public String text;

    /**
     * Constructs a new <code>TextRun6</code> instance.
     *
     * @param container the container for the text run element
     */
    public TextRun6(Document3 container) {
        this(container, "");
    }

    /**
     * Constructs a new <code>TextRun6</code> instance.
     *
     * @param container  the container for the text run element
     * @param text       the text for  the run element
     */
    public TextRun6(Document3 container, String text) {
        this(container, text, new TextProperties2());
    }

    /**
     * Constructs a new <code>TextRun6</code> instance.
     *
     * @param container  the container for the text run element
     * @param text       the text for  the run element
     * @param attributes the INodeProperties of the run element
     */
    public TextRun6(Document3 container, String text, TextProperties2 attributes) {
        super(container, attributes);

        // Null text is rejected. The shorter constructors pass the empty string.
        this.text = Objects.requireNonNull(text, "text");
    }

    /**
     * Returns the node type value.
     *
     * @return the node type value
     */
    @Override
    public int getNodeType() {
        return 21;
    }

    /**
     * Visits the specified visitor.
     *
     * @param visitor the <code>INodeVisitor</code> instance to accept
     * @return <code>true</code> if the visitor completed visitation
     * @throws Exception if the visitor fails
     */
    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return isVisitContinue(visitor.visitTextRun(this));
    }

    /**
     * Returns the text for the run element.
     *
     * @return the text for the run element
     */
    public String getText() {
            return text;
        }

    /**
     * Sets the text for the run element.
     *
     * @param text the text for the run element
     */
    public void setText(String text) {
        // Null is rejected before the comparison. Unchanged text returns before any run or border
        // is added.
        if (Text2.equalsNullSafe(this.text, Objects.requireNonNull(text, "value"))) {
            return;
        }

        // When the document has content, a non-empty old text is kept in a new run after this one,
        // which gets a start border. This run gets an end border and then takes the new text.
        if (getDocument2().hasContent()) {
            NamedFontRef textBorder = getMainDocument().getRevisionTracker();

            if (!Text2.equalsNullSafe(this.text, "")) {
                // The new run copies this run's text properties.
                TextRun6 newTextRun = new TextRun6(getDocument2(), this.text, (TextProperties2) getRunProperties2().cloneDetached());
                LifecycleHook metrics = new LifecycleHook(getDocument2());

                try {
                    getParent().insertAfter(newTextRun, this);
                    ShapeUtils.addStartBorder(newTextRun, textBorder);
                } finally {
                    // This is in finally, so metrics.execute runs even when the insert or the border
                    // step throws.
                    metrics.execute();
                }
            }

            ShapeUtils.addEndBorder(this, textBorder);
        }

        this.text = text;
    }

    /**
     * Determines if every character of the node text is accepted by
     * {@link StringUtils#isSymbol(char)}.
     *
     * @return <code>true</code> if the text is not empty and all characters are accepted
     */
    public final boolean isAlphabetic() {
        // Empty text is never alphabetic.
        if (this.text.length() == 0) {
            return false;
        }

        for (int n = 0; n < this.text.length(); n++) {
            if (!StringUtils.isSymbol(text.charAt(n))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Retain the specified substring of the run element text.
     *
     * @param start  the index to begin the substring
     * @param length the length to the end of the substring
     * @param clone  <code>true</code> to clone the run element
     * @return the substring of the run element text
     */
    public final TextRun6 retainSubstring(int start, int length, boolean clone) {
        TextRun6 newTextRun;

        if (!clone) {
            newTextRun = this;
        } else {
            newTextRun = (TextRun6) cloneNode(false);
        }

        // A zero length clears the text. Otherwise the range must lie within the text, or
        // substring throws StringIndexOutOfBoundsException. For example, "abcdef" with start 2 and
        // length 3 keeps "cde".
        if (length == 0) {
            newTextRun.setText("");
        } else {
            newTextRun.setText(newTextRun.getText().substring(start, start + length));
        }

        return newTextRun;
    }

    /**
     * Splits the run element at the specified index; the tail goes into a
     * new run inserted after this one.
     *
     * @param start the index to begin the split
     * @return a new run element, or <code>null</code> if the index is out of range
     */
    public final TextRun6 splitTail(int start) {
        // An index of 0, or at or past the end, would leave one piece empty, so nothing is split
        // and null is returned.
        if ((start <= 0) || (start >= getText().length())) {
            return null;
        }

        // The end index reduces to the text length. For example, "abcdef" split at 2 inserts
        // "cdef" after this run.
        TextRun6 newTextRun = (TextRun6) getParent().insertAfter(new TextRun6(getDocument2(), getText().substring(start, start + getText().length() - start), (TextProperties2) getRunProperties2().cloneDetached()), this);

        // This run is cut only after the tail run exists. In the example above it keeps "ab".
        retainSubstring(0, start, false);

        return newTextRun;
    }

    /**
     * Splits the run element at the specified index; the head goes into a
     * new run inserted before this one.
     *
     * @param start the index to begin the split
     * @return a new run element, or <code>null</code> if the index is out of range
     */
    public final TextRun6 splitHead(int start) {
        if ((start <= 0) || (start >= getText().length())) {
            return null;
        }

        // For example, "abcdef" split at 2 inserts "ab" before this run.
        TextRun6 newTextRun = (TextRun6) getParent().insertBefore(new TextRun6(getDocument2(), getText().substring(0, 0 + start), (TextProperties2) getRunProperties2().cloneDetached()), this);

        // This run then keeps the rest, which is "cdef" in the example above.
        retainSubstring(start, getText().length() - start, false);

        return newTextRun;
    }
}
