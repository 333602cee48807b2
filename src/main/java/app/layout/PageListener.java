package app.layout;

import app.core.XmlReader;

/**
 * Callbacks the OMML reader makes while it builds math nodes. readNonMathContent and
 * readControlProperties may throw.
 */
public interface PageListener {

	void openNode(PropertyDefaults settings);

	XmlTokenReader getReader();

	void closeNode();

	void openNodeWithProperties(PropertyDefaults requested, Countable counter);

	AbstractDocumentBuilder getBuilder();

	void readNonMathContent() throws Exception;

	Countable createProperties();

	void readControlProperties(Countable item) throws Exception;

}
