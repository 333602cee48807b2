/*
 * Produces ImageData for a given page index.
 */
package app.core;

	public interface EntryFactory  {
		ImageData create(int pageIndex);
    }
