package app.layout;

/**
 A stored size with a validity check and a way to compute the size anew.
 */
public abstract class Measurable
{
	public int size;
	
	public Measurable(int size) {
		this.size = size;
	}
	
	public final int getSize() {
		// Returns the stored value without checking isValid.
		return size;
	}
	
	public abstract boolean isValid();
	
	public abstract int computeSize();
}
