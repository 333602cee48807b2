/*
 * Represents a page size value built from the auto keyword, a named size, an orientation, a named
 * size followed by an orientation, or explicit lengths. Each factory fills one of autoSize,
 * sizeCode and orientationCode, or width and height, alongside the raw value list handed to
 * PropertyValueList. appendSpec writes the value back as text. getWidth and getHeight give
 * concrete dimensions, falling back to a table keyed by sizeCode when no explicit length was set.
 */
package app.layout;
import app.core.IntHolder;

import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.Text2;

public final class PageSize3 extends PropertyValueList {
    /**
     * Indices 0 and 1 are the orientations and 2 through 9 are the named sizes; parsePageSize and
     * parseOrientation both rely on this order.
     */
    public static final StringIndexMap pageSizeNames = new StringIndexMap("landscape", "portrait", "a5", "a4", "a3", "b5", "b4", "letter", "legal", "ledger");
    public static AbsoluteLength defaultWidth = CssValueParser.newDimension(210.0d, 3);
    public static AbsoluteLength defaultHeight = CssValueParser.newDimension(297.0d, 3);
    public AbsoluteLength width;
    public AbsoluteLength height;
    public boolean autoSize = false;
    /**
     * 0 means no named size; 1 to 8 follow the size names in pageSizeNames order, a5 through
     * ledger.
     */
    public int sizeCode = 0;
    /**
     * 0 means none, 1 landscape, 2 portrait.
     */
    public int orientationCode = 0;

    public PageSize3(ElementList2 values) {
        super(values);
    }

    /**
     * Lowercases the token and turns a size keyword's table index into a sizeCode one lower, so
     * "Letter" is index 7 and yields 6; orientation words and unknown text set 0 and return false.
     */
    public static boolean parsePageSize(StringToken component, IntHolder out) {
        String keyword = Text2.toLowerCaseChars(component.getSource());
        switch (pageSizeNames.indexOf(keyword)) {
            case 2:
                out.set(1);
                return true;
            case 3:
                out.set(2);
                return true;
            case 4:
                out.set(3);
                return true;
            case 5:
                out.set(4);
                return true;
            case 6:
                out.set(5);
                return true;
            case 7:
                out.set(6);
                return true;
            case 8:
                out.set(7);
                return true;
            case 9:
                out.set(8);
                return true;
            default:
                out.set(0);
                return false;
        }
    }

    /**
     * Width and height refer to the same length instance.
     */
    public static PageSize3 square(AbsoluteLength size) {
        PageSize3 result = new PageSize3(new ElementList2(size, size));
        result.width = size;
        result.height = size;
        return result;
    }

    public static PageSize3 ofSize(AbsoluteLength width, AbsoluteLength height) {
        PageSize3 result = new PageSize3(new ElementList2(width, height));
        result.width = width;
        result.height = height;
        return result;
    }

    /**
     * Tries the token as a size first, then as an orientation, and returns null when it is
     * neither, so callers must check for null.
     */
    public static PageSize3 fromSizeKeyword(StringToken component) {
        IntHolder sizeRef = new IntHolder(0);
        boolean foundSize = parsePageSize(component, sizeRef);
        int sizeIndex = sizeRef.get();
        PageSize3 result = null;
        if (foundSize) {
            result = new PageSize3(new ElementList2(component));
            result.sizeCode = sizeIndex;
            result.orientationCode = 0;
        } else {
            IntHolder rotationRef = new IntHolder(0);
            boolean foundRotation = parseOrientation(component, rotationRef);
            int rotationIndex = rotationRef.get();
            if (foundRotation) {
                result = new PageSize3(new ElementList2(component));
                result.sizeCode = 0;
                result.orientationCode = rotationIndex;
            }
        }
        return result;
    }

    /**
     * Order matters: the first token must be a size and the second an orientation, so "landscape
     * a4" returns null.
     */
    public static PageSize3 fromTwoValues(StringToken first, StringToken second) {
        IntHolder sizeRef = new IntHolder(0);
        IntHolder orientationRef = new IntHolder(0);
        boolean sizeFound = parsePageSize(first, sizeRef);
        boolean orientFound = parseOrientation(second, orientationRef);
        boolean paired = sizeFound && orientFound;
        int sizeIndex = sizeRef.get();
        int orientationIndex = orientationRef.get();
        PageSize3 result = null;
        if (paired) {
            result = new PageSize3(new ElementList2(first, second));
            result.sizeCode = sizeIndex;
            result.orientationCode = orientationIndex;
        }
        return result;
    }

    /**
     * Maps table index 0 to orientation code 1 and index 1 to code 2; size names and unknown text
     * set 0 and return false.
     */
    public static boolean parseOrientation(StringToken component, IntHolder out) {
        String keyword = Text2.toLowerCaseChars(component.getSource());
        switch (pageSizeNames.indexOf(keyword)) {
            case 0:
                out.set(1);
                return true;
            case 1:
                out.set(2);
                return true;
            default:
                out.set(0);
                return false;
        }
    }

    public static PageSize3 auto() {
        PageSize3 result = new PageSize3(new ElementList2(DecorationKind.auto));
        // autoSize takes priority over every other field in appendSpec and in both getters.
        result.autoSize = true;
        return result;
    }

    @Override // app.layout.PropertyValueList
    public final void appendSpec(StringBuilder consumer) {
        if (this.autoSize) {
            Formatter.appendNonNull(consumer, "auto");
        } else if (this.sizeCode != 0) {
            String sizeName = "";
            switch (this.sizeCode) {
                case 1:
                    sizeName = "A5";
                    break;
                case 2:
                    sizeName = "A4";
                    break;
                case 3:
                    sizeName = "A3";
                    break;
                case 4:
                    sizeName = "b5";
                    break;
                case 5:
                    sizeName = "b4";
                    break;
                case 6:
                    sizeName = "letter";
                    break;
                case 7:
                    sizeName = "legal";
                    break;
                case 8:
                    sizeName = "ledger";
                    break;
            }
            Formatter.appendNonNull(consumer, sizeName);
            if (this.orientationCode != 0) {
                Formatter.appendNonNull(consumer, " ");
                Formatter.appendNonNull(consumer, orientationName());
            }
        } else if (this.orientationCode != 0) {
            Formatter.appendNonNull(consumer, orientationName());
        } else if (this.width != null) {
            this.width.appendTo(consumer);
            // The height is written only when it differs from the width, so a value built by
            // square() prints a single length.
            if (this.height != null && !this.height.matches(this.width)) {
                Formatter.appendNonNull(consumer, " ");
                this.height.appendTo(consumer);
            }
        }
    }

    public final int getOrientationCode() {
        return this.orientationCode;
    }

    /**
     * An explicit height wins; otherwise auto gives defaultHeight and a named size gives its table
     * value with code 3, so sizeCode 6 gives 279. Orientation is not applied here, so a landscape
     * code returns the same height as portrait.
     */
    public final AbsoluteLength getHeight() {
        AbsoluteLength result = this.height;
        if (result == null) {
            if (this.autoSize) {
                result = defaultHeight;
            } else {
                // 297 covers sizeCode 0 and 2, which have no case of their own.
                double heightValue = 297.0d;
                switch (this.sizeCode) {
                    case 1:
                        heightValue = 210.0d;
                        break;
                    case 3:
                        heightValue = 420.0d;
                        break;
                    case 4:
                        heightValue = 250.0d;
                        break;
                    case 5:
                        heightValue = 353.0d;
                        break;
                    case 6:
                        heightValue = 279.0d;
                        break;
                    case 7:
                        heightValue = 356.0d;
                        break;
                    case 8:
                        heightValue = 432.0d;
                        break;
                }
                result = CssValueParser.newDimension(heightValue, 3);
            }
        }
        return result;
    }

    /**
     * Mirrors getHeight: sizeCode 6 gives 216 by 279, and sizeCode 8 gives 279 by 432.
     */
    public final AbsoluteLength getWidth() {
        AbsoluteLength result = this.width;
        if (result == null) {
            if (this.autoSize) {
                result = defaultWidth;
            } else {
                double widthValue = 216.0d;
                switch (this.sizeCode) {
                    case 1:
                        widthValue = 148.0d;
                        break;
                    case 3:
                        widthValue = 297.0d;
                        break;
                    case 4:
                        widthValue = 176.0d;
                        break;
                    case 5:
                        widthValue = 250.0d;
                        break;
                    case 6:
                    // Codes 6 and 7 break out and keep 216 instead of taking the 210 default.
                    case 7:
                        break;
                    case 8:
                        widthValue = 279.0d;
                        break;
                    default:
                        // Reached for codes 0 and 2, and for any other value not listed.
                        widthValue = 210.0d;
                        break;
                }
                result = CssValueParser.newDimension(widthValue, 3);
            }
        }
        return result;
    }

    /**
     * Returns an empty string for code 0 or any unknown code.
     */
    public final String orientationName() {
        switch (this.orientationCode) {
            case 1:
                return "landscape";
            case 2:
                return "portrait";
            default:
                return "";
        }
    }
}
