package app.core;

public final class FontDeobfuscator {
      public static Part deobfuscateFont(final GlyphMapper font, final String path) throws Exception {
        final ByteBuffer2 stream = new ByteBuffer2();
        byte[] rawData;
        try {
            font.saveData(stream);
            rawData = StreamUtils2.toByteArray(stream);
        }
        finally {
            stream.close();
        }
        final String idBits = FilePaths.getBaseName(path);
        final ClassId guid = new ClassId(idBits);
        final byte[] guidBytes = ArrayUtils.readSwappedHeader(guid);
        // XOR the first 32 bytes with the GUID bytes taken in reverse order
        for (int i = 0; i < 32; ++i) {
            // The index runs through the key bytes from last to first and wraps; with 16 key
            // bytes, i = 0 and i = 16 both use guidBytes[15]. Font data shorter than 32 bytes
            // makes this loop throw.
            rawData[i] ^= guidBytes[guidBytes.length - i % guidBytes.length - 1];
        }
        final Part part = new Part(path, "application/vnd.ms-package.obfuscated-opentype");
        part.getDocument().write(rawData, 0, rawData.length);
        return part;
    }
}
