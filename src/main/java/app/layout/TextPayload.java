package app.layout;

/**
 * Contract for content that can be read and written both as bytes and as text.
 */
public interface TextPayload {
    byte[] getBytes() throws Exception;

    String getText() throws Exception;

    void setBytes(byte[] value) throws Exception;

    void setText(String value) throws Exception;
}
