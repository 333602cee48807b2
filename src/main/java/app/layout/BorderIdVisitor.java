/*
 * Strips seven fixed numeric keys from the property maps of several node kinds while a document is
 * being visited. Each override fetches its node's map or maps, deletes the keys, then hands the
 * node to the superclass visit method and returns its result, so traversal carries on exactly as
 * in the base visitor.
 */
package app.layout;

public final class BorderIdVisitor extends DocumentVisitor
{
    /**
     * Only removes entries and never adds any, whatever the name suggests. The same seven keys are
     * deleted from every map passed in, so all visited node kinds end up with the same keys
     * cleared.
     */
    public static void addBorderIds( TextProperties2 hFormatting )
    {
        hFormatting.removeKey( 830 );
        hFormatting.removeKey( 810 );
        hFormatting.removeKey( 825 );
        hFormatting.removeKey( 840 );
        hFormatting.removeKey( 820 );
        hFormatting.removeKey( 835 );
        hFormatting.removeKey( 815 );
    }
    
    @Override
    public final int visitStructuredDocTagStart( Worksheet hNode ) throws Exception
    {
        // A worksheet node carries two separate maps, so both the content runs and the end runs
        // must be cleared or one of them would keep the keys.
        addBorderIds( hNode.getContentRuns() );
        addBorderIds( hNode.getEndRuns() );
        
        // The keys are deleted first and the base visitor is called last, so any work the base
        // visitor does sees maps that no longer hold the keys.
        return super.visitStructuredDocTagStart( hNode );
    }

    @Override
    public final int visitSegmentNode( SegmentNode hField2 ) throws Exception
    {
        addBorderIds( hField2.getRunProperties() );
        return super.visitSegmentNode( hField2 );
    }

    @Override
    public final int visitHandleNode( HandleNode hField4 ) throws Exception
    {
        addBorderIds( hField4.getRunProperties() );
        return super.visitHandleNode( hField4 );
    }

    @Override
    public final int visitDataRecord( DataRecord2 hField5 ) throws Exception
    {
        addBorderIds( hField5.getRunProperties() );
        return super.visitDataRecord( hField5 );
    }

    @Override
    public final int visitFormField( FormField hField6 ) throws Exception
    {
        addBorderIds( hField6.getRunProperties() );
        return super.visitFormField( hField6 );
    }

    @Override
    public final int visitMathNodeEnd( MathNode hParagraphEnd ) throws Exception
    {
        // Math end nodes keep their run properties behind a different accessor; the same key
        // removal applies to that map.
        addBorderIds( hParagraphEnd.getRunProperties3() );
        return super.visitMathNodeEnd( hParagraphEnd );
    }

    @Override
    public final int visitDocumentElementEnd( DocumentElement hSectionEnd ) throws Exception
    {
        addBorderIds( hSectionEnd.getPropertyMap() );
        return super.visitDocumentElementEnd( hSectionEnd );
    }

    @Override
    public final int visitTextRun( TextRun6 hTextFragment ) throws Exception
    {
        addBorderIds( hTextFragment.getRunProperties() );
        return super.visitTextRun( hTextFragment );
    }
}
