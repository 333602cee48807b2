/*
 * Caches NumberFormat instances per Locale and hands them out for the thread's current locale,
 * taken from ThreadLocaleCache. Each FormatCache subclass supplies create for one kind of format.
 * get stores the first instance per locale and returns it shared, while getCopy returns a clone
 * the caller may change. The number and currency caches named with Fixed pass each new format
 * through fixSymbols, which edits it only when the thread's current locale string is "uk-UA".
 */
package app.core;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class NumberFormats
{
	/**
	 * Backs getNumberFormat and getWrappedFormat; fixSymbols runs once per locale, at creation.
	 */
	public static final FormatCache<DecimalFormat> numberFixed = new FormatCache<>()
	{
        public final NumberFormat create(Locale locale)
        {
            DecimalFormat df = (DecimalFormat)NumberFormat.getInstance(locale);
            fixSymbols(df);

            return df;
        }
    };

	public static final FormatCache<DecimalFormat> number = new FormatCache<DecimalFormat>()
	{
        public final NumberFormat create(Locale locale)
        {
            return (DecimalFormat)NumberFormat.getInstance(locale);
        }
    };

    public static final FormatCache<DecimalFormat> currencyFixed = new FormatCache<DecimalFormat>()
    {
        public final NumberFormat create(Locale locale)
        {
            DecimalFormat df = (DecimalFormat)NumberFormat.getCurrencyInstance(locale);
            fixSymbols(df);

            return df;
        }
    };

    public static final FormatCache<DecimalFormat> currency = new FormatCache<DecimalFormat>()
    {
        public final NumberFormat create(Locale locale)
        {
            return (DecimalFormat)NumberFormat.getCurrencyInstance(locale);
        }
    };

    public static final FormatCache<DecimalFormat> numberInstance = new FormatCache<DecimalFormat>()
    {
        public final NumberFormat create(Locale locale)
        {
            return (DecimalFormat)NumberFormat.getNumberInstance(locale);
        }
    };

    public static FormatCache<DecimalFormat> integer = new FormatCache<DecimalFormat>()
    {
        public final NumberFormat create(Locale locale)
        {
            return (DecimalFormat)NumberFormat.getIntegerInstance(locale);
        }
    };

	public static final FormatCache<NumberFormat> percent = new FormatCache<NumberFormat>()
	{
        public final NumberFormat create(Locale locale)
        {
            return NumberFormat.getPercentInstance(locale);
        }
    };

    /**
     * The number in common Chinese digits (ChineseNumerals style 43), as Chinese dates write days
     * and hours: 3 gives "三" and 12 gives "十二".
     */
    public static String toText(int number)
    {
        return ChineseNumerals.numberToChinese(number, 43);
    }

    /**
     * Each decimal digit of the number as a common Chinese digit, with leading zeros up to width
     * digits: 2024 gives "二〇二四" and 5 with width 2 gives "〇五".
     */
    public static String toPaddedText(int number, int width)
    {
        // Math.abs drops the sign, so -5 and 5 give the same text; a width not above the digit
        // count adds no padding.
        String digits = Integer.toString(Math.abs(number));
        StringBuilder sb = new StringBuilder();
        for (int i = digits.length(); i < width; i++)
        {
            sb.append(ChineseNumerals.zeroChar(43));
        }
        for (int i = 0; i < digits.length(); i++)
        {
            sb.append(ChineseNumerals.digitChar(digits.charAt(i) - '0', 43));
        }
        return sb.toString();
    }

    public static String getCurrencySymbol()
    {
        // These getters read the shared numberFixed instance rather than a copy, so changing what
        // they return would affect every later caller for that locale.
        return getNumberFormat(ThreadLocaleCache.currentLocale().getLocale()).getDecimalFormatSymbols().getCurrencySymbol();
    }

    public static DecimalFormatSymbols getDecimalFormatSymbols()
    {
        return getNumberFormat(ThreadLocaleCache.currentLocale().getLocale()).getDecimalFormatSymbols();
    }

    public static char getDecimalSeparator()
    {
        return getNumberFormat(ThreadLocaleCache.currentLocale().getLocale()).getDecimalFormatSymbols().getDecimalSeparator();
    }

    public static char getGroupingSeparator()
    {
        return getNumberFormat(ThreadLocaleCache.currentLocale().getLocale()).getDecimalFormatSymbols().getGroupingSeparator();
    }

    public static int getGroupingSize()
    {
        return getNumberFormat(ThreadLocaleCache.currentLocale().getLocale()).getGroupingSize();
    }

    public static DecimalFormat getIntegerFormat(Locale locale)
    {
        return integer.getCopy(locale);
    }

    public static DecimalFormat getNumberFormat(Locale locale)
	{
		// Returns the cached instance itself; callers that change a format should take a copy
		// instead.
		return numberFixed.get(locale);
	}

	public static DecimalFormat getPlainNumberFormat(Locale locale)
    {
        return number.getCopy(locale);
    }

	public static void fixSymbols(DecimalFormat decimalFormat)
	{
        // Uses the thread's current locale, not the locale the format is built for, and runs only
        // when a cache first creates a format for a locale.
        String locale = ThreadLocaleCache.currentLocale().toString();

		if (!"uk-UA".equals(locale))
			return;

        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();

        // setDecimalFormatSymbols is needed because getDecimalFormatSymbols hands back a copy.
        if (!"\u20B4".equals(symbols.getCurrencySymbol()))
        {
            symbols.setCurrencySymbol("\u20B4");
            decimalFormat.setDecimalFormatSymbols(symbols);
        }
        else if ("fr-CH".equals(locale))
        {
            symbols.setCurrencySymbol("SFr.");
            symbols.setGroupingSeparator('\'');
            decimalFormat.setNegativePrefix("(SFr.");
            decimalFormat.setDecimalFormatSymbols(symbols);
        }
	}

    public static DecimalFormat getCurrencyFormat()
	{
        return currencyFixed.getCopy(ThreadLocaleCache.currentLocale().getLocale());
	}

	public static   DecimalFormat getWrappedFormat()
	{
		Locale locale = ThreadLocaleCache.currentLocale().getLocale();
		// Cloned before wrapping, so the wrapper gets its own copy rather than the cached
		// instance.
		DecimalFormat fmt = numberFixed.getCopy(locale);
		DecimalFormat wrapped = new WrappedDecimalFormat(fmt);

		return wrapped;
	}

	public static DecimalFormat getPlainFormat()
    {
        Locale locale = ThreadLocaleCache.currentLocale().getLocale();
        DecimalFormat fmt = getPlainNumberFormat(locale);

        return fmt;
    }

	public abstract static class FormatCache<V extends NumberFormat>
	{
        public final ConcurrentHashMap<Locale, V> cache = new ConcurrentHashMap<>();

        public FormatCache()
        {
        }

        public final V get(Locale locale)
        {
            // Check-then-create is not atomic: two threads missing together both call create,
            // putIfAbsent keeps the first, and the other returns its own unstored instance. A null
            // locale throws NullPointerException, because ConcurrentHashMap rejects null keys.
            if (this.cache.containsKey(locale))
            {
                return this.cache.get(locale);
            }
            else
            {
                NumberFormat numberFormat = create(locale);
                // The cast to V is unchecked, so each create must return the type its V names.
                this.cache.putIfAbsent(locale, (V)numberFormat);
                return (V)numberFormat;
            }
        }

        public abstract NumberFormat create(Locale locale);

        public final V getCopy(Locale locale)
        {
            V numberFormat = this.get(locale);
            // NumberFormat.clone returns Object, hence the cast.
            return (V)numberFormat.clone();
        }
    }
}
