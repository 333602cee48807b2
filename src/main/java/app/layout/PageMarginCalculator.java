package app.layout;

import app.core.MathUtil;
import app.core.MathUtils;

public final class PageMarginCalculator
{
	//** Default margin sizes.
	public static int[] defaultMargins = {19050, 19050, 28575, 19050};

	//** Margins used when the size is zero.
	public static int[] zeroMargins = {0, 0, 0, 0};

	//** Calculates margin sizes for specified page size.
	public static int[] computeWidths(double pageSize)
	{
		if (MathUtil.isZero(pageSize))
			return zeroMargins;

		// Sizes up to and including 2 use the default margins unchanged.
		if (pageSize < 2 || MathUtil.areEqual(pageSize, 2))
			return defaultMargins;

		pageSize -= 2;

		// Calculates single margin increment.
		int inc = (int)Math.floor(pageSize / 1.5);

		// Add extra increment if it's needed.
		inc += MathUtil.isZero(pageSize % 1.5) ? 0 : 1;

		inc *= 19050;

		return new int[]
			{
				defaultMargins[0] + inc,
				defaultMargins[1] + inc,
				defaultMargins[2] + inc,
				defaultMargins[3] + inc
			};
	}

	public static void adjustMargins(DrawingElement element, double oldPageSize, double newPageSize)
	{
		if (element != null)
			element.isEmptyKind();

		int[] na = computeWidths(newPageSize);
		int[] ma = computeWidths(oldPageSize);

		// Properties 4143 to 4146 correspond in order to margin slots 0 to 3.
		for (int i = 4143, j = 0; i <= 4146; i++, j++)
		{
			int val = (Integer)element.get(i);
			val += (na[j] - ma[j]);

			// Do not set the value less then '0'.
			if (val < 0 && na[j] > 0)
				val = na[j];

			if (val < 0)
				val = 0;

			element.set(i, val);
		}
	}
}
