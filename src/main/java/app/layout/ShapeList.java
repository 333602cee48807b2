/*
 * Typed node collection over a ParentNode's ContentNode4 children, created with node type 7; it
 * casts getNodeAt results and builds typed arrays.
 */
package app.layout;

public class ShapeList extends NodeCollection<ContentNode4> {

	public ShapeList(ParentNode owner) {
		super(owner, 7, false);
	}

	@Override
	public ContentNode4 getNodeAt(int index) {
		return (ContentNode4) super.getNodeAt(index);
	}

	@Override
	public ContentNode4[] toArray2() {
		// The zero-length prototype lets toArray allocate an array of exactly the list's size.
		ContentNode4[] retArray = this.toList().toArray(new ContentNode4[0]);
		return retArray;
	}
	
}
