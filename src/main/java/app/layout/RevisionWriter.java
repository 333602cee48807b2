/*
 * Writes tracked revisions as aml:annotation elements carrying an id, an author, an optional
 * creation date and a w:type naming the revision kind. Field, hyperlink and revision-start writers
 * also open aml:content and leave it open. writeBody later closes two elements. Paragraph, table
 * and section writers close the annotation straight away. Table cell revisions write nothing and
 * only raise a warning through the stored visitor.
 */
package app.layout;
import app.core.ColorParser;

import app.core.CharUtil;
import app.core.ConstantState;
import app.core.DateTimeValue;
import app.core.OutputPosition;
import app.core.UnitConverter2;

public final class RevisionWriter extends AttributeWriter
{
    public ItemVisitor visitor;
    
    public RevisionWriter( OutputPosition out, boolean bSkipFields, ItemVisitor visitor ) throws Exception
    {
        super( out, new ConstantState( Boolean.FALSE ), bSkipFields, true );
        this.visitor = visitor;
    }

    @Override
    public final void writeBody()
    {
        // Closes the content element and then the annotation left open by the writers that end in
        // aml:content.
        this.endElement();
        this.endElement();
    }

    public final void writeRevisionAttributes( int id, String strSource, DateTimeValue date, String name)
    {
        this.writeLabeled("aml:annotation");
        this.writeIntValue("aml:id", id);
        this.writeNonEmptyAttribute("aml:author", strSource );
        
        // The date attribute is written only when the date differs from DateTimeValue.EMPTY.
        if( !DateTimeValue.areEqual( date, DateTimeValue.EMPTY ) )
            this.writeNonEmptyAttribute("aml:createdate", CharUtil.formatDateTime( date ) );

        this.writeNonEmptyAttribute("w:type", name );
    }

    public final void writeRevisionStart( TypedCopy r, int ids )
    {
        // TypedCopy uses 1 for insertion, while the PropertyValue2 methods below use 0.
        String name = ( r.getType() == 1 ? "Word.Insertion" : "Word.Deletion" );
        // The author passed on is the revision's text, and the date is its getType2 value.
        this.writeRevisionAttributes( ids, r.getText(), r.getType2(), name );
        this.writeLabeled("aml:content");
    }

    @Override
    public final void writeSettings(InheritableAttributes e)
    {
        // Shading is written only for attributes that have no parent. A null argument writes
        // nothing.
        if (e != null && (!e.hasParent()))
            writeElementIfAttributes( "w:shd", "w:val", app.layout.ColorParser.toShadingName( e.getLevel(), false ), 
                            "w:color", e.getFontSpec(), "w:fill", e.getParaSpec() );
    }
    
    @Override
    public final void writeRunContent( PropertyValue2 r, int id )
    {
        ItemVisitor visitor = this.visitor;
        // No output is produced here. Without a visitor the revision is dropped silently.
        if( visitor != null )
            Warnings.reportAt( visitor, 65536, 13, "Table cell edit revisions are lost." );
    }

    @Override
    public final void writeParagraphContent(PropertyValue2 r, int ids )
    {
        // Type 0 is an insertion and any other type a deletion. The annotation is closed at once
        // because this revision carries no content.
        String name = ( r.getType() == 0 ? "Word.Insertion" : "Word.Deletion" );
        this.writeRevisionAttributes( ids, r.getText(), r.getType2(), name );
        this.endElement();
    }
    
    @Override
    public final void writeTableContent(TypedCopy eType, int ids)
    {
        // Type 2 writes nothing at all. Type 1 becomes an insertion and other types a deletion.
        if( eType.getType() != 2 )
        {
            String name = ( eType.getType() == 1 ? "Word.Insertion" : "Word.Deletion" );
            this.writeRevisionAttributes( ids, eType.getText(), eType.getType2(), name );

            this.endElement();
        }
    }

    @Override
    public final void writeFieldContent( PropertyValue2 field, int ids )
    {
        String name = ( field.getType() == 0 ? "Word.Insertion" : "Word.Deletion" );
        this.writeRevisionAttributes( ids, field.getText(), field.getType2(), name );
        this.writeLabeled("aml:content");
    }

    @Override
    public final void writeSectionContent( LayoutState unit, int ids )
    {
        // An enabled unit is written as Word.Insertion and any other as Word.Numbering. The
        // serialized grid is added as w:original only when the unit holds a non-default value.
        String name = ( unit.isEnabled() ? "Word.Insertion" : "Word.Numbering" );
        this.writeRevisionAttributes( ids, unit.getText(), unit.getType2(), name );

        if (unit.hasNonDefaultValue())
            this.writeAttribute("w:original", ShapeIds.serializeGrid( unit ) );

        this.endElement();
    }

    @Override
    public final void writeHyperlinkContent( RevisionAuthor href, String strLink, int ids )
    {
        // Always labeled Word.Formatting, whatever the revision type.
        this.writeRevisionAttributes( ids, href.getText(), href.getType2(), "Word.Formatting" );
        this.writeLabeled("aml:content");
    }

    @Override
    public final void writeChildElement(String name, BorderSpec2 border)
    {
        // Only the base length is converted, by toTwentieths, before it becomes wx:bdrwidth. Width
        // and distance pass through unchanged.
        this.writeElementIfAttributes( name,
                        "w:val", ValueMaps.formatBorderStyle(border.getStyle()),
                        "w:sz", border.getWidth(),
                        "wx:bdrwidth", UnitConverter2.toTwentieths( border.getBaseLength() ),
                        "w:space", border.getDistance(),
                        "w:color", border.getKind(),
                        "w:shadow", AttributeWriter.booleanOrNull(border.isDotted()),
                        "w:frame", AttributeWriter.booleanOrNull(border.isVisible() )
                        );
    }
}
