/*
 * Interface for objects that hand out a Listener through getSource.
 */
package app.core;

public interface SourceProvider
{
    Listener getSource();
}
