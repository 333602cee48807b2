package app.layout;

// Adds two numeric values and keeps the larger number of decimals.
public final class ParallelCombiner extends FormulaFunction
{
	@Override
	public final AbstractValue combine(NumericValue2 first, NumericValue2 second)
	{
		// Example: 1.5 with one decimal plus 2.25 with two gives 3.75 with two decimals.
		int decimals = Math.max(first.getDecimals(), second.getDecimals());
		double number = first.getNumber() + second.getNumber();

		return NumericValue2.ofPair(first, second, number, decimals);
	}

	@Override
	public final int getPrecedence()
	{
		return 4;
	}
}
