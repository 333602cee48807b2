package app.layout;

import app.core.FilePaths;
import app.core.StringUtils;

/**
 * Resolves the documents the frames of an HTML frameset show. A frame's source (its footer text)
 * is taken relative to the folder of the file being written.
 */
public final class FrameHelper {
    public String fileName;
    public ResourceCallback resourceCallback;

    public FrameHelper(String fileName, ResourceCallback resourceCallback) {
        this.fileName = fileName;
        this.resourceCallback = resourceCallback;
    }

    /**
     * The path of the frame's source: an absolute source as given, a relative one joined to the
     * output file's folder, and "" for a frame without a source.
     */
    public final String resolveSource(PageProperties frame) {
        String source = frame.getFooterText();
        if (!StringUtils.hasText(source))
            return "";
        if (FilePaths.isAbsolutePath(source) || !StringUtils.hasText(this.fileName))
            return source;
        String folder = FilePaths.getParentPath(this.fileName);
        return StringUtils.hasText(folder) ? FilePaths.joinPath(folder, source) : source;
    }
}
