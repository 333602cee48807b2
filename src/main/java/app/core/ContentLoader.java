/*
 * Parses bytes into a primitive, failing with an IOException when nothing is parsed, and holds
 * shared empty collections.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ContentLoader {

    public static Set emptySet;
    public static List emptyList;

    public static Asn1Primitive parseContent(byte[] data) throws IOException {
        Asn1Primitive result = Asn1Primitive.fromBytes(data);
        // A null parse result becomes an exception, so callers never receive null.
        if (result == null) {
            throw new IOException("no content found");
        }
        return result;
    }

    static {
        // Both are unmodifiable, so adding to them throws UnsupportedOperationException.
        emptySet = Collections.unmodifiableSet(new HashSet());
        emptyList = Collections.unmodifiableList(new ArrayList());
    }
}
