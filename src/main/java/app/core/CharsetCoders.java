package app.core;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class CharsetCoders {

    /**
     * Charset decoder cache. Each thread holds its own array of decoders. A decoder that matches
     * the requested charset is moved to the front of the array; otherwise a new decoder is created,
     * stored in the last slot and moved to the front.
     */
    public static CoderCache decoderCache = new CoderCache() {
        /** Creates a new decoder for the given charsetRef object. */
        @Override
        public final Object create(Object charsetRef) {
            if (charsetRef instanceof String)
                return Charset.forName((String)charsetRef).newDecoder();
            else if (charsetRef instanceof Charset)
                return  ((Charset)charsetRef).newDecoder();
            else
                assert false;
            return null;
        }

        /** Checks if the given decoder matches charsetRef parameter. */
        @Override
        public final boolean matches(Object decoder, Object charsetRef) {
            if (charsetRef instanceof String)
                return ((CharsetDecoder)decoder).charset().name().equals(charsetRef);
            else if (charsetRef instanceof Charset)
                return  ((CharsetDecoder)decoder).charset().equals(charsetRef);
            return false;
        }
    };

    /**
     * Charset encoder cache. Each thread holds its own array of encoders. An encoder that matches
     * the requested charset is moved to the front of the array; otherwise a new encoder is created,
     * stored in the last slot and moved to the front.
     */
    public static CoderCache encoderCache = new CoderCache() {
        /** Creates a new encoder for the given charsetRef reference. */
        @Override
        public final Object create(Object charsetRef) {
            if (charsetRef instanceof String)
                return Charset.forName((String)charsetRef).newEncoder();
            else if (charsetRef instanceof Charset)
                return  ((Charset)charsetRef).newEncoder();
            else
                assert false;
            return null;
        }

        /** Checks if the given encoder matches charsetRef parameter. */
        @Override
        public final boolean matches(Object encoder, Object charsetRef) {
            if (charsetRef instanceof String)
                return ((CharsetEncoder)encoder).charset().name().equals(charsetRef);
            else if (charsetRef instanceof Charset)
                return  ((CharsetEncoder)encoder).charset().equals(charsetRef);
            return false;
        }
    };

    /**
     * Returns a cached CharsetEncoder for the given charsetRef argument. Creates a new
     * encoder and caches it if not found in the cache. The charsetRef argument can be either
     * a String or a Charset object.
     */
    public static CharsetEncoder getEncoder(Object charsetRef) {
        CharsetEncoder encoder = (CharsetEncoder) encoderCache.lookup(charsetRef);
        return encoder.reset();
    }

    /**
     * Returns a cached CharsetDecoder for the given charsetRef argument. Creates a new
     * decoder and caches it if not found in the cache. The charsetRef argument can be either
     * a String or a Charset object.
     */
    public static CharsetDecoder getDecoder(Object charsetRef) {
        CharsetDecoder decoder = (CharsetDecoder) decoderCache.lookup(charsetRef);
        return decoder.reset();
    }

    /** This abstract class implements common functionality for charset coder caches. */
    public static abstract class CoderCache {
        public ThreadLocal threadCache = new ThreadLocal();
        /** Number of coders cached per thread. */
        public final int cacheSize = 12;
        /** Generic method which creates an encoder or decoder. */
        public abstract Object create(Object key);
        /** Generic method which checks if the given entry matches the given key. */
        public abstract boolean matches(Object entry, Object key);

        /** Moves the entry at fromIndex to the front, shifting the preceding entries one place up. */
        public static void moveToFront(Object[] arr, int fromIndex) {
            Object elem = arr[fromIndex];
            for (int i = fromIndex; i > 0; i--)
                arr[i] = arr[i - 1];
            arr[0] = elem;
        }
        /** Returns the entry corresponding to charsetRef parameter, creating and caching it when missing. */
        public final Object lookup(Object charsetRef) {
            Object[] arr = (Object[]) threadCache.get();
            // Thread cache is still empty, create it.
            if (arr == null) {
                arr = new Object[cacheSize];
                threadCache.set(arr);
            }
            else {
                for (int i = 0; i < arr.length; i++) {
                    Object entry = arr[i];
                    if (entry != null && matches(entry, charsetRef)) {
                        if (i > 0)
                            moveToFront(arr, i);
                        return entry;
                    }
                }
            }
            Object entry = create(charsetRef);
            // put the object into the cache. Replace the last entry.
            arr[arr.length - 1] = entry;
            // move the new item to the front of the array.
            moveToFront(arr, arr.length - 1);
            return entry;
        }
    };
}
