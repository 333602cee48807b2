package app.layout;

import app.core.StringEncoder;
import app.core.Text2;

/**
 * Writes the mail merge settings held in a {@link StyleOptions} as an RTF
 * mailmerge group.
 */
public final class MailMergeWriter
{
    /**
     * Writes the mailmerge group, including the data source settings when present.
     *
     * @param data - The mail merge settings.
     * @param writer - The writer to write to.
     * @exception Exception - in case some kind of error occurs.
     */
    public static void writeMailMerge(StyleOptions data, RtfWriter2 writer) throws Exception {
        //if there is no data to write
        if(data.getDepth() == 0)
            return;
        
        //start writing the mailmerge tag.
        writer.openNamedGroup("\\*\\mailmerge");
        
        //connection string
        writeOptionalString("\\*\\mmconnectstr", data.getHeader(), writer);
        
        //data source
        writeOptionalString("\\mmdatasource", data.getFooter(), writer);
        
        //mail query
        writeOptionalString("\\mmquery", data.getPrefix(), writer);
        
        //mail header source
        writeOptionalString("\\mmheadersource", data.getCaption(), writer);
        
        //field name
        writeOptionalString("\\mmaddfieldname", data.getTitle(), writer);
        
        //mail subject
        writeOptionalString("\\mmmailsubject", data.getLabel(), writer);
        
        // type of the merge document
        writer.writeIfValid(RtfWordTables.mainTypeName(data.getDepth()));
        
        // data type, if set
        if(data.getMaxLength() != -1)
        {               			
            // -1 means the data type is unset, and then no data-type word is written.
            writer.writeIfValid(RtfWordTables.dataTypeName(data.getMaxLength()));
        }
        
        // destination
        writer.writeIfValid(RtfWordTables.destinationName(data.getIndent()));
        
        //write the recurrence count
        writer.writeControlText("\\mmreccur", data.getColumns());
        
        //write the error count
        writer.writeControlText("\\mmerrors", data.getSpacing());
        
        //write the boolean settings
        writer.writeToggle("\\mmblanklinks", data.isFlagged());
        
        writer.writeToggle("\\mmlinktoquery", data.isBordered());
        
        writer.writeToggle("\\mmattach", data.isHidden());
        
        writer.writeToggle("\\mmshowdata", data.isCollapsed());
        
        // if there is some information regarding the data source.
        if(data.getConfig() != null)
        {
            // The odso group opens inside the mailmerge group and must be closed before that group
            // is.
            CharacterProperties2 src = data.getConfig();
            
            // write the odso control word
            writer.openNamedGroup("\\*\\mmodso");
            
            // Like the strings above, these three are skipped when empty.
            writeOptionalString("\\*\\mmodsoudl", src.getStyleName(), writer);
            
            writeOptionalString("\\mmodsotable", src.getColorName(), writer);
            
            writeOptionalString("\\mmodsosrc", src.getFontName(), writer);
            
            //write all the fields
            for(MergeField merger : src.getTabStops())
            {
                // One group per field mapping, closed at the end of each pass; an empty list
                // writes no mapping groups.
                writer.openNamedGroup("\\*\\mmodsofldmpdata");
                
                // field description
                writer.writeField("\\mmodsoname", merger.getDescription());
                
                // field name
                writer.writeField("\\mmodsomappedname", merger.getName());
                
                // dynamic address
                writer.writeBoolField("\\mmodsodynaddr", merger.isFlag());
                
                // field type
                writer.writeIfValid(RtfWordTables.fieldTypeName(merger.getType()));
                
                // column number
                writer.writeControlText("\\mmodsofmcolumn", merger.getIndent());
                
                // language id
                writer.writeControlText("\\mmodsolid", merger.getLanguageId());
                
                // finished writing for one field
                writer.closeGroup();
            }
            
            // delimiter character 
            writer.writeControlText("\\mmodsocoldelim", src.getCharacter());
            
            // first row is header
            writer.writeBoolField("\\mmodsofhdr", src.isHidden());
            
            // data source type
            writer.writeControlText("\\mmjdsotype", src.getFontSize());
            
            // Recipient groups follow the delimiter, header and type words and come before the
            // odso group is closed.
            for(CloneableRecord converter : src.getBorders())
            {
                // The braces below are only a visual block; this group is closed after them.
                writer.openNamedGroup("\\*\\mmodsorecipdata");
                {
                    // whether the recipient is active or not.
                    writer.writeBoolField("\\mmodsoactive", converter.isEnabled());
                    
                    // recipient hash code
                    writer.writeIfChanged("\\mmodsohash", converter.getSize(), 0);
                    
                    // unique column id
                    writer.writeIfChanged("\\mmodsocolumn", converter.getCount(), 0);
                    
                    // unique tag
                    byte[] tag = converter.getData();
                    // A null tag is left out. Otherwise the bytes are decoded with the default
                    // StringEncoder.
                    if(tag != null)
                        writer.writeField("\\mmodsouniquetag", StringEncoder.getDefault().getString(tag));
                }
                writer.closeGroup();
            }
            
            // complete writing the odso structure
            writer.closeGroup();
        }
        
        //complete writing the mailmerge group
        writer.closeGroup();
    }
    
    /**
     * convenience method to write the field value to the document unless it is empty.
     *
     * @param ctrlWord - The control word to write before the value of the field
     * @param value - The value of the field
     * @param writer - The writer.
     * @exception Exception - if any kind of error occurs while writing to the writer
     */
    public static void writeOptionalString(final String ctrlWord, final String value, final RtfWriter2 writer) throws Exception
    {
        // Values equal to the empty string are not written, so no control word is emitted without
        // a value.
        if(!Text2.equalsNullSafe(value, ""))
        {
            // write the control word and the value of the field
            writer.writeField(ctrlWord, value);
        }
    }
    
}
