/*
 * Abstract node that takes bit sets, a bit-set matrix and element references, and reports its
 * nullability and its parent.
 */
package app.core;

import java.util.BitSet;
import java.util.List;

public abstract class DependencyNode
{
    public abstract boolean isNullable();

    public abstract void mergeBits(BitSet hashBits);

    public abstract void setBits(BitSet inIds);

    public abstract void setItems(List<ElementRef> paths);

    public abstract void setMatrix(BitSet[] bits);

    public abstract DependencyNode getParent();
}
