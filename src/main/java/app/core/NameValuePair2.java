/*
 * A plain mutable holder for a string key and value, with no equality or hashing of its own.
 */
package app.core;

public final class NameValuePair2
{
	public String key;
	public String value;
	
	public NameValuePair2(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
}
