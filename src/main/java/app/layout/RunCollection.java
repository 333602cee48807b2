/*
 * Typed node collection of ShapeNode6 items under a parent, with typed element access and
 * conversion to an array.
 */
package app.layout;

public class RunCollection extends NodeCollection<ShapeNode6> {

	public RunCollection(ParentNode parent) {
		super(parent, 6, false);
	}

	@Override
	public ShapeNode6 getNodeAt(int index) {
		return (ShapeNode6) super.getNodeAt(index);
	}

	@Override
	public ShapeNode6[] toArray2() {
		return toList().toArray(new ShapeNode6[0]);
	}
}
