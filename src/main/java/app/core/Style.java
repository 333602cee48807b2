package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The fonts installed on the system: every TrueType/OpenType file (and collection) under the
 * font folders of the platform the library runs on. The default source of FontResolver2.
 */
public final class Style extends FaceIndexSupplier {
    public final int faceIndex;

    public Style() {
        this(0);
    }

    public Style(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    /** The font folders of the running platform; Android's come first on other systems too. */
    public static String[] fontFolders() throws Exception {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.startsWith("windows")) {
            return new String[]{FontUtils2.windowsFontDir()};
        }
        if (os.startsWith("mac")) {
            return FontUtils2.macFontDirs();
        }
        ArrayList<String> folders = new ArrayList<>();
        for (String dir : FontUtils2.androidFontDirs()) {
            folders.add(dir);
        }
        for (String dir : FontUtils2.linuxFontDirs()) {
            folders.add(dir);
        }
        return folders.toArray(new String[0]);
    }

    @Override
    public final Source[] getSources() throws Exception {
        ArrayList<Source> sources = new ArrayList<>();
        for (String folder : fontFolders()) {
            // Unset folders come back as empty strings.
            if (folder != null && folder.length() != 0) {
                collect(new File(folder), sources);
            }
        }
        return sources.toArray(new Source[0]);
    }

    public static void collect(File folder, ArrayList<Source> sources) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, sources);
            } else {
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc")) {
                    sources.add(new StringSource(file.getPath()));
                }
            }
        }
    }

    @Override
    public final int getFaceIndex() {
        return faceIndex;
    }
}
