/*
 * Turns a list of elements into border properties in three passes: side styles, then default
 * widths, then colors. Each pass takes its four top/right/bottom/left selectors from the shared
 * StyleMap. Every pass consumes the elements it matched from one working copy, so a result is
 * produced only when the three passes together use up every element. combine later collapses four
 * equal side entries into one property under this converter's name. getParts lists the same twelve
 * selectors in the same pass order.
 */
package app.layout;
import app.core.IntHolder;


public final class BorderStyleResolver extends ChainedNodeConverter {

	public StyleMap styleContext;
	/**
	 * Filled lazily by getParts and reused on later calls.
	 */
	public SourceWrapper[] borderEdges;

	public BorderStyleResolver(StyleMap styleContext) {
		super("border", false);
		this.styleContext = styleContext;
	}

	/**
	 * Computes the border style for the elements. Returns null unless all elements are consumed.
	 */
	@Override
	public PropertyList buildResult(ElementList2 elements, boolean specificity) {
		// An empty input gives null before any selector is asked.
		if (elements.getCount() == 0) return null;
		StyleSink rb = new StyleSink();
		// Working copy: collectBorderSide removes matched elements from it, so the caller's list
		// stays untouched and the final count shows what was left unclaimed.
		var es = new ElementList2(elements);
		PropertyList style;
		style = collectBorderSide(
			this.styleContext.getBorderTopStyle(),
			this.styleContext.getBorderRightStyle(),
			this.styleContext.getBorderBottomStyle(),
			this.styleContext.getBorderLeftStyle(),
			es, specificity);
		if (style.getCount() != 0) rb.addAll(style);
		style = collectBorderSide(
			this.styleContext.getDefaultBorderTopWidth(),
			this.styleContext.getDefaultBorderRightWidth(),
			this.styleContext.getDefaultBorderBottomWidth(),
			this.styleContext.getDefaultBorderLeftWidth(),
			es, specificity);
		if (style.getCount() != 0) rb.addAll(style);
		style = collectBorderSide(
			this.styleContext.getBorderTopColor(),
			this.styleContext.getBorderRightColor(),
			this.styleContext.getBorderBottomColor(),
			this.styleContext.getBorderLeftColor(),
			es, specificity);
		if (style.getCount() != 0) rb.addAll(style);
		// Example: with five elements, styles take two, widths fall back to defaults and colors
		// take three; es ends empty and the snapshot is returned. A single leftover element makes
		// the whole result null.
		return es.getCount() == 0? rb.snapshot() : null;
	}

	/**
	 * Finds the first index at which p1 yields a rule and moves the number of elements it reports
	 * from there into a sublist. p2, p3 and p4 then add their values from that same sublist. If p1
	 * matches nowhere, the result holds the default rules of those of the four selectors that have
	 * one, and the list is left unchanged.
	 */
	public static PropertyList collectBorderSide(AbstractStyleSelector p1, AbstractStyleSelector p2, AbstractStyleSelector p3, AbstractStyleSelector p4, ElementList2 elements, boolean specificity) {
		var style = new StyleSink();
		for (int i = 0; i < elements.getCount(); i++) {
			var c = new IntHolder(0);
			StyledRunKey st = p1.createRule(elements, i, specificity, c);
			int count = c.get();
			if (st != null) {
				var es = new ElementList2();
				while (count != 0) {
					es.addItem(elements.getItem(i));
					// Removing at i shifts the next element into i, so with i = 1 and count 3 the
					// items at 1, 2 and 3 are moved, in order.
					elements.removeAt(i);
					count--;
				}
				style.put(st);
				PropertyList list;
				list = p2.createValue(es, specificity);
				style.addAll(list);
				list = p3.createValue(es, specificity);
				style.addAll(list);
				list = p4.createValue(es, specificity);
				style.addAll(list);
				return style.snapshot();
			}
		}

		StyledRunKey rule = p1.createDefaultRule(specificity);
		if (rule != null) style.put(rule);
		rule = p2.createDefaultRule(specificity);
		if (rule != null) style.put(rule);
		rule = p3.createDefaultRule(specificity);
		if (rule != null) style.put(rule);
		rule = p4.createDefaultRule(specificity);
		if (rule != null) style.put(rule);
		return style.snapshot();
	}

	/**
	 * Creates a style that combines border properties together.
	 * 
	 * @return Always null.
	 */
	@Override
	public PropertyValueList createCombined(PropertyList styles) { return null; }

	/**
	 * Combines the four border side properties into a single border rule when they are equal.
	 */
	@Override
	public void combine(StyleSink gb) {
		StyledRunKey t = gb.get(this.styleContext.getBorderTop().getName());
		StyledRunKey r = gb.get(this.styleContext.getBorderRight().getName());
		StyledRunKey b = gb.get(this.styleContext.getBorderBottom().getName());
		StyledRunKey l = gb.get(this.styleContext.getBorderLeft().getName());
		// This collapses only when all four sides are present, have equal styles and carry the
		// same flag. t's style is copied into the combined rule.
		if (t != null && r != null && b != null && l != null)
			if (t.getStyle().equalsList(r.getStyle()) && t.getStyle().equalsList(b.getStyle()) && t.getStyle().equalsList(l.getStyle())
			&& (t.isFlagged() == r.isFlagged() && t.isFlagged() == b.isFlagged()) && t.isFlagged() == l.isFlagged()) {
			gb.register(t.getName());
			gb.register(r.getName());
			gb.register(b.getName());
			gb.register(l.getName());
			// The combined value wraps t's style in a new PropertyValueList and keeps the shared
			// flag.
			var np = new StringStyleProperty(this.getName(), new PropertyValueList(t.getStyle()), t.isFlagged());
			gb.put(np);
		}
	}

	/**
	 * Gets the nodes which represent the parts of this style.
	 * 
	 * @return Not null
	 */
	@Override
	public SourceWrapper[] getParts() {
		// Twelve wrappers in pass order (styles, widths, colors), each listed
		// top/right/bottom/left; only the four style wrappers get true.
		if (this.borderEdges != null) return this.borderEdges;
		return this.borderEdges = new SourceWrapper[] {
			new SourceWrapper(this.styleContext.getBorderTopStyle(), true),
			new SourceWrapper(this.styleContext.getBorderRightStyle(), true),
			new SourceWrapper(this.styleContext.getBorderBottomStyle(), true),
			new SourceWrapper(this.styleContext.getBorderLeftStyle(), true),
			new SourceWrapper(this.styleContext.getDefaultBorderTopWidth(), false),
			new SourceWrapper(this.styleContext.getDefaultBorderRightWidth(), false),
			new SourceWrapper(this.styleContext.getDefaultBorderBottomWidth(), false),
			new SourceWrapper(this.styleContext.getDefaultBorderLeftWidth(), false),
			new SourceWrapper(this.styleContext.getBorderTopColor(), false),
			new SourceWrapper(this.styleContext.getBorderRightColor(), false),
			new SourceWrapper(this.styleContext.getBorderBottomColor(), false),
			new SourceWrapper(this.styleContext.getBorderLeftColor(), false)
		};
	}
}
