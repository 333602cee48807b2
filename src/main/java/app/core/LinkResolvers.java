package app.core;

/**
 * The link resolvers the writers use when none is set.
 */
public final class LinkResolvers {
    private LinkResolvers() {
    }

    /**
     * Leaves the resource's file name and URI as they are, so the writer saves the resource under
     * its file name in the resource folder.
     */
    public static final LinkResolver DEFAULT = config -> {
        // Nothing to change: an unset URI makes the writer resolve the file name itself.
    };
}
