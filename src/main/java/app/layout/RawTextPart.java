/*
 * A resource whose content is a string. resolve encodes rawContent with the resource's own
 * encoding into a new in-memory buffer and rewinds it, so each call returns a fresh stream
 * positioned at its start.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.Output;
import app.core.StringEncoder;

/** Raw text part for saving. */
public final class RawTextPart extends Resource {
    public String rawContent;

    public RawTextPart(StringEncoder enc, String name, String fileName, String content) {
        super(enc, name, fileName);
        this.rawContent = content;
    }

    @Override
    public final ByteBuffer2 resolve() throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        Output writer = new Output(out, this.getFont());
        writer.write(this.rawContent);
        writer.finish();
        out.setPosition(0L);
        return out;
    }
}
