/*
 * Converts between Java text (strings and char arrays) and bytes in the charset named by a
 * CodePage constant. It uses java.nio encoders and decoders built from the charset that getCharset
 * resolves once and caches per instance. Encoding replaces characters the charset cannot map,
 * either with the encoder's replacement bytes or through an installed UnmappableCharHandler
 * wrapped in a BufferingEncoder; getString, decodeToChars and decodeIntoChars all run through
 * decodeInto, which emits a replacement or a raw byte-valued char for undecodable input. Static
 * factories turn code page numbers and names into instances, using lookup tables filled from the
 * enum and a cache guarded by cacheLock. Cached instances are shared, so fallbacks set on one
 * through withFallbacks or setEncoderFallback apply to every caller that receives it.
 */
package app.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Holds the CodePage, the optional fallbacks and the lazily resolved charset. The code page itself
 * can change after construction, because getCharset switches it to UTF8 when the named charset
 * turns out to be unavailable.
 */
public class StringEncoder {
	/**
	 * Keeps the requested code page only if isUnicodeCodePage accepts its number (720, 65000 or
	 * 54936) or the JVM supports its charset name; otherwise UTF8 is used. DOS862 also carries
	 * number 720, so it passes the first test even if the JVM does not know "DOS-862".
	 */
	public StringEncoder(CodePage codePage) {
		if (!isUnicodeCodePage(codePage.codePage) && !Charset.isSupported(codePage.charsetName)) {
			this.codePage = CodePage.UTF8;
		} else {
			this.codePage = codePage;
		}
	}

	/**
	 * The six cases are the numbers of UTF7, UTF8, UNICODE, BIG_ENDIAN_UNICODE, UTF32 and UTF32BE
	 * written in hex (0xfde8 is 65000, 0x04b0 is 1200, 0x2ee0 is 12000). The test is by number
	 * only, so GB18030 and DOS720 are not Unicode here, even though isUnicodeCodePage accepts
	 * them. The answer selects the decoder replacement and the path getBytes takes.
	 */
	public final boolean isUnicode() {
		switch (codePage.codePage) {
		case 0xfde8:
		case 0xfde9:
		case 0x04b0:
		case 0x04b1:
		case 0x2ee0:
		case 0x2ee1:
			return true;
		}
		return false;
	}

	/**
	 * Asks an encoder from createEncoder for its maxBytesPerChar. ISO-8859-1 reports 1.0 and
	 * yields true, while the JDK UTF-8 encoder reports 3.0 and yields false. An exception thrown
	 * while reading that value is swallowed and counts as multi-byte.
	 */
	public final boolean isSingleByte() {
		CharsetEncoder encoder = createEncoder();
		try {
			float maxBytesPerChar = encoder.maxBytesPerChar();
			if (maxBytesPerChar <= 1) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Exact complement of isSingleByte, so it is also true when the size check failed with an
	 * exception.
	 */
	public final boolean isMultiByte() {
		return !isSingleByte();
	}

	/**
	 * Byte order marks returned by getPreamble. getPreamble hands out these arrays themselves, not
	 * copies, so callers must treat them as read-only.
	 */
	public final static byte[] utf8Preamble = new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
	public final static byte[] unicodePreamble = new byte[] { (byte) 0xFF, (byte) 0xFE };
	public final static byte[] bigEndianUnicodePreamble = new byte[] { (byte) 0xFE, (byte) 0xFF };
	public final static byte[] utf32Preamble = new byte[] { (byte) 0xFF, (byte) 0xFE, 0, 0 };
	public final static byte[] utf32BigEndianPreamble = new byte[] { 0, 0, (byte) 0xFE, (byte) 0xFF };
	public final static byte[] emptyPreamble = new byte[] {};

	/**
	 * Chooses by enum constant rather than by number, so only the five listed constants get a
	 * mark; UTF7 and every non-Unicode code page get the empty array. For example UNICODE, whose
	 * charset is UTF-16LE, yields FF FE.
	 */
	public byte[] getPreamble() {
		switch (codePage) {
		case UNICODE:
			return unicodePreamble;
		case BIG_ENDIAN_UNICODE:
			return bigEndianUnicodePreamble;
		case UTF8:
			return utf8Preamble;
		case UTF32:
			return utf32Preamble;
		case UTF32BE:
			return utf32BigEndianPreamble;
		}
		return emptyPreamble;
	}

	/**
	 * Truncated product of 1026 and the decoder's maxCharsPerByte; a decoder reporting 1.0 chars
	 * per byte gives 1026. The result depends only on the charset, not on any input length.
	 */
	public final int getMaxCharCount() {
		CharsetDecoder decoder = createDecoder();
		float maxCharPerByte = decoder.maxCharsPerByte();
		return (int) (1026 * maxCharPerByte);
	}

	/**
	 * Without a handler, returns the charset's encoder set to replace malformed and unmappable
	 * input with its replacement bytes. With a handler installed by setEncoderFallback, the
	 * charset's encoder is instead wrapped in a BufferingEncoder together with the handler, and
	 * the two actions are not set here.
	 */
	public final CharsetEncoder createEncoder() {
		if (encoderFallback == null) {
			CharsetEncoder encoder = CharsetCoders.getEncoder(getCharset());
			encoder.onMalformedInput(CodingErrorAction.REPLACE);
			encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
			return encoder;
		}
		return new BufferingEncoder(CharsetCoders.getEncoder(getCharset()), encoderFallback);
	}

	/**
	 * Malformed input is replaced, but unmappable input is reported, so decodeInto sees unmappable
	 * results as errors and copies those bytes through itself.
	 */
	public final CharsetDecoder createDecoder() {
		CharsetDecoder decoder = CharsetCoders.getDecoder(getCharset());
		decoder.onMalformedInput(CodingErrorAction.REPLACE);
		decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
		// Unicode code pages replace undecodable input with U+FFFD, all others with '?'
		decoder.replaceWith(isUnicode() ? "\uFFFD" : "?");
		return decoder;
	}

	/**
	 * Wraps an encoder from createEncoder, so an installed encoder fallback carries over.
	 */
	public final Container2 getEncoder() {
		return new Container2(createEncoder());
	}

	public final DecoderWrapper getDecoder() {
		return new DecoderWrapper(createDecoder());
	}

	public final String getHeaderName() {
		return codePage.headerName;
	}

	public final String getWebName() {
		return codePage.webName;
	}

	/**
	 * A null array gives null rather than an exception; an empty one gives "".
	 */
	public final String getString(byte[] bytes) {
		if (bytes == null)
			return null;
		return getStringRange(bytes, 0, bytes.length);
	}

	/**
	 * The output buffer holds one char per input byte, so four bytes give at most four chars.
	 * decodeInto stops on overflow and flips the buffer, so toString returns only the chars
	 * written.
	 */
	public final String getStringRange(byte[] bytes, int index, int count) {
		ArrayUtils2.checkRange(bytes, index, count);
		if (count == 0)
			return "";

		CharBuffer output = CharBuffer.allocate(count);
		decodeInto(bytes, index, count, output);
		return output.toString();
	}

	public final int getCodePage() {
		return codePage.codePage;
	}

	/**
	 * Same value as getCodePage.
	 */
	public final int getCodePageNumber() {
		return codePage.codePage;
	}

	/**
	 * The copy gets only the code page; fallbacks and the cached charset are not carried over.
	 */
	public StringEncoder copy() {
		return new StringEncoder(codePage);
	}

	/**
	 * Makes a strict attempt with a new encoder from the charset, which reports malformed and
	 * unmappable input instead of replacing it and bypasses any encoder fallback. On any failure,
	 * test() is called on decoderFallback if it is set, and null is returned so getBytes can drop
	 * to its lenient path.
	 */
	public final byte[] tryGetBytes(String s) {
		try {
			return toByteArray(getCharset().newEncoder().reset().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).encode(CharBuffer.wrap(s)));
		} catch (Exception e) {
			Condition fallback = decoderFallback;
			if (fallback != null) {
				fallback.test();
			}
			return null;
		}
	}

	/**
	 * Tries the strict encoding first only when decoderFallback is set; a null result drops
	 * through to the lenient paths below.
	 */
	public final byte[] getBytes(String s) {
		if (decoderFallback != null) {
			byte[] result = tryGetBytes(s);
			if (result != null) {
				return result;
			}
		}
		// Code pages that isUnicode rejects by number go through a manual loop. The Unicode ones
		// use Charset.encode, which replaces what it cannot map.
		if (!isUnicode()) {
			// Only the malformed action is changed. The unmappable action stays at the JDK default
			// of REPORT, so encode stops at each unmappable character and hands it to the loop
			// below.
			CharsetEncoder encoder = getCharset().newEncoder();
			encoder.onMalformedInput(CodingErrorAction.REPLACE);
			// The CharBuffer to be encoded
			CharBuffer cb = CharBuffer.wrap(s.toCharArray());
			// The ByteBuffer to store the result
			ByteBuffer bb = ByteBuffer.allocate((int) (cb.length() * encoder.maxBytesPerChar()));
			out: while (true) {
				// With endOfInput true the encoder writes what it can and returns with cb
				// positioned on the offending character.
				CoderResult cr = encoder.encode(cb, bb, true);
				if (cr.isUnmappable()) {
					// Consumes exactly one char past the stop point and writes one byte for it.
					// Example: encoding "é" (0xE9) as us-ascii writes 0xE9 itself, while "€"
					// (0x20AC) writes the first replacement byte, which is '?' (0x3F) by default.
					char c = cb.get();
					if (c < 0x100) {
						// unmappable characters below 0x100 keep their low byte
						bb.put((byte) c);
					} else {
						// all other unmappable characters get the encoder's replacement byte
						bb.put(encoder.replacement()[0]);
					}
				}
				// Underflow means all input was consumed. A malformed result, such as a lone
				// surrogate, or an overflow also ends the loop, and any text after that point is
				// not encoded.
				if (cr.isUnderflow() || cr.isMalformed() || cr.isOverflow()) {
					break out;
				}
			}
			encoder.flush(bb);
			// A buffer filled exactly is returned as is; otherwise only the first position bytes
			// are copied, so five slots with three written give a three-byte array.
			if (bb.position() == bb.limit()) {
				return bb.array();
			} else {
				int posit = bb.position();
				byte[] out = new byte[posit];
				((Buffer) bb).position(0);
				bb.get(out, 0, posit);
				return out;
			}
		}
		// Charset.encode replaces malformed and unmappable input with the charset's default
		// replacement, and toByteArray trims the result.
		return toByteArray(getCharset().encode(s));
	}

	public final byte[] getBytesFromChars(char[] chars) {
		return getBytesRange(chars, 0, chars.length);
	}

	/**
	 * Truncated product of charCount and maxBytesPerChar: ten chars in UTF-8 at 3.0 give 30.
	 * Float-to-int narrowing saturates, so a product past the int range becomes Integer.MAX_VALUE.
	 */
	public final int getMaxByteCount(int charCount) {
		CharsetEncoder encoder = createEncoder();
		float b = encoder.maxBytesPerChar();
		return (int) (charCount * b);
	}

	/**
	 * Encodes the slice with the encoder from createEncoder, so an installed encoder fallback
	 * takes part. If that throws CharacterCodingException, the slice is wrapped again and encoded
	 * with Charset.encode, which replaces instead of throwing. The new wrap is needed because the
	 * failed attempt has moved the first buffer's position.
	 */
	public final byte[] getBytesRange(char[] chars, int index, int count) {
		CharBuffer input;
		{
			input = CharBuffer.wrap(chars, index, count);
		}
		CharsetEncoder encoder = createEncoder();
		try {
			ByteBuffer output = encoder.encode(input);
			return toByteArray(output);
		} catch (CharacterCodingException e) {
		}
		CharBuffer input2;
		{
			input2 = CharBuffer.wrap(chars, index, count);
		}
		ByteBuffer output = getCharset().encode(input2);
		return toByteArray(output);
	}

	/**
	 * copy ByteBuffer to byte array
	 */
	public static byte[] toByteArray(ByteBuffer buffer) {
		// Requires an array-backed buffer whose data starts at index 0 of the array with position
		// 0, as the buffers from encode do. The first remaining bytes are copied: a 16-byte array
		// with 11 remaining gives an 11-byte copy, and when remaining equals the array length the
		// backing array itself is returned.
		byte[] array = buffer.array();
		int rem = buffer.remaining();
		if (rem == array.length) {
			return array;
		}
		byte[] result = new byte[rem];
		System.arraycopy(array, 0, result, 0, rem);
		return result;
	}

	/**
	 * Encodes the first charCount chars and writes them into bytes starting at offset byteOffset.
	 * Returns bytes.length, not the number of bytes written.
	 */
	public final int encodeInto(String chars, int charCount, byte[] bytes, int byteOffset) {
		// Uses Charset.encode, so unmappable characters get the default replacement and any
		// encoder fallback is ignored. If the encoded bytes do not fit between byteOffset and the
		// end of bytes, ByteBuffer.get throws IndexOutOfBoundsException.
		CharBuffer charInput = CharBuffer.wrap(chars, 0, charCount + 0);
		ByteBuffer byteOutput = getCharset().encode(charInput);
		byteOutput.get(bytes, byteOffset, byteOutput.remaining());
		return bytes.length;
	}

	/**
	 * Decodes up to count bytes from index into charOutput, then flips charOutput, so charOutput
	 * must arrive with position 0 to read back exactly the chars written. The return value is the
	 * absolute byte position, index plus bytes consumed: index 4 with six bytes consumed returns
	 * 10. Decoding passes endOfInput false, so a trailing incomplete sequence comes back as
	 * underflow and the branches below handle it.
	 */
	public final int decodeInto(byte[] bytes, int index, int count, CharBuffer charOutput) {
		ByteBuffer byteInput = ByteBuffer.wrap(bytes, index, count);
		CharsetDecoder decoder = createDecoder();
		decoder.reset();
		// Branch for code page 1200 (UNICODE, decoded as UTF-16LE).
		if (codePage.codePage == 1200) {
			while (byteInput.remaining() > 0) {
				if (charOutput.remaining() <= 0) {
					break;
				}
				CoderResult pos = decoder.decode(byteInput, charOutput, false);
				if (pos.isOverflow()) {
					break;
				}
				if (pos.isUnderflow()) {
					if (byteInput.remaining() > 1 && charOutput.remaining() > 0) {
						// skip one undecodable code unit and emit the replacement
						byteInput.get();
						byteInput.get();
						charOutput.put(decoder.replacement());
						continue;
					}
					break;
				}

				// Any other result from decode is handled the same way: two bytes are dropped and
				// one replacement char is written.
				if (byteInput.remaining() > 1 && charOutput.remaining() > 0) {
					// skip one undecodable code unit and emit the replacement
					byteInput.get();
					byteInput.get();
					charOutput.put(decoder.replacement());
				}
			}
		} else {
			// All other code pages.
			while (byteInput.remaining() > 0) {
				if (charOutput.remaining() <= 0) {
					break;
				}
				CoderResult result = decoder.decode(byteInput, charOutput, false);
				if (result.isOverflow()) {
					break;
				}
				// Only UTF8 and GB18030 turn leftover bytes into a replacement: at most two bytes
				// are consumed and one replacement is written, then decoding stops. Example: UTF-8
				// bytes 41 E2 82 give 'A' and U+FFFD with all bytes consumed; GB18030 writes '?'
				// instead, since isUnicode is false for it. Other code pages stop with the
				// leftover bytes unconsumed, and the returned position reflects that.
				if (result.isUnderflow()) {
					if ((codePage.codePage == CodePage.UTF8.codePage || codePage.codePage == CodePage.GB18030.codePage) && byteInput.hasRemaining()
							&& charOutput.hasRemaining()) {
						// incomplete trailing UTF-8/GB18030 input yields one replacement character
						byteInput.get();
						if (byteInput.hasRemaining()) {
							byteInput.get();
						}
						charOutput.put(decoder.replacement());
					}
					break;
				}
				if (result.isError()) {
					AbstractFlag errorHandler = decoderErrorHandler;
					if (errorHandler != null) {
						result.length();
						errorHandler.isReady();
					}
				}

				assert (result.isMalformed() || result.isUnmappable());
				// the decoder leaves the byte buffer at the start of the undecodable input
				// copy the undecodable bytes through as raw chars
				int itemLength = result.length();
				while (itemLength > 0 && charOutput.hasRemaining() && byteInput.hasRemaining()) {
					charOutput.put((char) (byteInput.get() & 0xff));
					itemLength--;
				}
			}
		}
		((Buffer) charOutput).flip();
		return byteInput.position();
	}

	/**
	 * Resolves the charset on first use and stores it in cachedCharset. The UTF-7, DOS-720 and
	 * GB18030 names are looked up through their own provider classes, and other names through
	 * Charset.forName. An unsupported name switches this instance's codePage to UTF8 for good, so
	 * getCodePage, getWebName and toString report UTF-8 from then on.
	 */
	public final Charset getCharset() {
		Charset charset = cachedCharset;
		if (charset != null) {
			return charset;
		}
		if (codePage.charsetName.equalsIgnoreCase(CodePage.UTF7.charsetName)) {
			cachedCharset = new Utf7CharsetProvider().charsetForName(codePage.charsetName);
		} else if (codePage.charsetName.equalsIgnoreCase(CodePage.DOS720.charsetName)) {
			SingleCharsetProvider provider = new SingleCharsetProvider();
			cachedCharset = provider.charsetForName(codePage.charsetName);
		} else if (codePage.charsetName.equalsIgnoreCase(CodePage.GB18030.charsetName)) {
			cachedCharset = new ListCharsetProvider().charsetForName(codePage.charsetName);
		} else if (Charset.isSupported(codePage.charsetName)) {
			cachedCharset = Charset.forName(codePage.charsetName);
		} else {
			codePage = CodePage.UTF8;
			cachedCharset = Charset.forName(codePage.charsetName);
		}
		return cachedCharset;
	}

	/**
	 * A null array throws NullPointerException at bytes.length, and an empty one returns the
	 * shared emptyChars. Otherwise at most one char per byte is produced, and after decodeInto's
	 * flip the buffer's limit equals the number of chars written.
	 */
	public final char[] decodeToChars(byte[] bytes) {
		int count = bytes.length;
		ArrayUtils2.checkRange(bytes, 0, count);
		if (count == 0) {
			return emptyChars;
		}
		CharBuffer buf = CharBuffer.allocate(count);
		decodeInto(bytes, 0, count, buf);
		char[] charArray = new char[buf.limit()];
		buf.get(charArray);
		return charArray;

	}

	/**
	 * Writes into the caller's array from index 0 until the bytes or the array run out, and
	 * returns the number of bytes consumed; the number of chars written is not returned.
	 */
	public final int decodeIntoChars(byte[] bytes, char[] chars) {
		CharBuffer charBuffer = CharBuffer.wrap(chars);
		return decodeInto(bytes, 0, bytes.length, charBuffer);
	}

	/**
	 * Gives the web name, so an instance that getCharset switched to UTF8 prints "utf-8".
	 */
	@Override
	public String toString() {
		return codePage.webName;
	}

	/**
	 * Affects only the paths that go through createEncoder: isSingleByte, getMaxByteCount,
	 * getBytesRange and getEncoder. getBytes, tryGetBytes and encodeInto build their own encoders.
	 */
	public final void setEncoderFallback(UnmappableCharHandler encoderFallback) {
		this.encoderFallback = encoderFallback;
	}

	public final static char[] emptyChars = new char[] {};
	public CodePage codePage;
	public UnmappableCharHandler encoderFallback;
	/**
	 * Read by tryGetBytes and getBytes: its presence enables the strict attempt, and its test()
	 * runs when that attempt fails.
	 */
	public Condition decoderFallback;
	/**
	 * Consulted by decodeInto when decoding reports an error.
	 */
	public AbstractFlag decoderErrorHandler;
	/**
	 * Set once by getCharset and never cleared.
	 */
	public Charset cachedCharset = null;

	/**
	 * Each constant pairs a code page number with a web name, the Java charset name passed to
	 * Charset, and a header name. Neither numbers nor names are unique: 936, 950 and 720 are each
	 * shared by several constants, which matters for the lookup tables below.
	 */
	public static enum CodePage {
		ASCII(20127, "us-ascii", "US-ASCII", "us-ascii"), UTF7(65000, "utf-7", "UTF-7", "utf-7"), UTF8(65001, "utf-8", "UTF-8", "utf-8"), UNICODE(1200, "utf-16",
				"UTF-16LE", "utf-16"), BIG_ENDIAN_UNICODE(1201, "utf-16BE", "UTF-16BE", "utf-16BE"), UTF32(12000, "utf-32", "UTF-32LE",
						"utf-32le"), UTF32BE(12001, "utf-32be", "UTF-32BE", "utf-32be"),

		ISO_8859_1(28591, "iso-8859-1", "ISO-8859-1", "iso-8859-1"),

		ISO_8859_2(28592, "iso-8859-2", "ISO-8859-2", "iso-8859-2"),

		ISO_8859_3(28593, "iso-8859-3", "ISO-8859-3", "iso-8859-3"),

		ISO_8859_4(28594, "iso-8859-4", "ISO-8859-4", "iso-8859-4"),

		ISO_8859_5(28595, "iso-8859-5", "ISO-8859-5", "iso-8859-5"),

		ISO_8859_6(28596, "iso-8859-6", "ISO-8859-6", "iso-8859-6"),

		ISO_8859_7(28597, "iso-8859-7", "ISO-8859-7", "iso-8859-7"),

		ISO_8859_8(28598, "iso-8859-8", "ISO-8859-8", "iso-8859-8"),

		ISO_8859_8_i(38598, "iso-8859-8-i", "ISO-8859-8", "iso-8859-8-i"),

		ISO_8859_9(28599, "iso-8859-9", "ISO-8859-9", "iso-8859-9"),
		ISO_8859_13(28603, "iso-8859-13", "ISO-8859-13", "iso-8859-13"),

		ISO_8859_15(28605, "iso-8859-15", "ISO-8859-15", "iso-8859-15"),

		IBM866(866, "cp866", "IBM866", "cp866"),

		KOI8_R(20866, "koi8-r", "KOI8-R", "koi8-r"),

		KOI8_U(21866, "koi8-u", "KOI8-U", "koi8-u"),

		WINDOWS_1250(1250, "windows-1250", "windows-1250", "windows-1250"),

		WINDOWS_1251(1251, "windows-1251", "windows-1251", "windows-1251"),

		WINDOWS_1252(1252, "Windows-1252", "windows-1252", "Windows-1252"),

		WINDOWS_1253(1253, "windows-1253", "windows-1253", "windows-1253"),

		WINDOWS_1254(1254, "windows-1254", "windows-1254", "windows-1254"),

		WINDOWS_1255(1255, "windows-1255", "windows-1255", "windows-1255"),

		WINDOWS_1256(1256, "windows-1256", "windows-1256", "windows-1256"),

		WINDOWS_1257(1257, "windows-1257", "windows-1257", "windows-1257"),

		WINDOWS_1258(1258, "windows-1258", "windows-1258", "windows-1258"),

		SHIFT_JIS(932, "shift_jis", "windows-31j", "iso-2022-jp"),

		X_MAC_JAPANESE(10001, "x-mac-japanese", "windows-31j", "iso-2022-jp"),

		EUC_JP(51932, "euc-jp", "EUC-JP", "euc-jp"),
		ISO_2022_JP(50220, "iso-2022-jp", "x-windows-50220", "iso-2022-jp"),

		ISO_2022_JP1(50221, "csISO2022JP", "x-windows-50221", "iso-2022-jp"),

		ISO_2022_JP2(50222, "iso-2022-jp", "ISO-2022-JP", "iso-2022-jp"),

		ISO_2022_CN(50229, "iso-2022-cn", "ISO-2022-CN", "iso-2022-cn"),

		GB2312(936, "gb2312", "x-mswin-936", "gb2312"),

		GB2312_2(936, "gb2312", "GB2312", "gb2312"),

		GBK(936, "gbk", "x-mswin-936", "gbk"),

		GBK_2(936, "gbk", "GBK", "gbk"),

		Big5(950, "big5", "x-windows-950", "big5"),
		Big5_2(950, "big5", "Big5", "big5"),

		X_MAC_CHINESETRAD(10002, "x-mac-chinesetrad", "Big5", "big5"),
		GB18030(54936, "GB18030", "GB18030", "GB18030"),
		KS_C_5601_1987(949, "ks_c_5601-1987", "x-windows-949", "ks_c_5601-1987"),

		Johab(1361, "Johab", "x-Johab", "ks_c_5601-1987"),

		EUC_KR(51949, "euc-kr", "EUC-KR", "euc-kr"),
		ISO_2022_KR(50225, "iso-2022-kr", "ISO-2022-KR", "euc-kr"),

		MS874(874, "windows-874", "x-windows-874", "windows-874"),
		DOS720(720, "DOS-720", "DOS-720", "DOS-720"),
		DOS862(720, "DOS-862", "DOS-862", "DOS-862"),

		MAC_OS_ROMAN(10000, "macintosh", "MacRoman", "macintosh"),

		IBM037(37, "IBM037", "IBM037", "IBM037"),
		IBM_Thai(20838, "IBM-Thai", "IBM-Thai", "IBM-Thai"),
		IBM01140(1140, "IBM01140", "IBM01140", "IBM01140"),
		IBM01141(1141, "IBM01141", "IBM01141", "IBM01141"),
		IBM01142(1142, "IBM01142", "IBM01142", "IBM01142"),
		IBM01143(1143, "IBM01143", "IBM01143", "IBM01143"),
		IBM01144(1144, "IBM01144", "IBM01144", "IBM01144"),
		IBM01145(1145, "IBM01145", "IBM01145", "IBM01145"),
		IBM01146(1146, "IBM01146", "IBM01146", "IBM01146"),
		IBM01147(1147, "IBM01147", "IBM01147", "IBM01147"),
		IBM01148(1148, "IBM01148", "IBM01148", "IBM01148"),
		IBM01149(1149, "IBM01149", "IBM01149", "IBM01149"),
		IBM1026(1026, "IBM1026", "IBM1026", "IBM1026"),
		IBM1047(1047, "IBM01047", "IBM1047", "IBM01047"),
		IBM273(20273, "IBM273", "IBM273", "IBM273"),
		IBM277(20277, "IBM277", "IBM277", "IBM277"),
		IBM278(20278, "IBM278", "IBM278", "IBM278"),
		IBM280(20280, "IBM280", "IBM280", "IBM280"),
		IBM284(20284, "IBM284", "IBM284", "IBM284"),
		IBM285(20285, "IBM285", "IBM285", "IBM285"),
		IBM297(20297, "IBM297", "IBM297", "IBM297"),
		IBM420(20420, "IBM420", "IBM420", "IBM420"),
		IBM424(20424, "IBM424", "IBM424", "IBM424"),
		IBM437(437, "IBM437", "IBM437", "IBM437"),
		IBM500(500, "IBM500", "IBM500", "IBM500"),
		IBM775(775, "ibm775", "IBM775", "ibm775"),
		IBM850(850, "ibm850", "IBM850", "ibm850"),
		IBM852(852, "ibm852", "IBM852", "ibm852"),
		IBM855(855, "IBM855", "IBM855", "IBM855"),
		IBM857(857, "ibm857", "IBM857", "ibm857"),
		IBM00858(858, "IBM00858", "IBM00858", "IBM00858"),
		IBM860(860, "IBM860", "IBM860", "IBM860"),
		IBM861(861, "ibm861", "IBM861", "ibm861"),
		IBM862(862, "cp862", "IBM862", "DOS-862"),
		IBM863(863, "IBM863", "IBM863", "IBM863"),
		IBM864(864, "IBM864", "IBM864", "IBM864"),
		IBM865(865, "IBM865", "IBM865", "IBM865"),
		IBM869(869, "ibm869", "IBM869", "ibm869"),
		IBM870(870, "IBM870", "IBM870", "IBM870"),
		IBM871(20871, "IBM871", "IBM871", "IBM871"),

		x_MacArabic(10004, "x-mac-arabic", "x-MacArabic", "x-mac-arabic"),
		x_MacCentralEurope(10029, "x-mac-ce", "x-MacCentralEurope", "x-mac-ce"),
		x_MacCroatian(10082, "x-mac-croatian", "x-MacCroatian", "x-mac-croatian"),
		x_MacCyrillic(10007, "x-mac-cyrillic", "x-MacCyrillic", "x-mac-cyrillic"),
		x_MacGreek(10006, "x-mac-greek", "x-MacGreek", "x-mac-greek"),
		x_MacHebrew(10005, "x-mac-hebrew", "x-MacHebrew", "x-mac-hebrew"),
		x_MacIceland(10079, "x-mac-icelandic", "x-MacIceland", "x-mac-icelandic"),
		x_MacRomania(10010, "x-mac-romanian", "x-MacRomania", "x-mac-romanian"),
		x_MacThai(10021, "x-mac-thai", "x-MacThai", "x-mac-thai"),
		x_MacTurkish(10081, "x-mac-turkish", "x-MacTurkish", "x-mac-turkish"),
		x_MacUkraine(10017, "x-mac-ukrainian", "x-MacUkraine", "x-mac-ukrainian"),
		x_MacSimplifiedChines(10008, "x-mac-chinesesimp", "x-MacChinesesimp", "x-mac-chinesesimp");

		/**
		 * codePage drives the lookups and isUnicode, charsetName selects the Java charset, webName
		 * feeds getWebName and toString, and headerName feeds getHeaderName.
		 */
		public int codePage;
		public String webName;
		public String charsetName;
		public String headerName;

		CodePage(int codePage, String webName, String name, String header) {
			this.codePage = codePage;
			this.webName = webName;
			this.charsetName = name;
			this.headerName = header;
		}
	}

	/**
	 * Looks up the name of getSystemCharset through getEncodingByName: "UTF-8" matches UTF8 and
	 * returns the shared UTF-8 instance. A system charset missing from both tables makes this
	 * throw IllegalArgumentException.
	 */
	public static StringEncoder getDefault() {
		return StringEncoder.getEncodingByName(getSystemCharset().name());
	}

	public static StringEncoder bigEndianUnicodeEncoding;

	/**
	 * Lazily created shared instance; forCodePage reaches this getter and the ones below while
	 * holding cacheLock.
	 */
	public static StringEncoder getBigEndianUnicode() {
		if (bigEndianUnicodeEncoding == null) {
			bigEndianUnicodeEncoding = new StringEncoder(CodePage.BIG_ENDIAN_UNICODE);
		}
		return bigEndianUnicodeEncoding;
	}

	public static StringEncoder utf32Encoding;

	public static StringEncoder getUtf32() {
		if (utf32Encoding == null) {
			utf32Encoding = new StringEncoder(CodePage.UTF32);
		}
		return utf32Encoding;
	}

	public static StringEncoder unicodeEncoding;

	public static StringEncoder getUnicode() {
		if (unicodeEncoding == null) {
			unicodeEncoding = new StringEncoder(CodePage.UNICODE);
		}
		return unicodeEncoding;
	}

	public static StringEncoder utf8Encoding;

	public static StringEncoder getUtf8() {
		if (utf8Encoding == null) {
			utf8Encoding = new StringEncoder(CodePage.UTF8);
		}
		return utf8Encoding;
	}

	public static StringEncoder utf7Encoding;

	public static StringEncoder getUtf7() {
		if (utf7Encoding == null) {
			utf7Encoding = new StringEncoder(CodePage.UTF7);
		}
		return utf7Encoding;
	}

	public static StringEncoder asciiEncoding;

	public static StringEncoder getAscii() {
		if (asciiEncoding == null) {
			asciiEncoding = new StringEncoder(CodePage.ASCII);
		}
		return asciiEncoding;
	}

	/**
	 * Filled once from the enum; the two name maps ignore case.
	 */
	public final static HashMap<Integer, CodePage> byCodePage = new HashMap<Integer, CodePage>();
	public final static TreeMap<String, CodePage> byWebName = new TreeMap<String, CodePage>(String.CASE_INSENSITIVE_ORDER);
	public final static TreeMap<String, CodePage> byJavaName = new TreeMap<String, CodePage>(String.CASE_INSENSITIVE_ORDER);

	static {
		// put overwrites, so for a shared key the last constant in declaration order wins. Code
		// page 936 maps to GBK_2, 950 to Big5_2 and 720 to DOS862, and the Java name "windows-31j"
		// maps to X_MAC_JAPANESE.
		for (CodePage codePage : CodePage.values()) {
			StringEncoder.byCodePage.put(codePage.codePage, codePage);
			StringEncoder.byWebName.put(codePage.webName, codePage);
			StringEncoder.byJavaName.put(codePage.charsetName, codePage);
		}
	}

	/**
	 * True only for 720, 65000 and 54936. The constructor and getEncodingByCodePageName use it to
	 * skip the Charset.isSupported test. Because the test is by number, DOS862 also passes.
	 */
	public static boolean isUnicodeCodePage(int codePage) {
		return codePage == StringEncoder.CodePage.DOS720.codePage || codePage == StringEncoder.CodePage.UTF7.codePage || codePage == CodePage.GB18030.codePage;
	}

	/**
	 * Maps a boxed code page number to its instance. Entries are never removed, and all reads and
	 * writes happen under cacheLock.
	 */
	public static HashMap codePageCache = new HashMap();
	public static Object cacheLock = new Object();

	/**
	 * Rejects numbers outside 0 to 65535. On a miss the cache is read again inside the creating
	 * block, so two threads asking for the same number still share one instance. Code page 1252
	 * gets an instance with Windows1252EncoderFallback installed, and 720 gets DOS720 directly,
	 * since the table maps 720 to DOS862. Any other in-range number missing from byCodePage gets
	 * the shared UTF-16LE instance, and that mapping is cached: forCodePage(1) returns
	 * getUnicode().
	 */
	public static StringEncoder forCodePage(int codePage) {
		if (codePage < 0 || codePage > 0xFFFF) {
			throw new IllegalArgumentException("Valid values are between 0 and 65535, inclusive.\nParameter name: codepage");
		}
		StringEncoder encoding;
		synchronized (cacheLock) {
			encoding = (StringEncoder) codePageCache.get(codePage);
		}
		if (encoding == null) {
			synchronized (cacheLock) {
				encoding = (StringEncoder) codePageCache.get(codePage);
				if (encoding == null) {
					switch (codePage) {
					case 1252:
						if (StringEncoder.windows1252Encoding == null) {
							StringEncoder.windows1252Encoding = new StringEncoder(CodePage.WINDOWS_1252);
							StringEncoder.windows1252Encoding.setEncoderFallback(new Windows1252EncoderFallback());
						}
						encoding = StringEncoder.windows1252Encoding;
						break;
					case 65000:
						; // UTF7
						{
							encoding = StringEncoder.getUtf7();
						}
						break;
					case 65001:
						; { // UTF8
							encoding = StringEncoder.getUtf8();
						}
						break;
					case 1200: {
						encoding = StringEncoder.getUnicode();
					}
						break;
					case 1201: {
						encoding = StringEncoder.getBigEndianUnicode();
					}
						break;
					case 20127: {
						encoding = StringEncoder.getAscii();
					}
						break;
					case 720: {
						if (dos720Encoding == null) {
							dos720Encoding = new StringEncoder(CodePage.DOS720);
						}
						encoding = dos720Encoding;
					}
						break;
					default: {
						CodePage cp = StringEncoder.byCodePage.get(codePage);
						if (cp != null) {
							encoding = new StringEncoder(cp);
						}
						if (encoding == null) {
							encoding = StringEncoder.getUnicode();
						}
						break;
					}
					}
				}
				// Stored under the requested number even when the constructor switched the code
				// page to UTF8, so later calls return the same object.
				codePageCache.put(codePage, encoding);
			}
		}
		return encoding;
	}

	public static volatile Charset systemCharset;

	/**
	 * Prefers the charset named by the sun.jnu.encoding system property. It falls back to
	 * Charset.defaultCharset when the property is unset, empty, or names a charset that forName
	 * rejects. The result is kept in the volatile field and returned directly afterwards.
	 */
	public static Charset getSystemCharset() {
		if (systemCharset == null) {
			synchronized (StringEncoder.class) {
				Charset defaultCharset = Charset.defaultCharset();
				String cs = System.getProperty("sun.jnu.encoding");
				Charset result = null;
				if (!Text2.isNullOrEmpty(cs)) {
					try {
						result = Charset.forName(cs);
					} catch (Exception e) {
					}
				}
				systemCharset = (result != null) ? result : defaultCharset;
			}
		}
		return systemCharset;
	}

	/**
	 * Searches Java charset names before web names, both ignoring case, then returns forCodePage
	 * of the match's number, which may belong to another constant. Example: "gb2312" matches the
	 * Java name of GB2312_2, number 936, and byCodePage maps 936 to GBK_2, so the instance encodes
	 * with GBK.
	 */
	public static StringEncoder getEncodingByName(String charsetName) {
		if (charsetName == null || charsetName.length() <= 0) {
			throw new IllegalArgumentException("The argument cannot be null or empty string.\r\n" + "Parameter name: charsetName");
		}
		CodePage cp = byJavaName.get(charsetName);
		if (cp == null) {
			cp = byWebName.get(charsetName);
		}

		if (cp == null) {
			throw new IllegalArgumentException(Text2.format("'{0}' is not a supported encoding name.\r\n" + "Parameter name: charsetName", charsetName));
		}
		return StringEncoder.forCodePage(cp.codePage);
	}

	/**
	 * Searches web names before Java names, the reverse of getEncodingByName. "DOS-862" is first
	 * rewritten to "Cp862", which matches the web name "cp862" of IBM862 (number 862). If the JVM
	 * lacks the match's charset and isUnicodeCodePage rejects its number, the shared UTF-8
	 * instance is returned.
	 */
	public static StringEncoder getEncodingByCodePageName(String codePageName) {
		if (codePageName == null || codePageName.length() <= 0) {
			throw new IllegalArgumentException("The argument cannot be null or empty string.\r\n" + "Parameter name: codePageName");
		}
		if (CodePage.DOS862.webName.equalsIgnoreCase(codePageName)) {
			codePageName = "Cp862";
		}
		CodePage cp = byWebName.get(codePageName);
		if (cp == null) {
			cp = byJavaName.get(codePageName);
		}
		if (cp == null) {
			throw new IllegalArgumentException(Text2.format("'{0}' is not a supported encoding name.\r\n" + "Parameter name: codePageName", codePageName));
		}
		if (isUnicodeCodePage(cp.codePage) || Charset.isSupported(cp.charsetName)) {
			return StringEncoder.forCodePage(cp.codePage);
		} else {
			return StringEncoder.getUtf8();
		}
	}

	/**
	 * Installs both fallbacks on the cached shared instance from forCodePage. They replace any
	 * earlier ones and apply to every holder of that instance. Each factory is called once per
	 * call.
	 */
	public static StringEncoder withFallbacks(int codePage, EngineFactory fallback, ParameterSource accessorFactory) {
		StringEncoder result = StringEncoder.forCodePage(codePage);
		if (result != null) {
			result.decoderFallback = fallback.createEngine();
			result.decoderErrorHandler = accessorFactory.getParameters();
		}
		return result;
	}

	/**
	 * The big-endian choice builds a new, uncached instance on every call, while little-endian
	 * returns the shared UTF32 instance.
	 */
	public static StringEncoder getUtf32Encoding(boolean bigEndian) {
		if (bigEndian) {
			return new StringEncoder(CodePage.UTF32BE);
		}
		return StringEncoder.getUtf32();
	}

	public static StringEncoder getUnicodeEncoding(boolean bigEndian) {
		if (bigEndian) {
			return StringEncoder.getBigEndianUnicode();
		}
		return StringEncoder.getUnicode();
	}

	/**
	 * Decodes with srcEncoding, so undecodable bytes become replacement or raw byte-valued chars.
	 * It then encodes those chars with dstEncoding through getBytesRange, so dst's encoder
	 * fallback applies. The caller's array is not written; only the local reference is replaced.
	 */
	public static byte[] convert(StringEncoder srcEncoding, StringEncoder dstEncoding, byte[] bytes) {
		Objects.requireNonNull(bytes, "bytes");
		Objects.requireNonNull(srcEncoding, "srcEncoding");
		Objects.requireNonNull(dstEncoding, "dstEncoding");
		{
			char[] chars = srcEncoding.decodeToChars(bytes);
			bytes = dstEncoding.getBytesFromChars(chars);
		}

		return bytes;
	}

	/**
	 * Filled lazily by forCodePage for 1252 and 720, under cacheLock.
	 */
	public static StringEncoder windows1252Encoding;
	public static StringEncoder dos720Encoding;
}
