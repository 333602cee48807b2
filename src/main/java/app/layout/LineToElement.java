/*
 * Path element for a straight line to one end point, drawn into a Path2 or written out as an
 * a:lnTo element.
 */
package app.layout;

import app.core.Path2;

public final class LineToElement implements ContentWriter2, Cloneable {
	/** The end point of the line. */
	public LengthPair node;

	public LineToElement() {
	}

	public LineToElement(LengthPair pt) {
		node=pt;
	}

	/**
	 * The clone is shallow, so the end point is deep-copied to keep the two elements from sharing
	 * one LengthPair.
	 */
	public ContentWriter2 copy() {
		LineToElement cp=(LineToElement)copy3();
		if (node!=null)
			cp.setNode(node.deepCopy());
		return cp;
	}

	public Object copy3() {
		try {
			return clone();
		} catch(CloneNotSupportedException cne) {
			throw new IllegalStateException(cne);
		}
	}

	public void setNode(LengthPair node) {
		this.node=node;
	}

	/**
	 * Adds a line from the painter's getTime() to the measured end, then seeks the painter to that
	 * end.
	 */
	public void write(ClockSource painter, Path2 path) {
		long end=painter.measure(node);
		long time=painter.getTime();
		path.addLine(time, end);
		painter.seek(end);
	}

	/** Writes the element. */
	public void apply(DocumentPartWriter bg) {
		bg.writeLabeled("a:lnTo");
		bg.writePoint(node);
		bg.endElement();
	}
}
