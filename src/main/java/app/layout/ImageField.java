/*
 * Merge field whose code names a data field, optionally prefixed before a ':' or '_' by image(...)
 * or by the context's start or end marker. refreshResult parses the code with parseField into
 * name, argument, mode and optional width and height, unless the field was built as restored.
 * createResult then chooses a path by mode: 3 and 4 (start and end markers) produce nothing, 1
 * loads image data through renderFromField, and 0 and 2 format the field's value as text,
 * optionally wrapped in the \b and \f texts. With no region in design mode, a «name» placeholder
 * is shown instead.
 */
package app.layout;

import app.core.LevelRule;
import app.core.BitmapImage;
import app.core.ByteBuffer2;
import app.core.ComponentLocator;
import app.core.DateTimeValue;
import app.core.FontUtils2;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.OutputPosition;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.NodeCursor;
import java.math.BigDecimal;
import java.util.Date;

public class ImageField
extends ContentNode2
implements NameLookup {
    /**
     * Group 3 holds the whole width;height form, groups 4 and 5 the width number and its unit, and
     * groups 6 and 7 the height number and its unit; units may be pt, % or empty, and a bare image
     * or image(...) with other content still matches.
     */
    public static RegexUtils IMAGE_PATTERN = new RegexUtils("\\Aimage(\\s*\\(\\s*(((.+?)\\s*(pt|%|)\\s*;\\s*(.+?)\\s*(pt|%|))|.*?)\\s*\\)\\s*)??\\z", 66);
    public static char[] SEPARATORS = new char[]{':', '_'};
    public static final StringIndexMap ESCAPES = new StringIndexMap("\\m", "\\v", "\\b", "\\f");
    public String name;
    public String argument;
    public int mode;
    public MergeFieldImageDimension width;
    public MergeFieldImageDimension height;
    public boolean restored;

    public ImageField() {
        this(false);
    }

    public static TextCursor2 findImageField(ContentNode2 field) throws Exception {
        // Returns the nearest TextCursor2 ancestor only while it has more to read, and null
        // otherwise.
        TextCursor2 cursor = ComponentLocator.findAncestor(field, TextCursor2.class);
        return cursor == null || !cursor.hasMore() ? null : cursor;
    }

    public static ImageField fromField(TextCursor2 cursor) throws Exception {
        // The field is built as restored, so the refreshResult run by initState skips parsing and
        // the argument read from the cursor is kept.
        ImageField fdImage = new ImageField(true);
        fdImage.initState(cursor.getStart(), cursor.getPosition(), cursor.getEndMarker());
        fdImage.argument = cursor.readLine();
        if (fdImage.getType() == 6302) {
            fdImage.mode = 2;
        }
        return fdImage;
    }

    public static MergeFieldImageDimension copyOrEmpty(MergeFieldImageDimension dmImageSize) {
        // Never returns null: an unset dimension comes back as a new default
        // MergeFieldImageDimension.
        return dmImageSize == null ? new MergeFieldImageDimension() : dmImageSize.copy();
    }

    public static ChartLabel parseField(FieldInstruction instruction, RenderContext context) {
        // A field code with no first name yields null, and refreshResult then keeps its previous
        // state.
        String string = instruction.lookupName(0);
        if (string == null) {
            return null;
        }
        ChartLabel label = new ChartLabel();
        label.setTitle("");
        label.setSubtitle(string);
        label.setIndex(0);
        label.setWidth(null);
        label.setHeight(null);
        // the text before the first ':' or '_' selects the kind of field
        int separator = Text2.indexOfAny(string, SEPARATORS);
        // With no separator the whole name becomes the argument and the index stays 0, a plain
        // field.
        if (separator == -1) {
            return label;
        }
        String prefix = string.substring(0, 0 + separator);
        if (StringUtils.equalsIgnoreCase(prefix, context.getStartMarker())) {
            label.setIndex(3);
        } else if (StringUtils.equalsIgnoreCase(prefix, context.getEndMarker())) {
            label.setIndex(4);
        } else {
            RegexMatch re = IMAGE_PATTERN.match(prefix);
            boolean matched = false;
            if (re.isFound()) {
                // A size is applied only when both parts parse. Example: image(100pt;50%) sets the
                // width from 100 and pt and the height from 50 and %, while a bad height leaves
                // both null.
                if (StringUtils.hasText(re.getGroups().getGroup(3).getText())) {
                    MergeFieldImageDimension dmImageSize = MergeFieldImageDimension.parse(re.getGroups().getGroup(4).getText(), re.getGroups().getGroup(5).getText());
                    if (dmImageSize != null) {
                        MergeFieldImageDimension dmImageSize2 = MergeFieldImageDimension.parse(re.getGroups().getGroup(6).getText(), re.getGroups().getGroup(7).getText());
                        if (dmImageSize2 != null) {
                            label.setWidth(dmImageSize);
                            label.setHeight(dmImageSize2);
                        }
                    }
                }
                matched = true;
            }
            // A prefix that is neither a marker nor the image form leaves a plain field with the
            // full name: Photo:Large gives title "", argument Photo:Large and index 0.
            if (!matched) {
                return label;
            }
            label.setIndex(1);
        }
        // Example: image(100pt;50%):Photo gives the title image(100pt;50%), the argument Photo and
        // index 1.
        label.setTitle(prefix);
        label.setSubtitle(string.substring(separator + 1));
        return label;
    }

    @Override
    @Deprecated
    public int indexOf(String string) {
        // \m and \v map to 1, \b and \f map to 2, and any other text maps to 0.
        int n = ESCAPES.indexOf(string);
        switch (n) {
            case 0: 
            case 1: {
                return 1;
            }
            case 2: 
            case 3: {
                return 2;
            }
        }
        return 0;
    }

    public String getArgument() {
        return this.argument;
    }

    public String getTrailing() {
        return this.getResultPart().getSwitchText("\\f");
    }

    public String getLeading() {
        return this.getResultPart().getSwitchText("\\b");
    }

    public final RangeHolder renderUnsupported(RenderContext context) {
        // Always returns null; in a hidden context the field flags are forced first.
        if (context.isHidden()) {
            MergeFieldUtil.applyFieldFlagsForce(this, context);
        }
        return null;
    }

    public final RangeHolder renderFromField(MailMergeRegion region, RenderContext context) throws Exception {
        OutputPosition dataStream = null;
        NodeCursor<ImageSpan> cursor = new NodeCursor<ImageSpan>(null);
        boolean found = region.emitImageField(this, cursor);
        ImageSpan imageSpan = cursor.get();
        Object object = imageSpan.getValue();
        if (this.isMissingEnd()) {
            return null;
        }
        // Sources are tried in order: a non-empty label loaded through fetchFont, then the span's
        // options stream, then a bitmap written into a new buffer, and only after those the raw
        // field value.
        if (StringUtils.hasText(imageSpan.getLabel())) {
            dataStream = FontUtils2.fetchFont(imageSpan.getLabel());
        } else if (imageSpan.getOptions() != null) {
            dataStream = imageSpan.getOptions();
        } else if (imageSpan.getBitmap() != null) {
            dataStream = new ByteBuffer2();
            BitmapImage.writeBitmap(imageSpan.getBitmap(), dataStream);
        } else {
            // The found flag matters only when the span carries none of those three sources.
            if (!found) {
                return this.renderUnsupported(context);
            }
            // A found field whose value is null skips this block and reaches TextRunTask with a
            // null stream.
            if (object != null) {
                try {
                    String string;
                    if (object instanceof byte[]) {
                        dataStream = new ByteBuffer2((byte[])object);
                    } else if (object instanceof String && StringUtils.hasText(string = (String)object)) {
                        dataStream = FontUtils2.fetchFont(string);
                    } else {
                        // This exception is raised inside the try, so the catch below rethrows it
                        // wrapped in the Cannot load image message with this text appended.
                        if (!(object instanceof String)) {
                            throw new IllegalStateException(Text2.format("The data field {0} is expected to be byte[] or string, but it was {1}.", imageSpan.getFieldName(), object.getClass()));
                        }
                        return this.renderUnsupported(context);
                    }
                }
                catch (Exception exception) {
                    throw new IllegalStateException(Text2.format("Cannot load image from field '{0}'. The field contains data in unsupported format. {1}", imageSpan.getFieldName(), exception.getMessage()));
                }
            }
        }
        MergeFieldUtil.applyFieldFlagsKeep(this, context);
        return new TextRunTask(this, dataStream, imageSpan.getStartSpan(), imageSpan.getEndSpan());
    }

    public final boolean isFixedSize() {
        return this.mode == 4;
    }

    public final boolean isPercent() {
        return this.mode == 3;
    }

    public final MergeFieldImageDimension getWidth() {
        return ImageField.copyOrEmpty(this.width);
    }

    public final MergeFieldImageDimension getHeight() {
        return ImageField.copyOrEmpty(this.height);
    }

    public final MailMergeRegion resolveTarget() {
        return (MailMergeRegion)this.getDocument().getLayer().lookup(this);
    }

    @Override
    public final void initState(DataRecord2 start, HandleNode separator, SegmentNode end) {
        super.initState(start, separator, end);
        // The field code is parsed again after the base state is set, so name, argument and mode
        // follow the new code unless the field is restored.
        this.refreshResult();
    }

    /**
     * Wraps the base reading order in a FallbackSource (the region's value first) only when a region
     * resolves and no result text switch is a picture switch (BidiUtil.isPictureSwitch).
     */
    @Override
    public final LevelRule getConstantOrder() {
        LevelRule background = super.getConstantOrder();
        MailMergeRegion region = this.resolveTarget();
        if (region == null) {
            return background;
        }
        for (StyledText styledText : this.getResultPart().getSwitches()) {
            if (!BidiUtil.isPictureSwitch(styledText.getText())) continue;
            return background;
        }
        return new FallbackSource(region, background);
    }

    @Override
    public final RangeHolder createResult() throws Exception {
        MailMergeRegion region = this.resolveTarget();
        // Example: with no region in design mode, leading text "Dear " and the name FirstName give
        // Dear «FirstName» followed by the trailing text.
        if (region == null && this.getStart().requireMainDocument().getSectionFormat().isDesignMode()) {
            String string = Text2.format("{0}\u00ab{1}\u00bb{2}", this.getLeading(), this.getResultPart().lookupName(0), this.getTrailing());
            return new ImageCommand(this, string, false);
        }
        // This first switch ends the marker modes 3 and 4 with no result and rejects any mode
        // outside 0 to 4; the second switch sends mode 1 to image loading and lets 0 and 2 fall
        // through to text.
        switch (this.mode) {
            case 0: 
            case 1: 
            case 2: {
                break;
            }
            case 3: 
            case 4: {
                return null;
            }
            default: {
                throw new IllegalStateException();
            }
        }
        RenderContext context = this.getStart().requireMainDocument().getSectionFormat();
        if (region == null) {
            return this.renderUnsupported(context);
        }
        // A skipped region produces no result in any mode.
        if (region.isSkipped()) {
            return null;
        }
        switch (this.mode) {
            case 0: 
            case 2: {
                break;
            }
            case 1: {
                return this.renderFromField(region, context);
            }
            default: {
                throw new IllegalStateException();
            }
        }
        NodeCursor<NamedDefinition2> cursor = new NodeCursor<NamedDefinition2>(null);
        boolean found = region.emitField(this, cursor);
        NamedDefinition2 namedDefinition2 = cursor.get();
        Object object = namedDefinition2.getValue();
        if (this.isMissingEnd()) {
            return null;
        }
        String string;
        // A name supplied by the region becomes the result text directly, with no formatting and
        // no \b or \f wrapping.
        if (namedDefinition2.getName() != null) {
            string = namedDefinition2.getName();
        } else {
            if (!found) {
                return this.renderUnsupported(context);
            }
            if (object != null) {
                AbstractValue value;
                // Boxed numbers and BigDecimal become NumericValue2, Date and DateTimeValue become
                // TextFormatterRun, byte[] is decoded with the platform default charset, and any
                // other type goes through toString.
                if (object instanceof Byte) {
                    value = new NumericValue2((byte)object);
                } else if (object instanceof Short) {
                    value = new NumericValue2((short)object);
                } else if (object instanceof Integer) {
                    value = new NumericValue2((int)object);
                } else if (object instanceof Long) {
                    value = new NumericValue2((long)object);
                } else if (object instanceof Float) {
                    value = new NumericValue2(((Float)object).floatValue());
                } else if (object instanceof Double) {
                    value = new NumericValue2((double)object);
                } else if (object instanceof DateTimeValue) {
                    value = new TextFormatterRun((DateTimeValue)object);
                } else if (object instanceof Date) {
                    value = new TextFormatterRun(DateTimeValue.fromDate((Date)object));
                } else if (object instanceof BigDecimal) {
                    value = new NumericValue2(((BigDecimal)object).doubleValue());
                } else if (object instanceof byte[]) {
                    value = new ExternalNameRef(new String((byte[])object));
                } else {
                    String text = object.toString();
                    // When the section format enables trimming, stripChars is applied with space
                    // and tab only.
                    if (this.getStart().requireMainDocument().getSectionFormat().isTrimEnabled()) {
                        text = Text2.stripChars(text, new char[]{' ', '\t'});
                    }
                    value = new ExternalNameRef(text);
                }
                // Without \b or \f the typed value is formatted as it is; with either one, the
                // value is first turned into text and wrapped, so the formatter then receives a
                // string rather than a number or date.
                if (Text2.isNullOrEmpty(this.getLeading()) && Text2.isNullOrEmpty(this.getTrailing())) {
                    NodeCursor formatted = new NodeCursor<>(null);
                    this.getSettings().formatValue(value, formatted);
                    string = (String)formatted.get();
                } else {
                    String text = value.getString();
                    // Wrapping is skipped for empty text and in mode 2. Example: \b "Dear ", value
                    // Ann and \f "," give Dear Ann,, while an empty value stays empty and gets
                    // neither text.
                    String wrapped = StringUtils.hasText(text) && this.mode != 2 ? Text2.format("{0}{1}{2}", this.getLeading(), text, this.getTrailing()) : text;
                    NodeCursor formatted = new NodeCursor<>(null);
                    this.getSettings().formatValue(new ExternalNameRef(wrapped), formatted);
                    string = (String)formatted.get();
                }
            } else {
                // A found field holding null gives an empty result instead of taking the
                // unsupported path.
                string = "";
            }
        }
        MergeFieldUtil.applyFieldFlagsKeep(this, context);
        return new ImageCommand(this, string, false);
    }

    @Override
    public final void detach() throws Exception {
        if (this.getType() == 6302) {
            BarcodeSupport.buildBarcodeField(this);
        }
        super.detach();
    }

    @Override
    public final void refreshResult() {
        super.refreshResult();
        // A restored field keeps the state it was built with; only fields created without the flag
        // take their name, argument, mode and size from the code.
        if (!this.restored) {
            ChartLabel label = ImageField.parseField(this.getResultPart(), this.getStart().requireMainDocument().getSectionFormat());
            if (label != null) {
                this.name = label.getTitle();
                this.argument = label.getSubtitle();
                this.mode = label.getIndex();
                this.width = label.getWidth();
                this.height = label.getHeight();
            }
        }
    }

    @Override
    public int getType() {
        return 59;
    }

    public ImageField(boolean restored) {
        this.restored = restored;
    }
}
