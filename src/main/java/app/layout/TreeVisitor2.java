/*
 * Contract for a counted item that writes itself to a BinaryWriter.
 */
package app.layout;

import app.core.BinaryWriter;

public interface TreeVisitor2 {

    public int count();

    public void visit(BinaryWriter handle, boolean flag) throws Exception;

    @Override
    public int hashCode();
}
