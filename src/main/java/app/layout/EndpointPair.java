package app.layout;

/**
 * start and end are kept both as fields and as the two list elements, in that order.
 */
public final class EndpointPair extends PropertyValueList {
	public CssValue start, end;
	
	public EndpointPair(CssValue start, CssValue end) {
		super(new ElementList2(start, end));
		this.start = start;
		this.end = end;
	}
	
	public final CssValue getEnd() {
		return end;
	}
	
	public final CssValue getStart() {
		return start;
	}
}
