/*
 * A named measure that looks up the number named by the second formula part and passes it through
 * the DoubleMapper.
 */
package app.layout;

public class NamedFormulaFunction extends NamedMeasure {
	public String refName;
	public DoubleMapper function;

	public NamedFormulaFunction(String[] parts, DoubleMapper function) {
		// At least two parts are required, but only parts[1] is kept.
		if (parts.length < 2) {
			throw new IllegalArgumentException("Wrong number of formula parts.\r\nParameter name: formulaParts");
		}
		this.refName = parts[1];
		this.function = function;
	}

	@Override
	public final double measure(NumericLookup lookup) {
		// For example, a resolved value of 3.0 with a mapper that doubles its input gives 6.0.
		double number = TextMeasure2.resolveNumber(refName, lookup);
		return function.apply(number);
	}

	public final String getRefName() {
		return refName;
	}

	public final void setRefName(String refName) {
		this.refName = refName;
	}

	public NamedFormulaFunction(String[] parts, DoubleMapper function, String name) {
		// Runs the parts check before setting the name, so an invalid array throws before any name
		// is set.
		this(parts, function);
		setName(name);
	}
}
