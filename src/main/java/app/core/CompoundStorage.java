/*
 * Keeps a named tree of entries in a SortedArrayMap built with a CaseInsensitiveComparator; each
 * entry is either a ByteBuffer2 stream or a nested CompoundStorage. Entries go in through
 * putStream, putStorage, addEntry or writeStream. They come out by name through the find, require
 * and open methods, which look them up with CacheUtil.lookup and cast the result with
 * ComponentLocator.tryCast. The require methods turn a null result into an IllegalStateException.
 */
package app.core;

public class CompoundStorage extends SortedArrayMap {

    public ClassId encoding = ClassId.DEFAULT;

    public CompoundStorage() {
        this(ClassId.DEFAULT);
    }

    public CompoundStorage(ClassId encoding) {
        super(new CaseInsensitiveComparator());

        this.encoding = encoding;
    }

    public final CompoundStorage requireStorage(String name) {
        final CompoundStorage result;

        result = findStorage(name);
        if (result == null)
            throw new IllegalStateException(Text2.format("Cannot find storage '{0}'.", name));

        return result;
    }

    public final CompoundStorage findStorage(String name) {
        return ComponentLocator.tryCast(CacheUtil.lookup(this, name), CompoundStorage.class);
    }

    public final ByteBuffer2 requireStream(String name) throws Exception {
        final ByteBuffer2 result;

        result = openStream(name);
        if (result == null)
            throw new IllegalStateException(Text2.format("Cannot find stream '{0}' in the storage.", name));

        return result;
    }

    public final ByteBuffer2 findStream(String name) {
        return ComponentLocator.tryCast(CacheUtil.lookup(this, name), ByteBuffer2.class);
    }

    public final ByteBuffer2 openStream(String name) throws Exception {
        final ByteBuffer2 result;

        result = ComponentLocator.tryCast(CacheUtil.lookup(this, name), ByteBuffer2.class);
        // A name that holds a storage, or nothing, gives null, which is returned untouched. Only a
        // found stream gets writeLong(0L), the step writeStream uses to put a stream at its start;
        // requireStream inherits this rewind, findStream does not.
        if (result != null)
            result.writeLong(0L);

        return result;
    }

    @Override
    public final Object keyAt(int index) {
        return getNameAt(index);
    }

    @Override
    public final Object valueAt(int index) {
        return valueList().get(index);
    }

    public final ClassId getEncoding() {
        return this.encoding;
    }

    public final void setEncoding(ClassId encoding) {
        this.encoding = encoding;
    }

    public final String getNameAt(int index) {
        // The cast assumes every key is a String, which holds while entries come in only through
        // this class's named put methods.
        return (String) keyList().get(index);
    }

    public final void putStream(String name, ByteBuffer2 stream) {
        super.addUnique(name, stream);
    }

    public final void putStorage(String name, CompoundStorage storage) {
        super.addUnique(name, storage);
    }

    /**
     * Adds an embedded object's storage under its object pool name: an underscore and the
     * object's id in decimal, as a binary document's ObjectPool names them.
     */
    public final void addEntry(int id, CompoundStorage storage) {
        // For example, id 7 gives the name "_7", and id -2 gives "_-2".
        putStorage("_" + id, storage);
    }

    /**
     * Copies the whole source, from its start, into a new stream of that name. The source is left
     * at its end.
     */
    public final void writeStream(String name, OutputPosition source) throws Exception {
        ByteBuffer2 stream = new ByteBuffer2((int) source.getLength());
        // Rewinds the source so the copy begins at its first byte, then rewinds the new stream so
        // its readers begin at its start too.
        source.writeLong(0L);
        StreamUtils2.copyStream(source, stream);
        stream.writeLong(0L);
        putStream(name, stream);
    }
}
