/*
 * Maps each code through mapping and appends the result unless CharMap.isSkipped flags it.
 */
package app.core;

public abstract class CodeFilter extends IndexedVisitor {

	public CharMap mapping;

	public CodeFilter(CharMap mapping) {
		this.mapping = mapping;
	}

	@Override
	public final void visit(final int code, final IntList result) {
		int ch = mapping.map(code);

		if (!CharMap.isSkipped(ch)) {
			result.add(ch);
		}
	}

}
