/*
 * Represents one node of a parsed SVG tree. A node is either an element, with a tag, namespace,
 * attribute map and child list, or a text node, which has no tag but has non-empty text.
 * LocaleInfo is implemented by mapping its methods onto the tree: lookup and translate read
 * attributes, getKeys splits and caches the class attribute, and getCode joins the text of direct
 * text children. getFallback, getRoot and getBase return the nearest non-text previous sibling,
 * the next sibling and the first child. Sibling links, bounds, clip and paints are plain fields
 * filled in by callers after construction.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An SVG document element with its attributes, children, siblings and computed bounds.
 */
public class SvgElement implements LocaleInfo {
    public String tagName;
    public String namespace;
    public String text;
    /**
     * The map passed to the constructor is kept by reference, not copied. Because getKeys caches
     * the split class list, changing the "class" entry after the first getKeys call has no effect
     * on it.
     */
    public HashMap<String, String> attributes;
    /**
     * May be any LocaleInfo. getParentElement finds the nearest SvgElement from here through
     * ComponentLocator.findAncestor, so a non-element parent is looked through.
     */
    public LocaleInfo parent;
    public ArrayList<SvgElement> children;
    public double boundsLeft;
    public double boundsTop;
    public double boundsWidth;
    public double boundsHeight;

    public double getBoundsRight() {
        return boundsRight;
    }

    public double boundsRight;
    public double boundsBottom;
    public PropertyList strokePaint;
    public PropertyList fillPaint;
    public Rect2 clip;
    public SvgElement prevSibling;
    public SvgElement nextSibling;
    public static String[] EMPTY_CLASSES = new String[0];
    /**
     * Stays null until the first getKeys call fills it.
     */
    public String[]  classNames;

    public SvgElement(String tagName, String namespace, HashMap<String, String> attributes, LocaleInfo parent) {
        this.tagName = tagName;
        this.namespace = namespace;
        this.children = new ArrayList<>();
        this.attributes = attributes;
        this.parent = parent;
        // Both paints start as the same shared PropertyList.EMPTY instance.
        this.strokePaint = this.fillPaint = PropertyList.EMPTY;
    }

    public Rect2 getClip() {
        return this.clip;
    }

    public String getId() {
        return this.lookup("id", null);
    }

    public String getTagName() {
        return this.tagName;
    }

    /**
     * Looks only at the nearest element ancestor, so an element nested two levels under a use
     * element returns false.
     */
    public boolean isInsideUse() {
        return this.getParentElement() != null && "use".equals(this.getParentElement().getTagName());
    }

    public boolean isInsideDefs() {
        return this.getParentElement() != null && "defs".equals(this.getParentElement().getTagName());
    }

    /**
     * True only for an svg element with an SvgElement above it; the outermost svg element returns
     * false.
     */
    public boolean isNestedRoot() {
        return this.isSvg() && this.getParentElement() != null;
    }

    public boolean isSvg() {
        String tag = this.getTagName();
        return "svg".equals(tag);
    }

    /**
     * An attribute that is present but empty still counts, because only the key is checked.
     */
    public boolean hasViewBox() {
        return this.clip != null || this.attributes.containsKey("viewBox");
    }


    public double getBoundsBottom() {
        return this.boundsBottom;
    }

    public double getBoundsLeft() {
        return this.boundsLeft;
    }

    public double getBoundsTop() {
        return this.boundsTop;
    }

    public double getBoundsWidth() {
        return this.boundsWidth;
    }

    public double getBoundsHeight() {
        return this.boundsHeight;
    }
    /**
     * A value of "0" counts as a position, since only the presence of text is tested.
     */
    public boolean hasPosition() {
        var x = this.lookup("x", null);
        var y = this.lookup("y", null);


        return StringUtils.hasText(x) || StringUtils.hasText(y);
    }
    public void setFillPaint(PropertyList fillPaint) {
        this.fillPaint = fillPaint;
    }
    public SvgElement getParentElement() {
        return ComponentLocator.findAncestor(this.parent, SvgElement.class);
    }

    /**
     * Attributes go into a new HashMap, so edits on the copy don't reach the source. Children are
     * copied recursively. The sibling links still point at the source's siblings, not at the
     * copies. Bounds, clip and the cached class list keep their constructor defaults.
     */
    public SvgElement copy(LocaleInfo parent) {
        final var attrsCopy = new HashMap<String, String>(this.attributes);
        var copy = new SvgElement(this.getTagName(), this.namespace, attrsCopy, parent);
        copy.setText(this.text);
        copy.setPrevSibling(this.prevSibling);
        copy.setNextSibling(this.nextSibling);
        copy.setFillPaint(this.strokePaint);
        for (var child : this.children)
            ListUtils.addAndGetIndex(copy.getChildren2(), child.copy(copy));
        return copy;
    }

    public ArrayList<SvgElement> getChildren2() {
        return this.children;
    }

    /**
     * Returns a new list on each call, so callers may change it without touching the child list.
     */
    public ArrayList<SvgElement> getElementChildren() {
        ArrayList<SvgElement> source = new ArrayList<>();
        var list = this.getChildren2();
        for (var child : list)
            if (!child.isTextNode())
                ListUtils.addAndGetIndex(source, child);
        return source;
    }

    /**
     * An element with both an empty tag and empty text is not a text node, so getElementChildren
     * and the sibling walks treat it as an element.
     */
    public boolean isTextNode() {
        return Text2.isNullOrEmpty(this.tagName) && !Text2.isNullOrEmpty(this.text);
    }

    public boolean hasId() {
        return StringUtils.hasText(this.lookup("id", null));
    }

    @Override
    public String[] getKeys() {
        if (this.classNames == null) {
            final var names = this.lookup("class", null);
            // When there is no class value, the same static EMPTY_CLASSES array is handed out for
            // every such element, so writing into the returned array would affect all of them.
            this.classNames = !Text2.isNullOrEmpty(names) ? StyleUtils2.splitTokens(names) : SvgElement.EMPTY_CLASSES;
        }
        return this.classNames;
    }


    public boolean isLeaf() {
        return this.children.size() == 0;
    }

    @Override
    public String lookup(String key, String fallback) {
        String value;
        // Uses containsKey rather than a null check, so a key stored with a null value returns
        // null, not the fallback.
        if (this.attributes.containsKey(key)) {
            value = this.attributes.get(key);
            return value;
        } else
            return fallback;
    }

    public PropertyList getFillPaint() {
        return this.fillPaint;
    }

    @Override
    public LocaleInfo[] getChildren() {
        return this.children.toArray(new SvgElement[0]);
    }

    @Override
    public String getName() {
        return this.tagName;
    }

    @Override
    public String getCode() {
        // Only direct text children contribute. Text inside nested elements is not included, and
        // an element with no text children returns "".
        String result = "";

        var list = this.children;
        for (var child : list)
            if (child.isTextNode())
                result = Text2.concatNullSafe(result, child.getText());
        return result;
    }

    @Override
    public String getLanguage() {
        // Checks this element's lang attribute first, then each element ancestor in turn. It
        // returns "" only when none of them has the attribute. A lang attribute with an empty
        // value stops the walk and returns that empty string.
        SvgElement current = this;
        String value;
        while (true) {
            value = current.lookup("lang", null);
            if (value != null)
                return value;
            if (current.getParentElement() == null)
                return "";
            current = current.getParentElement();
        }
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public LocaleInfo getParent() {
        return this.parent;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public LocaleInfo getFallback() {
        // Walks backwards through the sibling chain, skipping text nodes, and returns null when
        // only text nodes or nothing precede.
        for (var current = this.prevSibling; current != null; current = current.prevSibling)
            if (!current.isTextNode())
                return current;
        return null;
    }

    public void setNextSibling(SvgElement nextSibling) {
        this.nextSibling = nextSibling;
    }

    public void setPrevSibling(SvgElement prevSibling) {
        this.prevSibling = prevSibling;
    }

    @Override
    public String getDisplayName() {
        // Returns the namespace, not a display label.
        return this.namespace;
    }

    @Override
    public LocaleInfo getRoot() {
        // Walks forward through the sibling chain, skipping text nodes.
        for (var current = this.nextSibling; current != null; current = current.nextSibling)
            if (!current.isTextNode())
                return current;
        return null;
    }

    @Override
    public LocaleInfo getBase() {
        // Returns the first child that is not a text node, or null when there are no children or
        // all are text.
        for (var child : this.children)
            if (!child.isTextNode())
                return child;
        return null;
    }

    @Override
    public String toString() {
        // An element without an id prints as, for example, "circle:null", because the null lookup
        // result is concatenated.
        return this.tagName + ":" + this.lookup("id", null);
    }

    @Override
    public String translate(String key) {
        return this.lookup(key, null);
    }

    public void setBoundsBottom(double boundsBottom) {
        this.boundsBottom = boundsBottom;
    }

    public void setBoundsRight(double boundsRight) {
        this.boundsRight = boundsRight;
    }

    public void setBoundsWidth(double boundsWidth) {
        this.boundsWidth = boundsWidth;
    }

    public void setBoundsLeft(double boundsLeft) {
        this.boundsLeft = boundsLeft;
    }

    public void setBoundsTop(double boundsTop) {
        this.boundsTop = boundsTop;
    }

    public void setBoundsHeight(double boundsHeight) {
        this.boundsHeight = boundsHeight;
    }

    public void setClip(Rect2 clip) {
        this.clip = clip;
    }

    public boolean isRenderable() {
        // Only these five tags are renderable; any other tag returns false.
        return this.isSvg() || "symbol".equals(this.getTagName()) || "marker".equals(this.getTagName()) || "pattern".equals(this.getTagName()) || "view".equals(this.getTagName());
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStrokePaint(PropertyList strokePaint) {
        this.strokePaint = strokePaint;
    }
}
