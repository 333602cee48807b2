/*
 * Lifts a div out of an enclosing paragraph or heading by splitting that element around it;
 * accepts lets conditions for the same parent count as one.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import java.util.ArrayList;

public class ParagraphMerger2 extends Condition {

	public XmlElement2 parent;

	public ParagraphMerger2(XmlElement2 p) {
		super();
		this.parent = p;
	}

	@Override
	public final void run() {

		XmlElement2 nd = parent;
		// getContent yields the enclosing element here, so this climbs past nested divs to the
		// outermost one, whose container must be p or h1 to h6.
		while ((nd.getContent() != null) && "div".equals(nd.getContent().getTagName())) {
			nd = nd.getContent();
		}
		XmlElement2 p = nd.getContent();
		if ((p == null) || (!"p".equals(p.getTagName()) && !"h1".equals(p.getTagName()) && !"h2".equals(p.getTagName()) && !"h3".equals(p.getTagName())
				&& !"h4".equals(p.getTagName()) && !"h5".equals(p.getTagName()) && !"h6".equals(p.getTagName()))) {
			return;
		}
		// Example: p with children [a, div, b, c] builds result [copy(b, c), div, copy(a)];
		// inserting each at p's former index pushes earlier ones right, giving copy(a), div,
		// copy(b, c). A side with no children gets no copy.
		ArrayList<XmlElement2> result = new ArrayList<XmlElement2>();
		int div = p.getChildren3().indexOf(nd);

		// Move items after <div>
		int tail = p.getChildren3().getCount() - div - 1;
		if (tail > 0) {
			XmlElement2 np = (XmlElement2) p.copyNode();
			for (int i = 0; i < tail; i++) {
				TreeNode2 child = p.getChildren3().getAt(div + 1);
				p.getChildren3().removeItem(child);
				np.getChildren3().addItem(child);
			}
			ListUtils.addAndGetIndex(result, np);
		}

		// Move <div> itself
		p.getChildren3().removeItem(nd);
		ListUtils.addAndGetIndex(result, nd);

		if (div > 0) {
			XmlElement2 np = (XmlElement2) p.copyNode();
			for (int i = 0; i < div; i++) {
				TreeNode2 child = p.getChildren3().getAt(0);
				p.getChildren3().removeItem(child);
				np.getChildren3().addItem(child);
			}
			ListUtils.addAndGetIndex(result, np);
		}

		nd = p.getContent();
		div = nd.getChildren3().indexOf(p);
		nd.getChildren3().removeItem(p);
		for (XmlElement2 it : result) {
			nd.getChildren3().insertAt(div, it);
		}
	}

	@Override
	public final boolean accepts(Condition next) {
		// Only another ParagraphMerger2 holding the very same parent instance is accepted.
		ParagraphMerger2 pm = ComponentLocator.findOfType(next, ParagraphMerger2.class);
		if (pm == null) {
			return false;
		}
		return (parent == pm.parent);
	}

}
