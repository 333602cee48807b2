/*
 * Callback that receives an int index together with an IntList.
 */
package app.core;

public abstract class IndexedVisitor {
    public abstract void visit(int index, IntList list);
}
