/*
 * Writes a document's fonts and other binary resources to separate outputs. Each resource name
 * from the base writer passes through resolveUri, which asks the LinkResolver to fill in a
 * ResourceConfig, caches the chosen URI per name and registers the config under that URI. saveAll
 * later walks the font cache and the run cache, matches each key to its config and writes the data
 * to the stream openOutput supplies, so resources must be resolved before saveAll runs.
 */
package app.core;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public final class ResourceWriter extends DocumentWriterBase {
    public LinkResolver uriResolver;
    public StringKeyMap<ResourceConfig> entries;
    public RenderSettings options;
    public StringKeyMap<String> resolvedNames;

    public ResourceWriter(RenderSettings options) {
        // options.getName also serves as the folder that openOutput writes into when a config has
        // no stream of its own.
        super(options.getName(), options.getOpacity(), options.getSource(), false);
        this.entries = new StringKeyMap<>();
        this.resolvedNames = new StringKeyMap<>();
        this.options = options;
        this.uriResolver = options.getPaint();
    }

    @Override
    public final boolean isObfuscatedFont() {
        return false;
    }

    @Override
    public final String resolveFontName(FontInfo2 font) throws Exception {
        return this.resolveUri(super.resolveFontName(font));
    }

    @Override
    public final String imageName(byte[] data) throws Exception {
        return this.resolveUri(super.imageName(data));
    }

    public final void saveAll() throws Exception {
        // Each cache key must already be in entries, as put there by resolveUri, because the
        // config is used without a null check.
        if (this.getFontCache().getCount() > 0 || this.getRunCache().size() > 0) {
            Iterator<Map.Entry<String, GlyphMapper>> iterator = this.getFontCache().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, GlyphMapper> entry = iterator.next();
                GlyphMapper value = entry.getValue();
                ResourceConfig config = this.entries.get(entry.getKey());
                OutputStream stream = this.openOutput(config);
                ByteBuffer2 buffer = new ByteBuffer2();
                // When getEnabled is true the stream is written but left open here; otherwise it
                // is closed after writing, including when saving fails.
                if (config.getEnabled()) {
                    value.saveData(buffer);
                    StreamUtils.writeAll(buffer, stream);
                } else {
                    try {
                        value.saveData(buffer);
                        StreamUtils.writeAll(buffer, stream);
                    } finally {
                        if (stream != null) {
                            stream.close();
                        }

                    }
                }
            }

            // Run-cache blobs follow the same rule, with the close on failure done in the catch
            // block before rethrowing.
            for(int index = 0; index < this.getRunCache().size(); ++index) {
                NamedKeyBlob item = this.getRunCache().getByIndex(index);
                ResourceConfig config = this.entries.get(item.getName());
                OutputStream stream = this.openOutput(config);
                if (config.getEnabled()) {
                    stream.write(item.getData(), 0, item.getData().length);
                } else {
                    try {
                        stream.write(item.getData(), 0, item.getData().length);
                    } catch (Throwable e) {
                        if (stream != null) {
                            stream.close();
                        }

                        throw e;
                    }

                    stream.close();
                }
            }

        }
    }

    public final String resolveUri(String name) throws Exception {
        String uri;
        // A name resolved earlier returns its cached URI, so the resolver runs once per name.
        if (this.resolvedNames.get(name) != null) {
            return this.resolvedNames.get(name);
        } else {
            String fileName = FilePaths.getFileName(name);
            ResourceConfig config = new ResourceConfig(fileName, name);
            this.uriResolver.resolve(config);
            // A URI set by the resolver wins; otherwise the config's file name goes through the
            // base class resolvePath.
            if (config.isUriSet()) {
                uri = config.getUri();
            } else {
                uri = this.resolvePath(config.getFileName());
            }

            this.entries.put(uri, config);
            this.resolvedNames.put(name, uri);
            return uri;
        }
    }

    public final OutputStream openOutput(ResourceConfig config) throws Exception {
        OutputStream stream;
        if (config.hasStream()) {
            stream = config.getStream();
        } else {
            // Without a config stream, a blank options name leaves no folder to write to, so this
            // fails with IllegalStateException. The folder is created when missing, and
            // FileOutputStream replaces any existing file of the same name.
            if (!StringUtils.hasText(this.options.getName())) {
                throw new IllegalStateException("Resource file(s) cannot be written to disk. When saving the document to a stream either ResourceFolder should be specified or ExportEmbeddedImages, ExportEmbeddedFonts, ExportEmbeddedCss, and ExportEmbeddedSvg should be set or custom streams should be provided via ResourceSavingCallback.");
            }

            if (!DirectoryUtils.exists(this.options.getName())) {
                DirectoryUtils.create(this.options.getName());
            }

            String path = FilePaths.joinPath(this.options.getName(), config.getFileName());
            stream = new FileOutputStream(path);
        }

        return stream;
    }
}
