package app.core;

/**
 * Holds a DsaParameters value as its stream and passes the boolean through to BooleanValue.
 */
public class StreamResource extends BooleanValue {

	/** The stream. */
	public DsaParameters stream;

	/**
	 * Creates new StreamResource.
	 *
	 * @param objectNumber flag passed to the superclass
	 * @param value the stream
	 */
	public StreamResource(boolean objectNumber, DsaParameters value) {
		super(objectNumber);
		this.stream = value;
	}

	/**
	 * @return the stream
	 */
	public final DsaParameters getStream() {
		return stream;
	}

}
