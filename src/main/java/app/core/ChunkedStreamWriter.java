/*
 * Applies an Rc4Cipher, keyed at construction, to every byte written and forwards the result to
 * the wrapped stream in bounded chunks; the cipher state carries across calls, so bytes are
 * transformed in the order they are written.
 */
package app.core;

public final class ChunkedStreamWriter extends DelegatingStream
{
	public Rc4Cipher cipher;
	public byte[] singleByte = new byte[1];

	public ChunkedStreamWriter(OutputPosition nested, byte[] keyBytes, int keyLen)
	{
		super(nested);

		cipher = new Rc4Cipher();
		cipher.initKey(keyBytes, keyLen);
	}

	@Override
	public void writeByte(byte b) throws Exception
	{
		singleByte[0] = b;
		write(singleByte, 0, 1);
	}

	/**
	 * A 10000-byte write runs as chunks of 4192, 4192 and 1616 bytes; len 0 allocates an empty
	 * array and writes nothing.
	 */
	@Override
	public void write(byte[] buf, int off, int len) throws Exception
	{
		// encrypts in chunks of at most 4192 bytes
		byte[] ciphered = new byte[Math.min(len, 4192)];
		int src = off;
		while (len > 0)
		{
			int chunkSize = Math.min(len, ciphered.length);
			cipher.crypt(buf, src, chunkSize, ciphered);
			getDelegate().write(ciphered, 0, chunkSize);
			len -= chunkSize;
			src += chunkSize;
		}
	}
}
