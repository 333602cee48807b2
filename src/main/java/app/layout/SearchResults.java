/*
 * Calls addPart with the same string and the exporter's writer on each context, in list order.
 */
package app.layout;

import java.util.ArrayList;

public final class SearchResults
{
	public static void notifyAll(final String str, final ArrayList<RenderContext4> list, final AbstractDocxExporter drawingContext) {
		for (final RenderContext4 target : list) {
			target.addPart(str, drawingContext.getWriter());
		}
	}
}
