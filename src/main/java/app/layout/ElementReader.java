/*
 * Final subclass of CloneableBase that declares no members of its own.
 */
package app.layout;

public final class ElementReader extends CloneableBase
{
}
