/*
 * Maps category ids 1 to 7 to display names through one shared instance that the static
 * initializer builds. getCategoryName falls back to the decimal id, so an unmapped id such as 9
 * gives "9".
 */
package app.layout;

import app.core.IntMap;

public class CategoryNames {
	public static CategoryNames instance;
	public IntMap<String> categoryNames;

	public static CategoryNames getInstance() {
		return CategoryNames.instance;
	}

	public CategoryNames() {
		this.categoryNames = new IntMap<String>();
		this.categoryNames.put(1, "Cases");
		this.categoryNames.put(2, "Statutes");
		this.categoryNames.put(3, "Other Authorities");
		this.categoryNames.put(4, "Rules");
		this.categoryNames.put(5, "Treatises");
		this.categoryNames.put(6, "Regulations");
		this.categoryNames.put(7, "Constitutional Provisions");
	}

	public String getCategoryName(final int id) {
		final String name = this.categoryNames.get(id);
		if (name != null) {
			return name;
		}
		return Integer.toString(id);
	}

	static {
		CategoryNames.instance = new CategoryNames();
	}
}
