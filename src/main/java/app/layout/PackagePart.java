/*
 * Describes a package part: name, content type, relationship type, target, part name, raw bytes
 * and a flag. The constructor starts name, relationship type and content type as empty strings and
 * data as an empty array. Their setters pass values through ArgChecks.checkNotNull. target and
 * partName have no such check and start as null.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.ArgChecks;

public class PackagePart implements Cloneable
{
	private String target;

	private String partName;
	private String contentType;

	private String name;

	private String relationshipType;

	private byte[] data;

	private boolean flagged;

	public PackagePart()
	{
		this.name = "";
		this.relationshipType = "";
		this.contentType = "";
		this.data = ArrayUtils.EMPTY_BYTES;
	}

	public PackagePart copy()
	{
		// With this class's cloneObject, the copy is shallow: both parts share the same data
		// array, so writing into one part's bytes also changes the other's.
		return (PackagePart)cloneObject();
	}

	public String getContentType()
	{
		return contentType;
	}

	public byte[] getData()
	{
		return data;
	}

	public String getName()
	{
		return name;
	}

	public String getRelationshipType()
	{
		return relationshipType;
	}

	public void setFlagged(final boolean value)
	{
		flagged = value;
	}

	public boolean isFlagged()
	{
		return flagged;
	}

	public Object cloneObject()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	public void setContentType(final String value)
	{
		ArgChecks.checkNotNull(value, "contentType");
		contentType = value;
	}

	public void setData(final byte[] value)
	{
		ArgChecks.checkNotNull(value, "data");
		data = value;
	}

	public void setName(final String value)
	{
		ArgChecks.checkNotNull(value, "name");
		name = value;
	}

	public void setRelationshipType(final String value)
	{
		ArgChecks.checkNotNull(value, "relationshipType");
		relationshipType = value;
	}

	public final void setTarget(final String value)
	{
		target = value;
	}

	public final void setPartName(final String value)
	{
		partName = value;
	}

	public final String getTarget()
	{
		return target;
	}

	public final String getPartName()
	{
		return partName;
	}
}
