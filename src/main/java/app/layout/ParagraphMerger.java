package app.layout;

import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;

public final class ParagraphMerger
{
	public static void mergeParagraphs(final AbstractParser source, final AbstractParser target) throws Exception {
		final HashMap<Element2, Element2> copies = new HashMap<Element2, Element2>();
		final ArrayList<Element2> list = new ArrayList<Element2>();
		// Walks a copy of the work list, and both passes start from reset in the same order.
		final NodeList6 nodes = source.getWorkList().copy();
		nodes.reset();
		// Every copy exists before any insert, so remapSpan can map originals that come later in
		// the list.
		while (nodes.hasNext()) {
			final Element2 original = (Element2)nodes.skipRemoved();
			final Element2 copy = original.createCopy();
			ListUtils.addAndGetIndex(list, copy);
			DictionaryUtil.addUnique(copies, original, copy);
		}
		final LayoutWalker walker = new LayoutWalker(target);
		int commentIndex = 0;
		int position = 0;
		Element2 previous = null;
		nodes.reset();
		while (nodes.hasNext()) {
			final Element2 original = (Element2)nodes.skipRemoved();
			final int index = position++;
			final Element2 copy = list.get(index);
			walker.insertAfter(previous, copy);
			copy.remapSpan(copies, original);
			if (original instanceof NamedItemNode) {
				final String name = ((NamedItemNode)original).getName6();
				final Element2 existing = (Element2)original.getOwnerDocument().getNameTable().get(name);
				// The name moves to the copy unless another element that has a wrapper already
				// holds it.
				if (existing == null || existing == original || !existing.hasWrapper()) {
					original.getOwnerDocument().getNameTable().put(name, copy);
				}
			}
			final CommentSpan commentSpan = ComponentLocator.safeCast(copy, CommentSpan.class);
			if (commentSpan != null) {
				// Comment spans are renumbered from 1 in list order.
				commentSpan.setIndex2(++commentIndex);
			}
			previous = copy;
		}
		walker.processNodes();
	}
}
