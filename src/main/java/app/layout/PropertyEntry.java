/*
 * Holds a kind, value, label and hint, and writes them in a fixed order: a marker int, a kind
 * code, the required value, then label and hint through the optional-string helper.
 */
package app.layout;

import app.core.BinaryWriter;

/**
 * A property entry with a kind, a value, a label and a hint.
 */
public final class PropertyEntry
{
	public PropertyEntry(int type, String name, String label, String description)
	{
		this.kind = type;
		this.value = name;
		this.label = label;
		this.hint = description;
	}

	public final String getValue()
	{
		return value;
	}
	

	public final void write(BinaryWriter p_p_swOle)
		throws Exception
	{
		p_p_swOle.writeIntLE(0x0501);
		// Kind 2 is written as 1; every other kind, including 0, is written as 2.
		p_p_swOle.writeIntLE(kind == 2 ? 1 : 2);
		OleStorageHelper.writeString(p_p_swOle, value);
		OleStorageHelper.writeOptionalString(p_p_swOle, label);
		OleStorageHelper.writeOptionalString(p_p_swOle, hint);
	}
	
	public final int getKind()
	{
		return kind;
	}
	
	public final String getHint()
	{
		return hint;
	}
	
	public final String getLabel()
	{
		return label;
	}

	public String value;
	public String label;
	public String hint;
	public int kind;
}
