package app.layout;

/**
 * A subclass of ShapeTransform2 which holds a DefaultValueTable buffer.
 */
public class LazyBufferHolder extends ShapeTransform2 {
	/**
	 * Buffer remains null before use
	 */
		public DefaultValueTable buffer;

		public LazyBufferHolder() {
		}

		/**
		 * Creates the table on the first call. Later calls return the same instance.
		 */
		public final DefaultValueTable getBuffer() {
			if (this.buffer == null) {
				this.buffer = new DefaultValueTable();
			}

			return this.buffer;
		}
	}
