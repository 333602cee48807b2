/*
 * Copies the nodes of source's work list into target. A first pass creates a copy of each node and
 * maps original to copy. A second pass inserts each copy after the previous one through a
 * LayoutWalker and remaps its spans with the complete map. processNodes then runs.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;

public final class ParagraphMerger
{
	public static void mergeParagraphs(final AbstractParser source, final AbstractParser target) throws Exception {
		final HashMap<Span2, Span2> copies = new HashMap<Span2, Span2>();
		final ArrayList<Span2> list = new ArrayList<Span2>();
		final NodeList6 nodes = source.getWorkList().copy();
		nodes.reset();
		while (nodes.hasNext()) {
			final Span2 original = (Span2)nodes.skipRemoved();
			final Span2 copy = original.createCopy();
			ListUtils.addAndGetIndex(list, copy);
			DictionaryUtil.addUnique(copies, original, copy);
		}
		final LayoutWalker walker = new LayoutWalker(target);
		int commentIndex = 0;
		int position = 0;
		Span2 previous = null;
		nodes.reset();
		while (nodes.hasNext()) {
			final Span2 original = (Span2)nodes.skipRemoved();
			// Both passes walk the same list from a reset, so the running position picks the copy
			// made for this original.
			final int index = position++;
			final Span2 copy = list.get(index);
			walker.insertAfter(previous, copy);
			copy.remapSpan(copies, original);
			if (original instanceof NamedItemNode) {
				final String name = ((NamedItemNode)original).getItemName();
				final Span2 existing = original.getDocument().getPendingNodes().get(name);
				// The name is rebound to the copy unless a different pending node that has a
				// wrapper already holds it.
				if (existing == null || existing == original || !existing.hasWrapper()) {
					original.getDocument().getPendingNodes().put(name, copy);
				}
			}
			final CommentSpan commentSpan = ComponentLocator.safeCast(copy, CommentSpan.class);
			if (commentSpan != null) {
				// Comment copies are numbered from 1 in list order.
				commentSpan.setIndex2(++commentIndex);
			}
			previous = copy;
		}
		walker.processNodes();
	}
}
