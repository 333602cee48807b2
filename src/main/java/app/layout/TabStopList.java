/*
 * Keeps a paragraph's tab stops in an IntMap keyed by twips position, along with a flag that also
 * counts as custom tabs. Callers pass positions in points: indexOf, getTabStopAt and
 * findNextTabStop convert them to the twips key, while the index-based getters and removeTabStop
 * work on the map's own order. Methods that add, remove or clear stops call release() before
 * changing the map. merge, link and mergeFrom combine two lists, and mergeAdjacent then drops
 * near-duplicate special stops. copy and copyTabs give the clone a fresh map of copied stops,
 * because clone() alone would leave both objects sharing one map.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.IntMap;
import app.core.ObjectUtils;
import app.core.UnitConverter2;
import java.util.Objects;

/**
 * 表示一个指定段落制表符的列表, 该类型支持设置默认的段落样式.
 */
public class TabStopList extends ResourceHolder implements MergeableNode, Cloneable
{

    /**
     * 是否启用默认段落.
     */
    public boolean defaultEnabled;

    /**
     * 段落制表符列表, 以 twips 位置为键.
     */
    public IntMap<Dimensions2> tabStops = new IntMap<Dimensions2>(); // 段落列表

    @Deprecated
    @Override
    public boolean isEnabled() {
        // Reports false whatever the flag or the stops hold.
        return false;
    }

    /**
     * 创建合并后的节点
     */
    @Deprecated
    @Override
    public MergeableNode merge(MergeableNode automation1) {
        // The argument is copied rather than filled in place, so the caller's list is left
        // unchanged.
        TabStopList tabStopList; // 创建合并后的节点
        if (automation1 != null) {
            tabStopList = (TabStopList) automation1.copy();
        } else {
            tabStopList = new TabStopList();
        }
        // This list's stops go in after the argument's, keyed by their twips, so the result holds
        // the stops of both lists.
        for (int i = 0; i < this.size(); ++i) {
            tabStopList.addTabStop(this.getTabStop(i).copy());
        }
        // Near-overlapping special stops that came from the two sources are collapsed once
        // everything has been added.
        tabStopList.mergeAdjacent();
        return tabStopList;
    }

    /**
     * 链接节点
     */
    @Deprecated
    @Override
    public void link(MergeableNode automation2) {
        if (automation2 == null) {
            return;
        }
        final TabStopList tabStopList = (TabStopList) automation2;
        for (int i = 0; i < tabStopList.size(); ++i) {
            final Dimensions2 tabStop = tabStopList.getTabStop(i);
            // A match needs both the same twips key and sameAs. A stop at the same position with
            // different settings is kept.
            final int index2 = this.indexOf(tabStop.getPoints());
            if (index2 >= 0) {
                if (this.getTabStop(index2).sameAs(tabStop)) {
                    this.removeTabStop(index2);
                }
            } else {
                // A position this list lacks is added as a new stop of kind 7 with leader 0; the
                // other list's own stop object is not reused.
                this.addTab(tabStop.getPoints(), 7, 0);
            }
        }
    }

    /**
     * Creates the copy.
     */
    @Deprecated
    @Override
    public Duplicable copy() {
        final TabStopList tabStopList = (TabStopList) this.cloneObject(); // 创建副本对象
        // Object.clone leaves the clone pointing at this map, so it gets its own map, and each
        // stop is copied under the same key and in the same order.
        tabStopList.tabStops = new IntMap<Dimensions2>();
        for (int i = 0; i < this.size(); ++i) {
            tabStopList.tabStops.append(this.getPosition(i), this.getTabStop(i).copy());
        }
        return tabStopList;
    }

    /**
     * 判断两个对象是否相等
     */
    @Override
    public boolean equals(Object object) {
        if (ObjectUtils.sameRef(null, object)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, object)) {
            return true;
        }
        // An exact class match is required, so an instance of a subclass never equals a
        // TabStopList.
        if (object.getClass() != TabStopList.class) {
            return false;
        }
        final TabStopList tabStopList = (TabStopList) object; // 判断两个对象是否相等
        if (ObjectUtils.sameRef(null, tabStopList)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, tabStopList)) {
            return true;
        }
        if (this.defaultEnabled != tabStopList.defaultEnabled) // 如果启用默认段落时不相等
        {
            return false;
        }
        // 循环判断
        if (this.size() != tabStopList.size()) {
            return false;
        }
        // Stops are compared pairwise in index order through sameAs; the twips keys themselves are
        // not compared.
        for (int i = 0; i < this.size(); ++i) {
            if (!this.getTabStop(i).sameAs(tabStopList.getTabStop(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 添加 TabStop.
     *
     * @param points   一个 TabStop 的位置.
     * @param kind     一个 TabStop 的对齐方式.
     * @param leader   一个 TabStop 的引导符线样式
     */
    public void addTab(final double points, final int kind, final int leader) {
        this.addTabStop(new Dimensions2(points, kind, leader));
    }

    /**
     * Gets the hash code.
     */
    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this is (map hash * 397) XOR the flag's hash.
        return this.tabStops.hashCode() * 397 ^ DoubleHash.hashBoolean(this.defaultEnabled);
    }

    /**
     * 添加提供的 TabStop.
     *
     * @param tabStop 添加的 tabStop.
     */
    public void addTabStop(final Dimensions2 tabStop) {
        this.release();
        Objects.requireNonNull(tabStop, "tabStop");
        // The key comes from the stop's own twips value, not from a points conversion done here.
        this.tabStops.put(tabStop.getTwips(), tabStop);
    }

    /**
     * 在指定位置后开始查询 TabStop.
     *
     * @param points 在这个位置之后很快就有 TabStop (默认标签除外).
     * @return 返回在指定位置后的 {@link TabStop} 下一个 {@link TabStop}.
     */
    public Dimensions2 findNextTabStop(final double points) {
        final int twips = UnitConverter2.toTwentieths(points);
        for (int i = 0; i < this.size(); ++i) {
            // The test is strictly greater, so a stop exactly at the query position is not
            // returned.
            if (this.getPosition(i) > twips) {
                final Dimensions2 tabStop = this.getTabStop(i); // 找下一个TabStop
                // Stops of kind 4 are skipped. For example, with keys 720 (kind 4) and 1440 (kind
                // 0) and a query below 720, the result is the stop at 1440. Null means no stop
                // qualifies.
                if (tabStop.getKind() != 4) {
                    return tabStop;
                }
            }
        }
        return null;
    }

    /**
     * 删除所有 TabStop.
     */
    public void clearTabStops() {
        this.release();
        this.tabStops.clear();
    }

    /**
     * 在指定的位置查询 TabStop.
     *
     * @param points 指定的 TabStop 的位置.
     */
    public Dimensions2 getTabStopAt(final double points) {
        return this.getTabStopByIndex(UnitConverter2.toTwentieths(points));
    }

    /**
     * 按指定索引获取 TabStop.
     *
     * @param index 索引.
     */
    public Dimensions2 getTabStop(final int index) {
        return this.tabStops.valueAt(index);
    }

    /**
     * 获取 TabStop 集合的大小
     */
    public int size() {
        return this.tabStops.size();
    }

    /**
     * 获取指定的 TabStop 的索引
     */
    public int indexOf(final double points) {
        final int key = UnitConverter2.toTwentieths(points);
        return this.tabStops.indexOfKey(key);
    }

    /**
     * 克隆对象
     */
    public Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex1) {
            throw new IllegalStateException(ex1);
        }
    }

    /**
     * 删除指定位置的 TabStop.
     *
     * @param index 索引.
     */
    public void removeTabStop(final int index) {
        this.release();
        this.tabStops.removeAt(index);
    }

    /**
     * 设置是否启用默认段落
     */
    /**
     * Adds the tab stops of the given properties that this list lacks; at a position both have,
     * this list's stop stays.
     */
    public final void mergeFrom(final StyleProperties2 props) {
        // Nothing changes when the properties carry no list.
        final TabStopList other = props.getHeader();
        if (other == null) {
            return;
        }
        for (int i = 0; i < other.size(); ++i) {
            final Dimensions2 tabStop = other.getTabStop(i);
            if (this.indexOf(tabStop.getPoints()) < 0) {
                // The other list's stop objects are not shared; only their copy() results are
                // added.
                this.addTabStop(tabStop.copy());
            }
        }
    }

    public final void setDefault(final boolean value) {
        // The flag alone makes hasCustomTabs return true, and it takes part in equals and
        // hashCode.
        this.defaultEnabled = value;
    }

    /**
     * 合并几乎重叠的制表符
     */
    public final void mergeAdjacent() {
        // Without this guard the loop would start with i = 0 and size − 1 = −1, never meet its end
        // test, and read past the end.
        if (this.size() == 0) {
            return;
        }
        this.release();
        int i = 0;
        while (i != this.size() - 1) {
            final Dimensions2 tabStop = this.getTabStop(i);
            final Dimensions2 tabStop2 = this.getTabStop(i + 1);
            // 被合并 Tab 处理, 实际就是删除在其后几乎重叠的段落.
            // 判定两个 TabStop 基本重叠的条件
            if (tabStop.isSpecialKind() && tabStop2.isSpecialKind() &&
                tabStop2.getTwips() - tabStop.getTwips() <= 25) {
                // i is not advanced, so the kept stop is then compared with the next one. For keys
                // 720, 740 and 760, the stop at 740 goes (a gap of 20 is at most 25), and 720
                // against 760 (a gap of 40) is kept.
                this.removeTabStop(i + 1);
            } else {
                ++i;
            }
        }
    }

    /**
     * 获取类型为 4 的 TabStop 的位置
     */
    public final float[] getDefaultTabPositions() {
        // The first pass only counts kind 4 stops so the array can be sized exactly. With no such
        // stops, the result is an empty array.
        int n = 0; // 计数器
        // 遍历确定位置的数量
        for (int i = 0; i < this.size(); ++i) {
            if (this.getTabStop(i).getKind() == 4) {
                ++n;
            }
        }
        int n2 = 0; // 下标
        // 遍历添加位置
        final float[] array = new float[n]; // 返回的数组
        for (int j = 0; j < this.size(); ++j) {
            if (this.getTabStop(j).getKind() == 4) {
                array[n2] = (float) this.getTabStop(j).getPoints();
                ++n2;
            }
        }
        return array;
    }

    /**
     * 判断是否包含自定义制表符
     */
    public final boolean hasCustomTabs() {
        if (this.defaultEnabled) {
            return true;
        }
        for (int i = 0; i < this.size(); ++i) {
            // Any stop whose level is not zero counts as custom, even when the flag is off.
            if (this.getTabStop(i).getLevel() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 复制 TabStop 列表.
     *
     * @return 返回 {@link TabStopList} 的复制版本
     */
    public final TabStopList copyTabs() {
        final TabStopList tabStopList = (TabStopList) this.cloneObject();
        tabStopList.tabStops = new IntMap<Dimensions2>();
        for (int i = 0; i < this.size(); ++i) {
            tabStopList.tabStops.append(this.tabStops.keyAt(i), this.tabStops.valueAt(i).copy());
        }
        return tabStopList;
    }

    /**
     * 删除由默认 TabStop 生成的所有 TabStop.
     */
    public final void removeDefaults() {
        this.release();
        // Walking backwards means a removal shifts only entries that have already been visited.
        for (int i = this.size() - 1; i >= 0; --i) {
            if (this.getTabStop(i).isSpecialKind()) {
                this.removeTabStop(i);
            }
        }
    }

    /**
     * 获取指定索引处 TabStop 的 twips 位置.
     */
    public final int getPosition(final int n) {
        // Returns the twips key, not points. Convert it before comparing it with the points values
        // used by indexOf.
        return this.tabStops.keyAt(n);
    }

    /**
     * 按 twips 位置获取 TabStop.
     *
     * @param index twips 位置.
     */
    public final Dimensions2 getTabStopByIndex(final int index) {
        return this.tabStops.get(index);
    }
}
