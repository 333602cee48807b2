/*
 * A property table that links a snapshot of the shared DEFAULT table, which holds entries 0 to 2.
 * Each instance also sets entries 3 and 4 to zero flagged values. deepCopy gives the copy its own
 * flagged values for those two entries.
 */
package app.layout;

public final class ValueTable implements Cloneable
{

	public static ValueTable DEFAULT = new ValueTable();
	static
	{
		DEFAULT.put(0, Double.NaN);
		DEFAULT.put(1, 0xFFFFFFFF);
		DEFAULT.put(2, null);
	}

	public PropertySource table;

	public static PropertySource getTable(ValueTable valueTable)
	{
		return valueTable.table;
	}

	public static final class TableSnapshot implements ChainedItem, Cloneable
	{

		public ValueTable owner;

		public TableSnapshot(ValueTable valueTable)
		{
			owner = valueTable;
		}

		@Override
		public PropertySource getItems()
		{
			// While DEFAULT is being built, the field is still null, so its own snapshot has a
			// null owner. That is why this method and next check for null.
			return owner != null ? getTable(owner) : null;
		}

		@Override
		public ChainedItem next()
		{
			// The clone receives a deep copy of the owner, so the new link does not share the
			// owner's table.
			TableSnapshot reg = (TableSnapshot) cloneObject();
			if (owner != null)
				reg.owner = owner.deepCopy();
			return reg;
		}

		public final Object cloneObject()
		{
			try
			{
				return clone();
			}
			catch (CloneNotSupportedException exc)
			{
				throw new IllegalStateException(exc);
			}
		}

	}

	public ValueTable()
	{
		table = new AttributeMap();
		table.add(new TableSnapshot(DEFAULT));

		put(3, FlaggedValue.create((double) 0));
		put(4, FlaggedValue.create((double) 0));
	}

	public final int size()
	{
		return table.getCount();
	}

	public final Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException exc)
		{
			throw new IllegalStateException(exc);
		}
	}

	public final void put(int index, Object value)
	{
		table.setAt(index, value);
	}

	public final Object getEntry(int index)
	{
		return table.get(index);
	}

	public final Object getValue(int index)
	{
		return table.getAt(index);
	}

	public final ValueTable deepCopy()
	{
		ValueTable vs = (ValueTable) cloneObject();
		// The clone takes table.getNext() in place of the shared table. Entries 3 and 4 are then
		// replaced with copies.
		vs.table = table.getNext();

		vs.put(3, ((FlaggedValue) getValue(3)).copy());
		vs.put(4, ((FlaggedValue) getValue(4)).copy());

		return vs;
	}

}
