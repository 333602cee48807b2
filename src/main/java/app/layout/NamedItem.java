/*
 * Contract for objects whose name can be read and replaced.
 */
package app.layout;

public interface NamedItem
{
    String getName();

    void setName(String value);
}
