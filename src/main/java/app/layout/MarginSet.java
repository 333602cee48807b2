/*
 * Box spacing whose base properties carry the "margin-" prefix. It can be built empty, from four
 * sides, as a copy, or by reading from a style.
 */
package app.layout;

public final class MarginSet extends BoxSpacing {
    @Override
    public final Object newInstance() {
        return new MarginSet(this);
    }

	public MarginSet(double top, double right, double bottom, double left) {
		this();
		this.setTop(top);
		this.setRight(right);
		this.setBottom(bottom);
		this.setLeft(left);
	}

	public MarginSet(StyleBuilder3 style) {
		this();
		this.readFrom(style);
	}

	/**
	 * The results of deriveBackward and deriveForward are cast to MarginSet, so a base result of
	 * another type would throw ClassCastException.
	 */
	public final MarginSet getMargin(int index, boolean flag) {
        return (MarginSet) this.deriveBackward(index, flag);
    }

	public final MarginSet findMargin(int index, boolean flag) {
        return (MarginSet) this.deriveForward(index, flag);
    }

	public MarginSet() {
		super("margin-");
	}

	public MarginSet(MarginSet other) {
		super(other);
	}
}
