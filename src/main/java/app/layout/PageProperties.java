/*
 * Holds page settings, with defaults of spacing 1, margin 3 and level 1. While the counter list
 * has any items, getData, getHeaderText and getFooterText return null instead of the stored
 * values. The setters still store those values, so they are returned again once the counter is
 * empty.
 */
package app.layout;

public final class PageProperties {
    public int width, spacing = 1, margin = 3;
    public byte[] data;
    public int pageOffset = 0;
    public boolean locked, hidden;
    public String headerText, footerText, title;
    public int columns, startPage = 0;
    public NodeList5 counter = new NodeList5();
    public app.core.Color2 style = app.core.Color2.DEFAULT;

    public int level = 1;

    public int height;

    /* #region Properties */

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getSpacing() {
        return spacing;
    }

    public final void setSpacing(int value) {
        spacing = value;
    }

    public final int getMargin() {
        return margin;
    }

    public final void setMargin(int value) {
        margin = value;
    }

    public final byte[] getData() {
        // Returns null whenever hasItems is true, even if data was set.
        return hasItems() ? null : data;
    }

    public final void setData(byte[] value) {
        hasItems();
        data = value;
    }

    public final void setStyle(app.core.Color2 value) {
        style = value;
    }

    public final int getPageOffset() {
        return pageOffset;
    }

    public final void setPageOffset(int value) {
        pageOffset = value;
    }

    public final String getFooterText() {
        return hasItems() ? null : footerText;
    }

    public final String getHeaderText() {
        return hasItems() ? null : headerText;
    }

    public final String getTitle() {
        return title;
    }

    public final void setFooterText(String value) {
        hasItems();
        footerText = value;
    }

    public final void setHeaderText(String value) {
        hasItems();
        // Text longer than 255 characters is cut to its first 255, so a 300-character header keeps
        // 255. Text for which hasText is false is stored as given.
        headerText = app.core.StringUtils.hasText(value) && value.length() > 255 ? value.substring(0, 255) : value;
    }

    public final void setTitle(String value) {
        title = value;
    }

    /**
     * True only for a non-zero level and a positive column count, so the default of 0 columns
     * makes a new instance invisible.
     */
    public final boolean isVisible() {
        return level != 0 && columns > 0;
    }

    public final int getColumns() {
        return columns;
    }

    public final void setColumns(int value) {
        columns = value;
    }

    public final app.core.Color2 getStyle() {
        return style;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    public final NodeList5 getCounter() {
        return counter;
    }

    /**
     * Whether the counter list has items.
     */
    public final boolean hasItems() {
        // This result decides whether the data, header and footer getters return null.
        return counter.getCount() > 0;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean value) {
        hidden = value;
    }

    public final int getStartPage() {
        return startPage;
    }

    public final void setStartPage(int value) {
        startPage = value;
    }

    /* #endregion */

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }
}
