package app.core;

public final class Utf32LeDetector extends Utf32Decoder {

    @Override
    public final int readCodePoint( byte[] arr, int index ) {
        int codePoint = ( arr[index + 3] & 0xFF ) << 24;
        codePoint |= ( arr[index + 2] & 0xFF ) << 16;
        codePoint |= ( arr[index + 1] & 0xFF ) << 8;
        codePoint |= arr[index] & 0xFF;
        return codePoint;
    }

    @Override
    public final String getCharsetName() {
        return "UTF-32LE";
    }
}
