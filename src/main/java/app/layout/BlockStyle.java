package app.layout;

/**
 * The display style of a block container. LayoutHelper.computeCollapsedMargin lets a paragraph
 * whose style is a block style, or is block-level, borrow the spacing of its link target's
 * container. Callers only test for the type; it declares no members.
 */
public interface BlockStyle {
}
