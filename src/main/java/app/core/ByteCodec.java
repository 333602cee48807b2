package app.core;

import java.util.Objects;

public final class ByteCodec {

    /**
     * This method uses transform to generate the byte array from the specified
     * byte array
     *
     * @param type     the id of the {@link ByteStream} to create
     * @param input    the data to be processed
     * @param position index to start reading input
     * @return {@link ByteCodec#transform}
     */
    public static byte[] transformById(final int type,
                                       final byte[] input,
                                       final int position) {
        // The stream comes from CryptoUtils.newHashById, so type must be an id that method
        // accepts.
        return transform(CryptoUtils.newHashById(type), input, position);
    }

    /**
     * This method writes the input to the specified {@link ByteStream} and
     * reads back the result
     *
     * @param byteStream the {@link ByteStream} to process the specified bytes
     * @param input      The data to be processed
     * @param position   index to start reading input
     * @return the resulting byte array
     */
    public static byte[] transform(final ByteStream byteStream,
                                   final byte[] input,
                                   final int position) {

        Objects.requireNonNull(input, "input");

        // Resetting first keeps state from an earlier use out of this output.
        byteStream.reset();
        byteStream.write(input, position);
        // The output is sized to what the stream holds after the write, so its length depends on
        // the stream rather than on the input.
        final byte[] returnValue = new byte[byteStream.available()];
        byteStream.read(returnValue);

        return returnValue;
    }

    public static ByteArrayKey newByteReader(byte[] array) {
        return new ByteArrayKey(array);
    }
}
