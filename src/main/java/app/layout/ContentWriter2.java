/*
 * Contract for content that writes to a path, applies to a parent writer and copies itself.
 */
package app.layout;

import app.core.Path2;

public interface ContentWriter2 {
	void write(ClockSource clock, Path2 outFile);
	void apply(DocumentPartWriter parent);
	ContentWriter2 copy();
}
