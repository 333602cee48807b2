package app.core;

import java.text.MessageFormat;

public class Text2 {
   

    public static String defaultString = "";

    public static boolean isNullOrEmpty(String a) {
        return a == null || a.isEmpty();
    }

    public static final char[] WHITESPACE = {'\t', '\n', '\u000B', '\f', '\r', ' ',
            '\u0085', '\u00A0', '\u1680', '\u2000', '\u2001', '\u2002',
            '\u2003', '\u2004', '\u2005', '\u2006', '\u2007', '\u2008',
            '\u2009', '\u200A', '\u200B', '\u2028', '\u2029', '\u3000',
            '\uFEFF'};

    public static int compareCase(String a, String b, boolean ignore_case) {
        if (a == b) { return 0; }
        if (a == null) { return -1; }
        if (b == null) { return 1; }
        return ignore_case ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }

    public static int compareCollated(String a, String b) {
        if (a == b) { return 0; }
        if (a == null) { return -1; }
        if (b == null) { return 1; }
        return Collators.getDefaultComparer().compare(a, b);
    }

    public static int compareRegionMode(String a, int aFrom, String b, int length, boolean ignore_case) {
        if (a == b) { return 0; }
        if (a == null) { return -1; }
        if (b == null) { return 1; }

        int aLen = a.length() - aFrom < length ? a.length() - aFrom : length;
        int bLen = b.length() < length ? b.length() : length;

        return compareByFlag(a.substring(aFrom, aLen + aFrom), b.substring(0, bLen), ignore_case);
    }

    public static int compareLocale(String a, String b, boolean ignore_case) {
        if (a == b) { return 0; }
        if (a == null) { return -1; }
        if (b == null) { return 1; }

        return (ignore_case ? Collators.getLocaleComparerIgnoreCase() : Collators.getLocaleComparer()).compare(a, b);
    }

    public static int compareToNullSafe(String a, String b) { return compareCase(a, b, false); }

    public static int compareByMode(String a, String b, final int mode) {
        switch (mode) {
            case CompareMode.ORDINAL_IGNORE_CASE:
                return compareCase(a, b, true);
            case CompareMode.NATURAL:
                return compareByFlag(a, b, false);
            case CompareMode.NATURAL_IGNORE_CASE:
                return compareByFlag(a, b, true);
            case CompareMode.COLLATOR:
                return compareLocale(a, b, false);
            case CompareMode.COLLATOR_IGNORE_CASE:
                return compareLocale(a, b, true);
            case CompareMode.ORDINAL:
                return compareCase(a, b, false);
            default:
                return compareByFlag(a, b, false);
        }
    }

    public static int compareByFlag(String a, String b, boolean ignore_case) {
        if (!ignore_case) {
            return compareCollated(a, b);
        }
        if (a == b) { return 0; }
        if (a == null) { return -1; }
        if (b == null) { return 1; }

        return Collators.getDefaultComparerIgnoreCase().compare(a, b);
    }

    public static String concatObjects(Object... args) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < args.length; ++i) {
            Object o = args[i];
            if (null == o) {
                o = "";
            }
            result.append(o.toString());
        }
        return result.toString();
    }

    public static String concatAll(String... args) {
        if (args.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : args) {
            if (null == item) {
                item = "";
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String concatNullSafe(String a, String b) {
        if (null == a) {
            a = "";
        }
        if (null == b) {
            b = "";
        }
        return a + b;
    }

    public static String appendChar(String left, char right) {
        String rc = null == left ? "" : left;
        return rc + right;
    }

    public static String format(String str, Object... args) {
        if (null == str) {
            throw new IllegalArgumentException("format");
        }
        if (null == args) {
            args = new Object[]{null};
        }
        StringBuilder sb = new StringBuilder(str.length() + 8 * args.length);
        Formatter.appendFormat(sb, str, args);
        return sb.toString();
    }

    public static String left(String value, int length) {
        if (length < 0 || length > value.length()) {
            throw new IndexOutOfBoundsException(MessageFormat.format("String length = {0}, but startIndex = {1}", value.length(), length));
        }
        return value.substring(0, length);
    }

    public static boolean equalsNullSafe(String a, String b) {
        return a == b || (a != null && b != null && a.equals(b));
    }

    public static String insertAt(String input, int start, String value) {
        if (start > input.length()) {
            throw new IndexOutOfBoundsException(MessageFormat.format("String length = {0}, but startIndex = {1}", input.length(), start));
        }
        StringBuilder sb = new StringBuilder(input);
        sb.insert(start, value);
        return sb.toString();
    }

    public static String removeRange(String input, int startIndex, int count) {
        int iStringLength = input.length();
        int endIndex = startIndex + count;
        if (endIndex > iStringLength) {
            throw new IndexOutOfBoundsException(MessageFormat.format("String length = {0}, but startIndex = {1} and count = {2}", input.length(), startIndex, count));
        }
        int size = iStringLength - count;
        char[] cNew = new char[size];
        char[] orig = input.toCharArray();
        System.arraycopy(orig, 0, cNew, 0, startIndex);
        System.arraycopy(orig, endIndex, cNew, startIndex, size - startIndex);
        return new String(cNew);
    }

    public static void getCharsInto(String self, int sourceIndex, char[] destination, int destinationIndex, int count) {
        self.getChars(sourceIndex, sourceIndex + count, destination, destinationIndex);
    }

    public static int compareRegionRaw(String a, int aFrom, String b, int length) {
        if (a == b) { return 0; }
        if (a == null) { return -1; }
        if (b == null) { return 1; }

        int aLen = a.length() - aFrom < length ? a.length() - aFrom : length;
        int bLen = b.length() < length ? b.length() : length;
        int len  = Math.min(aLen, bLen);

        for (int i = 0; i < len; ++i) {
            char aVal = a.charAt(i + aFrom);
            char bVal = b.charAt(i);
            if (aVal != bVal) {
                return aVal - bVal;
            }
        }
        return aLen - bLen;
    }

    public static int compareRegion(String a, int aFrom, String b, int length) {
        return compareRegionMode(a, aFrom, b, length, false);
    }

    public static String stripChar(String value, char trimChar) {
        int start = 0;
        int length = value.length();
        int end = length;
        while (start < length && value.charAt(start) == trimChar) {
            start++;
        }
        while (start < end && value.charAt(end - 1) == trimChar) {
            end--;
        }
        return start > 0 || end < value.length() ? value.substring(start, end) : value;
    }

    public static String stripLeadingChar(String value, char trimChar) {
        int start = 0;
        int length = value.length();
        while (start < length && value.charAt(start) == trimChar) {
            start++;
        }
        return start > 0 ? value.substring(start) : value;
    }

    public static String stripTrailingChar(String value, char trimChar) {
        int end = value.length();
        while (end > 0 && value.charAt(end - 1) == trimChar) {
            end--;
        }
        return end < value.length() ? value.substring(0, end) : value;
    }

    public static boolean containsChar(char[] buffer, char ch) {
        for (int i = 0; i < buffer.length; ++i) {
            if (buffer[i] == ch){
                return true;
            }
        }
        return false;
    }

    public static String stripChars(String value, char[] trimChars) {
        int start = 0;
        int length = value.length();
        int end = length;
        while (start < length && containsChar(trimChars, value.charAt(start))) {
            start++;
        }
        while (start < end && containsChar(trimChars, value.charAt(end - 1))) {
            end--;
        }
        return start > 0 || end < value.length() ? value.substring(start, end) : value;
    }

    public static String stripLeadingChars(String value, char[] trimChars) {
        int start = 0;
        int length = value.length();
        while (start < length && containsChar(trimChars, value.charAt(start))) {
            start++;
        }
        return start > 0 ? value.substring(start) : value;
    }

    public static String stripTrailingChars(String value, char... trimChars) {
        int end = value.length();
        while (end > 0 && containsChar(trimChars, value.charAt(end - 1))) {
            end--;
        }
        return end < value.length() ? value.substring(0, end) : value;
    }

    public static String stripWhitespace(String value) {
        return stripChars(value, WHITESPACE);
    }

    public static String stripTrailingWhitespace(String value) {
        return stripTrailingChars(value, WHITESPACE);
    }

    public static String stripLeadingWhitespace(String value) {
        return stripLeadingChars(value, WHITESPACE);
    }

    public static String replaceChar(String value, char oldChar, char newChar) {
        return value.replace(oldChar, newChar);
    }

    public static String toLowerCaseChars(String value) {
        if (null == value) { return value; }
        char[] a = value.toCharArray();
        for (int i = 0; i < a.length; ++i) {
            a[i] = CharUtils.toLowerCase(a[i]);
        }
        return new String(a);
    }

    public static String toUpperCaseChars(String value) {
        if (null == value) { return value; }
        char[] a = value.toCharArray();
        for (int i = 0; i < a.length; ++i) {
            a[i] = CharUtils.toUpperCase(a[i]);
        }
        return new String(a);
    }

    public static String toUpperCaseLocale(String value, Locales locale) {
        return value.toUpperCase(locale.getLocale());
    }

    public static String repeatChar(char ch, int count) {
        assert count >= 0 : "count must be greater than zero, but count = " + count;
        if (0 == count) { return ""; }
        char[] a = new char[count];
        for (int i = 0; i < count; ++i) {
            a[i] = ch;
        }
        return new String(a);
    }

    public static String concatWithSeparator(String separator, String[] parts) {
        if (parts.length == 0) {
            return "";
        }
        if (null == separator) {
            separator = "";
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String token : parts) {
            if (first) {
                first = false;
            }
            else {
                result.append(separator);
            }
            if (null == token) {
                token = "";
            }
            result.append(token);
        }
        return result.toString();
    }

    // Finds b in a, looking only at the first bRemaining characters of a.
    public static int indexOfSearch(String a, String b, int bRemaining) {
        int bLen = b.length();
        int aLen = a.length();
        if (aLen == 0 || bLen == 0) {
            return bLen == 0 ? 0 : -1;
        }

        char firstChar = b.charAt(0);
        int i = 0;
        int max = bRemaining - bLen;

Scan:   while (i <= max) {
            if (a.charAt(i) != firstChar) {
                while (++i <= max && a.charAt(i) != firstChar) ;
            }
            if (i <= max) {
                int j = i + 1;
                int end = j + bLen - 1;
                for (int k = 1; j < end; j++, k++) {
                    if (a.charAt(j) != b.charAt(k)) {
                        i++;
                        continue Scan;
                    }
                }
                return i;
            }
        }
        return -1;
    }

    public static int indexOfByMode(String value, String trimChars, final int mode) {
        switch (mode) {
            case CompareMode.ORDINAL_IGNORE_CASE:
            case CompareMode.NATURAL_IGNORE_CASE:
            case CompareMode.COLLATOR_IGNORE_CASE:
                return value.toLowerCase().indexOf(trimChars.toLowerCase());
            case CompareMode.NATURAL:
            case CompareMode.COLLATOR:
            case CompareMode.ORDINAL:
                return value.indexOf(trimChars);
            default:
                return value.indexOf(trimChars);
        }
    }

    public static boolean containsByMode(String str, String searchStr, int compareMode) {
        return indexOfByMode(str, searchStr, compareMode) >= 0;
    }

    public static boolean equalsByMode(String a, String b, int compareMode) {
        switch (compareMode) {
            case CompareMode.ORDINAL_IGNORE_CASE:
            case CompareMode.NATURAL_IGNORE_CASE:
            case CompareMode.COLLATOR_IGNORE_CASE:
                return a.toLowerCase().equals(b.toLowerCase());
            case CompareMode.NATURAL:
            case CompareMode.COLLATOR:
            case CompareMode.ORDINAL:
                return a.equals(b);
            default:
                return a.equals(b);
        }
    }

    public static int lastIndexOfAny(String value, char[] searchChars) {
        if (value != null && value.length() > 0 && searchChars != null && searchChars.length > 0) {
            for (int i = value.length() - 1; i >= 0; --i) {
                for (int c = 0; c < searchChars.length; ++c) {
                    if (value.charAt(i) == searchChars[c]) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public static int indexOfAny(String value, char[] searchChars) {
        return indexOfAnyFrom(value, searchChars, 0);
    }

    public static int indexOfAnyFrom(String value, char[] searchChars, int startIndex) {
        return indexOfAnyIn(value, searchChars, startIndex, value.length() - startIndex);
    }

    public static int indexOfAnyIn(String value, char[] searchChars, int startIndex, int maxLength) {
        int index = -1;
        if (value.length() > 0 && searchChars.length > 0 && startIndex >= 0) {
            for (int i = startIndex; i < (startIndex + maxLength); ++i) {
                char ch = value.charAt(i);
                for (int c = 0; c < searchChars.length; ++c) {
                    if (searchChars[c] == ch) {
                        return i;
                    }
                }
            }
        }
        return index;
    }

    // With no separators given, whitespace characters separate.
    public static int collectSeparatorIndexes(String input, char[] separators, int[] indexes) {
        int indexCount = 0;

        if (null == separators || separators.length == 0) {
            for (int i = 0; i < input.length() && indexCount < indexes.length; ++i) {
                if (CharUtils.isWhitespace(input.charAt(i))) {
                    indexes[indexCount++] = i;
                }
            }
        }
        else {
            for (int i = 0; i < input.length() && indexCount < indexes.length; ++i) {
                for (int c = 0; c < separators.length; ++c) {
                    if (input.charAt(i) == separators[c]) {
                        indexes[indexCount++] = i;
                        break;
                    }
                }
            }
        }

        return indexCount;
    }

    public static String[] splitByIndexes(String value, int[] separatorIndexes, int[] separatorLengths, int indexCount, int fields) {
        assert fields >= 2;

        --fields;
        if (indexCount >= fields) {
            indexCount = fields;
        }

        String[] list = new String[indexCount + 1];
        int index = 0;
        int last = 0;
        for (int i = 0; i < indexCount && last < value.length(); ++i) {
            list[index++] = value.substring(last, separatorIndexes[i]);
            int sepLength = separatorLengths == null ? 1 : separatorLengths[i];
            last = separatorIndexes[i] + sepLength;
        }
        if (last < value.length() && indexCount >= 0) {
            list[index] = value.substring(last);
        }
        else if (index == indexCount) {
            list[index] = "";
        }
        return list;
    }

    // Like splitByIndexes, but leaves out empty parts.
    public static String[] splitByIndexesLimited(String value, int[] separatorIndexes, int[] separatorLengths, int total, int fields) {
        assert fields >= 2;

        int resultCount = total < fields ? total + 1 : fields;
        String[] list = new String[resultCount];

        int last = 0;
        int index = 0;

        for (int i = 0; i < total; ++i) {
            int sepIndex = separatorIndexes[i];
            if (sepIndex - last > 0) {
                list[index++] = value.substring(last, sepIndex);
            }

            int sepLength = separatorLengths == null ? 1 : separatorLengths[i];
            last = sepIndex + sepLength;

            if (index == fields - 1) {
                while (i < total - 1) {
                    if (last != separatorIndexes[++i]) {
                        break;
                    }
                    sepLength = separatorLengths == null ? 1 : separatorLengths[i];
                    last += sepLength;
                }
                break;
            }
        }
        assert index < resultCount;

        if (last < value.length()) {
            list[index++] = value.substring(last);
        }

        if (index == resultCount) {
            return list;
        }

        String[] result = new String[index];
        System.arraycopy(list, 0, result, 0, index);
        return result;
    }

    public static String[] splitInternal(String value, char[] separators, int fields, int flags) {
        boolean hasSeparator = flags == ModeConstants.TWO;
        assert fields >= 0;

        if (fields == 0 || (hasSeparator && value.length() == 0) ) { return new String[0]; }

        int[] separatorIndexes = new int[value.length()];
        int indexCount = collectSeparatorIndexes(value, separators, separatorIndexes);

        if (indexCount == 0 || fields == 1) {
            return new String[]{value};
        }

        return hasSeparator ?
                splitByIndexesLimited(value, separatorIndexes, null, indexCount, fields)
                : splitByIndexes(value, separatorIndexes, null, indexCount, fields);
    }

    public static String[] splitOnChars(String value, char[] separators) {
        return splitInternal(value, separators, 2, ModeConstants.ONE);
    }

    public static String[] splitAll(String value, char[] separators) {
        return splitInternal(value, separators, Integer.MAX_VALUE, ModeConstants.ONE);
    }

    public static String[] splitAllWithOptions(String value, char[] separators, int flags) {
        return splitInternal(value, separators, Integer.MAX_VALUE, flags);
    }

    public static String[] splitOnChar(String value, char separator) {

        int[] separatorIndexes = new int[value.length()];
        int indexCount = 0;
        for (int i = 0; i < value.length(); ++i) {
            if (value.charAt(i) == separator) {
                separatorIndexes[indexCount++] = i;
            }
        }

        String[] list = new String[indexCount + 1];
        if (indexCount == 0) {
            list[0] = value;
            return list;
        }
        int last = 0;
        int index = 0;

        for (int i = 0; i < indexCount; ++i) {
            int sepIndex = separatorIndexes[i];
            list[index++] = value.substring(last, sepIndex);
            last = sepIndex + 1;
        }
        list[index] = value.substring(last, value.length());

        return list;
    }

    public static String[] splitByDelimiters(String value, String[] delimiters, int flags) {
        boolean hasSeparator = flags == ModeConstants.TWO;
        int resultLength = value.length();

        if (hasSeparator && resultLength == 0) { return new String[0]; }

        int[] delimiterIndexes = new int[value.length()];
        int[] delimiterLengths = new int[value.length()];

        int indexCount = 0;

        for (int i = 0; i < value.length() && indexCount < resultLength; ++i) {
            // each delimiter is tried in turn
            for (int d = 0; d < delimiters.length; ++d) {
                String delimiter = delimiters[d];
                if (isNullOrEmpty(delimiter)) {
                    continue;
                }
                int delimLength = delimiter.length();
                char delimFirstChar = delimiter.charAt(0);

                if (value.charAt(i) == delimFirstChar && (delimLength <= (value.length() - i))) {
                    if (delimLength == 1) {
                        delimiterIndexes[indexCount] = i;
                        delimiterLengths[indexCount++] = delimLength;
                        i += delimLength - 1;
                        break;
                    }
                    if (compareRegionMode(value, i, delimiter, delimLength, false) == 0) {
                        delimiterIndexes[indexCount] = i;
                        delimiterLengths[indexCount++] = delimLength;
                        i += delimLength - 1;
                        break;
                    }
                }
            }
        }

        if (indexCount == 0) {
            return new String[]{value};
        }
        if (!hasSeparator) {
            return splitByIndexes(value, delimiterIndexes, delimiterLengths, indexCount, Integer.MAX_VALUE);
        }
        return splitByIndexesLimited(value, delimiterIndexes, delimiterLengths, indexCount, Integer.MAX_VALUE);
    }

    /**
     * True when every character is whitespace; an empty string is true as well.
     */
    public static boolean isWhitespaceOnly(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ordinal search: the first index of search in value, or -1.
     */
    public static int indexOf(String value, String search) {
        return value.indexOf(search);
    }
}
