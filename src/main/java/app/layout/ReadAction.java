/*
 * Declares a callback that is given a BinaryReader, a length and a start value.
 */
package app.layout;

import app.core.BinaryReader;

public interface ReadAction
{
	void apply( BinaryReader reader, int length, int start ) throws Exception;
}
