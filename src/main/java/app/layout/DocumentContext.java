/*
 * Interface giving access to the document range, property listener, pieces, styles and lists, plus
 * a current node that can be read and set.
 */
package app.layout;

import app.core.Listener;

public interface DocumentContext {

	Document3 getRange() throws Exception;

	Listener getProps();

	TextEffectRenderer getPieces();

	TableLookup getCurrentNode() throws Exception;

	void setCurrentNode(TableLookup node) throws Exception;

	ParserContext getStyles();

	MathRunFactory getLists();
}
