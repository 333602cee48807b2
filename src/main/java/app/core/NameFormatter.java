package app.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A named anchor in the rendered content: a bookmark or link target at a packed position (x as
 * float bits in the low 32 bits, y read through PointPacker). Writers turn it into a destination,
 * an HTML anchor or an outline entry.
 */
public class NameFormatter extends CloneableContent {
    public long position;
    public String name;

    public NameFormatter(long position, String name) {
        this.position = position;
        this.name = name;
    }

    @Override
    public void accept(DocumentVisitor2 visitor) throws Exception {
        visitor.visitNameFormatter(this);
    }

    public final String getName() {
        return name;
    }

    public final long getPosition() {
        return position;
    }

    public final long getValue() {
        return position;
    }

    public final void setValue(long position) {
        this.position = position;
    }

    public final long getPoint() {
        return position;
    }

    public final long getOffset() {
        return position;
    }

    public final long getRef() {
        return position;
    }

    /** Names starting with "_" (such as _Toc and _GoBack) are hidden bookmarks. */
    public final boolean isOptional() {
        return name != null && name.startsWith("_");
    }

    /** The name as bookmarks are compared: trimmed and with %XX escapes decoded. */
    public static String formatName(String name) {
        return normalize(name.trim());
    }

    /**
     * Decodes %XX escapes as UTF-8 bytes, so "My%20Mark" gives "My Mark"; a '%' not followed by
     * two hex digits is kept as it is.
     */
    public static String normalize(String name) {
        if (name.indexOf('%') < 0) {
            return name;
        }
        StringBuilder result = new StringBuilder(name.length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < name.length()) {
            char ch = name.charAt(i);
            if (ch == '%' && i + 2 < name.length() && Character.digit(name.charAt(i + 1), 16) >= 0
                    && Character.digit(name.charAt(i + 2), 16) >= 0) {
                bytes.write(Character.digit(name.charAt(i + 1), 16) * 16 + Character.digit(name.charAt(i + 2), 16));
                i += 3;
                continue;
            }
            if (bytes.size() > 0) {
                result.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                bytes.reset();
            }
            result.append(ch);
            i++;
        }
        if (bytes.size() > 0) {
            result.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
        return result.toString();
    }
}
