/*
 * Keeps one static, ordered list of resolver factories and converts an element by asking each
 * factory in turn until one returns a non-null result.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

/**
 * Converts an {@link EmptyElement} using the first registered factory that yields a result.
 */
public final class ConverterRegistry
{
	public static ArrayList<ResolverFactory> converters;
	
	public static NamedValue2 convert(EmptyElement element)
	{
		NamedValue2 container = null;
		
		for (ResolverFactory converter : converters) {
			// The first non-null result ends the loop, so registration order sets priority; if no
			// factory matches, null is returned.
			container = converter.resolveStyle(element);
			
			if (container != null)
				break;
		}
		
		return container;
	}
	
	static {
		converters = new ArrayList<ResolverFactory>();
		
		// SingleOperandFactory is added first, so it is tried before EmptyRunFactory.
		ListUtils.addAndGetIndex(converters, new SingleOperandFactory());
		ListUtils.addAndGetIndex(converters, new EmptyRunFactory());
	}
}
