package app.layout;

/**
 * A value reference read from a diagram attribute: either a numeric id (IdValue) or a named class
 * reference (ValueWrapper). Callers tell them apart by type, so the base adds no members.
 */
public abstract class BaseValue {
}
