/*
 * Save options whose format id is limited to 10 or 11 through setSaveFormat, which throws
 * IllegalArgumentException for any other value. The no-argument constructor assigns 10 directly.
 * Compression defaults to true in both constructors, and fileName stays null until assigned.
 */
package app.layout;

public class SaveOptions6 extends SaveFormat {
    public int saveFormat;
    public String fileName;
    public boolean compressed;

    public SaveOptions6() {
        this.compressed = true;
        this.saveFormat = 10;
    }

    @Override
    public int getFormatId() {
        return this.saveFormat;
    }

    public String getFileName() {
        return this.fileName;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public SaveOptions6(int saveFormat) {
        this.compressed = true;
        this.setSaveFormat(saveFormat);
    }

    public final void setSaveFormat(int saveFormat) {
        if (saveFormat != 10 && saveFormat != 11) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        } else {
            this.saveFormat = saveFormat;
        }
    }
}
