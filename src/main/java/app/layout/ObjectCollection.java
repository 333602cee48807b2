package app.layout;

import app.core.CacheUtil;
import app.core.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ObjectCollection
		implements Iterable<DataLabel>
{
	public PropertySet3 attributes = new PropertySet3();
	/**
	 * The LinkedHashMap keeps labels in registration order, which iteration and copy follow.
	 * Registering a second label with the same index replaces the first.
	 */
	public HashMap<Integer, DataLabel> entriesById = new LinkedHashMap<Integer, DataLabel>();
	public ArrayList<Integer> indices;
	public ChartModel context;
	
	public ObjectCollection(ChartModel context)
	{
		this.context = context;
	}
	
	public DataLabel createItem(int index)
	{
		// Every new item shares this collection's attributes object.
		DataLabel newItem = new DataLabel(this.attributes, this.context);
		newItem.setIndex(index);
		register(newItem);
		return newItem;
	}
	
	public DataLabel getById(int id)
	{
		return (DataLabel)CacheUtil.getValue(this.entriesById, Integer.valueOf(id));
	}
	
	public final void register(DataLabel entry)
	{
		this.entriesById.put(Integer.valueOf(entry.getIndex()), entry);
	}
	
	public final void setContext(ChartModel context)
	{
		this.context = context;
		// Changing the context also repoints every registered label's parent.
		for (DataLabel entry : this) {
			entry.setParent(context);
		}
	}
	
	public final Iterable<DataLabel> values()
	{
		return this.entriesById.values();
	}
	
	public int getCount()
	{
		return this.entriesById.size();
	}
	
	public final PropertySet3 getAttributes()
	{
		return this.attributes;
	}
	
	public final ArrayList<Integer> getIndices()
	{
		// The list is created lazily, so copy leaves it null if the source never created it.
		if (this.indices == null) {
			this.indices = new ArrayList<Integer>();
		}
		return this.indices;
	}
	
	public final ObjectCollection copy()
	{
		// The copy shares the context but deep-clones the attributes and copies each label.
		ObjectCollection target = new ObjectCollection(this.context);
		if (this.attributes != null) {
			target.attributes = ((PropertySet3)this.attributes.cloneDeep());
		}
		if (this.indices != null)
		{
			target.indices = new ArrayList<Integer>();
			for (int item : this.indices) {
				ListUtils.addAndGetIndex(target.indices, item);
			}
		}
		if (getCount() > 0) {
			for (DataLabel entry : this) {
				target.register(entry.copy());
			}
		}
		return target;
	}
	
	@Override
	public Iterator<DataLabel> iterator()
	{
		return this.entriesById.values().iterator();
	}
}
