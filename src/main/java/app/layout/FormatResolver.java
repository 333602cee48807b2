/*
 * Turns a field's evaluated result into display text using the switches of the owner's result
 * part. formatValue tries four steps in order: marker-set number formats, the \# numeric picture,
 * a number styled from the owning paragraph's numbering, and finally the \@ picture or the owner's
 * name prefix. Whichever step succeeds, applyFormats then runs every case-changing format over the
 * text. The marker set is created lazily and shared by all steps. Where a DateFormatter from the
 * main document's spelling cache exists, it is tried before the built-in formatting.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.NumberToWords;
import app.core.StringUtils;
import app.layout.DoubleRef;
import app.core.NodeCursor;

public class FormatResolver {
    /**
     * Stays null until the first getFormatSet call creates it.
     */
    public MarkerList formats;
    public ContentNode2 owner;

    public FormatResolver(ContentNode2 owner) { this.owner = owner; }

    public String getAtPlaceholder() { return owner.getResultPart().getSwitchText("\\@"); }

    public MarkerList getFormatSet() {
        if (formats == null)
            formats = new MarkerList(owner.getResultPart());
        return formats;
    }

    public String getHashPlaceholder() { return owner.getResultPart().getSwitchText("\\#"); }

    /**
     * Returns true only for an integer part from 0 to 999999 with a nonzero first format id; for
     * example, 12.7 gives ix 12. The document's DateFormatter wins if it returns text. Otherwise
     * format 15 is declined, 20 spells the value as currency words, and any other id goes through
     * the default number styler with its format code.
     */
    public final boolean formatNumber(AbstractValue result, NodeCursor<String> output) {
        // Cleared first, so output is null on every false return.
        output.set(null);
        DoubleRef number = new DoubleRef((double)0);
        if (!result.evaluate(number)) return false;
        double value = number.get();
        int ix = (int)value;
        if (ix < 0 || ix > 999999) return false;
        int numberFormat = getFormatSet().findFirstId();
        if (numberFormat == 0) return false;
        DateFormatter formatter = owner.getStart().requireMainDocument().getSpellingCache().getWriter();
        if (formatter != null) {
            output.set(formatter.formatFixed(value, numberFormat));
            if (output.get() != null) return true;
        }
        switch (numberFormat) {
        case 15:
            return false;
        case 20:
            output.set(NumberToWords.toCurrencyWords(value));
            break;
        default:
            output.set(NumberStyleMapper.formatNumberDefault(ix, NumberFormatTable.toFormatCode(numberFormat)));
        }
        return true;
    }

    public final boolean formatValue(AbstractValue result, NodeCursor<String> output) throws Exception {
        // Step 1 is the numeric formats; each later step runs only while handled is still false.
        boolean handled = formatNumber(result, output);
        if (!handled) {
            // Output keeps the raw string even if the \# picture fails, until step 3 clears it.
            output.set(result.getString());
            String resultFormat = getHashPlaceholder();
            handled = StringUtils.hasText(resultFormat);
            if (handled) {
                EncodingSettings encodingSettings = owner.getStart().requireMainDocument().getSpellingCache();
                // A null result from the picture leaves handled false.
                String resultedString = result.formatText(resultFormat, encodingSettings.isEnabled(), encodingSettings.isFlag(), encodingSettings.getWriter());
                handled = resultedString != null;
                if (handled) output.set(resultedString);
            }
        }
        if (!handled) {
            output.set(null);
            // Step 3 combines a numeric result with the paragraph's numbering style from property
            // 2010.
            DoubleRef number = new DoubleRef((double)0);
            handled = result.evaluate(number);
            double value = number.get();
            if (handled) {
                DocumentNode paragraph = owner.getFieldFormat();
                handled = paragraph != null;
                if (handled) {
                    output.set(NumberStyleMapper.formatNumberStyled((int)value, (Integer)paragraph.getPropertyStore().readObject(2010), false));
                    String separatorValue = null;
                    // A nonzero row spacing asks for a prefix taken from the numbered element's
                    // primary level, joined to the number by a separator.
                    if (paragraph.getPropertyStore().getRowSpacing() != 0) {
                        DocumentElement span = NumberingLookup.findNumberedElement(owner, paragraph);
                        if (span != null)
                            separatorValue = FormulaText.formatAll(span.getBorderTracker().getPrimaryLevel(), new IntState((byte) 0));
                    }
                    if (StringUtils.hasText(separatorValue)) {
                        // Property 2020 selects the separator: 0 is a hyphen, 1 a period, 2 a
                        // colon, 3 char 8212 (em dash) and 4 char 8211 (en dash); any other value
                        // throws. For example, prefix "2", separator 2 and number 5 give "2:5".
                        int separator = (Integer)paragraph.getPropertyStore().readObject(2020);
                        char _separator = '.';
                        switch (separator) {
                        case 0:
                            _separator = '-';
                            break;
                        case 1:
                            _separator = '.';
                            break;
                        case 2:
                            _separator = ':';
                            break;
                        case 3:
                            _separator = 8212;
                            break;
                        case 4:
                            _separator = 8211;
                            break;
                        default:
                            throw new IllegalArgumentException("Parameter name: separator");
                        }
                        output.set(new StringBuilder(separatorValue.length() + 1 + output.get().length())
                            .append(separatorValue)
                            .append(_separator)
                            .append(output.get())
                            .toString()
                        );
                    }
                }
            }
        }
        // Step 4 is tracked separately from handled, so only a picture result gets the number
        // reformatting below.
        boolean pictureHandled = false;
        if (!handled) {
            output.set(result.getString());            
            String resultFormat = getAtPlaceholder();
            boolean hasAtFormat = resultFormat != null;
            if (!hasAtFormat) {
                // Without \@, the owner's name prefix serves as the picture, and no DateFormatter
                // is passed.
                resultFormat = owner.getNamePrefix();
            }
            if (resultFormat != null) {
                DateFormatter formatter = hasAtFormat ? owner.getStart().requireMainDocument().getSpellingCache().getWriter() : null;
                String resultValue = result.formatNumber(resultFormat, owner.getResultPart().getLocale(), formatter);
                pictureHandled = resultValue != null;
                if (pictureHandled) output.set(resultValue);
            }
            handled = pictureHandled;
        }
        // A nonempty picture result is fed back through formatNumber as text when the first format
        // id has a table name; if that fails, the picture text stays.
        if (pictureHandled) {
            String resultATime = output.get();
            if (StringUtils.hasText(resultATime)) {
                int numberFormat = getFormatSet().findFirstId();
                if (StringUtils.hasText(NumberFormatTable.getName(numberFormat))) {
                    NodeCursor<String> holder = new NodeCursor<String>((String)null); 
                    boolean handlesNumber = formatNumber(new ExternalNameRef(resultATime), holder);
                    String resultANumeric = holder.get();
                    if (handlesNumber) resultATime = resultANumeric;
                }
            }
            output.set(resultATime);
        }
        // Case formats run after whichever step won, and they can make the overall result count as
        // handled even when every earlier step failed.
        handled |= applyFormats(output.get(), output);
        return handled;
    }

    /**
     * Applies every format with a nonzero category, in marker order, each to the previous output.
     * The DateFormatter is tried for each format, with StringUtils.changeCase on the category as
     * the fallback. Returns whether any format applied.
     */
    public final boolean applyFormats(String value, NodeCursor<String> output) {
        output.set(value);
        boolean formatted = false;
        DateFormatter formatter = owner.getStart().requireMainDocument().getSpellingCache().getWriter();
        for (int format : getFormatSet()) {
            int formatCategory = NumberFormatTable.toCategory(format);
            if (formatCategory != 0) {
                String value1 = output.get();
                String value2;
                if (formatter == null || (value2 = formatter.formatText(value1, format)) == null)
                    value2 = StringUtils.changeCase(value1, formatCategory);
                output.set(value2);
                formatted = true;
            }
        }
        return formatted;
    }

    public final StreamSource2 buildFormatters() {
        PartList formatters = new PartList();
        // Walks the markers from last to first and prepends, so the providers end up in marker
        // order.
        for (int i = getFormatSet().getCount() - 1; i >= 0; i--)
            switch (getFormatSet().getMarkerValue(i)) {
            case 53:
                formatters.prependUnique(new SelectionFactory(owner));
                break;
            case 54:
                formatters.prependUnique(new DrawingFillFactory(owner));
                break;
            }
        // With no marker-driven provider, a StreamSource2 located from the owner is used; failing
        // that, a default SelectionFactory is added unless the owner has a custom formatter.
        if (formatters.isEmpty()) {
            StreamSource2 provider = ComponentLocator.find(owner, StreamSource2.class);
            if (provider != null) {
                formatters.addUnique(provider);
            } else if (!BidiUtil.hasCustomFormatter(owner)) {
                formatters.addUnique(new SelectionFactory(owner));
            }
        }
        // Formatted field types get the shared ShapeStyleProvider added after the others.
        if (BidiUtil.isFormattedFieldType(owner.getType()))
            formatters.addUnique(ShapeStyleProvider.INSTANCE);
        return (StreamSource2)formatters;
    }

    /**
     * CharFilter with one mutable int: seek stores it, nextIndex returns it whatever the start
     * index, and matches is true while it is nonzero.
     */
    public static final class IntState implements CharFilter {
        @Override
        public final int nextIndex(int startIndex) { return value; }

        @Override
        public final void seek(int value) { this.value = value; }

        @Override
        public final boolean matches(char chr) { return this.value != 0; }

        public IntState() { }

        public IntState(byte unused) {
            this();
        }

        public int value;
    }
}
