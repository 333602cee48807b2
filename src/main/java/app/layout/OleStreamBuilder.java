package app.layout;

import app.core.ByteBuffer2;
import app.core.ByteStream;
import app.core.ComponentLocator;
import app.core.CompoundStorage;
import app.core.CryptoUtils;
import app.core.SortedArrayMap;
import app.core.StringEncoder;
import app.core.Text2;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public final class OleStreamBuilder {
    public ByteStream stream = CryptoUtils.newHashById(8);
    public byte[] bytes;

    public OleStreamBuilder(CompoundStorage storage) throws Exception {
        this.addDirectory(storage);
        this.bytes = new byte[this.stream.available()];
        this.stream.read(this.bytes);
    }

    public static String sanitizeName(String name) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (int length = name.length(); i < length; i += 1) {
            char ch = name.charAt(i);
            if (Character.isLetterOrDigit(ch) || ch == 95) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    public final void addStream(String name) {
        byte[] bs = StringEncoder.getDefault().getBytes(name);
        this.addBytes(bs, bs.length);
    }

    public final void addBytes(byte[] bytes, int count) {
        this.stream.write(bytes, count);
    }

    public final void addDirectory(CompoundStorage storage) throws Exception {
        this.addBytes(storage.getEncoding().toByteArray(), 16);
        SortedArrayMap<String, ByteBuffer2> docs = new SortedArrayMap<String, ByteBuffer2>(new NameComparator());
        SortedArrayMap<String, CompoundStorage> folders = new SortedArrayMap<String, CompoundStorage>(new NameComparator());
        Iterator<Map.Entry<String, Object>> it = storage.iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();

            ByteBuffer2 stream = ComponentLocator.safeCast(entry.getValue(), ByteBuffer2.class);
            if (stream != null) {
                if (!"_signatures".equals(key) && !"\tDRMContent".equals(key)) {
                    docs.addUnique(key, stream);
                }
                continue;
            }

            CompoundStorage substorage = ComponentLocator.safeCast(entry.getValue(), CompoundStorage.class);
            if (substorage == null) {
                throw new IllegalStateException("Unknown object in memory storage.");
            } else if ("\u0006DataSpaces".equals(key) || "\u0005Bagaaqy23kudbhchAaq5u2chNd".equals(key)) {
                continue;
            }
            folders.addUnique(key, substorage);
        }
        for (Map.Entry<String, ByteBuffer2> kv : docs) {
            this.addStream(kv.getKey());

            ByteBuffer2 doc = kv.getValue();
            this.addBytes(doc.toArray(), (int) doc.getLength());
        }

        for (Map.Entry<String, CompoundStorage> kv : folders) {
            this.addStream(kv.getKey());
            this.addDirectory(kv.getValue());
        }
    }

    public static final class NameComparator implements Comparator {
        public NameComparator() {
        }

        @Override
        public final int compare(Object a, Object b) {
            String s1 = (String) a;
            String s2 = (String) b;
            return Text2.compareToNullSafe(OleStreamBuilder.sanitizeName(s1), OleStreamBuilder.sanitizeName(s2));
        }
    }

    public final byte[] getBytes() {
        return this.bytes;
    }

}
