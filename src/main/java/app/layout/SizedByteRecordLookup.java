package app.layout;

/**
 * Lookup of {@link SizedByteRecord} elements.
 */
public final class SizedByteRecordLookup extends TypedLookup<SizedByteRecord> {
	/**
	 * Adds nothing; all behaviour comes from TypedLookup built with argument 0.
	 */
	public SizedByteRecordLookup() {
		super(0);
	}
}
