/*
 * Tracks nesting of layout levels: levels is a stack of LayoutStack entries with
 * LayoutStack.DEFAULT at the bottom, current is the level being edited, and depth is a separate
 * counter. initialize, called by the constructor, must run before topDepth, pop or pushLevel,
 * because they peek the stack. pushLevel pushes current, making a deeper level first when the top
 * is above level 0. pop drops the top and takes the next entry as current, resetting depth to its
 * level. Most other methods forward to current.
 */
package app.layout;

import app.core.ReverseStack;

public final class LevelStack {


    public int depth;


    public LayoutStack current;


    public ReverseStack<LayoutStack> levels = new ReverseStack<LayoutStack>();


    public LevelStack() {
        this.initialize();
    }


    public boolean isTop() {
        return (this.current.isDirty());
    }


    public CellProperties peekLevel(int index) {
        return (CellProperties) (this.current.frameAt(index).cloneDetached());
    }


    public void setDepth(int depth) {
        // Non-positive values are ignored, so depth can reach 0 only through clearDepth, decrement
        // or initialize.
        if (depth > 0) {
            this.depth = depth;
        }
    }


    public void decrement(int level) {
        // Only decrements when depth is exactly 1, since isNested excludes depth > 1, and the
        // current depth exceeds level; for example, depth 1 with current depth 3 and level 2
        // becomes 0.
        if (this.depth > 0 && !this.isNested() && this.current.getDepth() > level) {
            this.depth--;
        }
    }


    public void reset(int level) {
        this.depth = 1;
        this.current.setDepth(level);
    }


    public void push(int level) {
        // Resets the current level's frames first, then sets depth to 1 and the current depth to
        // level.
        this.current.reset(level);
        this.reset(level);
    }


    public void remove(int index) {
        this.current.setIndex(index);
    }


    public CellProperties currentValue() {
        return (this.current.getCurrent());
    }


    public void clearLevel() {
        this.current.markDirty();
    }


    public int size() {
        return (this.current.getIndex());
    }


    public int topDepth() {
        // Reads the level of the entry on top of the stack, not of current.
        return (this.levels.peek().getLevel());
    }


    public boolean isBelow() {
        return (this.topDepth() < this.depth);
    }


    public boolean isAbove() {
        return (this.topDepth() > this.depth);
    }


    public boolean isNested() {
        return (this.depth > 1);
    }


    public boolean hasDepth() {
        return (this.depth > 0);
    }


    public void clearDepth() {
        this.depth = 0;
    }


    public void pop() {
        this.levels.pop();
        // After removal, current is the new top entry; if that entry has level 0, a fresh level-1
        // LayoutStack is used instead.
        this.current = this.levels.peek();
        if (this.topDepth() == 0) {
            this.current = new LayoutStack(1);
        }

        this.depth = this.topDepth();
    }


    public void pushLevel() {
        this.topDepth();
        // A new current one level deeper is made only when the top is above level 0; otherwise the
        // existing current is pushed as is.
        if (this.topDepth() > 0) {
            this.current = new LayoutStack(this.current.getLevel() + 1);
        }
        this.levels.push(this.current);
    }


    public void initialize() {
        this.depth = 0;
        this.current = new LayoutStack(1);
        // DEFAULT is pushed while current is a separate level-1 stack, so current is not on the
        // stack until pushLevel runs.
        this.levels.push(LayoutStack.DEFAULT);
    }


    public int currentIndex() {
        return (this.current.getDepth());
    }


    public void advance() {
        this.current.lock();
    }


    public boolean isClosed() {
        return (this.current.isLocked());
    }


    /**
     * The current level still holds cell definitions for its row that the row end hands out to
     * the row's cells (DocumentEditor2.reconcileCells reads them).
     */
    public boolean isPending() {
        // Both the current frame and its extension must be present; a null frame counts as nothing
        // pending.
        return this.current.getCurrent() != null && this.current.getCurrent().getExtension() != null;
    }


    /**
     * \tcelld: the cell being defined starts over from the given properties; the frame at the
     * current cell index is replaced by a fresh one holding a copy of them.
     */
    public void restore(ElementNode4 defaults) {
        // The reset must come first: it installs the fresh frame that copyAttributesTo then fills.
        this.current.reset(this.current.getIndex());
        defaults.copyAttributesTo(this.current.getCurrent());
    }


}
