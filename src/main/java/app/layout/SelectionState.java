package app.layout;

import app.core.Rect2;

/**
 * State object over a border collection.
 *
 */
public final class SelectionState {

    public boolean flag;

    public Rect2 mode = Rect2.EMPTY;

    /**
     * The borders this state reads from.
     */
    public BorderCollection owner;

    public SelectionState(BorderCollection bordersCollection) {
        this.owner = bordersCollection;
    }

    public final boolean isOwnerActive() {
        return this.owner.hasAnyVisible();
    }

    public final void setFlag(boolean value) {
        this.flag = value;
    }

    public final void setMode(Rect2 value) {
        this.mode = value;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    public final Rect2 getMode() {
        return this.mode;
    }

    /**
     * Returns the owner's right border, the side the other three getters leave out.
     */
    public final BorderSpec2 getPrimaryLayout() throws Exception {
        return this.owner.getRight();
    }

    /**
     * Returns the owner's bottom border.
     */
    public final BorderSpec2 getSecondaryLayout() throws Exception {
        return this.owner.getBottom();
    }

    /**
     * Returns the owner's left border.
     */
    public final BorderSpec2 getTertiaryLayout() throws Exception {
        return this.owner.getLeft();
    }

    /**
     * Returns the owner's top border.
     */
    public final BorderSpec2 getQuaternaryLayout() throws Exception {
        return this.owner.getTop();
    }
}
