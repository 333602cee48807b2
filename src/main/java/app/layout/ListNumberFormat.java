package app.layout;

import app.core.CharUtil;
import app.core.RegexMatch;
import app.core.RegexUtils;

public final class ListNumberFormat extends SettingsBase {
    public RegexUtils numberPattern = new RegexUtils("^[1-9]\\d*\\)", 0);

    public ListNumberFormat() {
        super(false, false, 0);
    }

    @Override
    public final KeyValue lookup(String text) {
        RegexMatch match = this.numberPattern.match(text);
        if (!match.isFound()) {
            return null;
        }
        String strPreffix = match.getMatchedText().substring(0, match.getMatchedText().length() - 1);
        return new KeyValue(new String[]{strPreffix}, match.getMatchedText());
    }

    @Override
    public final String resolve(String key) {
        int value = CharUtil.parseTrailingInt(key);
        if (value == Integer.MIN_VALUE) {
            return "";
        }
        return Integer.toString(value + 1);
    }

    @Override
    public final boolean contains(String key) {
        return "1".equals(key);
    }

    @Override
    public final String nameFor(int key) {
        return "\u0000)";
    }
}
