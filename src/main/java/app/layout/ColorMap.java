package app.layout;

/**
 * A color mapping override (clrMapOvr) of a chart: which theme color each of the twelve scheme
 * slots stands for. A new map holds the identity mapping (bg1 to lt1, tx1 to dk1, bg2 to lt2,
 * tx2 to dk2, each accent and link to itself), so absent attributes keep it.
 */
public final class ColorMap {
	public String background1 = "lt1";
	public String text1 = "dk1";
	public String background2 = "lt2";
	public String text2 = "dk2";
	public String accent1 = "accent1";
	public String accent2 = "accent2";
	public String accent3 = "accent3";
	public String accent4 = "accent4";
	public String accent5 = "accent5";
	public String accent6 = "accent6";
	public String hyperlink = "hlink";
	public String followedHyperlink = "folHlink";

	/**
	 * The slots hold strings only, so a field-by-field copy is a full copy.
	 */
	public final ColorMap copy() {
		ColorMap copy = new ColorMap();
		copy.background1 = background1;
		copy.text1 = text1;
		copy.background2 = background2;
		copy.text2 = text2;
		copy.accent1 = accent1;
		copy.accent2 = accent2;
		copy.accent3 = accent3;
		copy.accent4 = accent4;
		copy.accent5 = accent5;
		copy.accent6 = accent6;
		copy.hyperlink = hyperlink;
		copy.followedHyperlink = followedHyperlink;
		return copy;
	}
}
