/*
 * Holds a start and an end DecorationKind, passing both in that order to PropertyValueList as an
 * ElementList2 and keeping them in fields for the getters.
 */
package app.layout;

public final class EndpointPair extends PropertyValueList {
	public DecorationKind start, end;
	
	public EndpointPair(DecorationKind start, DecorationKind end) {
		super(new ElementList2(start, end));
		this.start = start;
		this.end = end;
	}
	
	public final DecorationKind getEnd() {
		return end;
	}
	
	public final DecorationKind getStart() {
		return start;
	}
}
