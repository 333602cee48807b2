package app.core;

/**
 * Gives a Windows metafile in the form that keeps the most of it: programs that write a WMF
 * next to an enhanced metafile store the EMF in the WMF's comment records, and serialize returns
 * that EMF.
 */
public class MetafileSerializer {
    public final MetafileReader2 metafile;

    public MetafileSerializer(MetafileReader2 metafile) {
        this.metafile = metafile;
    }

    /** The enhanced metafile carried in the comment records, or null when there is none. */
    public byte[] serialize() throws Exception {
        return ImageDataExtractor.extractPayload(metafile);
    }
}
