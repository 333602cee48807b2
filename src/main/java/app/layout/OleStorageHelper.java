/*
 * Builds compound OLE storages for embedded content and reads and writes length-prefixed strings
 * in code page 1251. Every storage builder first writes an OlePackage stream. It then adds either
 * a native-data stream holding the raw bytes, or a copy of the source stream under a named entry.
 * openStream goes on to add object-info and CompObj streams, using the class id that OfficeFormat
 * maps from the progId. File-type icons are loaded once into a shared map.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.ClassId;
import app.core.CompoundStorage;
import app.core.DateTimeValue;
import app.core.FontUtils2;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.StringEncoder;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;

public final class OleStorageHelper {
    public static DateTimeValue epoch;
    /**
     * volatile so that the completed map assigned at the end of getIcons is visible to threads
     * that read it without taking the lock.
     */
    public static volatile StringKeyMap<byte[]> iconCache;
    public static Object iconLock = new Object();
    /**
     * Each name becomes an icon key whose image is loaded from an .emf resource built from that
     * name.
     */
    public static String[] iconNames = new String[] { "bmp", "doc", "docm", "docx", "odp", "ods", "odt", "packager",
            "pdf", "xls", "xlsb", "xlsm", "xlsx", "vsd", "mpp", "ppt", "pptx", "pptm", "html" };

    static {
        epoch = new DateTimeValue(2013, 5, 3, 12, 23, 0);
    }

    /**
     * Reads a 32-bit length and then the text as readText does; this is the counterpart of
     * writeString.
     */
    public static String readAllText(BinaryReader reader) throws Exception {
        int length = reader.readInt();
        return readText(reader, length);
    }

    /**
     * The length counts a trailing terminator. For length 4 it reads 3 text bytes and then
     * discards one more byte. A zero or negative length reads nothing and returns an empty string.
     */
    public static String readText(BinaryReader reader, int length) throws Exception {
        String s = "";
        if (length > 0) {
            byte[] data = reader.readBytes(length - 1);
            reader.readByte();
            s = StringEncoder.forCodePage(1251).getString(data);
        }
        return s;
    }

    public static CompoundStorage openFromBytes(String progId, byte[] contents) throws Exception {
        String clsid = OfficeFormat.getClsid(progId);
        ByteBuffer2 stream = new ByteBuffer2(contents);
        return openFromStream(stream, clsid);
    }

    public static CompoundStorage openFromStream(OutputPosition stream, String clsid) throws Exception {
        CompoundStorage storage = new CompoundStorage(new ClassId(clsid));
        OlePackage info = new OlePackage(1);
        info.writeTo(storage);
        Ole10NativeObject nativeObj = new Ole10NativeObject();
        // The buffer is sized from the stream's whole length, truncated to int, and passed to one
        // read call starting at the stream's current position.
        int streamLength = (int) stream.getLength();
        byte[] nativeData = new byte[streamLength];
        stream.read(nativeData, 0, streamLength);
        nativeObj.setData(nativeData);
        nativeObj.writeTo(storage);
        return storage;
    }

    public static CompoundStorage openEmbeddedOdf(String progId, OutputPosition stream) throws Exception {
        // Writes an 8-byte zero at the stream's current position before the stream is packaged
        // under the "EmbeddedOdf" entry.
        stream.writeLong(0L);
        return openStream(progId, stream, "EmbeddedOdf", true);
    }

    public static void writeOptionalString(BinaryWriter writer, String value) throws Exception {
        // When hasText is false, only a zero length is written, which readText turns back into an
        // empty string.
        if (StringUtils.hasText(value)) {
            writeString(writer, value);
        } else {
            writer.writeIntLE(0);
        }
    }

    public static CompoundStorage createWithSummary(OutputPosition srcStream, String entryName, String clsid) throws Exception {
        CompoundStorage storage = new CompoundStorage(new ClassId(clsid));
        OlePackage info = new OlePackage(1);
        info.writeTo(storage);
        ByteBuffer2 dest = new ByteBuffer2();
        // Copies the source into a fresh buffer, so the storage keeps its own bytes under
        // entryName.
        StreamUtils2.copyStream(srcStream, dest);
        storage.putStream(entryName, dest);
        return storage;
    }

    public static void writeString(BinaryWriter writer, String value) throws Exception {
        if (value == null) {
            value = "";
        }
        // The length includes the terminator written below. For "abc" this writes 4, then the
        // encoded text, then a 0 byte.
        writer.writeIntLE((value.length() + 1));
        writer.writeBytes(StringEncoder.forCodePage(1251).getBytes(value));
        writer.writeByte((byte) 0);
    }

    public static CompoundStorage openPackage(String progId, TextField2 field, boolean useOfficeFormat) throws Exception {
        return openStream(progId, field.getParent(), "Package", useOfficeFormat);
    }

    public static CompoundStorage openStream(String progId, OutputPosition srcStream, String entryName,
            boolean useOfficeFormat) throws Exception {
        String clsid = OfficeFormat.getClsid(progId);
        CompoundStorage storage = createWithSummary(srcStream, entryName, clsid);
        // Streams are added in a fixed order: package and content first, then object info without
        // clip, then CompObj metadata with an empty user type.
        applyCompression(storage, useOfficeFormat, false);
        applyMetadata(storage, clsid, progId, "");
        return storage;
    }

    public static void applyMetadata(CompoundStorage storage, String clsid, String progId, String userType)
            throws Exception {
        CompObjStream compObj = new CompObjStream();
        compObj.setProgId(progId);
        compObj.setFormat(new ClassId(clsid));
        compObj.setUserType(userType);
        compObj.writeTo(storage);
    }

    public static void applyCompression(CompoundStorage storage, boolean useOfficeFormat, boolean useClip)
            throws Exception {
        ObjectInfo objInfo = ObjectInfo.create(useOfficeFormat, useClip);
        objInfo.writeTo(storage);
    }

    public static void registerIcon(StringKeyMap<byte[]> icons, String key, String resourceName) throws Exception {
        byte[] icon = StreamUtils2.toByteArray(FontUtils2.loadResourceFont(resourceName, Document2.class));
        icons.add(key, icon);
    }

    public static StringKeyMap<byte[]> getIcons() throws Exception {
        // The first check skips locking once the map is cached. The second check inside the lock
        // keeps two threads from both building the map. The map is published only after every icon
        // has loaded; if a load throws, iconCache stays null and the next call retries.
        if (iconCache == null) {
            synchronized (iconLock) {
                if (iconCache == null) {
                    StringKeyMap<byte[]> icons = new StringKeyMap();
                    for (String name : iconNames) {
                        registerIcon(icons, name, Text2.format("Aspose.Words.Resources.OleIcons.{0}.emf", name));
                    }
                    // These three icons are outside iconNames and use their own resource names and
                    // formats.
                    registerIcon(icons, "normal", "Aspose.Words.Resources.OleIcons.normal.png");
                    registerIcon(icons, "RadioChecked", "Aspose.Words.Resources.OleIcons.RadioChecked.wmf");
                    registerIcon(icons, "RadioUnchecked", "Aspose.Words.Resources.OleIcons.RadioUnchecked.wmf");
                    iconCache = icons;
                }
            }
        }
        return iconCache;
    }
}
