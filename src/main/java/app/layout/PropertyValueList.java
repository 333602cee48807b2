/*
 * An ordered list of CSS value items with two flags: whether every item is inherit, and whether
 * the list is the single keyword initial. It serializes as space-separated items, or as inherit
 * when every item is inherit. It compares by content against other lists, arrays or a single item.
 */
package app.layout;

import app.core.ObjectUtils;
import app.core.Formatter;

public class PropertyValueList {

	public boolean allDefault;
	public boolean singleKeyword;
	
	/**
	 * The flags reflect values as of the last computeFlags call, which each constructor makes.
	 */
	public ElementList2 values;


	public PropertyValueList(DecorationKind value) {
		values = new ElementList2(value);
		computeFlags();
	}


	public PropertyValueList(ElementList2 list) {
		list.getCount();

		values = new ElementList2(list);
		computeFlags();
	}


	public PropertyValueList(PropertyValueList other) {
		values = new ElementList2();

		for (int i = 0; i < other.values.getCount(); i++) {
			// Builds a fresh ElementList2 from the other list's items.
			values.addItem(other.get(i));
		}

		computeFlags();
	}


	public final int size() {
		return values.getCount();
	}


	public final DecorationKind get(int index) {
		return values.getItem(index);
	}


	public void appendTo(StringBuilder builder) {
		for (int i = 0; i < values.getCount(); i++) {
			if (i != 0) {
				Formatter.appendNonNull(builder, " ");
			}

			values.getItem(i).appendTo(builder);
		}
	}


	public void appendSpec(StringBuilder builder) {
		if (allDefault) {
			// An empty list also prints inherit, because allDefault stays true when there are no
			// items.
			DecorationKind.inherit.appendTo(builder);
		} else {
			appendTo(builder);
		}
	}


	public final boolean containsValue(DecorationKind value) {
		ElementList2 copy = values;

		for (int i = 0; i < copy.getCount(); i++) {
			if (copy.getItem(i).matches(value)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Compares content against another list, an ElementList2 or an array. A single DecorationKind equals
	 * only a one-item list that matches it.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof DecorationKind) {
			return isSingle((DecorationKind) o);
		}

		if (o instanceof PropertyValueList) {
			return equalsList((PropertyValueList) o);
		}

		if (o instanceof ElementList2) {
			return values.contentEquals((ElementList2) o);
		}

		if (o instanceof DecorationKind[]) {
			ElementList2 list = new ElementList2((DecorationKind[]) o);
			return values.contentEquals(list);			
		}

		return false;
	}


	
	public final boolean isSingle(DecorationKind value) {
		return values.getCount() == 1 && values.getItem(0).matches(value);
	}



	public final boolean equalsList(PropertyValueList value) {
		// null is never equal, and the same instance always is.
		if (ObjectUtils.sameRef(null, value)) {
			return false;
		}

		if (ObjectUtils.sameRef(this, value)) {
			return true;
		}

		return values.contentEquals(value.values);
	}


	public final DecorationKind first() {
		// Assumes there is at least one item.
		return values.getItem(0);
	}


	@Override
	public int hashCode() {
		return values.hashCode();
	}

	public final void computeFlags() {
		// Starts true and is cleared by the first item that is not inherit, so an empty list keeps
		// it true.
		allDefault = true;

		for (DecorationKind v : values) {
			if (allDefault && !v.matches(DecorationKind.inherit)) {
				allDefault = false;
			}
		}

		// Only a one-item list matching initial sets it.
		singleKeyword = values.getCount() == 1 && values.getItem(0).matches(DecorationKind.initial);
	}


	public final String toCssString() {
		StringBuilder builder = new StringBuilder();
		appendSpec(builder);
		return builder.toString();
	}


	public final boolean isAllDefault() {
		return allDefault;
	}


	public final boolean isSingleKeyword() {
		return singleKeyword;
	}


	/**
	 * The value is a CSS-wide keyword: one item that is inherit or initial.
	 */
	public final boolean isKeyword() {
		return values.getCount() == 1
				&& (values.getItem(0).matches(DecorationKind.inherit) || values.getItem(0).matches(DecorationKind.initial));
	}
}
