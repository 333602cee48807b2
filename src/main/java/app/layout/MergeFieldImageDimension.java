package app.layout;

import app.core.CharUtil;
import app.core.StringDictionary2;
import app.core.StringUtils;

/**
 * Dimension of a merge-field image: a numeric value and a unit code
 * (0 for points, 1 for percent). A negative value means the dimension is not specified.
 */
public class MergeFieldImageDimension implements Cloneable {
	/**
	 * Maps unit keywords to unit codes: "pt" to 0 and "%" to 1, filled in the static block.
	 */
	public static StringDictionary2 defaultUnits = new StringDictionary2(false);

	public double width;
	public int unit;

	public Object duplicate() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException((Throwable) e);
		}
	}

	public final MergeFieldImageDimension copy() {
		return (MergeFieldImageDimension) duplicate();
	}

	public MergeFieldImageDimension() {
		// A width of -1 marks the dimension unspecified, so isSpecified is false until a width is
		// set.
		this.width = -1.0d;
		this.unit = 0;
	}

	/**
	 * Parses a value and an optional unit keyword; returns null when either cannot be read.
	 */
	public static MergeFieldImageDimension parse(String value, String unitName) {
		double widthValue = CharUtil.parseDouble(value);
		if (Double.isNaN(widthValue)) {
			return null;
		}
		// A missing or blank unit keyword means points (0).
		int unitValue = 0;
		if (StringUtils.hasText(unitName)) {
			unitValue = defaultUnits.get(unitName);
			if (StringDictionary2.isAbsent(unitValue)) {
				return null;
			}
		}
		// A negative parsed value still gives a result, but isSpecified reports it as unspecified.
		MergeFieldImageDimension result = new MergeFieldImageDimension();
		result.width = widthValue;
		result.unit = unitValue;
		return result;
	}

	public static boolean isSpecified(MergeFieldImageDimension dim) {
		return dim != null && dim.width >= 0.0d;
	}

	public static double resolveWidth(MergeFieldImageDimension dim, double maxWidth) {
		// A null dimension or a negative width falls back to the full maxWidth.
		if (!isSpecified(dim)) {
			return maxWidth;
		}
		switch (dim.unit) {
			case 0:
				return dim.width;
			case 1:
				// The width is a percentage of maxWidth: 50 with maxWidth 400 gives 200.
				return (maxWidth * dim.width) / 100.0d;
			default:
				throw new IllegalStateException("Undefined MergeFieldImageDimensionUnit has been encountered.");
		}
	}

	static {
		defaultUnits.put("pt", 0);
		defaultUnits.put("%", 1);
	}
}
