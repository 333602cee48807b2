/*
 * Gathers the words that appear inside locale date and time patterns into the shared static tokens
 * list. extractTokens feeds each pattern from a DateSymbols to parsePattern, which walks the
 * pattern character by character, records in currentState which of year, month and day it has
 * seen, and hands quoted text to readQuoted. readQuoted splits that text on whitespace and passes
 * each word to addWord, which filters separators and unit characters and appends new tokens
 * without duplicates. Nothing here clears tokens, so words accumulate across calls. The remaining
 * methods are standalone checks on arrays of symbol strings that yield integer flags.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DatePatternUtil
{
	/** Helper constants for flag. */
	public static final class PatternFlags
	{
		public static int NONE = 0;
		public static int YEAR = 1;
		public static int MONTH = 1 << 1;
		public static int DAY = 1 << 2;

		/**
		 * Equals 7, all three bits; parsePattern emits a period token only once a pattern has
		 * shown year, month and day since the last reset.
		 */
		public static int LITERAL = PatternFlags.YEAR | PatternFlags.MONTH | PatternFlags.DAY;
	}

	/**
	 * Entries stay unique because every add is guarded by contains. A marked token and the same
	 * plain word are different strings, so both can be present.
	 */
	public static List<String> tokens = new ArrayList<String>(100);
	public static String yearJa = "年";
	public static String monthJa = "月";
	public static String dayJa = "日";
	public static String yearKo = "년";
	public static String monthKo = "월";
	public static String dayKo = "일";
	public static String hourKo = "시";
	public static String minuteKo = "분";
	public static String secondKo = "초";
	public static String hourZh = "時";
	public static String hourZhSimplified = "时";
	public static String minuteZh = "分";
	public static String secondZh = "秒";
	/** Flags collected while parsing the current pattern. */
	public static int currentState = PatternFlags.NONE;

	public static String empty = "";
	/**
	 * Used as a set: addWord only tests get(...) != null, so the stored values carry no meaning.
	 */
	public static Map<String, String> ignoredTokens = new HashMap<String, String>();

	static
	{
		ignoredTokens.put("/", empty);
		ignoredTokens.put("-", empty);
		ignoredTokens.put(".", empty);
		ignoredTokens.put(yearJa, empty);
		ignoredTokens.put(monthJa, empty);
		ignoredTokens.put(dayJa, empty);
		ignoredTokens.put(yearKo, empty);
		ignoredTokens.put(monthKo, empty);
		ignoredTokens.put(dayKo, empty);
		ignoredTokens.put(hourKo, empty);
		ignoredTokens.put(minuteKo, empty);
		ignoredTokens.put(secondKo, empty);
		ignoredTokens.put(hourZh, empty);
		ignoredTokens.put(hourZhSimplified, empty);
		ignoredTokens.put(minuteZh, empty);
		ignoredTokens.put(secondZh, empty);

	}

	/**
	 * The marker is added before the duplicate check, so a "." stored here never collides with a
	 * plain "." word.
	 */
	public static void addToken(String newToken)
	{
		if (tokens == null)
			tokens = new ArrayList<String>();

		// Literal tokens are marked with a private-use character.
		newToken = "\ue001" + newToken;
		if (!tokens.contains(newToken))
			tokens.add(newToken);
	}

	/**
	 * currentKey is "MMMM" only for quoted words right after a full month run; any other key,
	 * including null, stores the plain word.
	 */
	public static void addWord(String currentKey, String currentWord)
	{
		if (currentWord.length() <= 0)
			return;

		// Checked before ignoredTokens because "." is also an ignored token; reversing the order
		// would drop the period entirely.
		if (".".equals(currentWord))
		{
			addToken(".");
			return;
		}

		// Separators and date unit characters are ignored.
		if (ignoredTokens.get(currentWord) != null)
			return;

		if (tokens == null)
		{
			tokens = new ArrayList<String>();
		}

		if ("MMMM".equals(currentKey))
		{
			// Words following a full month are marked with a private-use character.
			String key = "\ue000" + currentWord;
			if (!tokens.contains(key))
				tokens.add(key);
		}
		else
		{
			if (!tokens.contains(currentWord))
				tokens.add(currentWord);

			// A word ending in a period is stored with and without it: "Jan." adds both "Jan." and
			// "Jan". A lone "." returned earlier, so the trimmed form is never empty.
			if (currentWord.charAt(currentWord.length() - 1) == '.')
			{
				String trimmedWord = currentWord.substring(0, currentWord.length() - 1);
				if (!tokens.contains(trimmedWord))
					tokens.add(trimmedWord);
			}
		}
	}

	/** @return next index where state can be updated. */
	public static int countRun(String pattern, char ch, int index, int[] countWrapper)
	{
		// Counts the run of 'ch' starting at index into countWrapper[0]
		// and returns the index after the run.
		int j = index + 1;
		while (j < pattern.length() && pattern.charAt(j) == ch)
			++j;
		// Example: "yyyy" at index 0 leaves j at 4, so the count is 4 and parsing resumes at index
		// 4.
		countWrapper[0] = j - index;
		return j;
	}

	public static boolean arraysEqual(String[] first, String[] second)
	{
		// Elements of first must be non-null; a null in second simply compares unequal.
		if (first.length != second.length)
		{
			return false;
		}
		for (int i = 0; i < first.length; ++i)
		{
			if (!first[i].equals(second[i]))
			{
				return false;
			}
		}
		return true;
	}

	public static boolean containsCjk(String[] symbols)
	{
		for (int i = 0; i < symbols.length; i++)
		{
			for (int j = 0; j < symbols[i].length(); ++j)
			{
				if (CharUtils.isWhitespace(symbols[i].charAt(j)))
				{
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasNumericMonth(String[] symbols)
	{
		for (int i = 0; i < symbols.length; i++)
		{
			// Only the first symbol that starts with a digit decides the result; other symbols are
			// skipped, and an array with none gives false.
			if (symbols[i].length() > 0 && symbols[i].charAt(0) >= '0' && symbols[i].charAt(0) <= '9')
			{
				int j = 1;
				while (j < symbols[i].length() && symbols[i].charAt(j) >= '0' && symbols[i].charAt(j) <= '9')
					j++;
				if (j == symbols[i].length())
					return false; // digits only
				else if (j == symbols[i].length() - 1)
				{
					// Digits followed only by a month character.
					char lastChar = symbols[i].charAt(j);
					// So "12月" or "3월" count as purely numeric, while "1a", "12ab" or "1月x" return
					// true.
					if (lastChar == '月' || lastChar == '월')
					{
						return false;
					}
				}

				return true; // contains digit in it
			}
		}
		return false;
	}

	public static int computeFlags(String[] occurs, String[] commons, String[] shorts, String[] narrows)
	{
		// Bit 32 is set when any of the four arrays passes hasNumericMonth and bit 4 when any
		// passes containsCjk; both together give 36.
		int flags = 0;
		if (hasNumericMonth(occurs) || hasNumericMonth(commons) || hasNumericMonth(shorts) || hasNumericMonth(narrows))
			flags |= 32;
		if (containsCjk(occurs) || containsCjk(commons) || containsCjk(shorts) || containsCjk(narrows))
		{
			flags |= 4;
		}
		return flags;
	}

	/**
	 * Same containsCjk test as computeFlags but over only the first two arrays, reporting bit 16
	 * instead.
	 */
	public static int cjkFlag(String[] occurs, String[] commons)
	{
		int flags = 0;
		if (containsCjk(occurs) || containsCjk(commons))
		{
			flags |= 16;
		}
		return flags;
	}

	/**
	 * Returns 0 only when occurs equals commons and shorts equals narrows element by element; any
	 * difference gives 1.
	 */
	public static int flagsMatch(String[] occurs, String[] commons, String[] shorts, String[] narrows)
	{
		if (arraysEqual(occurs, commons) && arraysEqual(shorts, narrows))
			return 0;
		return 1;
	}

	/**
	 * index points just past an opening quote; the result is the index after the closing quote, or
	 * the pattern length if none is found.
	 */
	public static int readQuoted(String pattern, int index, String prefix)
	{
		int endPattern = pattern.length();
		int j = index;

		// Skip to the first letter, quote or period; the prefix applies only when nothing is skipped.
		while (j < endPattern)
		{
			char qch = pattern.charAt(j);
			// After a backslash the next character is tested; an escaped quote restarts the loop
			// at its own position, where it then ends the skip.
			if (qch == '\\')
			{
				++j;
				if (j >= endPattern)
					break;
				qch = pattern.charAt(j);
				if (qch == '\'')
					continue;
			}
			if (Character.isLetter(qch) || qch == '\'' || qch == '.')
				break;
			++j;
		}
		// Skipping anything drops the MMMM prefix, so marked words must start right after the
		// opening quote.
		if (j != index)
			prefix = null;

		StringBuilder sb = new StringBuilder();
		for (; j < endPattern; ++j)
		{
			char qch = pattern.charAt(j);
			// A closing quote flushes the pending word and returns past the quote; an empty
			// pending word is ignored by addWord.
			if (qch == '\'')
			{
				++j;
				addWord(prefix, sb.toString());
				break;
			}
			if (qch == '\\')
			{
				++j;
				if (j < endPattern)
				{
					qch = pattern.charAt(j);
					sb.append(qch);
				}
				continue;
			}
			if (CharUtils.isWhitespace(qch))
			{
				addWord(prefix, sb.toString());
				// Yields null in both branches, so only the first word of the quoted text can
				// carry the month marker. Example: MMMM'de ' stores "de" marked, then the empty
				// word at the quote is dropped.
				prefix = (prefix != null ? null : prefix);
				sb.delete(0, sb.length());
				continue;
			}
			sb.append(qch);
		}
		return j;
	}

	/**
	 * Each call starts from NONE, so flags never carry over between patterns. Example: "d.M.y."
	 * sets DAY, MONTH, then YEAR; only the final period sees all three, adds the period token and
	 * resets.
	 */
	public static void parsePattern(String pattern)
	{
		currentState = PatternFlags.NONE;
		int index = 0;
		// Used only by the backslash case; together with the shared ++index it steps over the
		// escaped character.
		int length = 1;
		while (index < pattern.length())
		{
			char ch = pattern.charAt(index);
			int[] intContainer = new int[1];
			// Runs and quoted text already leave the index past what they consumed.
			switch (ch)
			{
			case '.':
				if (currentState == PatternFlags.LITERAL)
				{
					addToken(".");
					currentState = PatternFlags.NONE;
				}
				break;
			case 'M':
				index = countRun(pattern, 'M', index, intContainer);
				// Only a run of four or more Ms followed directly by a quote marks the quoted
				// words; shorter runs still set MONTH.
				if (intContainer[0] >= 4)
				{
					if (index < pattern.length() && pattern.charAt(index) == '\'')
					{
						index = readQuoted(pattern, index + 1, "MMMM");
					}
				}
				currentState |= PatternFlags.MONTH;
				continue;
			case 'd':
				index = countRun(pattern, 'd', index, intContainer);
				// Runs of three or more d leave DAY unset, so they cannot complete the LITERAL
				// state.
				if (intContainer[0] <= 2)
				{
					currentState |= PatternFlags.DAY;
				}
				continue;
			case 'y':
				index = countRun(pattern, 'y', index, intContainer);
				currentState |= PatternFlags.YEAR;
				continue;
			case '\'':
				index = readQuoted(pattern, index + 1, null);
				continue;
			case '\\':
				index += length;
				break;

			default:
				// Whitespace keeps a completed state so a period after spaces still counts; other
				// unhandled characters reset it only once all three bits are set.
				if (currentState == PatternFlags.LITERAL && !CharUtils.isWhitespace(ch))
				{
					// A non-whitespace char that the parser does not understand resets the state.
					currentState = PatternFlags.NONE;
				}
				break;
			}
			++index;
		}
	}

	/**
	 * Returns a snapshot array of everything in tokens, including words from earlier calls, or
	 * null when tokens is empty or any step throws; the exception is swallowed, so failure and an
	 * empty result look the same.
	 */
	public static String[] extractTokens(DateSymbols dateSymbols)
	{
		String[] words = null;

		try
		{
			// Groups are parsed in this fixed order, which fixes the order tokens appear in the
			// result.
			String[] patterns = dateSymbols.getPatternsFor('D');
			int r = 0;
			for (r = 0; r < patterns.length; r++)
				parsePattern(patterns[r]);

			patterns = dateSymbols.getPatternsFor('d');
			for (r = 0; r < patterns.length; r++)
				parsePattern(patterns[r]);

			patterns = dateSymbols.getPatternsFor('y');
			for (r = 0; r < patterns.length; r++)
				parsePattern(patterns[r]);

			parsePattern(dateSymbols.getMonthDayPattern());

			patterns = dateSymbols.getPatternsFor('T');
			for (r = 0; r < patterns.length; r++)
				parsePattern(patterns[r]);

			patterns = dateSymbols.getPatternsFor('t');
			for (r = 0; r < patterns.length; r++)
				parsePattern(patterns[r]);

			if (tokens != null && tokens.size() > 0)
			{
				words = new String[tokens.size()];
				for (int i = 0; i < tokens.size(); ++i)
				{
					words[i] = tokens.get(i);
				}
			}
		}
		catch(Exception e)
		{
		}
		return words;
	}

	/**
	 * Exact, case-sensitive match: only "he-IL" yields 0xa; any other value, including null, gives
	 * 0.
	 */
	public static int getLocaleFlag(String language)
	{
		int flags = 0;
		if ("he-IL".equals(language))
			flags |= 0xa;
		return flags;
	}
}
