/*
 * Holds four optional side lengths, each value paired with a has-flag, and a prefix used to build
 * property names. readFrom fills the sides from a style builder and writeTo writes them back.
 * deriveForward and deriveBackward rotate or mirror the sides into a fresh object from
 * newInstance. Only flagged sides are written out, so an unset side stays distinct from a zero
 * one.
 */
package app.layout;

import app.core.MathUtil;
import app.core.StringUtils;

public abstract class BoxSpacing {

    public boolean hasTop;

    public double top;

    public boolean hasRight;

    public double right;

    public boolean hasBottom;

    public double bottom;

    public boolean hasLeft;

    public double left;

    public String sidePrefix;

    public BoxSpacing(String spPrefix) {
        StringUtils.hasText(spPrefix);
        this.sidePrefix = spPrefix;
    }

    public abstract Object newInstance();

    public final double getTop() {
        return this.top;
    }

    public final double getRight() {
        return this.right;
    }

    public final double getBottom() {
        return this.bottom;
    }

    public final double getLeft() {
        return this.left;
    }

    public final boolean hasTop() {
        return this.hasTop;
    }

    public final boolean hasRight() {
        return this.hasRight;
    }

    public final boolean hasBottom() {
        return this.hasBottom;
    }

    public final boolean hasLeft() {
        return this.hasLeft;
    }

    /**
     * Each value setter also marks its side present; the setHas setters change only the flag.
     */
    public final void setTop(double topVal) {
        this.top = topVal;
        this.hasTop = true;
    }

    public final void setRight(double rightVal) {
        this.right = rightVal;
        this.hasRight = true;
    }

    public final void setBottom(double bottomVal) {
        this.bottom = bottomVal;
        this.hasBottom = true;
    }

    public final void setLeft(double leftVal) {
        this.left = leftVal;
        this.hasLeft = true;
    }

    public final void setHasTop(boolean topVal) {
        this.hasTop = topVal;
    }

    public final void setHasRight(boolean rightVal) {
        this.hasRight = rightVal;
    }

    public final void setHasBottom(boolean bottomVal) {
        this.hasBottom = bottomVal;
    }

    public final void setHasLeft(boolean leftVal) {
        this.hasLeft = leftVal;
    }

    public final boolean isComplete() {
        return this.hasTop && this.hasRight && this.hasBottom && this.hasLeft;
    }

    /**
     * For rotations 1 and 2 the sides turn one step. Without RTL, top=1 right=2 bottom=3 left=4
     * becomes top=4 right=1 bottom=2 left=3; with RTL it becomes top=2 right=1 bottom=4 left=3.
     * Rotation 0 only swaps left and right under RTL, and other rotations return newInstance()
     * unchanged.
     */
    public final BoxSpacing deriveForward(int forwardRotate, boolean isRTL) {
        BoxSpacing result = (BoxSpacing) this.newInstance();
        switch (forwardRotate) {
        case 0:
            if (isRTL) {
                // The flag is copied after the value because the value setter always marks the
                // side present; reversing the order would make absent sides look set.
                result.setRight(this.left);
                result.setHasRight(this.hasLeft);
                result.setLeft(this.right);
                result.setHasLeft(this.hasRight);
            }
            break;
        case 1:
        case 2:
            result.setTop(isRTL ? this.right : this.left);
            result.setHasTop(isRTL ? this.hasRight : this.hasLeft);
            result.setRight(this.top);
            result.setHasRight(this.hasTop);
            result.setBottom(isRTL ? this.left : this.right);
            result.setHasBottom(isRTL ? this.hasLeft : this.hasRight);
            result.setLeft(this.bottom);
            result.setHasLeft(this.hasBottom);
        }

        return result;
    }

    /**
     * Undoes deriveForward for the same arguments: without RTL, top=4 right=1 bottom=2 left=3 maps
     * back to top=1 right=2 bottom=3 left=4, and with RTL the mapping is its own inverse.
     */
    public final BoxSpacing deriveBackward(int backwardRotate, boolean isRTL) {
        BoxSpacing result = (BoxSpacing) this.newInstance();
        switch (backwardRotate) {
        case 0:
            if (isRTL) {
                result.setRight(this.left);
                result.setHasRight(this.hasLeft);
                result.setLeft(this.right);
                result.setHasLeft(this.hasRight);
            }
            break;
        case 1:
        case 2:
            result.setTop(this.right);
            result.setHasTop(this.hasRight);
            result.setRight(isRTL ? this.top : this.bottom);
            result.setHasRight(isRTL ? this.hasTop : this.hasBottom);
            result.setBottom(this.left);
            result.setHasBottom(this.hasLeft);
            result.setLeft(isRTL ? this.bottom : this.top);
            result.setHasLeft(isRTL ? this.hasBottom : this.hasTop);
        }

        return result;
    }

    /**
     * Each side is looked up as the prefix plus the side name; NaN means absent, so that side
     * keeps its current value and flag.
     */
    public final void readFrom(StyleBuilder3 builder) {
        PropertyList cs = builder.build();
        double value = cs.getNumberValue(this.sidePrefix + "top");
        if (!MathUtil.isNaN(value)) {
            this.setTop(value);
        }

        value = cs.getNumberValue(this.sidePrefix + "right");
        if (!MathUtil.isNaN(value)) {
            this.setRight(value);
        }

        value = cs.getNumberValue(this.sidePrefix + "bottom");
        if (!MathUtil.isNaN(value)) {
            this.setBottom(value);
        }

        value = cs.getNumberValue(this.sidePrefix + "left");
        if (!MathUtil.isNaN(value)) {
            this.setLeft(value);
        }

    }

    /**
     * Only sides whose flag is set are emitted, each as a length with unit argument 4 under the
     * prefixed name.
     */
    public final void writeTo(StyleBuilder3 builder) {
        if (this.hasTop) {
            builder.addLength(this.sidePrefix + "top", this.top, 4);
        }

        if (this.hasRight) {
            builder.addLength(this.sidePrefix + "right", this.right, 4);
        }

        if (this.hasBottom) {
            builder.addLength(this.sidePrefix + "bottom", this.bottom, 4);
        }

        if (this.hasLeft) {
            builder.addLength(this.sidePrefix + "left", this.left, 4);
        }

    }

    /**
     * Every field is copied, including the prefix, so the copy reads and writes the same property
     * names.
     */
    public BoxSpacing(BoxSpacing copy) {
        this.sidePrefix = copy.sidePrefix;
        this.top = copy.top;
        this.hasTop = copy.hasTop;
        this.right = copy.right;
        this.hasRight = copy.hasRight;
        this.bottom = copy.bottom;
        this.hasBottom = copy.hasBottom;
        this.left = copy.left;
        this.hasLeft = copy.hasLeft;
    }

}
