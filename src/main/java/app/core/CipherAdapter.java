package app.core;

/**
 * Adapter that wraps another BlockCipher and outputs only a subset of the
 * encrypted bytes.
 */
public final class CipherAdapter implements BlockCipher {

	/**
	 * The underlying block cipher.
	 */
	public final BlockCipher delegate;

	/**
	 * Number of bits to output from the cipher.
	 */
	public final int bits;

	/**
	 * Creates new CipherAdapter.
	 *
	 * @param delegate the delegate
	 * @param bits the output bit count
	 */
	public CipherAdapter(BlockCipher delegate, int bits) {
		this.delegate = delegate;
		this.bits = bits;
	}

	@Override
	public final int doFinal(byte[] out) throws CryptoException2, IllegalStateException {
		// The delegate fills a full block, but only the first bits/8 bytes are copied. out must
		// hold that many bytes. With bits 12 only one byte is kept. If bits/8 exceeds the
		// delegate's MAC size, arraycopy throws.
		byte[] odd = new byte[delegate.getMacSize()];
		delegate.doFinal(odd);
		System.arraycopy(odd, 0, out, 0, bits / 8);

		return bits / 8;
	}

	@Override
	public final String getAlgorithmName() {
		return delegate.getAlgorithmName();
	}

	@Override
	public final void init(KeyPairMarker parameters) throws IllegalArgumentException {
		delegate.init(parameters);
	}

	@Override
	public final int getMacSize() {
		// Reports the truncated output size, not the delegate's MAC size.
		return bits / 8;
	}

	@Override
	public final void update(byte b) throws IllegalStateException {
		delegate.update(b);
	}

	@Override
	public final void update(byte[] input, int inputOffset, int length)
			throws CryptoException2, IllegalStateException {
		delegate.update(input, inputOffset, length);
	}

}
