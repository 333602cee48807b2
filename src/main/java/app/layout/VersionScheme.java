/*
 * Numbering scheme for dotted decimal headings. lookup splits a leading number such as "1.2.3"
 * into its parts, nameFor builds level plus one dotted segments, and resolve gives the next
 * integer.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ListUtils;
import app.core.ShortConverter;
import app.core.RegexUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class VersionScheme extends SettingsBase {
    public RegexUtils versionPattern;

    public VersionScheme() {
        super(false, true, 0);
        // Matches a run of digits followed by a dot, a whitespace character or the end of the
        // text.
        versionPattern = new RegexUtils("^\\d+(\\.|\\s|(?!.))", 0);
    }

    @Override
    public final String nameFor(int level) {
        String nums = "";
        for (int i = 0; i <= level; i++)
            nums = Text2.concatNullSafe(nums, ShortConverter.toChar(i) + ".");
        return nums;
    }

    @Override
    public final KeyValue lookup(String text) {
        if (CharUtil.isNullOrEmpty(text)) return null;
        // A leading zero is never accepted.
        if (text.length() > 0 && text.charAt(0) == '0') return null;
        var keys = new ArrayList<String>();
        int matchLen = 0;
        String cur = text;
        char lastChar = '\0';
        boolean spaceFound = false;
        // Each pass takes one number, and the loop stops after a segment that ends in whitespace
        // or when no number starts the rest; "1.2.3 Intro" yields "1", "2", "3" and the label
        // "1.2.3".
        while (true) {
            var match = versionPattern.match(cur);
            if (match.isFound()) {
                lastChar = match.getMatchedText().charAt(match.getMatchedText().length() - 1);
                // The separator is dropped unless the match ended in a digit, which only happens
                // at the end of the text.
                String token =
                        StringUtils.isDigitCode(lastChar) ? match.getMatchedText() :
                                match.getMatchedText().substring(0, match.getMatchedText().length() - 1);
                ListUtils.addAndGetIndex(keys, token);
                matchLen += match.getMatchedText().length();
                cur = Text2.removeRange(cur, 0, match.length());
                if (StringUtils.contains(match.getMatchedText(), " ", true)) spaceFound = true;
            } else
                break;
            if (spaceFound) break;
        }
        if (keys.size() == 0) return null;
        // When disabled, the number must end with a dot: "1.2. Intro" passes, while "1.2.3 Intro"
        // does not.
        if (!isEnabled() && lastChar != '.') return null;
        String[] arr = new String[keys.size()];
        for (int i = 0; i < keys.size(); i++)
            arr[i] = keys.get(i);
        return new KeyValue(arr,
                Text2.stripWhitespace(text.substring(0, matchLen + 0)));
    }

    @Override
    public final String resolve(String key) {
        int v = CharUtil.tryParseInt(key);
        // An unparsable key gives an empty string; "3" gives "4".
        if (v == Integer.MIN_VALUE) return "";
        v++;
        return Integer.toString(v);
    }

    @Override
    public final boolean contains(String key) {
        // Only "1" is recognised.
        return "1".equals(key);
    }
}
