/*
 * Spacing node whose weight and style back the deprecated interface accessors: length and position
 * map to the weight, and count and value map to the style.
 */
package app.layout;

public final class TextSpacing extends Node5 implements CursorState, Counter {
    public int weight;

    /**
     * Starts at 2 until setStyle or setValue changes it.
     */
    public int style = 2;

    @Override
    public final boolean accept(DocumentVisitor visitor) throws Exception {
        return isVisitContinue(visitor.visitTextSpacing(this));
    }

    @Override
    public final int getNodeType() {
        return 32;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final int getWeight() {
        return this.weight;
    }

    @Override
    @Deprecated
    public final int getLength() {
        return getWeight();
    }

    @Override
    @Deprecated
    public final int getCount() {
        return this.style;
    }

    @Override
    @Deprecated
    public final int getPosition() {
        // Always -1, although setPosition writes the weight.
        return -1;
    }

    @Override
    @Deprecated
    public final void setPosition(int position) {
        this.weight = position;
    }

    @Override
    @Deprecated
    public final void setLength(int length) {}

    @Override
    @Deprecated
    public final void setValue(int value) {
        this.style = value;
    }

    public TextSpacing(Document3 document, int weight) {
        super(document);
        this.weight = weight;
    }
}
