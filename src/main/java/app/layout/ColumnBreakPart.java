/*
 * A PropertyDefaults node with one boolean flag; it reports kind 20 and accepts no children.
 */
package app.layout;

public final class ColumnBreakPart extends PropertyDefaults
{
	public boolean flag;

	public ColumnBreakPart() {
	}

	public final void setFlag(final boolean flag) {
		this.flag = flag;
	}

	public final boolean getFlag() {
		return this.flag;
	}

	@Override
	public final int getKind() {
		return 20;
	}

	@Override
	public final boolean allowsChildren() {
		return false;
	}
}
