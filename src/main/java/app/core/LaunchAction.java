/*
 * Builds a JavaScript action that opens a normalized URL through app.launchURL, passing true as
 * its second argument.
 */
package app.core;

public final class LaunchAction
        extends JavaScriptAction
{
    public LaunchAction(String url, boolean newFrame) {
        setScript(Text2.format(LAUNCH_URL,
                UriAction.normalizeUri(url, newFrame),
                "true"
        ));
    }

    private static final String LAUNCH_URL = "app.launchURL(\"{0}\", {1});";

}
