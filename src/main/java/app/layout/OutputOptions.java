/*
 * Holds the settings for writing a Document2: password, encryption, compression, title, level,
 * visibility and a label. It can also hold an OutputStream. active is not a constructor parameter,
 * so every new instance starts active. useReader and output keep their defaults until set through
 * the public fields. hasOutput tells whether a stream has been assigned, and buildReader wraps the
 * stream and useReader into an OutputTarget.
 */
package app.layout;

import java.io.OutputStream;

public class OutputOptions {
    public boolean encrypted;

    public boolean useReader;

    public boolean visible;

    public Document2 document;

    public String label;

    public boolean active;

    public boolean compressed;

    public int level;

    public String password;

    public String title;

    public OutputStream output;

    public OutputOptions(Document2 document, String password, boolean encrypted, boolean compressed, String title, int level, boolean visible, String label) {
        this.document = document;
        this.password = password;
        this.encrypted = encrypted;
        this.compressed = compressed;
        this.title = title;
        this.level = level;
        this.active = true;
        this.visible = visible;
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public final boolean hasOutput() {
        return this.output != null;
    }

    public final OutputTarget buildReader() {
        return new OutputTarget(this.output, this.useReader);
    }
}
