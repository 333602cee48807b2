/*
 * Holds four decoration values, each taken from the first item of one of four lists, and writes
 * them in the shortest space-separated form. appendTo drops repeats by position: all four equal
 * gives one value; first equal to third and second equal to fourth gives two; second equal to
 * fourth gives three; otherwise all four are written.
 */
package app.layout;

import app.core.ListUtils;
import app.core.Formatter;

import java.util.ArrayList;

public final class PairComposite
		extends PropertyValueList
{
	public DecorationKind first;
	public DecorationKind second;
	public DecorationKind third;
	public DecorationKind fourth;
	
	public PairComposite(PropertyValueList listA, PropertyValueList listB, PropertyValueList listC, PropertyValueList listD)
	{
		super(new ElementList2(listA.first(), listB.first(), listC.first(), listD.first()));listA.size();
		listB.size();
		listC.size();
		listD.size();
		this.first = listA.first();
		this.second = listB.first();
		this.third = listC.first();
		this.fourth = listD.first();
	}
	
	@Override
	public final void appendTo(StringBuilder sb)
	{
		ArrayList<DecorationKind> items = new ArrayList();
		// For example, a b a b writes "a b" and a b c b writes "a b c".
		if ((this.first.matches(this.second)) && (this.first.matches(this.third)) && (this.first.matches(this.fourth))) {
			ListUtils.addAndGetIndex(items, this.first);
		} else if ((this.first.matches(this.third)) && (this.second.matches(this.fourth))) {
			ListUtils.addAndGetIndex(items, this.first);
			ListUtils.addAndGetIndex(items, this.second);
		} else if (this.second.matches(this.fourth)) {
			ListUtils.addAndGetIndex(items, this.first);
			ListUtils.addAndGetIndex(items, this.second);
			ListUtils.addAndGetIndex(items, this.third);
		} else {
			ListUtils.addAndGetIndex(items, this.first);
			ListUtils.addAndGetIndex(items, this.second);
			ListUtils.addAndGetIndex(items, this.third);
			ListUtils.addAndGetIndex(items, this.fourth);
		}
		boolean firstItem = true;
		// Spaces go only between items, never before the first or after the last.
		for (DecorationKind value : items)
		{
			if (!firstItem) {
				Formatter.appendNonNull(sb, " ");
			}
			value.appendTo(sb);
			firstItem = false;
		}
	}
}
