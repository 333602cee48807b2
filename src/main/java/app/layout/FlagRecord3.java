/*
 * Math converter that stores each node's serialized bytes on its created shape under key 780.
 */
package app.layout;

public final class FlagRecord3 extends MathConverter {

	public FlagRecord3(Document2 target) {
		super(target, 10);
	}

	@Override
	public void onShapeCreated(MathNode node, DrawingShape shape) throws Exception {
		shape.set(780, DocxBytesWriter.toBytes(node, false));
	}
}
