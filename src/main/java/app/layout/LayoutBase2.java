package app.layout;

/**
 * Adds no members; everything comes from DocField.
 */
public class LayoutBase2 extends DocField {}
