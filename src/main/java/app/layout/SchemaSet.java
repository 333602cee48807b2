/*
 * Holds attached XML schemas keyed by URI, refusing a second schema with the same URI, and
 * iterates them in the order the map's value list gives.
 */
package app.layout;

import app.core.IndexedMap;
import app.core.ArgChecks;
import java.util.Iterator;

/**
 * Stores a collection of XML database schemas for the document.
 */
public final class SchemaSet implements Iterable<StringPair2> {
	public void attachSchema(String target, String name) {
		// An empty URI or a repeated URI throws before anything is stored.
		ArgChecks.checkNotEmpty(target, "uri");
		if (this.schemas.containsKey(target)) {
			throw new IllegalStateException("Document already has attached schema with such Uri.");
		}

		this.schemas.put(target, new StringPair2(target, name));
	}

	@Override
	public Iterator<StringPair2> iterator() {
		return this.schemas.valueList().iterator();
	}

	public IndexedMap<StringPair2> schemas = new IndexedMap<>();
}
