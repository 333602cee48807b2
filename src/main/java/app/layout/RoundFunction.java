/*
 * Rounds the first of exactly two arguments to the digit count in the second, which is floored to
 * an integer first. The result carries both inputs and the digit count actually used.
 */
package app.layout;

public final class RoundFunction extends app.layout.GroupMatcher
{
	@Override
	public final app.layout.AbstractValue combine(app.layout.ResultAccumulator args)
	{
		double a = args.get(0).getNumber();
		int cutFrom = (int) Math.floor(args.get(1).getNumber());
		double c;
		// a negative digit count rounds to tens, hundreds and so on
		if (cutFrom < 0)
		{
			// Example: a = 1234.5 and cutFrom = -2 give sca = 100, 12.345 rounds to 12, so c =
			// 1200 and the reported digit count becomes 0.
			double sca = Math.pow(10.0, -cutFrom);
			c = app.core.MathUtils.roundHalfEven(a / sca) * sca;
			cutFrom = 0;
		}
		else
		{
			c = app.core.MathUtils.roundToDigits(a, cutFrom);
		}
		return app.layout.NumericValue2.ofPair(args.get(0), args.get(1), c, cutFrom);
	}

	@Override
	public final boolean isStrict()
	{
		return false;
	}

	@Override
	public final int maxCount()
	{
		return 2;
	}

	@Override
	public final int minCount()
	{
		return 2;
	}
};
