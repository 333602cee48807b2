/*
 * Declares the /FlateDecode filter: encoding wraps the output stream in a DeflateFilter, and no
 * decode parameters are written.
 */
package app.core;

public final class FlateFilter extends StreamFilter {
    @Override
    public final OutputPosition encode(OutputPosition seekableStream) {
        return new DeflateFilter(seekableStream);
    }

    @Override
    public final String getDecodeParms() {
        return null;
    }

    @Override
    public final String getFilterName() {
        return "/FlateDecode";
    }
}
