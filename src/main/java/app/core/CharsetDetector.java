/*
 * Guesses the text encoding of a stream and returns a StringEncoder for it. detect reads all
 * remaining bytes and copies a sample of at most 8000 of them into buffer. It then counts byte
 * values and notes whether any byte falls in 0x80–0x9F. The filled detector object goes to each
 * registered CharsetProvider2, and the match that compareConfidence ranks highest is kept; on
 * Windows some ISO-8859 results are then swapped for a Windows code page.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Detects the character encoding of an input stream from its bytes.
 */
public final class CharsetDetector {

    public static String DEFAULT_ENCODING = "UTF-8";
    /**
     * Providers are consulted in list order. A new match replaces the best one when
     * compareConfidence returns zero or more, so a later provider wins over an earlier one that
     * compares equal.
     */
    public static ArrayList<CharsetProvider2> detectors = new ArrayList<>();

    static {
        CollectionUtils.add(detectors, new Utf7Detector());
        CollectionUtils.add(detectors, new Utf8Detector());
        CollectionUtils.add(detectors, new Utf16BeDetector());
        CollectionUtils.add(detectors, new Utf16LeDetector());
        CollectionUtils.add(detectors, new Utf32BeDecoder());
        CollectionUtils.add(detectors, new Utf32LeDetector());
        CollectionUtils.add(detectors, new Gb18030Detector());
        CollectionUtils.add(detectors, new Iso2022JpDetector());
        CollectionUtils.add(detectors, new Iso2022CnDetector());
        CollectionUtils.add(detectors, new Iso2022KrCharset());
        CollectionUtils.add(detectors, new Big5Detector());
        CollectionUtils.add(detectors, new EucJpDetector());
        CollectionUtils.add(detectors, new EucKrDetector());
        CollectionUtils.add(detectors, new Gb2312Detector());
        CollectionUtils.add(detectors, new ShiftJisDetector());
        CollectionUtils.add(detectors, new Cp949Detector());
        CollectionUtils.add(detectors, new Cp950Detector());
        CollectionUtils.add(detectors, new Windows1251Detector());
        CollectionUtils.add(detectors, new Windows1250Detector());
        CollectionUtils.add(detectors, new Koi8rDetector());
        CollectionUtils.add(detectors, new Iso88595Detector());
        CollectionUtils.add(detectors, new Ibm866Detector());
        CollectionUtils.add(detectors, new MacCyrillicDetector());
        CollectionUtils.add(detectors, new Iso88597Detector());
        CollectionUtils.add(detectors, new Iso88598Detector());
    }

    /**
     * Holds the sample the providers inspect, never more than 8000 bytes, which also keeps every
     * entry of byteCounts within a short.
     */
    public byte[] buffer;
    public short[] byteCounts;
    public byte[] input;
    public String encoding;
    public boolean stripTags;
    public int inputLength;
    public int cleanedLength;
    public boolean hasHighBitBytes;

    public CharsetDetector() {
        buffer = new byte[8000];
        byteCounts = new short[256];
    }

    /**
     * Detects the character encoding of the given stream.
     * @param inputStream the stream to read
     * @return the detected character encoding of the read stream, or null on failure.
     * @throws Exception an exception
     * @see StringEncoder
     */
    public static StringEncoder detect(OutputPosition inputStream) throws Exception {

        try {
            // The saved position is passed back to writeLong after readRemaining, pairing with the
            // writeLong(0) call made before the read.
            long pos = inputStream.getPosition();
            inputStream.writeLong(0);
            CharsetDetector charsetDetector = new CharsetDetector();
            charsetDetector.encoding = DEFAULT_ENCODING;
            byte[] data = StreamUtils2.readRemaining(inputStream);
            inputStream.writeLong(pos);

            charsetDetector.input = data;
            charsetDetector.inputLength = data.length;

            int i, j, k;
            int b;
            int tagCount = 0;
            int maxTagCount = 0;

            if (charsetDetector.stripTags) {
                // Copies only bytes outside <...> into buffer. b marks being inside a tag, and a
                // '<' met while already inside counts toward maxTagCount. The '>' itself is not
                // copied because the copy test runs before b is reset. For input a<b>c the buffer
                // gets ac, with tagCount 1 and cleanedLength 2.
                for (b = 0, i = 0, j = 0; i < charsetDetector.inputLength && j < charsetDetector.buffer.length; i++) {
                    k = charsetDetector.input[i];

                    if (k == '<') {
                        if (b != 0) {
                            maxTagCount++;
                        }
                        b = 1;
                        tagCount++;
                    }

                    if (b == 0) {
                        charsetDetector.buffer[j++] = (byte) k;
                    }

                    if (k == '>') {
                        b = 0;
                    }
                }

                charsetDetector.cleanedLength = j;
            } else {

                maxTagCount = tagCount = 0;
            }

            // Falls back to the raw bytes when fewer than 5 tags were seen, or when more than a
            // fifth of tags opened inside another tag (tagCount 20 and maxTagCount 5 give 20/5 = 4
            // < 5), or when stripping left under 100 bytes of an input over 600. The copy is
            // capped at the 8000-byte buffer.
            if (tagCount < 5 || tagCount / 5 < maxTagCount || (charsetDetector.cleanedLength < 100 && charsetDetector.inputLength > 600)) {
                int requestedLength = charsetDetector.inputLength;
                if (requestedLength > 8000) {
                    requestedLength = 8000;
                }

                for (i = 0; i < requestedLength; i++) {
                    charsetDetector.buffer[i] = charsetDetector.input[i];
                }

                charsetDetector.cleanedLength = i;
            }

            // The histogram is cleared and then counts each sampled byte; & 255 turns the signed
            // byte into an index from 0 to 255.
            Arrays.fill(charsetDetector.byteCounts, 0, 0 + charsetDetector.byteCounts.length, (short) 0);
            for (i = 0; i < charsetDetector.cleanedLength; i++) {
                b = charsetDetector.buffer[i] & 255;
                charsetDetector.byteCounts[b & 0xFF]++;
            }

            charsetDetector.hasHighBitBytes = false;
            for (i = 0x80; i <= 0x9F; i++) {
                if (charsetDetector.byteCounts[i] != 0) {
                    charsetDetector.hasHighBitBytes = true;
                    break;
                }
            }

            CharsetMatch bestMatch = null;
            for (i = 0; i < detectors.size(); i++) {
                CharsetMatch charsetMatch = detectors.get(i).createDecoder(charsetDetector);
                if (charsetMatch != null) {
                    if (bestMatch == null || charsetMatch.compareConfidence(bestMatch) >= 0) {
                        bestMatch = charsetMatch;
                    }
                }
            }

            StringEncoder stringEncoder;

            if (bestMatch == null) {
                return StringEncoder.getDefault();
            }

            String encodingName = bestMatch.getCharsetName();
            stringEncoder = StringEncoder.getEncodingByName(encodingName);
            // Only on Windows: ISO-8859-1 and -2 are always swapped for Windows-1252 and -1250,
            // while -7, -8, -8-I and -9 are swapped only when the match's language is el, he or tr
            // respectively. Any other name keeps the encoder looked up above.
            if (PlatformUtils.isWindows()) {
                if ("ISO-8859-1".equals(encodingName)) {
                    return StringEncoder.getEncodingByName("Windows-1252");
                }
                if ("ISO-8859-2".equals(encodingName)) {
                    return StringEncoder.getEncodingByName("Windows-1250");
                }
                if ("ISO-8859-7".equals(encodingName) && "el".equals(bestMatch.getLanguage())) {
                    // Use Windows-1253
                    return StringEncoder.getEncodingByName("Windows-1253");
                }
                if ("ISO-8859-8".equals(encodingName) && "he".equals(bestMatch.getLanguage())) {
                    // Use Windows-1255
                    return StringEncoder.getEncodingByName("Windows-1255");
                }
                if ("ISO-8859-8-I".equals(encodingName) && "he".equals(bestMatch.getLanguage())) {
                    // Use Windows-1255
                    return StringEncoder.getEncodingByName("Windows-1255");
                }
                if ("ISO-8859-9".equals(encodingName) && "tr".equals(bestMatch.getLanguage())) {
                    // Use Windows-1254
                    return StringEncoder.getEncodingByName("Windows-1254");
                }
            }

            return stringEncoder;
        } catch (Exception ex) {
            // Any exception in the block ends with null, so callers must check the result for
            // null.
            ex.getMessage();
            return null;
        }
    }

    /**
     * These accessors give the providers, which receive this object in createDecoder, the sample
     * state. The arrays themselves are returned, so a provider works on the same buffer.
     */
    public final boolean hasHighBitBytes() {
        return hasHighBitBytes;
    }

    public final int getInputLength() {
        return inputLength;
    }

    public final int getCleanedLength() {
        return cleanedLength;
    }

    public final byte[] getInput() {
        return input;
    }

    public final byte[] getBuffer() {
        return buffer;
    }

}
