package app.layout;

import app.core.ByteBuffer2;
import app.core.CompoundStorage;
import app.core.StringEncoder;

/**
 * The name of an ActiveX control, read from the "\003OCXNAME" stream of its storage: UTF-16
 * text, ended by a null character or by the end of the stream.
 */
public final class ControlInfo {
    public String name;

    public ControlInfo(String name) {
        this.name = name;
    }

    /**
     * Returns null when the storage has no name stream.
     */
    public static ControlInfo read(CompoundStorage storage) throws Exception {
        ByteBuffer2 stream = storage.openStream("\u0003OCXNAME");
        if (stream == null) {
            return null;
        }
        String text = StringEncoder.getUnicode().getString(stream.toBytes());
        int end = text.indexOf('\0');
        return new ControlInfo(end < 0 ? text : text.substring(0, end));
    }

    public final String getName() {
        return this.name;
    }
}
