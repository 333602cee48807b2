/*
 * Holder of field-formatting settings: public fields are set directly and read through getters,
 * with no validation. Only the codec and factory getters add logic; they fall back to the
 * CategoryNames and Namespace instances when their field is null.
 */
package app.layout;

import app.layout.DateFormatter;

public class EncodingSettings {

    public BitmapRenderer handler;
    /**
     * This LocaleInfo resolves in this package, a different type from the app.core.LocaleInfo held
     * by localeInfo below.
     */
    public LocaleInfo range;
    public CategoryNames codec;
    public Namespace factory;
    public String label;
    public String name;
    public DateFormatter writer;
    public StringResolver mode;
    public FieldFactory encoder;
    public int count;
    public boolean strict;
    public boolean flag;
    public boolean enabled;
    public String tag;
    /**
     * Starts as an empty array rather than null.
     */
    public String[] keys = new String[]{};
    /** Field results are laid out right to left (TextRuns); off by default. */
    public boolean bidi;
    /** The culture a DOCPROPERTY date takes its pattern from; the current one by default. */
    public app.core.LocaleInfo localeInfo = app.core.LocaleInfo.current();

    public boolean isBidi() {
        return bidi;
    }

    public app.core.LocaleInfo getLocaleInfo() {
        return localeInfo;
    }

    public BitmapRenderer getHandler() {
        return handler;
    }

    public String[] getKeys() {
        return keys;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public FieldFactory getEncoder() {
        return encoder;
    }

    public int getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DateFormatter getWriter() {
        return writer;
    }

    public LocaleInfo getRange() {
        return range;
    }

    public boolean isFlag() {
        return flag;
    }

    public StringResolver getMode() {
        return mode;
    }

    public boolean isStrict() {
        return strict;
    }

    public final CategoryNames getCodec() {
        if (codec != null) return codec;
        return CategoryNames.getInstance();
    }

    public final Namespace getFactory() {
        if (factory != null) return factory;
        return Namespace.getInstance();
    }
}
