/*
 * Read-only view of row and column counts, scale, a flag byte and an enabled state.
 */
package app.layout;

public interface GridSpec {
	
	int getRows();
	
	int getColumns();
	
	float getScale();
	
	byte getFlags();
	
	boolean isEnabled();
}
