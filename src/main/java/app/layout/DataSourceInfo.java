/*
 * Mutable holder for one data source: a count, a format, a label, a list of DataPoint items and
 * start and end indexes, all set and read through plain accessors. The Long fields are boxed, so
 * null marks a value never set.
 */
package app.layout;

import java.util.ArrayList;
import java.util.List;

public final class DataSourceInfo {
    public Long count;
    public FormatSpec format;
    public String label;
    public List<DataPoint> items;
    public Long startIndex;
    public Long endIndex;
    public DataSourceInfo(){
        // Starts as an empty list, so readers get an empty list rather than null until setItems
        // replaces it.
        items = new ArrayList();
    }
    
    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setEndIndex(Long endIndex) {
        this.endIndex = endIndex;
    }

    public final void setStartIndex(Long startIndex) {
        this.startIndex = startIndex;
    }

    public final void setItems(List<DataPoint> items) {
        this.items = items;
    }

    public final void setCount(Long count) {
        this.count = count;
    }

    public final void setFormat(FormatSpec fd) {
        format = fd;
    }

    public final String getLabel() {
        return label;
    }

    public final FormatSpec getFormat() {
        return format;
    }

    public final Long getCount() {
        return count;
    }
}
