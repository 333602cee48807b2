/*
 * List of ObjectPool items that adds nothing to ObjectList2.
 */
package app.core;

public final class ValueList extends ObjectList2<ObjectPool> {
}
