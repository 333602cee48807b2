/*
 * Holds a chart node's items in an IntMap keyed by position, along with a count, a name and its
 * normalized form, and an optional list of children. commitItems compacts the items by dropping
 * those with a NaN height and keeps the previous map as savedItems. copy deep-copies items, saved
 * items and children, and points copied multi-value items at the new children list.
 * formatDurations rewrites item texts as rounded dates once, moving state from 2 to 1.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.DateTimeValue;
import app.core.ListUtils;
import app.core.IntMap;
import java.util.ArrayList;

final public class ChartNode extends ExtendableElement implements java.lang.Cloneable {
    /**
     * A negative value means unset, and getEffectiveCount then reports nodeCount; commitItems sets
     * it to the count before compaction.
     */
    public int overrideLevel;
    public ArrayList<ValueFormat> children;
    public String normalizedName;
    public String name;
    /**
     * Holds the item map as it was before the last commitItems; it stays null until then, and
     * getSavedOrItems falls back to items.
     */
    public IntMap<TextBlock> savedItems;
    public int lastLevel;
    public int index;
    /**
     * Starts equal to index; formatDurations acts only while it is 2.
     */
    public int state;
    public IntMap<TextBlock> items;
    public int nodeCount;
    public boolean enabled;
    public ChartNode(int index,boolean enabled) {
        super();
        this.overrideLevel = -1;
        this.index = index;
        this.state = index;
        this.enabled = enabled;
        this.items = new IntMap<TextBlock>();
    }
    final public String getNormalizedName() {
        return this.normalizedName;
    }
    final public Object cloneObject() {
        try {
            return clone();
        }
        catch(CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
    final public void setName(String name) {
        this.name = name;
        this.normalizedName = NumberFormatSpec.normalize(name);
    }
    final public ArrayList<ValueFormat> getChildren() {
        if(this.children == null) {
            this.children = new ArrayList<ValueFormat>();
        }
        return this.children;
    }
    final public int getEffectiveCount() {
        return this.overrideLevel<0?this.nodeCount:this.overrideLevel;
    }
    final public boolean isEnabled() {
        return this.enabled;
    }
    final public int getIndex() {
        return this.index;
    }
    final public IntMap<TextBlock> getSavedOrItems() {
        return this.savedItems == null?this.items:this.savedItems;
    }
    final public IntMap<TextBlock> getItems() {
        return this.items;
    }
    // Drops items whose height is NaN and renumbers the rest, keeping the previous items.
    final public void commitItems() {
        int lastKey = 0;
        IntMap<TextBlock> committed = new IntMap<TextBlock>();
        int nextKey = 0;
        int position = 0;
        while(position < nodeCount) {
            // An item is dropped only when it is present and its height is NaN; an absent position
            // stays absent.
            TextBlock item = position<nodeCount&&this.items.get(position)!=null&&Float.isNaN(this.items.get(position).getHeight())?null:this.items.get(position);
            if(item != null) {
                IntMap<TextBlock> target = committed;
                int key = nextKey;
                item = this.items.get(position);
                target.put(key,item);
                lastKey = nextKey;
            }
            // nextKey advances for every position except a dropped one, so gaps from absent items
            // are kept while NaN items close up. Heights 1, NaN, 5 with nodeCount 3 give keys 0
            // and 1, nodeCount 2, lastLevel 2 and overrideLevel 3.
            nextKey = (position<nodeCount&&this.items.get(position)!=null&&Float.isNaN(this.items.get(position).getHeight())?nextKey:nextKey+1);
            position = position+1;
        }
        this.overrideLevel = this.nodeCount;
        this.lastLevel = (lastKey+1);
        this.nodeCount = nextKey;
        // Keeps the uncompacted map so that getSavedOrItems still reaches the original items.
        this.savedItems = this.items;
        this.items = committed;
    }
    final public ChartNode copy() {
        ChartNode result;
        // The clone shares every field with this node; the lines below replace the maps and the
        // list so they are not shared.
        result = ((ChartNode)(this.cloneObject()));
        result.items = new IntMap<TextBlock>();
        result.overrideLevel = this.overrideLevel;
        result.lastLevel = this.lastLevel;
        result.nodeCount = this.nodeCount;
        if(this.savedItems != null) {
            result.savedItems = new IntMap<TextBlock>();
            for(TextBlock saved : this.savedItems.values()) {
                IntMap<TextBlock> target = result.savedItems;
                // Saved copies are keyed by their own index, not by their key in the source map.
                int key = saved.getIndex();
                TextBlock savedCopy = saved.copy();
                target.put(key,savedCopy);
            }
        }
        // Children are copied before items so that items carrying a MultiValueProperty can be
        // given the new list.
        if(this.children != null) {
            result.children = new ArrayList<ValueFormat>();
            for(ValueFormat child : this.children) {
                ListUtils.addAndGetIndex(result.children,child.copy());
            }
        }
        IntMap<TextBlock>.Cursor itemCursor = this.items.cursor();
        while(itemCursor.hasNext()) {
            TextBlock item = itemCursor.value();
            TextBlock itemCopy = item.copy();
            MultiValueProperty multiValue = ComponentLocator.<MultiValueProperty>find(itemCopy,MultiValueProperty.class);
            if(multiValue != null) {
                multiValue.setValues(result.children);
            }
            IntMap<TextBlock> target = result.items;
            int key = itemCursor.key();
            target.put(key,itemCopy);
        }
        result.setExtensions(this.copyExtensions());
        return result;
    }
    // Replaces the item texts by dates rounded to a day, hour, minute or second, depending on the spread of the values.
    final public void formatDurations(String format,boolean forceDate) {
        // Only a node in state 2 is converted, and state becomes 1 before the loop, so repeated
        // calls do nothing.
        if(this.state != 2) {
            return;
        }
        String pattern = !NumberFormatSpec.isGeneral(format)?format:this.normalizedName;
        boolean asDate = forceDate||PointFactory.isDateFormat(pattern)?true:false;
        // Ten million ticks make a second, so a minute is 600000000, an hour 36000000000 and a day
        // 864000000000.
        long secondTicks = 10000000L;
        this.state = 1;
        IntMap<TextBlock> formatted = new IntMap<TextBlock>();
        IntMap<TextBlock>.Cursor cursor = this.items.cursor();
        while(cursor.hasNext()) {
            TextBlock block = cursor.value();
            String text = block.getText();
            if(asDate && block.getLevel() != 0) {
                // Minimum and maximum are taken over all items, including level 0 ones, so every
                // date item gets the same step.
                double minHeight = Double.MAX_VALUE;
                double maxHeight = (-1.7976931348623157E308);
                IntMap<TextBlock>.Cursor scan = this.items.cursor();
                while(scan.hasNext()) {
                    TextBlock other = scan.value();
                    minHeight = Math.min(minHeight,other.getHeight());
                    maxHeight = Math.max(maxHeight,other.getHeight());
                }
                double step = ((maxHeight-minHeight)/this.items.size());
                long unit = DateTimeValue.subtract(DateTimeValue.fromDouble(step),DateTimeValue.fromDouble(0)).getTicks();
                // Snaps the step to a day, hour, minute or second, whichever comes first that the
                // step reaches about half of: ceilDiv(unit, d) > 0 once unit >= d/2 - 1. A step of
                // 500000000000 ticks gives (500000000000+432000000000+1)/864000000000 = 1, so a
                // day. Below about half a second, the raw step is kept.
                if(ceilDiv(unit,864000000000L) > 0) {
                    unit = 864000000000L;
                } else if(ceilDiv(unit,36000000000L) > 0) {
                    unit = 36000000000L;
                } else if(ceilDiv(unit,600000000L) > 0) {
                    unit = 600000000L;
                } else if(ceilDiv(unit,secondTicks) > 0) {
                    unit = secondTicks;
                }
                long ticks = DateTimeValue.fromDouble(block.getHeight()).getTicks();
                // A zero unit leaves the ticks as they are; otherwise they go to a multiple of
                // unit through ceilDiv.
                long rounded = unit == 0?ticks:ceilDiv(ticks,unit)*unit;
                DateTimeValue value = new DateTimeValue(rounded);
                if(NumberFormatSpec.isGeneral(pattern)) {
                    // The replaced pattern stays in effect for the remaining items.
                    pattern = CharUtil.currentDate();
                }
                String datePattern = PointFactory.normalizeDateFormat(pattern);
                text = value.format(datePattern);
            }
            // Every entry is rebuilt as an IndexedListItem with its original index and the chosen
            // text, under its old key.
            TextBlock entry = new IndexedListItem(block.getIndex(),text);
            formatted.put(cursor.key(),entry);
        }
        this.items = formatted;
    }
    static public long ceilDiv(long value,long divisor) {
        // Adds half the divisor plus one before dividing: ceilDiv(7, 2) = (7+1+1)/2 = 4 and
        // ceilDiv(5, 4) = (5+2+1)/4 = 2. A zero divisor throws ArithmeticException.
        return (value+(divisor/2)+1)/divisor;
    }
    final public void setCount(int count) {
        this.nodeCount = count;
    }
    final public void addItem(TextBlock item) {
        // Null items are ignored; an item whose index is already present replaces the earlier one.
        if(item == null) {
            return;
        }
        this.items.put(item.getIndex(),item);
    }
    final public String getName() {
        return this.name;
    }
    final public int getState() {
        return this.state;
    }
    final public int getLastLevel() {
        return this.lastLevel;
    }
    final public int getCount() {
        return this.nodeCount;
    }
}
