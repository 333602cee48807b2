/*
 * A CssToken that carries a label string alongside the value and index passed to the base.
 */
package app.layout;

public final class LabeledEntry
		extends CssToken
{
	public String label;
	
	public LabeledEntry(String value, String label, int index)
	{
		super(value, index);
		this.label = label;
	}
	
	public final String getLabel()
	{
		return this.label;
	}
}
