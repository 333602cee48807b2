/*
 * Declares a content node type adding no members to ContentNode2.
 */
package app.layout;

public class PlainRun extends ContentNode2
{
}
