/*
 * For one document element, works out a state code and a level code for each of two sides, first
 * (flag false) and second (flag true), and exposes them as text, symbol and marker values. Each
 * FormatSide records whether its side is active, whether it has label text or a style definition,
 * and whether its indent differs from 2. The constructor then picks codes by case: pending
 * changes, refresh needed, sides that differ, or a default where only the side that isn't
 * preferred gets values. preferFirst decides which side getPreferred and getOther return.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class FormatStatePair {
    public FormatSide first;
    public FormatSide second;
    public boolean preferFirst;
    public DocumentElement cell;
    /**
     * When false, the constructor goes straight to the default case, and getMarkerBorder never
     * falls back to the preferred side.
     */
    public boolean flag;

    public FormatStatePair(DocumentElement element, boolean preferFirst, boolean flag) {
        this.cell = element;
        this.preferFirst = preferFirst;
        this.flag = flag;
        this.first = new FormatSide(element, false);
        this.second = new FormatSide(element, true);
        // Pending changes win over needsRefresh: only the second side keeps codes, state 3 with
        // content and level 3 when numeric.
        if (this.flag && this.cell.hasPendingChanges()) {
            this.first.state = 0;
            this.first.level = 0;
            this.second.state = this.second.hasContent ? 3 : 0;
            this.second.level = this.second.isNumeric ? 3 : 0;
        } else if (this.flag && this.cell.needsRefresh()) {
            this.first.state = this.first.hasContent ? 2 : 0;
            this.first.level = this.first.isNumeric ? 2 : 0;
            this.second.state = 0;
            this.second.level = 0;
        } else {
            if (this.flag) {
                DocumentElement current = this.cell;
                boolean differs = true;
                // The passing test means at least one side is active and both flags agree, so both
                // are active; in every other case the sides count as differing.
                if ((current.hasVisibleFlag() || current.isAligned()) && current.hasVisibleFlag() == current.isAligned()) {
                    ParagraphProxy proxy = current.getBorderTracker();
                    String primaryName = proxy.getPrimaryName();
                    String secondaryName = proxy.getSecondaryName();
                    ParagraphProperties6 primary = current.resolveNumbering(false);
                    ParagraphProperties6 secondary = current.resolveNumbering(true);
                    // The sides match when both or neither have a style definition, any
                    // definitions share a style index, and the names are both blank or equal; e.g.
                    // both active, no definitions and both names "a" gives differs false and the
                    // default case below.
                    if (primary.hasStyleDefinition() == secondary.hasStyleDefinition()
                            && (!primary.hasStyleDefinition() || primary.getStyleIndex() == secondary.getStyleIndex())
                            && (!StringUtils.hasText(primaryName) && !StringUtils.hasText(secondaryName) || Text2.equalsNullSafe(primaryName, secondaryName))) {
                        differs = false;
                    }
                }

                if (differs) {
                    // Differing sides give first state 2 and second state 3 when they have
                    // content; only the first side's level depends on preferFirst, 1 when
                    // preferred and numeric, else 0.
                    if (this.preferFirst) {
                        this.first.state = this.first.hasContent ? 2 : 0;
                        this.first.level = this.first.isNumeric ? 1 : 0;
                        this.second.state = this.second.hasContent ? 3 : 0;
                        this.second.level = this.second.isNumeric ? 3 : 0;
                    } else {
                        this.first.state = this.first.hasContent ? 2 : 0;
                        this.first.level = 0;
                        this.second.state = this.second.hasContent ? 3 : 0;
                        this.second.level = this.second.isNumeric ? 3 : 0;
                    }

                    return;
                }
            }

            // Default case, also reached when flag is false or the sides match: the non-preferred
            // side gets 1 for content and 1 when numeric, the preferred side is cleared; e.g.
            // preferFirst with a numeric second side gives second level 1, first level 0.
            this.getOther().state = this.getOther().hasContent ? 1 : 0;
            this.getOther().level = this.getOther().isNumeric ? 1 : 0;
            this.getPreferred().state = 0;
            this.getPreferred().level = 0;
        }

    }

    /**
     * True when the numbering resolved for this side has a style definition.
     */
    public static boolean hasCellValue(DocumentElement element, boolean flag) {
        getFlagFor(element, flag);
        ParagraphProperties6 value = element.resolveNumbering(flag);
        return value.hasStyleDefinition();
    }

    /**
     * flag true reads the tracker's secondary name, false the primary name.
     */
    public static boolean hasLabelText(DocumentElement element, boolean flag) {
        getFlagFor(element, flag);
        ParagraphProxy proxy = element.getBorderTracker();
        return StringUtils.hasText(flag ? proxy.getSecondaryName() : proxy.getPrimaryName());
    }

    public static boolean isActive(DocumentElement element, boolean flag) {
        return getFlagFor(element, flag);
    }

    /**
     * flag true reads isAligned, false reads hasVisibleFlag.
     */
    public static boolean getFlagFor(DocumentElement element, boolean flag) {
        return flag ? element.isAligned() : element.hasVisibleFlag();
    }

    /**
     * Takes the non-preferred side if its level is set, else the preferred one; a chosen side with
     * level 0 yields 2, otherwise the indent of the numbering resolved with that side's isFirst
     * value.
     */
    public final int getMarkerKind() {
        FormatSide side = this.getOther().level == 0 ? this.getPreferred() : this.getOther();
        return side.level == 0 ? 2 : this.cell.resolveNumbering(side.isFirst).getIndentLeft();
    }

    public final String[] getTexts(boolean flag) {
        return flag ? this.cell.getBorderTracker().getSecondaryNameList() : this.cell.getBorderTracker().getPrimaryNameList();
    }

    public final DrawingShape getGraphic(boolean flag) {
        ParagraphProperties6 value = this.cell.resolveNumbering(flag);
        // Null when this side's numbering has no style definition.
        if (!value.hasStyleDefinition()) {
            return null;
        } else {
            return value.getStyleDefinition();
        }
    }

    public final FormatSide getPreferred() {
        return this.preferFirst ? this.first : this.second;
    }

    public final FormatSide getOther() {
        return this.preferFirst ? this.second : this.first;
    }

    /**
     * A nonzero level on the non-preferred side wins; next, with flag set, the preferred side's
     * level is used; otherwise 0.
     */
    public final int getMarkerBorder() {
        if (this.getOther().level != 0) {
            return getOther().level;
        } else if (this.flag) {
            return getPreferred().level;
        } else {
            return 0;
        }
    }

    /**
     * The constructor only ever gives the second side state 0, 1 or 3.
     */
    public final int getSymbolBorder() {
        return this.second.state;
    }

    /**
     * The first side's state is always 0, 1 or 2.
     */
    public final int getTextBorder() {
        return this.first.state;
    }

    public static final class FormatSide {
        public int state;
        public int level;
        public boolean isFirst;
        public boolean hasContent;
        public boolean isNumeric;

        public FormatSide(DocumentElement element, boolean flag) {
            // isFirst stores the flag as given, so it is false for the object in first and true
            // for the one in second.
            this.isFirst = flag;
            boolean active = FormatStatePair.isActive(element, flag);
            // Content needs an active side carrying either label text or a style definition.
            this.hasContent = active && (FormatStatePair.hasLabelText(element, flag) || FormatStatePair.hasCellValue(element, flag));
            // An indent value of 2 means not numeric, matching getMarkerKind's default of 2.
            this.isNumeric = active && element.resolveNumbering(flag).getIndentLeft() != 2;
        }
    }
}
