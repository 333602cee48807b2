package app.core;

/**
 * The run-length filter of PDF streams (/RunLengthDecode): text compression 1 and image
 * compression 2 select it. The data passes through a RunLengthEncoder on its way out.
 */
public final class PassThroughFilter extends StreamFilter {
    @Override
    public final OutputPosition encode(OutputPosition source) {
        return new RunLengthEncoder(source);
    }

    @Override
    public final String getDecodeParms() {
        // The filter takes no decode parameters.
        return null;
    }

    @Override
    public final String getFilterName() {
        return "/RunLengthDecode";
    }
}
