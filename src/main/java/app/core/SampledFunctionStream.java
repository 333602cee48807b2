/*
 * Exposes a sampled function as a function object backed by a stream. Counts, domain and range are
 * copied into the base class at construction. The samples are written before the object, and /Size
 * and /BitsPerSample are added to the base entries.
 */
package app.core;

/**
 * Represents a sampled function backed by a stream.
 */
public final class SampledFunctionStream extends FunctionBase {
    public SampledFunction params;
    public SampledFunctionStream(FormFieldContext context, SampledFunction params) throws Exception {
        // The base class gets its input and output counts, domain and range from params, so params
        // must be non-null.
        super(context, params.getInputCount(), params.getOutputCount(), params.getDomain(), params.getRange());
        this.params = params;

    }

    public static SampledFunctionStream fromStream(FormFieldContext context, RectangleElement stream) throws Exception {
        SampledFunction params = SampledFunction.fromStream(stream);
        return new SampledFunctionStream(context, params);
    }

    @Override
    public final void beforeWrite()throws Exception {
        // Writes the sample data through the base class's writer before the object itself is
        // written.
        params.writeSamples(getWriter());
    }

    @Override
    public final void writeExtraEntries(PdfWriter writer) throws Exception {
        // The base entries come first, and then /Size and /BitsPerSample are appended.
        super.writeExtraEntries(writer);

        // Array with a single element
        writer.writeIntArray("/Size", new int[] { params.getSampleCount() });

        // Write bits per sample
        writer.writeIntKeyValue("/BitsPerSample", params.getBitsPerSample());
    }

}
