package app.layout;

public final class IntPair4 {

	/**
	 * Both fields are public and can be changed after construction.
	 */
	public int first;
	public int second;

	/**
	 * Creates an IntPair.
	 *
	 * @param first  first <code>int</code>.
	 * @param second second <code>int</code>.
	 */
	public IntPair4(int first, int second) {

		this.first = first;
		this.second = second;

	}

}
