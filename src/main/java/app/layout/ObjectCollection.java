/*
 * Keeps CellFormat4 entries keyed by their index in insertion order, together with a shared
 * attribute decoder, an optional list of integer indices and a context item. createItem builds an
 * entry over this collection's decoder and context and registers it. setContext pushes a new
 * context to every entry. copy builds a separate collection with a cloned decoder, a new index
 * list and copied entries.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ObjectCollection
		implements Iterable<CellFormat4>
{
	public CharDecoder attributes = new CharDecoder();
	/**
	 * A LinkedHashMap keeps iteration in insertion order; registering an index that is already
	 * present replaces the entry but keeps its original position.
	 */
	public HashMap<Integer, CellFormat4> entriesById = new LinkedHashMap<Integer, CellFormat4>();
	public ArrayList<Integer> indices;
	public Item2 context;
	
	public ObjectCollection(Item2 context)
	{
		this.context = context;
	}
	
	public CellFormat4 createItem(int index)
	{
		// New items get this collection's decoder object itself, not a clone.
		CellFormat4 newItem = new CellFormat4(this.attributes, this.context);
		newItem.setIndex(index);
		register(newItem);
		return newItem;
	}
	
	public CellFormat4 getById(int id)
	{
		return CacheUtil.getValue(this.entriesById, Integer.valueOf(id));
	}
	
	public final void register(CellFormat4 entry)
	{
		// The key is the entry's index at registration; changing the index afterwards does not
		// re-key it.
		this.entriesById.put(Integer.valueOf(entry.getIndex()), entry);
	}
	
	public final void setContext(Item2 context)
	{
		this.context = context;
		for (CellFormat4 entry : this) {
			entry.setParent(context);
		}
	}
	
	public final Iterable<CellFormat4> values()
	{
		return this.entriesById.values();
	}
	
	public int getCount()
	{
		return this.entriesById.size();
	}
	
	public final CharDecoder getAttributes()
	{
		return this.attributes;
	}
	
	public final ArrayList<Integer> getIndices()
	{
		// Created on first access, so collections that never use indices keep null, which copy
		// checks for.
		if (this.indices == null) {
			this.indices = new ArrayList<Integer>();
		}
		return this.indices;
	}
	
	public final ObjectCollection copy()
	{
		// The copy keeps the same context object as the source.
		ObjectCollection target = new ObjectCollection(this.context);
		if (this.attributes != null) {
			target.attributes = this.attributes.cloneDeep();
		}
		if (this.indices != null)
		{
			target.indices = new ArrayList<Integer>();
			for (int item : this.indices) {
				ListUtils.addAndGetIndex(target.indices, item);
			}
		}
		if (getCount() > 0) {
			for (CellFormat4 entry : this) {
				target.register(entry.copy());
			}
		}
		return target;
	}
	
	@Override
	public Iterator<CellFormat4> iterator()
	{
		return this.entriesById.values().iterator();
	}
}
