/*
 * Static helpers that ask a list of ImageHeaderParser objects, in list order, for an image's
 * orientation or type, and stop at the first parser that gives a definite answer. Each public
 * entry point wraps its source (InputStream, ByteBuffer or ParcelFileDescriptorRewinder) in an f_2
 * or g_2 callback, and c or d runs that callback against each parser in turn. Stream sources are
 * marked once and reset after every parser. Descriptor sources get a fresh buffered stream per
 * parser and are rewound afterwards. Orientation -1 and ImageType.UNKNOWN both mean no answer.
 */
package com.bumptech.glide.load;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * 图片解析
 */
public final class a_2 {

    /**
     * 获取旋转角度
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static int a(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool) throws IOException {
        // The callback opens a new stream for each parser, so how far one parser reads cannot
        // affect what the next one sees.
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return imageHeaderParser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Rewinding again in finally leaves the descriptor at the start after every
                    // attempt, whether the parser returned or threw.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * 获取旋转角度
     */
    public static int b(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull final ArrayPool byteArrayPool) throws IOException {
        // A null stream returns -1, the same value c uses for no result, without consulting any
        // parser.
        if (is == null) return -1;
        // The reset after each parser needs mark support, so streams without it are wrapped in a
        // pooled RecyclableBufferedInputStream.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // The read limit is 5 MB (5242880 bytes). A parser that reads past it before reset can
        // make reset fail under the InputStream contract.
        is.mark(5242880);
        // This final copy lets the anonymous callback capture the stream, which may have been
        // replaced by the wrapper.
        final InputStream toRestore = is;

        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(toRestore, byteArrayPool);
                } finally {
                    // Resetting in finally returns to the mark even when the parser throws, so the
                    // next parser and the caller start from the same position.
                    toRestore.reset();
                }
            }
        });
    }

    /**
     * 依次尝试各解析器，返回第一个不为 -1 的结果
     */
    public static int c(@NonNull List<ImageHeaderParser> parsers, f_2 parserFunction) throws IOException {
        int result;
        int size = parsers.size();
        // For example, with parsers P1, P2 and P3, where P1 gives -1 and P2 gives 90, the result
        // is 90 and P3 is never called. An IOException from any parser stops the loop and
        // propagates.
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            result = parserFunction.a(parser);
            if (result != -1) {
                return result;
            }
        }
        // This is reached for an empty list or when every parser gave -1.
        return -1;
    }

    /**
     * Performs one attempt with a single parser; returning -1 tells c to try the next parser.
     */
    public interface f_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }


    /**
     * 判断图片类型
     */
    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull final ArrayPool byteArrayPool) throws IOException {
        // A null stream yields UNKNOWN without consulting any parser.
        if (is == null) return ImageHeaderParser.ImageType.UNKNOWN;
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // The mark and wrapping follow the same rules as the orientation stream variant.
        is.mark(5242880);
        final InputStream toRestore = is;

        return d(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(toRestore);
                } finally {
                    toRestore.reset();
                }
            }
        });
    }

    /**
     * 判断图片类型
     */
    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer byteBuffer) throws IOException {
        // A null buffer yields UNKNOWN without consulting any parser.
        if (byteBuffer == null) return ImageHeaderParser.ImageType.UNKNOWN;

        return d(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                // Nothing is rewound between parsers, so each one receives the buffer in whatever
                // state the previous parser left it.
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    /**
     * 判断图片类型
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool) throws IOException {
        // Uses the same per-attempt open, close and rewinder.rewindAndGet() sequence as a.
        return d(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return imageHeaderParser.getType(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * 依次尝试各解析器，返回第一个已知的图片类型
     */
    @NonNull
    public static ImageHeaderParser.ImageType d(@NonNull List<ImageHeaderParser> parsers, g_2 parserFunction) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType result = parserFunction.getType(parser);
            // For example, with parsers returning UNKNOWN, then JPEG, the result is JPEG and later
            // parsers are skipped. An empty list returns UNKNOWN.
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Performs one type check with a single parser; returning UNKNOWN makes d try the next parser.
     */
    public interface g_2 {
        ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
