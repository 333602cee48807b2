/*
 * Abstract base that holds an owner element, two lengths and two flags for subclasses that turn
 * lengths into results. combine either hands back the caller's fallback or calls the subclass
 * transform, and mergeWith offsets a value by the second length.
 */
package app.layout;

public abstract class Combiner2 {
	public Length first;
	public boolean ascending;
	public Length second;
	public boolean skipFirst;
	public DocumentElement owner;

	public final DocumentElement getOwner() {
		return this.owner;
	}

	public Combiner2(DocumentElement owner, Length first, Length second,
			boolean skipFirst, boolean ascending) {
		this.owner = owner;
		this.first = first;
		this.skipFirst = skipFirst;
		this.ascending = ascending;
		this.second = second;
	}

	public abstract Length transform(Length value);

	/**
	 * The other argument is ignored here, so the result is value plus second.
	 */
	public Length mergeWith(Length value, Length other) {
		return Length.add(value, this.second);
	}

	public final Length getFirst() {
		return this.first;
	}

	public final boolean isAscending() {
		return this.ascending;
	}

	public final Length getSecond() {
		return this.second;
	}

	public final boolean isSkipFirst() {
		return this.skipFirst;
	}

	/**
	 * When skipFirst is set, transform is never called and fallback comes back unchanged.
	 */
	public final Length combine(Length value, Length fallback) {
		return this.skipFirst ? fallback : this.transform(value);
	}

	public abstract Length apply(Length value, Length other, ParagraphProperties6 cell);
}
