package app.core;

public final class ObjectUtils {
	/**
	 * Compare two objects for equality, where either or both could be null.
	 * 
	 * @param obj1
	 *            First object
	 * @param obj2
	 *            Second object
	 * @return <b>true</b> if two objects are equal, <b>false</b> otherwise.
	 * 
	 */

	public static boolean equalsSafe(Object obj1, Object obj2) {
		// Two nulls are equal and one null is not; otherwise obj1's equals() decides.
		return obj1 == obj2 || (obj1 != null && obj2 != null && obj1.equals(obj2));
	}

	/**
	 * Compares two objects for reference equality
	 * 
	 * @param obj1
	 *            First object
	 * @param obj2
	 *            Second object
	 * @return True if the two objects are the same object
	 */

	public static boolean sameRef(Object obj1, Object obj2) {
		// Identity only; equals() is never consulted.
		return obj1 == obj2;
	}
}
