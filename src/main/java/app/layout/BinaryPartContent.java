/*
 * Reads a byte block into content, its length taken from the inherited getValue(), and writes
 * content back unchanged when visited.
 */
package app.layout;

import app.core.*;

public final class BinaryPartContent extends IntSetting {

    public byte[] content;

    public BinaryPartContent(int partName, int actual) {
        super(partName, actual);
    }



    @Override
    public final void execute(BinaryReader cx) throws Exception {

        content = cx.readBytes(getValue());
    }


    @Override
    public final void visit(BinaryWriter p) throws Exception {

        p.writeBytes(content);
    }
}
