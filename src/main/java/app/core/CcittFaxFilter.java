/*
 * Describes a CCITT fax stream filter through two outputs: a decode-parameter dictionary built
 * from the k mode and the image rectangle, and an encoder wrapping the output position.
 */
package app.core;

public final class CcittFaxFilter extends StreamFilter
{

    private int k;
    private LayoutRect params;

    public CcittFaxFilter(int k, LayoutRect params)
    {
        this.k = k;
        this.params = params;
    }

    @Override public final String getDecodeParms()
    {
    	StringBuilder ms = new StringBuilder();

        Formatter.appendNonNull(ms, "<<");
        int kValue;
        // Only k values 7 and 8 are accepted; 7 writes /K 0, 8 writes /K -1, and any other value
        // throws.
        if (this.k == 7)
        {
            kValue = 0;
        }
        else if (this.k == 8)
        {
            kValue = -1;
        }
        else
        {
            throw new IllegalStateException("Unexpected compression.");
        }
        Formatter.appendFormat(ms, "{0} {1}", "/K", kValue);
        Formatter.appendFormat(ms, "{0} {1}", "/Columns", this.params.getWidth());
        Formatter.appendFormat(ms, "{0} {1}", "/Rows", this.params.getHeight());
        Formatter.appendNonNull(ms, ">>");

        return ms.toString();
    }

    @Override public final OutputPosition encode(OutputPosition input)
    {
        // Any k other than 7 selects 4 here, while getDecodeParms would throw for that same value.
        int predictor = this.k == 7 ? 3 : 4;
        return new PixelDecoder(input, predictor, (float)this.params.getHeightPoints(), this.params.getWidth());
    }
    
    @Override public final String getFilterName() 
    {
        return "/CCITTFaxDecode";
    }
}
