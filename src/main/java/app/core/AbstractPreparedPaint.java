/*
 * Cloneable content whose subclasses must supply a prepare step.
 */
package app.core;

public abstract class AbstractPreparedPaint extends CloneableContent {
    public abstract void prepare();
}
