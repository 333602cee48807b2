/*
 * Document node holding a size and a mode, visited through visitSizedBox and reporting node type
 * 31. The deprecated interface methods map onto these two fields: position and length read or
 * write size, and count and value read or write mode. setLength ignores its input, and getPosition
 * always returns -1.
 */
package app.layout;

public final class SizedBox extends Node5 implements CursorState, Counter {
	public int	mode = 2;
	public int	size;

	public SizedBox(Document3 doc, int milliSize) {
		super(doc);
		this.size = milliSize;
	}

	public final int getSize() {
		return this.size;
	}

	// VISITOR METHODS
	@Override
	public final boolean accept(DocumentVisitor visitor) throws Exception {
		return Node5.isVisitContinue(visitor.visitSizedBox(this));
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	@Deprecated
	@Override
	public final void setPosition(int pos) {
		size = pos;
	}

	@Deprecated
	@Override
	public final int getCount() {
		return mode;
	}

	@Deprecated
	@Override
	public final void setLength(int size) {
	}

	@Deprecated
	@Override
	public final int getLength() {
		return getSize();
	}

	@Deprecated
	@Override
	public final void setValue(int v) {
		mode = v;
	}

	@Deprecated
	@Override
	public final int getPosition() {
		return -1;
	}

	@Override
	public final int getNodeType() {
		return 31;
	}

}
