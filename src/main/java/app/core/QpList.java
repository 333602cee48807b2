/*
 * Typed list of Segment2 items that adds nothing to ObjectList2.
 */
package app.core;

public final class QpList extends ObjectList2<Segment2>
{
}
