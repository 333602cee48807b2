/*
 * Supplies a primary text-properties object and a secondary style-properties object. Either getter
 * may throw.
 */
package app.layout;

public interface StreamProvider {
    TextProperties2 getPrimary() throws Exception;

    StyleProperties2 getSecondary() throws Exception;
}
