/*
 * Produces NumberNode values built from the document's character settings, both through the shared
 * RangeFactory resolver and through createResult, which wraps a fresh one in an ImageCommand.
 */
package app.layout;

public class RangeNode extends ContentNode2 {
	
	/**
	 * Shared resolver; it ignores the lookup and builds a new NumberNode on each call.
	 */
	public static NodeResolver defaultFactory = new RangeFactory();

	public static NumberNode wrapRange(Document2 document) {
		NumberNode range = RangeNode.buildRange(document);
		return range;
	}
	
	public static NumberNode buildRange(Document2 document) {
		return new NumberNode(document.getSettings2().getCharacters());
	}
	
	public static final class RangeFactory
	implements NodeResolver {
		
		@Override
		public final AbstractValue resolve(Document2 document, NameLookup2 lookup) {
			return RangeNode.wrapRange(document);
		}
	}

	@Override
	public final RangeHolder createResult() {
		// The start's document must be a Document2, or this cast throws ClassCastException.
		NumberNode range = RangeNode.buildRange((Document2) getStart().getDocument());
		return new ImageCommand(this, range);
	}
}
