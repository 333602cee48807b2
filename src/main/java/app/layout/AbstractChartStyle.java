/*
 * Abstract type that adds no members of its own to ChildSelector.
 */
package app.layout;

public abstract class AbstractChartStyle
    extends ChildSelector {}
