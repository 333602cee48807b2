/*
 * A counter rule that, when applied, sets one named counter in a CounterSet to a fixed integer
 * value.
 */
package app.layout;

import app.core.StringUtils;

public final class AttributeNode extends CounterRule
{
	public String attrName;
	public int attrValue;

	public AttributeNode(String name, int val)
	{
		StringUtils.hasText(name);
		attrName = name;
		attrValue = val;
	}

	@Override
	public final void accept(CounterSet collection)
	{
		collection.setValue(attrName, attrValue);
	}
}
