/*
 * Loads resources by path relative to a document URI, letting an optional interceptor supply,
 * redirect or suppress each request. Every fetch goes through fetchWithHandler, which either asks
 * the interceptor or calls loadRaw. loadRaw checks the per-path overrides, then the cache keyed by
 * resolved path, and only then reads content through loadResource. The content type passed along
 * picks the handling: 0 feeds the image path loadCached and gets gzip decompression, 1 is decoded
 * to text by loadText, and 2 is returned raw by loadBytes. Load failures become null data plus a
 * warning to the error listener.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.DictionaryUtil;
import app.core.FontUtils2;
import app.core.ImageFormats;
import app.core.PathUtils;
import app.core.ReaderSource;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.Text2;
import java.util.HashMap;

public final class ResourceLoader2 {
  public Evaluator interceptor;
  public ItemVisitor errorListener;
  /**
   * Bytes keyed by resolved path; null results are stored too, and containsKey is then true, so a
   * failed path is not fetched again.
   */
  public HashMap<String, byte[]> pathCache = new HashMap<>();
  /**
   * Caller-supplied bytes keyed by the unresolved path; loadRaw checks them before the cache.
   */
  public HashMap<String, byte[]> overrides = new HashMap<>();
  public int timeout = 100000;

  public ResourceLoader2() {}

  public ResourceLoader2(Evaluator interceptor, ItemVisitor errorListener) {
    this.interceptor = interceptor;
    this.errorListener = errorListener;
  }

  public final int getTimeout() {
    return this.timeout;
  }

  public final void setTimeout(int newTimeout) {
    this.timeout = newTimeout;
  }

  /**
   * Null content gives null; otherwise the whole buffer is read as text, closing the reader before
   * the underlying buffer.
   */
  public static String decodeText(byte[] content) throws Exception {
    String text = null;
    if (content == null) {
      return null;
    }
    OutputPosition inputStream = new ByteBuffer2(content);
    try {
      ReaderSource resourceReader = new ReaderSource(inputStream);
      try {
        String content_substring = resourceReader.readToEnd();
        text = content_substring;
      } finally {
        resourceReader.close();
      }
    } finally {
      inputStream.close();
    }
    return text;
  }

  public final byte[] loadCached(String documentUri, String path, boolean useCache) throws Exception {
    byte[] data = null;
    ByteChunk fetchedImageData = fetchWithHandler(documentUri, path, 0);
    // A chunk length of 1 gives null at once, while image bytes from the first fetch are returned
    // as they are.
    if (fetchedImageData.getLength() == 1) {
      return null;
    }
    if (PictureFormats.isImageBytes(fetchedImageData.getData())) {
      return fetchedImageData.getData();
    }
    // With length 0, an override for the path is dropped and the fetch repeated once without it,
    // so the cache or a fresh load answers instead.
    if (fetchedImageData.getLength() == 0) {
      if (this.overrides.containsKey(path)) {
        DictionaryUtil.removeIfPresent(this.overrides, path);
        data = fetchWithHandler(documentUri, path, 0).getData();
      }
      if (PictureFormats.isImageBytes(data)) {
        return data;
      }
    }
    // Anything else falls back to the ImageFormats.loadNoImage bytes when useCache is set, or to
    // null.
    if (useCache) {
      return ImageFormats.loadNoImage();
    }
    return null;
  }

  /**
   * Overrides are looked up by the raw path and the cache by the resolved one. Type 0 tries
   * StyleUtils.decodeDataUri first and calls loadResource only when that yields null and
   * PathUtils.isContentId rejects the path; types 1 and 2 always call loadResource; other types
   * store and return null.
   */
  public final byte[] loadRaw(String path, String resolvedPath, int type) throws Exception {
    byte[] data = null;
    if (this.overrides.containsKey(path)) {
      return this.overrides.get(path);
    }
    if (this.pathCache.containsKey(resolvedPath)) {
      return this.pathCache.get(resolvedPath);
    }
    switch (type) {
      case 0:
        data = StyleUtils.decodeDataUri(resolvedPath);
        if (data == null && !PathUtils.isContentId(resolvedPath)) {
          data = loadResource(resolvedPath);
        }
        this.pathCache.put(resolvedPath, data);
        return data;
      case 1:
      case 2:
        data = loadResource(resolvedPath);
        this.pathCache.put(resolvedPath, data);
        return data;
      default:
        this.pathCache.put(resolvedPath, data);
        return data;
    }
  }

  public final byte[] loadResource(String uri) throws Exception {
    byte[] result = null;
    OutputPosition inputStream = null;
    try {
      try {
        inputStream = FontUtils2.fetchFontWithTimeout(uri, this.timeout);
        // An empty stream leaves result null rather than an empty array.
        if (inputStream.getLength() > 0) {
          result = StreamUtils2.toByteArray(inputStream);
        }
      } finally {
        if (inputStream != null) {
          inputStream.close();
        }
      }
    } catch (Exception e) {
      // a failed fetch or close yields no data
      return null;
    } finally {
      // Runs after the catch as well, so every null result, from an empty stream or an exception,
      // reports one warning when a listener is set.
      if (result == null && this.errorListener != null) {
        this.errorListener.visitItem(new WarningInfo(1, 16, Text2.format("The resource '{0}' couldn't be loaded.", uri)));
      }
    }
    return result;
  }

  public final ByteChunk fetchWithHandler(String documentUri, String path, int contentType) throws Exception {
    byte[] data = null;
    String resolvedPath = PathUtils.resolveDecoded(documentUri, path);
    int state = 0;
    if (this.interceptor != null) {
      EvaluationContext triggerEvent = new EvaluationContext(resolvedPath, path, contentType);
      // Outcome 0 loads through loadRaw with the resolved path the event reports, 2 takes the
      // bytes the interceptor put on the event, and any other value leaves data null with state 1.
      switch (this.interceptor.evaluate(triggerEvent)) {
        case 0:
          data = loadRaw(path, triggerEvent.getResolvedPath(), contentType);
          state = 0;
          break;
        case 2:
          data = triggerEvent.getData();
          state = 2;
          break;
        default:
          state = 1;
          break;
      }
    } else {
      data = loadRaw(path, resolvedPath, contentType);
    }
    // Only content type 0 is passed through gzip decompression, and this includes bytes the
    // interceptor supplied.
    if (contentType == 0) {
      data = CssUtil.decompressIfGzipped(data);
    }
    return new ByteChunk(data, state);
  }

  public final void putOverride(String path, byte[] document) {
    this.overrides.put(path, document);
  }

  public final String loadText(String documentUri, String path) throws Exception {
    return decodeText(fetchWithHandler(documentUri, path, 1).getData());
  }

  public final byte[] loadBytes(String documentUri, String path) throws Exception {
    return fetchWithHandler(documentUri, path, 2).getData();
  }

  public final byte[] loadResourceBytes(String documentUri, String path) throws Exception {
    return loadCached(documentUri, path, true);
  }
}
