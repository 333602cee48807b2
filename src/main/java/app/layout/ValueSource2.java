package app.layout;

/**
 * Looks values up in a {@link DefaultValueTable}.
 */
public abstract class ValueSource2 {

	public DefaultValueTable source;

	public ValueSource2(DefaultValueTable source) {
		this.source = source;
	}

	public final Object getValue(int key) {
		return source.lookup(key);
	}
}
