/*
 * Finds and loads font data and manages the locale held by ThreadLocaleCache. The platform methods
 * return candidate font folders and keep empty strings where a base property or variable is unset,
 * and collectWindowsFonts adds absolute font paths read from the registry. fetchFontWithTimeout
 * opens a local name directly, or downloads a URL into a ByteBuffer2 on a worker thread. The
 * resource loaders also copy into a ByteBuffer2, and both buffered paths end the buffer with
 * writeLong(0). The locale helpers read and replace the cached locale, and defaultLocale is
 * captured once when the class loads.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class FontUtils2 {
    /**
     * Captured from ThreadLocaleCache during class initialisation, so applyDefaultLocale restores
     * this first value and not any locale that was set later.
     */
    public static final LocaleInfo defaultLocale = ThreadLocaleCache.currentLocale();
    public static final LocaleInfo nzLocale = LocaleInfo.forTag("en-NZ");

    public static boolean loaded;

    public static LocaleInfo currentLocale() {
        return ThreadLocaleCache.currentLocale();
    }

    public static String getLocaleName() {
        return ThreadLocaleCache.currentLocale().getName();
    }

    public static String getLanguageCode() {
        return ThreadLocaleCache.currentLocale().getLocale().getLanguage();
    }

    /**
     * The first entry is an empty string when user.home is unset or blank, so the array keeps five
     * entries and an empty first entry means there is no home folder.
     */
    public static String[] macFontDirs() throws Exception {
        final String userHome = System.getProperty("user.home");

        return new String[]{
                StringUtils.hasText(userHome)
                        ? PathUtils.combinePaths(PathUtils.combinePaths(userHome, "Library"), "Fonts")
                        : "",
                "/Library/Fonts",
                "/System/Library/Fonts/",
                "/System Folder/Fonts/",
                "/Network/Library/Fonts/"
        };
    }

    /**
     * Returns six candidates: two under user.home (empty strings when it is unset or blank), three
     * fixed system folders, and one under java.home.
     */
    public static String[] linuxFontDirs() {
        final String jdkPathSegment = "fonts";
        final String libSegment = "lib";
        final String licPathSegment = ".local/share/fonts";
        final String fontsDir = ".fonts";

        String userHomeDir = System.getProperty("user.home");
        String homeFontsDir = StringUtils.hasText(userHomeDir) ? PathUtils.combinePaths(userHomeDir, fontsDir) : "";
        userHomeDir = System.getProperty("user.home");
        String sshFontsDir = StringUtils.hasText(userHomeDir) ? PathUtils.combinePaths(userHomeDir, licPathSegment) : "";

        String jreFontsDir = System.getProperties().getProperty("java.home");
        // With java.home set to /opt/jdk this entry combines /opt/jdk, lib and fonts through
        // PathUtils; with java.home blank the entry is Text2.defaultString.
        jreFontsDir = !StringUtils.hasText(jreFontsDir) ? Text2.defaultString : PathUtils.combinePaths(PathUtils.combinePaths(jreFontsDir, libSegment), jdkPathSegment);

        return new String[]{
                homeFontsDir,
                sshFontsDir,
                "/usr/share/fonts",
                "/usr/local/share/fonts",
                "/usr/X11R6/lib/X11/fonts",
                jreFontsDir
        };
    }

    /**
     * An unset or blank WINDIR, or any exception while reading it, leaves the result as an empty
     * string instead of throwing.
     */
    public static String windowsFontDir() {
        String res = "";

        try {
            final String winDir = System.getenv("WINDIR");
            if (StringUtils.hasText(winDir)) {
                res = PathUtils.combinePaths(winDir, "Fonts");
            }
        } catch (Exception ignored) {
        }

        return res;
    }

    public static String[] androidFontDirs() {
        return new String[]{"/system/fonts", "/system/font", "/data/fonts"};
    }

    /**
     * Uses 100000 ms as the connect timeout, the read timeout and the overall wait.
     */
    public static OutputPosition fetchFont(final String filename) throws Exception {
        return fetchFontWithTimeout(filename, 100000);
    }

    /**
     * Names for which PathUtils.hasDrive is false are opened through FileImageFactory with no
     * timeout. Other names have their newlines removed, are encoded when needed, and are fetched
     * as a URL on a one-thread executor. The caller waits at most timeout ms for the stream and
     * then copies it on its own thread, so that copy is limited only by the connection's read
     * timeout. The result is the bytes read followed by writeLong(0), also when the fetch failed
     * or timed out.
     */
    public static OutputPosition fetchFontWithTimeout(final String fileName, final int timeout) throws Exception {
        if (!PathUtils.hasDrive(fileName)) {
            return FileImageFactory.openRead(fileName);
        }

        final String normalizedFileName = PathUtils.encodeIfNeeded(fileName.replace("\n", ""));
        final URL finalUrl = new UrlConverter(normalizedFileName).toUrl();
        // Whoever sets this first decides the fate of the stream: the task hands it over, or the
        // caller gives up waiting and the task closes it.
        final AtomicBoolean claimed = new AtomicBoolean();

        final Callable<InputStream> callable = new Callable<InputStream>() {
            @Override
            public InputStream call() throws Exception {
                // An unresolved host returns null without setting claimed, so the caller gets no
                // stream and returns a buffer that holds only the trailing zero long.
                if (FontUtils2.isUnresolvedHost(finalUrl)) {
                    return null;
                }

                URLConnection connection = FontUtils2.openConnection(finalUrl, timeout);
                InputStream stream = null;

                if (connection instanceof HttpURLConnection) {
                    final HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    // HTTP connections go through redirect handling, and connections of any other
                    // kind are read directly.
                    stream = FontUtils2.followRedirects(httpConnection);
                } else {
                    stream = connection.getInputStream();
                }

                // If this compareAndSet fails, the caller has already given up and will never read
                // the result, so the stream is closed here and the connection is released.
                if (!claimed.compareAndSet(false, true)) {
                    if (stream != null) {
                        stream.close();
                    }
                    return null;
                }

                return stream;
            }
        };

        ByteBuffer2 fontStream = new ByteBuffer2();
        InputStream inputStream = null;
        // A new single-thread pool is created for each call, and shutdownNow further down
        // interrupts the worker if it is still connecting.
        ExecutorService executor = Executors.newFixedThreadPool(1);

        try {
            Future<InputStream> future = executor.submit(callable);

            try {
                // A timeout, an interruption or an exception thrown inside the task all go to the
                // catch below, and inputStream stays null in each of these cases.
                inputStream = future.get(timeout, TimeUnit.MILLISECONDS);
            } catch (Exception ignored) {
                // If the caller wins the claim, the task closes its own stream when it finishes.
                // If the caller loses, the task has already returned a stream, and future.get()
                // collects it.
                if (!claimed.compareAndSet(false, true)) {
                    // The task has already handed its stream over; it is not used.
                    try {
                        final InputStream late = future.get();
                        if (late != null) {
                            late.close();
                        }
                    } catch (Exception ignoredLate) {
                    }
                }
            }

            executor.shutdownNow();

            if (inputStream != null) {
                StreamUtils.pipeAll(inputStream, fontStream);
            }
        } catch (Exception ex) {
            // A failed download yields whatever was read so far.
        } finally {
            // Once the caller holds the stream, it is closed on every path, including when pipeAll
            // throws.
            if (inputStream != null)
                inputStream.close();
        }

        // Appended on every path, so an empty or failed download still returns a buffer that holds
        // this zero long.
        fontStream.writeLong(0);

        return fontStream;
    }

    public static URLConnection openConnection(URL url, int timeout) throws IOException {
        return openUrlConnection(url, timeout);
    }

    /**
     * Follows 3xx responses that carry a non-empty Location header and opens each target with a
     * fixed 100000 ms timeout; a 3xx response without a Location is read as a normal response. The
     * visited set starts with the original URL, and a URL seen a second time raises IOException
     * instead of looping. No other limit is placed on the length of the redirect chain.
     */
    public static InputStream followRedirects(HttpURLConnection connection) throws IOException {
        final Set<String> visited = new HashSet<String>();
        visited.add(connection.getURL().toString());

        while (true) {
            final int responseCode = connection.getResponseCode();

            if (responseCode >= 300 && responseCode < 400) {
                final String location = connection.getHeaderField("Location");

                if (StringUtils.hasText(location)) {
                    final URL next = new URL(location);
                    if (!visited.add(next.toString())) {
                        throw new IOException("Redirect loop at " + location);
                    }
                    connection = (HttpURLConnection) openUrlConnection(next, 100000);
                    continue;
                }
            }

            return connection.getInputStream();
        }
    }

    /**
     * Sets a fixed User-Agent and uses the same value for both the connect and read timeouts, then
     * connects before it returns, so connection errors surface here and not on the first read.
     */
    public static URLConnection openUrlConnection(URL url, int timeout) throws IOException {
        final URLConnection connection = url.openConnection();

        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; Aspose Words for Java; MSIE 9.0)");
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.connect();

        return connection;
    }

    public static boolean isUnresolvedHost(URL url) {
        if (url.getPort() < 0 && url.getDefaultPort() < 0) {
            return false;
        }

        final int port = url.getPort() > 0 ? url.getPort() : url.getDefaultPort();

        return new InetSocketAddress(url.getHost(), port).isUnresolved();
    }

    /**
     * Each registry value is treated as a file path. Only absolute paths not already present are
     * added, keyed by the path itself, and relative names are skipped. Any exception ends the scan
     * silently and keeps the entries added so far.
     */
    public static void collectWindowsFonts(StringKeyMap availableFonts) {
        try {
            final String registryKey = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Fonts";
            Map<String, String> allFonts = WindowsRegistry.readKeyValues(registryKey);

            for (Map.Entry<String, String> fontInfo : allFonts.entrySet()) {
                String fileName = fontInfo.getValue();

                if (new File(fileName).isAbsolute() && !availableFonts.containsKey(fileName)) {
                    availableFonts.add(fileName, fileName);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static LocaleInfo setLocale(LocaleInfo info) {
        ThreadLocaleCache.setLocale(info);

        return info;
    }

    public static LocaleInfo parseLocale(String localeName) {
        final LocaleInfo result = LocaleInfo.forName(localeName);

        return result;
    }

    /**
     * Does the same lookup as parseLocale and also stores the result in ThreadLocaleCache.
     */
    public static LocaleInfo parseAndApplyLocale(String localeName) {
        final LocaleInfo result = LocaleInfo.forName(localeName);

        ThreadLocaleCache.setLocale(result);

        return result;
    }

    /**
     * Uses ArrayUtils as the class for the first resource lookup.
     */
    public static OutputPosition loadBundledFont(String rawFileName) throws Exception {
        return loadResourceFont(rawFileName, ArrayUtils.class);
    }

    /**
     * When the first .Resources. is found after position 0, everything up to and including it is
     * dropped; for example, X.Resources.Font.ttf becomes Font.ttf. The remaining name is then
     * looked up under a fixed resource folder through helper.
     */
    public static OutputPosition loadResourceFont(String rawFileName, final Class helper) throws Exception {
        final String resourcesPrefix = ".Resources.";
        final int marker = rawFileName.indexOf(resourcesPrefix);

        if (marker > 0) {
            rawFileName = rawFileName.substring(marker + resourcesPrefix.length());
        }

        final String internalName = "/com/aspose/words/resources/" + rawFileName;
        InputStream fontStream = helper.getResourceAsStream(internalName);

        // Fallback for names that use dots as folder separators: every dot before the extension
        // becomes a slash, so fonts.Serif.ttf under the folder becomes fonts/Serif.ttf, and that
        // path is tried through FontUtils2's class instead of helper. A name with only one dot
        // gets no fallback and raises IllegalStateException.
        if (fontStream == null) {
            final int lastDot = internalName.lastIndexOf('.');
            final int prevDot = internalName.lastIndexOf('.', lastDot - 1);
            String adjustedName = null;

            if (lastDot >= 0 && prevDot >= 0)
                adjustedName = internalName.substring(0, lastDot).replace('.', '/') + internalName.substring(lastDot);
            if (adjustedName != null) {
                fontStream = FontUtils2.class.getResourceAsStream(adjustedName);
            }

            if (fontStream == null) {
                throw new IllegalStateException(String.format("Cannot find resource %s.", internalName));
            }
        }

        ByteBuffer2 result = new ByteBuffer2();

        try {
            StreamUtils.pipeAll(fontStream, result);
        } finally {
            // The resource stream is closed even when copying fails, and the exception then
            // propagates to the caller.
            fontStream.close();
        }

        // Ends the buffer with the same zero long that fetchFontWithTimeout writes.
        result.writeLong(0);

        return result;
    }

    public static void applyDefaultLocale() {
        ThreadLocaleCache.setLocale(FontUtils2.defaultLocale);
    }
}
