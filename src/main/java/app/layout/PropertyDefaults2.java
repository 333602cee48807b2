/*
 * Holds default style flags and a SeriesMap of StyleDescriptor entries. The constructor sets the
 * flag defaults. initDefaults and initMinimal each clear the map and refill it with their own base
 * entries followed by the shared addPrimaryEntries list. matchesFlags compares one descriptor
 * against the five flag fields, and deepCopy gives a clone the map returned by entries.copy() in
 * place of the shared reference.
 */
package app.layout;

public final class PropertyDefaults2
        implements Cloneable
{
    /**
     * Set to 267 by the constructor; neither initDefaults nor initMinimal changes it.
     */
    public int code;
    /**
     * Compared with a descriptor's outline level in matchesFlags; it is 99 by default and 0 after
     * initMinimal.
     */
    public int level;
    public boolean autoFormat;
    public boolean visible;
    public boolean hidden;
    public boolean suppressed;
    /**
     * A plain clone shares this map reference with the original; deepCopy replaces it.
     */
    public SeriesMap entries = new SeriesMap();

    /**
     * Only visible, level, autoFormat and code are set here; hidden and suppressed keep Java's
     * default of false.
     */
    public PropertyDefaults2()
    {
        this.visible = true;
        this.level = 99;
        this.autoFormat = true;
        this.code = 267;
    }

    /**
     * Object.clone copies the fields shallowly, so the result shares entries with this instance.
     * The catch turns the checked CloneNotSupportedException into an IllegalStateException.
     */
    public final Object cloneUnchecked()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public final void setCode(int code)
    {
        this.code = code;
    }

    public final void setLevel(int level)
    {
        this.level = level;
    }

    public final void setAutoFormat(boolean autoFormat)
    {
        this.autoFormat = autoFormat;
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public final void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public final void setSuppressed(boolean suppressed)
    {
        this.suppressed = suppressed;
    }

    /**
     * Reorders its arguments for StyleDescriptor as id, false, visible2, locked, level and hidden.
     * Callers therefore pass (id, level, locked, hidden, visible) here, and the second descriptor
     * argument is always false.
     */
    public final void addEntry(int id, int level, boolean locked, boolean hidden, boolean visible2)
    {
        this.entries.put(new StyleDescriptor(id, false, visible2, locked, level, hidden));
    }

    /**
     * All five comparisons must hold. The pairing is not by name: suppressed is compared with
     * isPrimary, hidden with isLocked, and autoFormat with isEnabled; only visible and level match
     * getters of similar names.
     */
    public final boolean matchesFlags(StyleDescriptor item)
    {
        return item.isPrimary() == this.suppressed && item.isLocked() == this.hidden &&
                item.isVisible() == this.visible && item.getOutlineLevel() == this.level &&
                item.isEnabled() == this.autoFormat;
    }

    /**
     * Appends ids 156 to 266 without clearing the map, so calling it on its own adds to whatever
     * is already there. Most of these ids get levels cycling from 60 to 73 with every flag false.
     * The exceptions: 156 and 178 are locked at level 99; 157 is visible at level 1; 179 to 181
     * and 260 to 264 are visible; 265 and 266 are locked and hidden, and 266 is also visible.
     */
    public final void addPrimaryEntries()
    {
        addEntry(156, 99, true, false, false);
        addEntry(157, 1, false, false, true);
        addEntry(158, 60, false, false, false);
        addEntry(159, 61, false, false, false);
        addEntry(160, 62, false, false, false);
        addEntry(161, 63, false, false, false);
        addEntry(162, 64, false, false, false);
        addEntry(163, 65, false, false, false);
        addEntry(164, 66, false, false, false);
        addEntry(165, 67, false, false, false);
        addEntry(166, 68, false, false, false);
        addEntry(167, 69, false, false, false);
        addEntry(168, 70, false, false, false);
        addEntry(169, 71, false, false, false);
        addEntry(170, 72, false, false, false);
        addEntry(171, 73, false, false, false);
        addEntry(172, 60, false, false, false);
        addEntry(173, 61, false, false, false);
        addEntry(174, 62, false, false, false);
        addEntry(175, 63, false, false, false);
        addEntry(176, 64, false, false, false);
        addEntry(177, 65, false, false, false);
        addEntry(178, 99, true, false, false);
        addEntry(179, 34, false, false, true);
        addEntry(180, 29, false, false, true);
        addEntry(181, 30, false, false, true);
        addEntry(182, 66, false, false, false);
        addEntry(183, 67, false, false, false);
        addEntry(184, 68, false, false, false);
        addEntry(185, 69, false, false, false);
        addEntry(186, 70, false, false, false);
        addEntry(187, 71, false, false, false);
        addEntry(188, 72, false, false, false);
        addEntry(189, 73, false, false, false);
        addEntry(190, 60, false, false, false);
        addEntry(191, 61, false, false, false);
        addEntry(192, 62, false, false, false);
        addEntry(193, 63, false, false, false);
        addEntry(194, 64, false, false, false);
        addEntry(195, 65, false, false, false);
        addEntry(196, 66, false, false, false);
        addEntry(197, 67, false, false, false);
        addEntry(198, 68, false, false, false);
        addEntry(199, 69, false, false, false);
        addEntry(200, 70, false, false, false);
        addEntry(201, 71, false, false, false);
        addEntry(202, 72, false, false, false);
        addEntry(203, 73, false, false, false);
        addEntry(204, 60, false, false, false);
        addEntry(205, 61, false, false, false);
        addEntry(206, 62, false, false, false);
        addEntry(207, 63, false, false, false);
        addEntry(208, 64, false, false, false);
        addEntry(209, 65, false, false, false);
        addEntry(210, 66, false, false, false);
        addEntry(211, 67, false, false, false);
        addEntry(212, 68, false, false, false);
        addEntry(213, 69, false, false, false);
        addEntry(214, 70, false, false, false);
        addEntry(215, 71, false, false, false);
        addEntry(216, 72, false, false, false);
        addEntry(217, 73, false, false, false);
        addEntry(218, 60, false, false, false);
        addEntry(219, 61, false, false, false);
        addEntry(220, 62, false, false, false);
        addEntry(221, 63, false, false, false);
        addEntry(222, 64, false, false, false);
        addEntry(223, 65, false, false, false);
        addEntry(224, 66, false, false, false);
        addEntry(225, 67, false, false, false);
        addEntry(226, 68, false, false, false);
        addEntry(227, 69, false, false, false);
        addEntry(228, 70, false, false, false);
        addEntry(229, 71, false, false, false);
        addEntry(230, 72, false, false, false);
        addEntry(231, 73, false, false, false);
        addEntry(232, 60, false, false, false);
        addEntry(233, 61, false, false, false);
        addEntry(234, 62, false, false, false);
        addEntry(235, 63, false, false, false);
        addEntry(236, 64, false, false, false);
        addEntry(237, 65, false, false, false);
        addEntry(238, 66, false, false, false);
        addEntry(239, 67, false, false, false);
        addEntry(240, 68, false, false, false);
        addEntry(241, 69, false, false, false);
        addEntry(242, 70, false, false, false);
        addEntry(243, 71, false, false, false);
        addEntry(244, 72, false, false, false);
        addEntry(245, 73, false, false, false);
        addEntry(246, 60, false, false, false);
        addEntry(247, 61, false, false, false);
        addEntry(248, 62, false, false, false);
        addEntry(249, 63, false, false, false);
        addEntry(250, 64, false, false, false);
        addEntry(251, 65, false, false, false);
        addEntry(252, 66, false, false, false);
        addEntry(253, 67, false, false, false);
        addEntry(254, 68, false, false, false);
        addEntry(255, 69, false, false, false);
        addEntry(256, 70, false, false, false);
        addEntry(257, 71, false, false, false);
        addEntry(258, 72, false, false, false);
        addEntry(259, 73, false, false, false);
        addEntry(260, 19, false, false, true);
        addEntry(261, 21, false, false, true);
        addEntry(262, 31, false, false, true);
        addEntry(263, 32, false, false, true);
        addEntry(264, 33, false, false, true);
        addEntry(265, 37, true, true, false);
        addEntry(266, 39, true, true, true);
    }

    /**
     * Resets the map only, not the flag fields, then adds base ids 0 to 9, 19 to 27, 34, 62, 65,
     * 74, 87, 88 and 154 before the primary list. Ids 2 to 9 and 34 are locked, hidden and
     * visible; ids 19 to 27 are locked and hidden at level 39.
     */
    public final void initDefaults()
    {
        this.entries.clear();
        addEntry(0, 0, false, false, true);
        addEntry(1, 9, false, false, true);
        addEntry(2, 9, true, true, true);
        addEntry(3, 9, true, true, true);
        addEntry(4, 9, true, true, true);
        addEntry(5, 9, true, true, true);
        addEntry(6, 9, true, true, true);
        addEntry(7, 9, true, true, true);
        addEntry(8, 9, true, true, true);
        addEntry(9, 9, true, true, true);
        addEntry(19, 39, true, true, false);
        addEntry(20, 39, true, true, false);
        addEntry(21, 39, true, true, false);
        addEntry(22, 39, true, true, false);
        addEntry(23, 39, true, true, false);
        addEntry(24, 39, true, true, false);
        addEntry(25, 39, true, true, false);
        addEntry(26, 39, true, true, false);
        addEntry(27, 39, true, true, false);
        addEntry(34, 35, true, true, true);
        addEntry(62, 10, false, false, true);
        addEntry(65, 1, true, true, false);
        addEntry(74, 11, false, false, true);
        addEntry(87, 22, false, false, true);
        addEntry(88, 20, false, false, true);
        addEntry(154, 59, false, false, false);
        addPrimaryEntries();
    }

    /**
     * Also changes the flags: level becomes 0 and visible and autoFormat become false, while code,
     * hidden and suppressed keep their values. Its base list is initDefaults' list without 19 to
     * 27, 65 and 154, with the same flags but every level set to 0.
     */
    public final void initMinimal()
    {
        this.level = 0;
        this.visible = false;
        this.autoFormat = false;
        this.entries.clear();
        addEntry(0, 0, false, false, true);
        addEntry(1, 0, false, false, true);
        addEntry(2, 0, true, true, true);
        addEntry(3, 0, true, true, true);
        addEntry(4, 0, true, true, true);
        addEntry(5, 0, true, true, true);
        addEntry(6, 0, true, true, true);
        addEntry(7, 0, true, true, true);
        addEntry(8, 0, true, true, true);
        addEntry(9, 0, true, true, true);
        addEntry(34, 0, true, true, true);
        addEntry(62, 0, false, false, true);
        addEntry(74, 0, false, false, true);
        addEntry(87, 0, false, false, true);
        addEntry(88, 0, false, false, true);
        addPrimaryEntries();
    }

    /**
     * Returns the live map, so changes made through it affect this instance.
     */
    public final SeriesMap getEntries()
    {
        return this.entries;
    }

    public final int getCode()
    {
        return this.code;
    }

    public final boolean isAutoFormat()
    {
        return this.autoFormat;
    }

    public final int getLevel()
    {
        return this.level;
    }

    public final boolean isVisible()
    {
        return this.visible;
    }

    public final boolean isHidden()
    {
        return this.hidden;
    }

    public final boolean isSuppressed()
    {
        return this.suppressed;
    }

    /**
     * Clones the fields, then swaps in the map returned by entries.copy() for the reference that
     * the shallow clone would otherwise share with this instance.
     */
    public final PropertyDefaults2 deepCopy()
    {
        PropertyDefaults2 copy = (PropertyDefaults2) cloneUnchecked();
        copy.entries = this.entries.copy();
        return copy;
    }
}
