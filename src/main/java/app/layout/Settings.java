/*
 * Plain holder for a type code, a label, a level and a count. The level starts at 2 and the count
 * at 0; the type stays 0 and the label null until they are set.
 */
package app.layout;

public final class Settings {

	public int type;
	public String label;
	public int level;
	public int count;
	
	public Settings() {
		level = 2;
		count = 0;
	}
	
	public final void setType(int value) {
		type = value;
	}
	
	public final void setLabel(String value) {
		label = value;
	}
	
	public final void setLevel(int value) {
		level = value;
	}
	
	public final void setCount(int value) {
		count = value;
	}
	
	public final int getType() {
		return type;
	}
	
	public final String getLabel() {
		return label;
	}
	
	public final int getLevel() {
		return level;
	}
	
	public final int getCount() {
		return count;
	}
}
