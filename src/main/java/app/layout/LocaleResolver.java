/*
 * Writes language ids into keys 380, 390 and 340 of a document's paragraph defaults with
 * setIfAbsent. It chooses them from languageId, from its TextCodes mask bits and from the ids
 * collected in locales. The static disabled flag skips the whole step.
 */
package app.layout;

import app.core.IdentitySet;
import java.util.Iterator;

public class LocaleResolver {

    public IdentitySet<Integer> locales = new IdentitySet<>();

    public static boolean disabled;

    public int languageId = 0x409;

    public final int resolveLanguageId() {
        // Without the 0x80 or 0x100 script flag the language falls back to 1033.
        if ((TextCodes.getCodeMask(languageId) & 0x80) == 0 && (TextCodes.getCodeMask(languageId) & 0x100) == 0) {
            return 0x409;
        }
        return languageId;
    }

    public final void applyLocaleSettings(final Document3 doc) {
        if (disabled)
            return;

        LayeredAttributes props = doc.getStyleAccess().getParagraphDefaults();

        props.setIfAbsent(380, resolveLanguageId());

        int lang = 1033;
        int fallbackLang = 1028;
        // With mask bit 16 set, a pair code gives 2052 and a special code gives 1028; otherwise
        // the result is 1041 only when languageId is 1041, and 1033 in every other case.
        if (TextCodes.hasMaskBit16(languageId)) {
            if (TextCodes.isPairCode(languageId))
                lang = 2052;
            else if (!TextCodes.isSpecialCode(languageId)) {
                if (languageId == 1041)
                    lang = 1041;
            }
            else
                lang = fallbackLang;
        }
        else {
            // Otherwise the collected ids decide. For example, {1041} gives 1041 and {3076} keeps
            // 1028. An empty set gives 1033, which resolveLanguageId then replaces.
            if (locales.contains(2052) || locales.contains(4100)) {
                fallbackLang = 2052;
            } else if (!locales.contains(1028) && !locales.contains(3076) && !locales.contains(5124)) {
                fallbackLang = locales.contains(1041) ? 1041 : 1033;
            }

            if (fallbackLang == 1033) {
                lang = resolveLanguageId();
            } else {
                lang = fallbackLang;
            }
        }

        props.setIfAbsent(390, lang);

        boolean found = false;

        if (TextCodes.hasMaskBitTwo(languageId)) {
            lang = 1025;
        } else {
            Iterator<Integer> iterator = locales.iterator();
            while (iterator.hasNext()) {
                if (TextCodes.hasMaskBitTwo(iterator.next())) {
                    found = true;
                    break;
                }
            }
            // Gives 1037 only when no collected id has mask bit two and either languageId has bit
            // one or 1037 was collected.
            if (found || !TextCodes.isMaskBitOne(languageId) && !locales.contains(1037)) {
                lang = 1025;
            } else
                lang = 1037;
        }
        props.setIfAbsent(340, lang);

    }
}
