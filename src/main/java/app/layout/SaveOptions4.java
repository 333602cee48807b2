/*
 * Save options that accept only format ids 71 and 72, defaulting to 71. They also carry a settings
 * snapshot plus an image folder path and URI, both of which start empty. The constructor fills the
 * snapshot before it validates the format, so an invalid id throws only after the snapshot is
 * built.
 */
package app.layout;

public class SaveOptions4 extends SaveFormat {
    public StateSnapshot getSettings() {
        return settings;
    }
    public StateSnapshot settings;

    @Override
    public int getFormatId() {
        return saveFormat;
    }

    public Acceptor getImageSavingCallback() {
        // The image-saving callback is read from the snapshot's style field rather than stored on
        // this object.
        return settings.style;
    }

    public String getImagesFolder() {
        return imagesFolder;
    }
    public String imagesFolder = "";

    public String getImagesFolderUri() {
        return imagesFolderUri;
    }
    public String imagesFolderUri = "";

    public int saveFormat;

    public final void setSaveFormat(int value) {
        if (value != 71 && value != 72) {
            throw new IllegalArgumentException(
                "An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }

    public SaveOptions4() {
        this(71);
    }

    public SaveOptions4(int format) {
        settings = new StateSnapshot();
        settings.level = 0;
        settings.visible = false;
        settings.count = 96;
        settings.enabled = false;
        settings.weight = 1.0F;
        setSaveFormat(format);
    }
}
