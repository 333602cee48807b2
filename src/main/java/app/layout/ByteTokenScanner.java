/*
 * Holds one token in two forms: raw bytes in reader and a text form in buffer. readBool and
 * readNumber parse the last tokenLength bytes of reader, and readText returns the bytes before
 * them. readFrom fills buffer by decoding reader's bytes, and getBytes and getAllBytes convert
 * buffer through StringUtils.hexToBytes. reset sets the type and clears both stores, every cache
 * and the escaped flag. writeString and setChar call reset first, so each token they build starts
 * empty. readNumber and readText cache their results until the next reset.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.Formatter;
import app.core.StringEncoder;
import app.core.StringUtils;

public final class ByteTokenScanner
{
    /**
     * Token kind set by reset. Only kind 1 gives text from readText, and setChar uses kind 4.
     */
    public int type;
    /**
     * Count of trailing reader bytes that readBool and readNumber parse and readText leaves out.
     */
    public int tokenLength;
    public boolean escaped;
    /**
     * Guards cachedNumber. Only reset clears it; clearCache does not.
     */
    public boolean numberCached;
    public int cachedNumber;
    /**
     * readText's result, null until it is computed. reset and clearCache clear it.
     */
    public String cachedText;
    public byte[] rawBytes;
    public ByteBuffer2 reader;
    public StringBuilder textBuffer;
    public StringBuilder buffer;
    
    public ByteTokenScanner() {
        this.reader = new ByteBuffer2();
        this.textBuffer = new StringBuilder();
        this.buffer = new StringBuilder();
    }
    
    public ByteTokenScanner(final int type) {
        this.reader = new ByteBuffer2();
        this.textBuffer = new StringBuilder();
        this.buffer = new StringBuilder();
        this.type = type;
    }
    
    public final String getBuffer() {
        return this.buffer.toString();
    }
    
    /**
     * Converts the buffer characters in [start, start + length). StringBuilder.substring throws
     * StringIndexOutOfBoundsException if that range runs past the end.
     */
    public final byte[] getBytes(int start, final int length) {
        return StringUtils.hexToBytes(this.buffer.substring(start, length + start));
    }
    
    public final int getTokenLength() {
        return this.tokenLength;
    }
    
    /**
     * Removes at most one trailing semicolon, so "a;;" becomes "a;".
     */
    public final String getTrimmed() {
        final String string = this.buffer.toString();
        if (!this.endsWithSemicolon()) {
            return string;
        }
        return string.substring(0, string.length() - 1);
    }
    
    public final boolean isEscaped() {
        return this.escaped;
    }
    
    public final boolean isSemicolon() {
        return ";".equals(this.buffer.toString());
    }
    
    public final boolean isTypeOne() {
        return this.type == 1;
    }
    
    /**
     * An empty token counts as true, and any token longer than one byte is false. A one-byte token
     * is true only when the final byte of reader is 49, the code of '1'.
     */
    public final boolean readBool() throws Exception {
        switch (this.tokenLength) {
            default: {
                return false;
            }
            case 1: {
                this.reader.setPosition(this.reader.getLength() - 1L);
                return this.reader.readByte() == 49;
            }
            case 0: {
                return true;
            }
        }
    }
    
    public final BoolEx readFlag() throws Exception {
        return BoolEx.of(this.readBool());
    }
    
    /**
     * Gives the byte count of reader, not a parsed value.
     */
    public final int readInt() throws Exception {
        return (int)this.reader.getLength();
    }
    
    /**
     * Parses the last tokenLength bytes of reader as a decimal integer. An optional leading '-'
     * (45) makes it negative, parsing stops at the first '.' (46), and it stops before a digit
     * would pass Integer.MAX_VALUE. Example: reader ending in "-12.5" with tokenLength 5 reads
     * '-', then '1' and '2', hits '.', and returns -12.
     */
    public final int readNumber() throws Exception {
        if (this.numberCached) {
            return this.cachedNumber;
        }
        // The cache is marked before parsing, so an empty token also caches 0.
        this.numberCached = true;
        this.cachedNumber = 0;
        if (this.tokenLength == 0) {
            return 0;
        }
        this.reader.setPosition(this.reader.getLength() - this.tokenLength);
        final boolean negative = this.reader.readByte() == 45;
        int tokenLength;
        if (negative) {
            tokenLength = this.tokenLength - 1;
        }
        else {
            tokenLength = this.tokenLength;
            // Steps back over the first byte, a digit, so the loop reads it again.
            this.reader.setPosition(this.reader.getPosition() - 1L);
        }
        for (int i = tokenLength - 1; i >= 0; --i) {
            final int value = this.reader.readByte();
            if (value == 46) {
                break;
            }
            final int digit = value - 48;
            // 214748364 is Integer.MAX_VALUE / 10; above it, multiplying by 10 would overflow.
            if (this.cachedNumber > 214748364) {
                break;
            }
            this.cachedNumber *= 10;
            if (digit > Integer.MAX_VALUE - this.cachedNumber) {
                break;
            }
            this.cachedNumber += digit;
        }
        if (negative) {
            this.cachedNumber = -this.cachedNumber;
        }
        return this.cachedNumber;
    }
    
    /**
     * For kind 1, turns each reader byte before the trailing tokenLength bytes into one char and
     * caches the resulting String.
     */
    public final String readText() throws Exception {
        if (this.type != 1) {
            return "";
        }
        if (this.cachedText != null) {
            return this.cachedText;
        }
        this.reader.setPosition(0L);
        this.textBuffer.setLength(0);
        for (int i = 0; i < (int)this.reader.getLength() - this.tokenLength; ++i) {
            this.textBuffer.append((char)this.reader.readByte());
        }
        return this.cachedText = this.textBuffer.toString();
    }
    
    public final byte[] getAllBytes() {
        return StringUtils.hexToBytes(this.buffer.toString());
    }
    
    public final byte[] getRawBytes() {
        return this.rawBytes;
    }
    
    public final int getType() {
        return this.type;
    }
    
    /**
     * Starts a new kind-4 token whose text form is just c; reader stays empty.
     */
    public final void setChar(final char c) throws Exception {
        this.reset(4);
        this.buffer.setLength(0);
        this.buffer.append(c);
    }
    
    public final boolean endsWithSemicolon() {
        return this.buffer.toString().endsWith(";");
    }
    
    public final int bufferLength() {
        return this.buffer.length();
    }
    
    /**
     * Only the text cache and the escaped flag are dropped, so readNumber keeps its old value.
     */
    public final void clearCache() {
        this.cachedText = null;
        this.escaped = false;
    }
    
    public final void writeByte(final int n) throws Exception {
        this.reader.writeByte((byte)n);
    }
    
    public final void setEscaped(final boolean escaped) {
        this.escaped = escaped;
    }
    
    public final void setRaw(final byte[] rawBytes) {
        this.rawBytes = rawBytes;
    }
    
    public final void setTokenLength(final int tokenLength) {
        this.tokenLength = tokenLength;
    }
    
    public final void appendString(final String s) {
        Formatter.appendNonNull(this.buffer, s);
    }
    
    public final void reset(final int type) throws Exception {
        this.type = type;
        this.reader.setLength(0L);
        this.tokenLength = 0;
        this.cachedText = null;
        this.numberCached = false;
        this.cachedNumber = 0;
        this.buffer.setLength(0);
        this.rawBytes = null;
        this.escaped = false;
    }
    
    /**
     * Keeps only the low 8 bits of each char. tokenLength stays 0, so readText returns all of s.
     */
    public final void writeString(final String s) throws Exception {
        this.reset(1);
        for (int i = 0; i < s.length(); ++i) {
            this.reader.writeByte((byte)s.charAt(i));
        }
    }
    
    /**
     * Replaces buffer's contents with the encoder's decoding of reader's whole byte array.
     */
    public final void readFrom(final StringEncoder stringEncoder) throws Exception {
        final String decoded = stringEncoder.getString(this.reader.toArray());
        this.buffer.setLength(0);
        Formatter.appendNonNull(this.buffer, decoded);
    }
}
