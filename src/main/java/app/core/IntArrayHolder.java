/*
 * Holds an int array passed through ByteArrays.copy on the way in and out, reports its last
 * element as its size, and compares and hashes by contents.
 */
package app.core;

public final class IntArrayHolder implements IntBlockSource {

	public final int[] values;

	public IntArrayHolder(final int[] blocks) {
		this.values = ByteArrays.copy(blocks);
	}

	@Override
	public final int[] getValues() {
		return ByteArrays.copy(values);
	}

	@Override
	public final int getSize() {
		// An empty array throws here.
		return values[values.length - 1];
	}

	@Override
	public final boolean equals(final Object other) {
		if (this == other) {
			return true;
		}

		if (!(other instanceof IntArrayHolder)) {
			return false;
		}

		IntArrayHolder holder = (IntArrayHolder) other;

		return ByteArrays.areEqual(values, holder.values);
	}

	@Override
	public final int hashCode() {
		return ByteArrays.hash(values);
	}
}
