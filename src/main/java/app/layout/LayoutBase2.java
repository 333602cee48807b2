package app.layout;

/**
 * Adds no members; everything comes from ContentNode2.
 */
public class LayoutBase2 extends ContentNode2 {}
