package app.core;

/**
 * A fixed list of table tags, looked up by position.
 */
public final class TableNameSet {
	public final String[] names;

	public TableNameSet(String... names) {
		this.names = names;
	}

	/**
	 * The position of the tag in the list, or -1 when it is not listed.
	 */
	public final int indexOf(String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
