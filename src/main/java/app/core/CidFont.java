/*
 * Extends a font descriptor with an optional CID set, which is computed and written in writeExtra
 * and added as a /CIDSet reference in writeEntries.
 */
package app.core;

public final class CidFont extends FontDescriptorWriter
{	
    private CidSet cidSet;

    public CidFont(FormFieldContext document, SubsetFont font, FieldValueWriter writer, FontKey key) throws Exception
    {
        super(document, font, writer);

        // Subset fonts and disabled documents leave cidSet null, so both writer methods then skip
        // it.
        if (!key.isSubset() && document.isEnabled()) 
        {
            this.cidSet = new CidSet(document, key);
        }
        
    }

    @Override public final void writeExtra(Processor context) throws Exception
    {
        super.writeExtra(context);

        // Computes the set before writing it, so the written object holds the computed data.
        if (this.cidSet != null) {

            this.cidSet.compute();
            this.cidSet.writeTo(context);            
        }
    }

    @Override public final void writeEntries(PdfWriter writer) throws Exception
    {
        super.writeEntries(writer);

        if (this.cidSet != null) {
            writer.writeKeyValue("/CIDSet", this.cidSet.reference());
        }
    }
}
