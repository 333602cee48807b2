/*
 * Decrypts and encrypts a document stream under a password. beginLink reads and checks a header
 * from one stream, derives a key with deriveKey, verifies the password against a stored verifier
 * and then decrypts input into output; endLink writes a fresh header with a random salt and iv and
 * encrypts input into output. processBlock runs single buffers through the cipher, and the random
 * source in cryptoState is the only instance state.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.ArrayUtils2;
import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteCodec;
import app.core.ByteSink;
import app.core.ByteStream;
import app.core.CipherFactory;
import app.core.CipherTransform;
import app.core.CryptoUtils;
import app.core.MathUtil;
import app.core.OutputPosition;
import app.core.StringEncoder;
import java.util.Objects;

public final class DocumentEncryptor implements LinkListener {
    public ByteSink cryptoState = CryptoUtils.newRandom();

    // Hashes salt + password, iterates 50000 times, then builds the key from two padded hashes.
    public static byte[] deriveKey(int keyBits, ByteStream hash, String password, byte[] salt) {
        String pw = password == null ? "" : password;
        byte[] pwBytes = StringEncoder.getUnicode().getBytes(pw);
        // The first hash input is the salt followed by the password bytes; a 16-byte salt with a
        // 10-byte encoded password gives len 26.
        int len = salt.length + pwBytes.length;
        byte[] buf = new byte[len];
        System.arraycopy(salt, 0, buf, 0, salt.length);
        System.arraycopy(pwBytes, 0, buf, salt.length, pwBytes.length);
        byte[] digest = ByteCodec.transform(hash, buf, len);
        // work holds a 4-byte little-endian counter followed by a digest, so the hash must return
        // the same length every round for bufLen to fit.
        int bufLen = digest.length + 4;
        byte[] work = new byte[bufLen];
        // Each round hashes its counter first, then the previous digest.
        for (int iter = 0; iter < 50000; iter++) {
            ArrayUtils.writeIntLE(iter, work, 0);
            System.arraycopy(digest, 0, work, 4, digest.length);
            digest = ByteCodec.transform(hash, work, bufLen);
        }
        // The last hash reverses that layout: digest first, then a zero counter in the final 4
        // bytes.
        System.arraycopy(digest, 0, work, 0, digest.length);
        ArrayUtils.writeIntLE(0, work, digest.length);
        byte[] last = ByteCodec.transform(hash, work, bufLen);
        byte[] padA = xorPad(hash, (byte) 54, last);
        byte[] padB = xorPad(hash, (byte) 92, last);
        byte[] combined = new byte[padA.length + padB.length];
        System.arraycopy(padA, 0, combined, 0, padA.length);
        System.arraycopy(padB, 0, combined, padA.length, padB.length);
        int keyBytes = keyBits / 8;
        byte[] key = new byte[keyBytes];
        ArrayUtils2.copyArrayAny(combined, 0, key, 0, keyBytes);
        return key;
    }

    // Fills a 64-byte block with the given byte, XORs the input into it and hashes the result.
    public static byte[] xorPad(ByteStream hash, byte fill, byte[] block) {
        byte[] buf = new byte[64];
        for (int k = 0; k < 64; k++) buf[k] = fill;
        // block may be at most 64 bytes, or buf[i] goes out of range; positions past its end keep
        // the fill byte.
        for (int i = 0; i < block.length; i++) {
            buf[i] = (byte) ((buf[i] & 0xFF) ^ (block[i] & 0xFF));
        }
        return ByteCodec.transform(hash, buf, 64);
    }

    /**
     * Sizes the output with getOutputSize(length) and trims it when fewer bytes come back; a
     * non-positive output size gives an empty array, and a zero length skips processBytes.
     */
    public static byte[] processBlock(CipherTransform transform, byte[] input, int length) {
        Objects.requireNonNull(input, "input");
        int outSize = transform.getOutputSize(length);
        byte[] output = new byte[0];
        if (outSize > 0) {
            output = new byte[outSize];
            int written = (length > 0 ? transform.processBytes(input, length, output) : 0) + 0;
            if (written < outSize) {
                byte[] trimmed = new byte[written];
                ArrayUtils2.copyArrayAny(output, 0, trimmed, 0, written);
                output = trimmed;
            }
        }
        return output;
    }

    @Override
    public final void beginLink(OutputPosition stream, OutputPosition input, OutputPosition output, String password) throws Exception {
        stream.writeLong(8);
        BinaryReader reader = new BinaryReader(stream);
        SfntFile sfnt = new SfntFile(reader);
        EncryptionHeader header = new EncryptionHeader(reader, true);
        // Flags, algorithm and hash ids other than the listed constants stop with
        // IllegalStateException before any key is derived.
        if (sfnt.flags != 0x0024) throw new IllegalStateException("Unexpected encryption flags.");
        int algorithm = sfnt.algorithmId;
        if (algorithm != 0x660E && algorithm != 0x660F && algorithm != 0x6610) {
            throw new IllegalStateException("Unexpected encryption algorithm id.");
        }
        if (sfnt.hashId != 0x8004) throw new IllegalStateException("Unexpected encryption algorithm hash id.");
        ByteStream hash = CryptoUtils.newHashById(1);
        CipherTransform transform = CipherFactory.createEcb(deriveKey(sfnt.keyBits, hash, password, header.salt));
        byte[] iv = header.iv;
        // The password passes when the transformed digest starts with the id-1 hash of
        // decryptedIv, compared over header.rounds bytes; otherwise ExportException is thrown.
        byte[] decryptedIv = processBlock(transform, iv, iv.length);
        byte[] digest = header.digest;
        if (!ArrayUtils.startsWithBytes(processBlock(transform, digest, digest.length), ByteCodec.transformById(1, decryptedIv, decryptedIv.length), header.rounds)) {
            throw new ExportException("The document password is incorrect.");
        }
        input.writeLong(0);
        output.writeLong(0);
        // The plain length is the first long read from input; output is positioned at that length
        // rounded up to 512 before the transform and at the exact length after it, e.g. 1000
        // becomes 1024 and then 1000.
        long length = new BinaryReader(input).readLong();
        output.seek(MathUtil.roundUp(length, 512));
        transform.processStream(input, output);
        output.seek(length);
        input.writeLong(0);
        output.writeLong(0);
    }

    @Override
    public final void endLink(OutputPosition stream, OutputPosition input, OutputPosition output, String password) throws Exception {
        BinaryWriter writer = new BinaryWriter(stream);
        writer.writeIntLE(0x00020004);
        writer.writeIntLE(0x00000024);
        writer.writeIntLE(0x0000008C);
        writer.writeIntLE(0x00000024);
        writer.writeIntLE(0x00000000);
        writer.writeIntLE(0x660E);
        writer.writeIntLE(0x00008004);
        writer.writeIntLE(0x00000080);
        writer.writeIntLE(0x00000018);
        writer.writeIntLE(0x00000000);
        writer.writeIntLE(0x00000000);
        BinaryStrings.writeString("Microsoft Enhanced RSA and AES Cryptographic Provider", writer);
        byte[] salt = randomBytes();
        // Here the key is always 128 bits and the transform comes from createDefault, not from
        // createEcb as in beginLink.
        CipherTransform transform = CipherFactory.createDefault(deriveKey(128, CryptoUtils.newHashById(1), password, salt));
        byte[] iv = randomBytes();
        // The verifier is the hash of the plain iv copied into a zeroed 32-byte buffer, so the
        // hash must be at most 32 bytes or arraycopy throws.
        byte[] verifierHash = ByteCodec.transformById(1, iv, 16);
        byte[] verifier = new byte[32];
        System.arraycopy(verifierHash, 0, verifier, 0, verifierHash.length);
        EncryptionHeader header = new EncryptionHeader();
        header.salt = salt;
        header.saltLength = 16;
        header.rounds = 32;
        header.iv = processBlock(transform, iv, 16);
        header.digest = processBlock(transform, verifier, 32);
        writer.writeIntLE(16);
        writer.writeBytes(header.salt);
        writer.writeBytes(header.iv);
        writer.writeIntLE(0x00000014);
        writer.writeBytes(header.digest);
        input.writeLong(0);
        output.writeLong(0);
        // For a 100-byte input, input is moved to 112, the length 100 is written as output's first
        // long, and output is moved to 120, past the 8-byte prefix and the rounded payload.
        long position = input.getLength();
        input.seek(MathUtil.roundUp(input.getLength(), 16));
        new BinaryWriter(output).writeLong(position);
        output.seek(MathUtil.roundUp(position, 16) + 8);
        transform.processStream(input, output);
        input.writeLong(0);
        output.writeLong(0);
    }

    /**
     * Draws 16 bytes from the shared random source; endLink uses it for both the salt and the iv.
     */
    public final byte[] randomBytes() {
        byte[] bytes = new byte[16];
        cryptoState.writeBlock(bytes);
        return bytes;
    }
}
