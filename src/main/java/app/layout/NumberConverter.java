package app.layout;

/**
 * Converts between decimal numbers and percentage strings.
 */
public final class NumberConverter {

	/**
	 * An optional minus sign, digits, an optional fraction, then a percent sign.
	 */
	public static app.core.RegexUtils percentPattern = new app.core.RegexUtils("-?[0-9]+(\\.[0-9]+)?%", 0);

	/** Determines whether the value is percentage based. */
	public static boolean isPercent(String str) {
		return app.core.StringUtils.hasText(str) && percentPattern.matches(str);
	}

	public static String formatValue(double value, boolean isPercent) {
		if (isPercent) {
			// 0.25 gives "25%".
			return app.core.CharUtil.formatDecimal(value * 100.0) + "%";
		} else {
			// Other values are written in 1/100000 units; 0.25 gives "25000".
			return app.core.CharUtil.formatFixed(value * 100000.0, 0);
		}
	}

	/** Rounds the value to five decimals. */
	public static double roundValue(double num) {
		return app.core.MathUtils.roundDecimal(num, 5, app.core.IdCounters.idSeed);
	}

	public static int toPage(double emu) {
		// Example: 12345 gives 123.
		return app.core.MathUtil.roundHalf(emu * 10.0 / 1000.0);
	}

	/** Parses a percentage or a value in 1/100000 units; otherwise returns the fallback. */
	public static double parseValue(String value, double fallback, ParseState context) {
		if (isPercent(value)) {
			if (context != null) {
				context.ensureLevelOne();
			}
			if (!isPercent(value)) {
				return fallback;
			}
			String digits = value.substring(0, value.length() - 1);
			// "12.5%" gives 0.125.
			return app.core.CharUtil.parseNumber(digits) / 100.0;
		} else {
			double number = app.core.CharUtil.parseNumberOrNaN(value);
			if (!Double.isNaN(number)) {
				// "50000" gives 0.5; unparsable text returns the fallback.
				return number / 100000.0;
			}
		}
		return fallback;
	}

	public static double parseOrZero(String value, ParseState context) {
		return parseValue(value, 0, context);
	}

	/** Divides by 100000. */
	public static double fromRaw(double em){
		return (em / 100000.0);
	}

	/** Multiplies by 100. */
	public static double toPercent(double rt){
        // 0.5 gives 50.
        return (rt * 1000.0 / 10.0);
    }

    /** Multiplies by 100000. */
    public static double toRaw(double val) {
        return (val * 100000.0);
    }
}
