/*
 * Implements the RC4 stream cipher: initKey runs the key schedule over a 256-byte state, and crypt
 * XORs each input byte with the next keystream byte. state, i and j persist across calls, so
 * successive crypt calls continue one keystream; process and writeAt work in place.
 */
package app.core;

public final class Rc4Cipher {

	public int i;
	public int j;
	public byte[] state = new byte[256];

	/**
	 * size must be positive; key bytes repeat modulo size, so a 5-byte key cycles through all 256
	 * steps.
	 */
	public final void initKey(byte[] pwd, int size) {

		int index1 = 0;
		int index2 = 0;

		for (int i = 0; i < 256; i++) {
			state[i] = (byte) i;
		}

		this.i = 0;
		j = 0;

		for (int i = 0; i < 256; i++) {
			int value = (pwd[index1] & 0xff);

			index2 = (value + (state[i] & 0xff) + index2) & 0xff;
			byte state_i = state[i];
			state[i] = state[index2];
			state[index2] = state_i;

			index1++;
			index1 %= size;
		}
	}

	public final void process(byte[] data, int size) {
		crypt(data, 0, size, data);
	}

	public final void writeAt(byte[] data, int size) {
		process(data, size);
	}

	public final void crypt(byte[] input, byte[] output) {
		crypt(input, 0, input.length, output);
	}

	/**
	 * Output is written from index 0 whatever inOff is.
	 */
	public final void crypt(byte[] input, int inOff, int len, byte[] output) {
		int x, y;
		byte xorIndex;

		x = inOff;

		while (x < len + inOff) {

			i = (i + 1) & 0xff;
			j = (state[i & 0xff] & 0xff) + j & 0xff;

			byte temp = state[i];
			state[i] = state[j];
			state[j] = temp;

			xorIndex = (byte) ((state[i & 0xff] & 0xff) + (state[j & 0xff] & 0xff) & 0xff);

			y = input[x] & 0xff;
			y = y ^ (state[xorIndex & 0xff] & 0xff);

			output[x - inOff + 0] = (byte) y;
			x++;
		}
	}
}
