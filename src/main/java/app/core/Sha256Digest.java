/*
 * Computes SHA-256 digests. Input arrives as 4-byte words through processWord, which fills the
 * first 16 entries of schedule and compresses the block once all 16 are present. processLength
 * places the 64-bit bit count in words 14 and 15, compressing first if word 14 is already taken.
 * doFinal pads, writes the eight state words as 32 bytes, then resets so the instance can be
 * reused. The copy constructor and restoreFrom share copyState.
 */
package app.core;

public final class Sha256Digest extends BaseDigest
{
	public static final int[] ROUND_CONSTANTS = {
			0x428A2F98, 0x71374491, 0xB5C0FBCF, 0xE9B5DBA5, 0x3956C25B, 0x59F111F1, 0x923F82A4, 0xAB1C5ED5, 0xD807AA98, 0x12835B01,
			0x243185BE, 0x550C7DC3, 0x72BE5D74, 0x80DEB1FE, 0x9BDC06A7, 0xC19BF174, 0xE49B69C1, 0xEFBE4786, 0x0FC19DC6, 0x240CA1CC,
			0x2DE92C6F, 0x4A7484AA, 0x5CB0A9DC, 0x76F988DA, 0x983E5152, 0xA831C66D, 0xB00327C8, 0xBF597FC7, 0xC6E00BF3, 0xD5A79147,
			0x06CA6351, 0x14292967, 0x27B70A85, 0x2E1B2138, 0x4D2C6DFC, 0x53380D13, 0x650A7354, 0x766A0ABB, 0x81C2C92E, 0x92722C85,
			0xA2BFE8A1, 0xA81A664B, 0xC24B8B70, 0xC76C51A3, 0xD192E819, 0xD6990624, 0xF40E3585, 0x106AA070, 0x19A4C116, 0x1E376C08,
			0x2748774C, 0x34B0BCB5, 0x391C0CB3, 0x4ED8AA4A, 0x5B9CCA4F, 0x682E6FF3, 0x748F82EE, 0x78A5636F, 0x84C87814, 0x8CC70208,
			0x90BEFFFA, 0xA4506CEB, 0xBEF9A3F7, 0xC67178F2
	};

	/**
	 * Chaining state carried from block to block; reset loads the starting values and each
	 * processBlock adds its result into them.
	 */
	public int stateA, stateB, stateC, stateD, stateE, stateF, stateG, stateH;

	public int[] schedule = new int[64];
	/**
	 * Number of input words held in schedule[0..15] for the current block, from 0 to 16; reaching
	 * 16 triggers processBlock, which sets it back to 0.
	 */
	public int bufferedWords;

	public Sha256Digest()
	{
		reset();
	}

	public Sha256Digest(Sha256Digest src)
	{
		super(src);

		copyState(src);
	}

	@Override
	public int getDigestLength()
	{
		return 32;
	}

	@Override
	public String getAlgorithmName()
	{
		return "SHA-256";
	}

	@Override
	public int doFinal(byte[] buffer, int offset)
	{
		// The state is read only after finishPadding() has run, so any pending partial block is included.
		finishPadding();

		IntArrayUtil.writeInt(stateA, buffer, offset);
		IntArrayUtil.writeInt(stateB, buffer, offset + 4);
		IntArrayUtil.writeInt(stateC, buffer, offset + 8);
		IntArrayUtil.writeInt(stateD, buffer, offset + 12);
		IntArrayUtil.writeInt(stateE, buffer, offset + 16);
		IntArrayUtil.writeInt(stateF, buffer, offset + 20);
		IntArrayUtil.writeInt(stateG, buffer, offset + 24);
		IntArrayUtil.writeInt(stateH, buffer, offset + 28);

		// Resetting after output means the next use starts a fresh hash; the return value is the
		// number of bytes written.
		reset();
		return 32;
	}

	@Override
	public StateCopyable copy()
	{
		return new Sha256Digest(this);
	}

	@Override
	public void restoreFrom(StateCopyable state)
	{
		copyState((Sha256Digest) state);
	}

	/**
	 * For each bit, takes y where x is 1 and z where x is 0.
	 */
	public static int ch(int x, int y, int z)
	{
		return (x & y) ^ (~x & z);
	}

	/**
	 * For each bit, returns the value held by at least two of the three inputs.
	 */
	public static int maj(int x, int y, int z)
	{
		return (x & y) ^ (x & z) ^ (y & z);
	}

	public static int bigSigma0(int x)
	{
		return Integer.rotateRight(x, 2)
				^ Integer.rotateRight(x, 13)
				^ Integer.rotateRight(x, 22);
	}

	public static int bigSigma1(int x)
	{
		return Integer.rotateRight(x, 6)
				^ Integer.rotateRight(x, 11)
				^ Integer.rotateRight(x, 25);
	}

	@Override
	public void processWord(byte[] buffer, int offset)
	{
		// The first byte is not masked because shifting by 24 discards its sign-extended bits; for
		// example, byte 0x80 becomes 0x80000000.
		int value = (buffer[offset] << 24)
				| ((buffer[++offset] & 0xFF) << 16)
				| ((buffer[++offset] & 0xFF) << 8)
				| (buffer[++offset] & 0xFF);
		schedule[bufferedWords] = value;
		if (++bufferedWords == 16)
		{
			processBlock();
		}
	}

	@Override
	public void processLength(long bitLength)
	{
		// With 15 words buffered, word 14 is already in use, so that block is compressed first and
		// the length goes into a fresh zeroed block.
		if (bufferedWords > 14)
		{
			processBlock();
		}

		// High half first, then low half; for 3 bytes of input, bitLength is 24, giving
		// schedule[14] = 0 and schedule[15] = 24.
		schedule[14] = (int) (bitLength >>> 32);
		schedule[15] = (int) bitLength;
	}

	@Override
	public void processBlock()
	{
		// Extends the 16 input words to 64, mixing earlier words through the rotate-and-shift
		// functions written inline here.
		for (int t = 16; t <= 63; t++)
		{
			schedule[t] = (((schedule[t - 2]
					>>> 17) | (schedule[t - 2] << 15)) ^ ((schedule[t - 2]
					>>> 19) | (schedule[t - 2] << 13)) ^ (schedule[t - 2]
					>>> 10)) + schedule[t - 7]
					+ (((schedule[t - 15]
					>>> 7) | (schedule[t - 15] << 25)) ^ ((schedule[t - 15]
					>>> 18) | (schedule[t - 15] << 14)) ^ (schedule[t - 15]
					>>> 3)) + schedule[t - 16];
		}

		int a = stateA;
		int b = stateB;
		int c = stateC;
		int d = stateD;
		int e = stateE;
		int f = stateF;
		int g = stateG;
		int h = stateH;

		int roundIndex = 0;
		// 8 passes of 8 unrolled steps make 64 rounds; instead of moving values between variables,
		// each step rotates which variable plays each role, so after 8 steps the roles line up
		// again.
		for (int j = 0; j < 8; j++)
		{
			h += bigSigma1(e) + ch(e, f, g) + ROUND_CONSTANTS[roundIndex] + schedule[roundIndex];
			d += h;
			h += bigSigma0(a) + maj(a, b, c);
			roundIndex++;

			g += bigSigma1(d) + ch(d, e, f) + ROUND_CONSTANTS[roundIndex] + schedule[roundIndex];
			c += g;
			g += bigSigma0(h) + maj(h, a, b);
			roundIndex++;

			f += bigSigma1(c) + ch(c, d, e) + ROUND_CONSTANTS[roundIndex] + schedule[roundIndex];
			b += f;
			f += bigSigma0(g) + maj(g, h, a);
			roundIndex++;

			e += bigSigma1(b) + ch(b, c, d) + ROUND_CONSTANTS[roundIndex] + schedule[roundIndex];
			a += e;
			e += bigSigma0(f) + maj(f, g, h);
			roundIndex++;

			d += bigSigma1(a) + ch(a, b, c) + ROUND_CONSTANTS[roundIndex] + schedule[roundIndex];
			h += d;
			d += bigSigma0(e) + maj(e, f, g);
			roundIndex++;

			c += bigSigma1(h) + ch(h, a, b) + ROUND_CONSTANTS[roundIndex] + schedule[roundIndex];
			g += c;
			c += bigSigma0(d) + maj(d, e, f);
			roundIndex++;

			b += bigSigma1(g) + ch(g, h, a) + ROUND_CONSTANTS[roundIndex] + schedule[roundIndex];
			f += b;
			b += bigSigma0(c) + maj(c, d, e);
			roundIndex++;

			a += bigSigma1(f) + ch(f, g, h) + ROUND_CONSTANTS[roundIndex] + schedule[roundIndex];
			e += a;
			a += bigSigma0(b) + maj(b, c, d);
			roundIndex++;
		}

		// int addition wraps, which gives the modulo 2^32 sums the algorithm requires.
		stateA += a;
		stateB += b;
		stateC += c;
		stateD += d;
		stateE += e;
		stateF += f;
		stateG += g;
		stateH += h;

		// Only the 16 input words are cleared because processBlock recomputes entries 16 to 63
		// from them for every block.
		bufferedWords = 0;
		// only the 16 input words are cleared; the rest is recomputed per block
		for (int k = 0; k < 16; k++)
		{
			schedule[k] = 0;
		}
	}

	/**
	 * Copies the base state through copyBaseState, then every field, with the schedule copied
	 * element-wise into this object's own array.
	 */
	public void copyState(Sha256Digest src)
	{
		copyBaseState(src);
		stateA = src.stateA;
		stateB = src.stateB;
		stateC = src.stateC;
		stateD = src.stateD;
		stateE = src.stateE;
		stateF = src.stateF;
		stateG = src.stateG;
		stateH = src.stateH;

		int[] srcSchedule = src.schedule;
		// Copies into this object's own array, so the two digests can continue independently; both
		// arrays are 64 entries long.
		System.arraycopy(srcSchedule, 0, schedule, 0, srcSchedule.length);
		bufferedWords = src.bufferedWords;
	}

	@Override
	public void reset()
	{
		super.reset();

		stateA = 0x6A09E667;
		stateB = 0xBB67AE85;
		stateC = 0x3C6EF372;
		stateD = 0xA54FF53A;
		stateE = 0x510E527F;
		stateF = 0x9B05688C;
		stateG = 0x1F83D9AB;
		stateH = 0x5BE0CD19;
		bufferedWords = 0;
		// Unlike processBlock, reset clears all 64 schedule entries.
		for (int i = 0; i < schedule.length; i++)
		{
			schedule[i] = 0;
		}
	}
}
