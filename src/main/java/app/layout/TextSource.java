/*
 * Supplies three strings, primary to tertiary, and each getter may throw any Exception.
 */
package app.layout;

public interface TextSource {

    String getPrimary() throws Exception;

    String getSecondary() throws Exception;

    String getTertiary() throws Exception;
}
