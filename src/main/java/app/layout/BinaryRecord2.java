/*
 * Base for named binary records that report a size and write themselves to a BinaryWriter.
 */
package app.layout;

import app.core.BinaryWriter;

public abstract class BinaryRecord2
{
	public final String getName()
	{
		return this.name;
	}
	public String name;

	public abstract int size();

	public abstract void writeTo(BinaryWriter writer) throws Exception;
}
