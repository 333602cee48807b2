/*
 * Works out, at construction, a base directory, a relative directory and a default name for a
 * document's side resources, and then resolves file names against them. With an owner callback,
 * both directories are set empty and the default name is empty. Otherwise, an explicit saved
 * directory takes precedence over the folder that contains basePath. ensureDirectory creates the
 * base directory when it is missing and throws with the given message when there is none.
 */
package app.layout;

import app.core.ClassId;
import app.core.DirectoryUtils;
import app.core.FilePaths;
import app.core.PathUtils;
import app.core.RegexUtils;
import app.core.StringUtils;
import app.core.Text2;

public class ResourceLocator {
    public ResourceLocator(String basePath, ResourceCallback owner, String savedDirOverride,
                           String relativeDir, String failureMessage, boolean disablePathResolution,
                           boolean enablePathResolution) throws Exception {
        this.owner = owner;
        errorMessage = failureMessage;
        String defaultName = "";

        // With a callback, no path is derived at all.
        if (owner != null) {
            basePath_ = "";
            relativeDir_ = "";
        } else {
            boolean pathExists = StringUtils.hasText(basePath);
            boolean dirExists = StringUtils.hasText(savedDirOverride);
            boolean relativeDirExists = StringUtils.hasText(relativeDir);

            // A relative saved directory is joined to the folder of the canonical basePath, but
            // only when enablePathResolution is set. For example, basePath "/docs/a.html" with
            // "res" gives "/docs" joined with "res".
            if (dirExists) {
                basePath_ = savedDirOverride;

                if (!FilePaths.isAbsolutePath(savedDirOverride) && enablePathResolution) {
                    String parentPath = pathExists ? FilePaths.getParentPath(
                            FilePaths.getCanonicalPath(basePath)) : "";

                    if (StringUtils.hasText(parentPath)) {
                        basePath_ = FilePaths.joinPath(parentPath, basePath_);
                    }
                }
            } else {
                // With no override, the base is the folder that contains the canonical basePath,
                // or empty when there is no basePath.
                basePath_ = pathExists ? FilePaths.getParentPath(
                        FilePaths.getCanonicalPath(basePath))
                        : "";
            }

            // A leading "." segment is stripped, so "./img" becomes "img" and "." becomes empty.
            // Without relativeDir, the saved directory is used, and disablePathResolution always
            // leaves the relative directory empty.
            if (!disablePathResolution && relativeDirExists) {
                relativeDir_ = leadingDotPattern_.replaceFirst(relativeDir, "");
            } else if (!disablePathResolution && dirExists) {
                relativeDir_ = savedDirOverride;
            } else {
                relativeDir_ = "";
            }

            //  If there's no file path determine the default name for our document directory
            defaultName = pathExists ? FilePaths.getBaseName(basePath) :
                    Text2.format("Sample.Documents.{0}", ClassId.getSuffix());
        }

        // Holds the base name of basePath, or a formatted name built from ClassId's suffix when
        // there is no basePath.
        defaultName_ = defaultName;
    }

    /**
     * Names that PathUtils.hasDrive accepts are returned unchanged. Any other name keeps only its
     * file name, placed under relativeDir_; for example, "pics/a.png" with "img" becomes "img"
     * combined with "a.png".
     */
    public final String resolveRelativePath(String fn) throws Exception {
        if (PathUtils.hasDrive(fn)) {
            return (fn);
        }
        return PathUtils.combinePaths(relativeDir_, FilePaths.getFileName(fn));
    }

    /**
     * Unlike resolveRelativePath, this keeps the directories inside fn.
     */
    public final String resolveAgainstBase(String fn) throws Exception {
        return FilePaths.joinPath(basePath_, fn);
    }


    /**
     * Returns the default name computed in the constructor.
     */
    public final String getResolvedPath() {
        return defaultName_;
    }

    public final ResourceCallback getOwner() {
        return owner;
    }

    public final void ensureDirectory() throws Exception {
        if (!StringUtils.hasText(basePath_)) {
            throw new IllegalStateException(errorMessage);
        }
        if (!DirectoryUtils.exists(basePath_)) {
            DirectoryUtils.create(basePath_);
        }
    }

    public ResourceCallback owner;
    public String errorMessage;
    public String basePath_;
    public String relativeDir_;
    public String defaultName_;
    /**
     * Matches "." at the start of a string when it stands alone or is followed by a slash or
     * backslash.
     */
    public static RegexUtils leadingDotPattern_ = new RegexUtils("^\\.($|[/\\\\])", 0);
}
