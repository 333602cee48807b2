/*
 * Filter that detaches each node it is given from its parent and always reports true.
 */
package app.layout;

public class DefaultProcessor implements NodeFilter2 {

	@Override
    public final boolean accept(DocumentElement node) {
		return process(node);
	}

	public boolean process(DocumentElement node) {
		node.removeFromParent();
		return true;
	}

}
