/*
 * A processor with no entries that writes nothing and maps every index to the single value given
 * at construction.
 */
package app.core;

public final class FixedValueNode extends AbstractProcessor {

	public int value;

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void apply(OffsetEncoder out) {
	}

	@Override
	public int mapIndex(int index) {
		return value;
	}

	public FixedValueNode(int value) {
		this.value = value;
	}
}
