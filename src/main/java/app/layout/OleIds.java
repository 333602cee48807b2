package app.layout;

import app.core.BinaryWriter;
import app.core.ClassId;

/**
 * A moniker that an OLE package stream links its source through: its class id, followed by the
 * data writeTo writes.
 */
public abstract class OleIds {
    /** Class id of the file moniker. */
    public static final ClassId CLASS_ID = new ClassId("00000303-0000-0000-C000-000000000046");

    /** Class id of the URL moniker. */
    public static final ClassId clsId = new ClassId("79EAC9E0-BAF9-11CE-8C82-00AA004BA90B");

    public abstract void writeTo(BinaryWriter writer) throws Exception;

    public abstract ClassId getId();
}
