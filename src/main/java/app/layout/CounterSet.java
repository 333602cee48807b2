/*
 * Named integer counters, each a StateStack2, share one nesting depth: push and pop apply to every
 * existing counter, and a counter first requested by name is created at the current depth.
 */
package app.layout;

import app.core.StringKeyMap;

public final class CounterSet
{

	public CounterSet()
	{
		this.counters = new StringKeyMap<StateStack2>();
	}

	public StringKeyMap<StateStack2> counters;
	public int depth;

	public StateStack2 counter(String key)
	{
		StateStack2 result = this.counters.get(key);
		if (result == null)
		{
			result = new StateStack2(this.depth);
			this.counters.add(key, result);
		}
		return result;
	}

	public int[] getValues(String key)
	{
		StateStack2 counter = counter(key);
		return counter.getAllIds();
	}

	public int getValue(String key)
	{
		StateStack2 s = counter(key);
		return s.currentValue();
	}

	public void pop()
	{
		for (StateStack2 s : this.counters.values())
		{
			s.popState();
		}
		this.depth--;
	}

	public void push()
	{
		// Depth rises before the duplication and falls after the pop, so a counter created at any
		// point starts at the depth the other stacks have reached.
		this.depth++;
		for (StateStack2 s : this.counters.values())
		{
			s.duplicateTop();
		}
	}

	public void setValue(String n, int v)
	{
		counter(n).setCurrent(v);
	}

	public void incrementBy(String name, int amount)
	{
		counter(name).pushState(amount);
	}
}
