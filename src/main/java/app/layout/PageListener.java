package app.layout;

import app.core.XmlReader;

/**
 * Callbacks for defaults, counters and XML state. flush and update may throw.
 */
public interface PageListener {

	void applyDefaults(PropertyDefaults settings);

	XmlReader getReader();

	void reset();

	void bind(PropertyDefaults requested, Countable counter);

	AbstractDocumentBuilder getContext();

	void flush() throws Exception;

	Countable getCounter();

	void update(Countable item) throws Exception;

}
