package app.layout;

/**
 * Lookup of {@link ListOverrideReader} elements.
 */
public final class SizedByteRecordLookup extends TypedLookup<ListOverrideReader> {
	/**
	 * Adds nothing; all behaviour comes from TypedLookup built with argument 0.
	 */
	public SizedByteRecordLookup() {
		super(0);
	}
}
