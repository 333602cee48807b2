/*
 * A map of named entries, each either a stream or a nested storage, whose keys compare
 * case-insensitively. Every insert goes through addUnique, and getStream wraps findStream and
 * throws when no stream has the name.
 */
package app.core;

public final class StreamStorage extends SortedArrayMap<String, Object> {

    public ClassId encoding = ClassId.DEFAULT;

    public StreamStorage(ClassId encoding) {
        super(new CaseInsensitiveComparator());
        this.encoding = encoding;
    }

    public final SectorStream findStream(String name) throws Exception {
        // Returns null when the name is missing or names a nested storage. On a hit, writeLong(0L)
        // is called on the stream before it is returned.
        Object item = CacheUtil.get(this, name);
        SectorStream stream = ComponentLocator.castOrNull(item, SectorStream.class);
        if (stream != null)
            stream.writeLong(0L);
        return stream;
    }

    public final void putStream(String name, SectorStream inputStream) {
        super.addUnique(name, inputStream);
    }

    public final void putStorage(String name, StreamStorage storage) {
        super.addUnique(name, storage);
    }

    /**
     * Gets an stream with the specific name contained in the storage.
     */
    public final SectorStream getStream(String streamName) throws Exception {
        SectorStream stream = findStream(streamName);
        if (stream == null)
            throw new IllegalStateException(Text2.format("Cannot find stream '{0}' in the storage.", streamName));
        return stream;
    }
}
