/*
 * Passes the shape handle to ImageExporter2 and keeps the given PropertySet2 in parent.
 */
package app.layout;

public final class ContainerNode3 extends ImageExporter2 {
    public PropertySet2 parent;

    public ContainerNode3(PropertySet2 parent, ShapeHandle handle) {
        super(handle);
        this.parent = parent;
    }
}
