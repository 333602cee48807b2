/*
 * Holds one named storage entry with its path, an integer type and an optional byte payload;
 * isEmpty treats a null payload and a zero-length one alike.
 */
package document;

public class StorageEntry
{
	public StorageEntry(String path, String name, int type)
	{
		this.name = name;
		this.type = type;
		this.path = path;
	}


	public String name;
	public int type;
	public String path;

	public String getPath()
	{
		return path;
	}

	public String getName()
	{
		return name;
	}

	public byte[] data;

	public final byte[] getData()
	{
		return data;
	}

	public void setData(byte[] value)
	{
		data = value;
	}

	public final boolean isEmpty()
	{
		if (data == null || data.length == 0) return true;

		return false;
	}
}
