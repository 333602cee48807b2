package app.layout;

public final class FloatValueAdapter implements ScaleProvider {
	/**
	 * Unit whose span holds the bits of the float value.
	 */
	public ContainerUnit source;

	/**
	 * Creates a new instance of the FloatValueAdapter.
	 * 
	 * @param source Unit whose span holds the bits of the float value.
	 */
	public FloatValueAdapter(ContainerUnit source) {
		this.source = source;
	}

	@Override
	public float getRatio() {
		// The span is narrowed to int and its bits are read as a float, not converted numerically.
		return Float.intBitsToFloat((int) source.getSpan());
	}
}
