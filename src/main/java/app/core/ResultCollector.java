/*
 * Gathers font field info as a background task: run flattens the sources of every supplier into
 * one array, which getResults returns afterwards. Before run, or when any step throws, the result
 * is the shared empty array.
 */
package app.core;

import java.util.ArrayList;

public final class ResultCollector
        extends AsyncTask
{
    public static FieldInfo[] EMPTY_RESULTS = new FieldInfo[0];
    public FieldInfo[] results = EMPTY_RESULTS;

    public FaceIndexSupplier[] sources;

    public ResultCollector(FaceIndexSupplier[] paramArrayOfFaceIndexSupplier)
    {
        this.sources = paramArrayOfFaceIndexSupplier;
    }

    public static FieldInfo[] flatten(FaceIndexSupplier[] paramArrayOfFaceIndexSupplier)
    {
        try
        {
            Object localObject = new ArrayList();

            TrueTypeSubsetter localTrueTypeSubsetter = new TrueTypeSubsetter();
            int i = paramArrayOfFaceIndexSupplier.length;
            int j = 0;
            while (j < i)
            {
                Source[] arrayOfFont = paramArrayOfFaceIndexSupplier[j].getSources();
                int k = arrayOfFont.length;
                int m = 0;
                while (m < k)
                {
                    // One subsetter collects from every source, appending to the shared list
                    // together with the supplier that owns the source.
                    localTrueTypeSubsetter.collectFontInfos((ArrayList)localObject, arrayOfFont[m], paramArrayOfFaceIndexSupplier[j]);
                    m += 1;
                }
                j += 1;
            }
            localObject = ((ArrayList)localObject).toArray(new FieldInfo[0]);
            return (FieldInfo[]) localObject;
        }
        catch (Exception localException) {}
        // Any exception discards everything collected so far, not only the entries from the
        // failing source.
        return EMPTY_RESULTS;
    }

    public final void run()
    {
        this.results = flatten(this.sources);
    }

    public final FieldInfo[] getResults()
    {
        return this.results;
    }
}
