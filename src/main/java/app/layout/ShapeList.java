package app.layout;

/**
 * Typed collection of the owner's type 7 nodes.
 */
public class ShapeList extends NodeCollection<Container2> {

	public ShapeList(ParentNode owner) {
		super(owner, 7, false);
	}

	@Override
	public Container2 getNodeAt(int index) {
		return (Container2) super.getNodeAt(index);
	}

	@Override
	public Container2[] toArray2() {
		// Builds a new array on every call.
		Container2[] retArray = this.toList().toArray(new Container2[0]);
		return retArray;
	}
	
}
