package app.layout;

import app.core.ByteBuffer2;

/**
 * An image saved while writing a document, kept so it can be stored as a package part: its file
 * name, content type and data.
 */
public final class ImageEntry {
    public String fileName;
    public String contentType;
    public ByteBuffer2 data;

    public ImageEntry(String fileName, String contentType, ByteBuffer2 data) {
        this.fileName = fileName;
        this.contentType = contentType;
        this.data = data;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final ByteBuffer2 getData() {
        return this.data;
    }
}
