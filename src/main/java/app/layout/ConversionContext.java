/*
 * Interface for a text source: label and names, lookups by label or index, byte decoding, state
 * checks and a layout style.
 */
package app.layout;

import java.util.ArrayList;

public interface ConversionContext {
	String getLabel();

	String decodeText(byte[] source) throws Exception;

	boolean isEmpty();

	String getSource();

	boolean isDone();

	ElementLayout getStyle5();

	ArrayList<String> getNames();

	String lookup(String label);

	String getTextAt(int label);
}
