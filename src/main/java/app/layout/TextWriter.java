/*
 * Edits field instruction text in the document. Values are escaped and quoted, a DocumentEditor is
 * placed at the first switch, after the last argument, or at the end of the field's first range,
 * and names, values or tokens are inserted there. The remaining helpers pick an argument's node
 * range and consume it, which writeTextValue does after inserting replacement text at the start of
 * that range.
 */
package app.layout;

import app.core.CharUtils;
import app.core.Text2;

public final class TextWriter
{
    public static String escapeString(String text, boolean bNoRCurly)
    {
        // Puts a backslash before each double quote and backslash. For example, My "A" becomes "My
        // \"A\"", quoted because it contains a space, while C:\x becomes C:\\x without quotes.
        StringBuilder edited = new StringBuilder( text.length() );
        boolean hasWhitespace = false;
       
        for( int j = 0; j < text.length(); ++j )
        {
            char current = text.charAt( j );
            if( current == '\"' || current == '\\' )
                edited.append( '\\' );
            edited.append( current );
            hasWhitespace = hasWhitespace || CharUtils.isWhitespace( current );
        }
       
        // empty values and values containing whitespace are quoted
        if( !bNoRCurly && ( edited.length() == 0 || hasWhitespace ) )
            edited.insert( 0, '\"' ).append( '\"' );
        
        return edited.toString();
    }
    
    public static NodeRange3 resolveWriter( MathTextRun hField )
    {
        // The style value is used unless it has something detached, in which case the field's
        // default style is used.
        if( !hField.getStyleValue().hasDetached() )
        {
            return hField.getStyleValue();
        }
        
        return hField.getDefaultStyle();
    }

    public static void flushWriter(MathTextRun hField ) throws Exception
    {
        NodeRange3 field1 = resolveWriter( hField );
        field1.consume();
    }

    public static void writeSpace( FieldInstruction hField, DocumentEditor hEditor )
    {
        // The editor is moved to the node where the first switch's range starts, so the caller
        // must make sure at least one switch exists.
        hEditor.moveToNode( hField.getFirstSwitch().getRange().getStart().getNode() );
    }
    
    public static void writeDirectiveWithName( FieldInstruction hField, String fieldInstruction, String fieldValue )
    {
        DocumentEditor editor = new DocumentEditor( hField.getField().getStart().getMainDocument() );
        
        TextWriter.writeTextHeader( hField, editor );
        // Insertion happens at the end of range 0. With name N and value a b the text becomes a
        // space, N, a space and then the quoted "a b".
        editor.insertText( Text2.format( " {0}", fieldInstruction ) );
        
        if( (fieldValue != null) )
        {
            boolean removeFirst = true;
            TextWriter.writeQuotedText( editor, removeFirst, fieldValue, false );
        }
    }
    
    public static void writeQuotedText( DocumentEditor hEditor, boolean bSpace, String strVal, boolean bNoRCurly )
    {
        if( bSpace )
        {
            hEditor.insertText( " " );
        }
        // A null value still writes an empty pair of quotes, so the argument's position is kept.
        if( strVal == null )
        {
            hEditor.insertText( "\"\"" );
        }
        else
        {
            String txtValue = escapeString( strVal, bNoRCurly );
            hEditor.insertText( txtValue );
        }
    }
    
    public static void writeFallback( StyledText hFunction ) throws Exception
    {
        NodeRange3 range = null;
        if( hFunction.getStyle() == null )
        {
            range = hFunction.getRange();
        }
        else
        {
            // With a style present, the range runs from the function's start to the end of the
            // style's default style, so the styled part is covered too.
            range = new NodeRange3( hFunction.getRange().getStart(), hFunction.getStyle().getDefaultStyle().getEnd() );
        }
        
        range.consume();
    }

    public static void writeTextHeader( FieldInstruction hField, DocumentEditor hEditor )
    {
        NodeRange3 field1 = hField.getField().getRange(0);
        hEditor.moveToNode( field1.getEnd().getNode() );
    }

    public static void writeTextValue(FieldInstruction hField, MathTextRun g, String strValue, boolean bNoRCurly)
            throws Exception
    {
        DocumentEditor editor = new DocumentEditor( hField.getField().getStart().getMainDocument() );
        // The editor is placed at the argument range's start before that range is consumed, so the
        // new value lands where the old one began.
        NodeRange3 field = TextWriter.resolveWriter( g );
        editor.moveToNode( field.getStart().getNode() );
        boolean removeFirst = false;
        TextWriter.writeQuotedText( editor, removeFirst, strValue, bNoRCurly );
        field.consume();
    }

    public static void writeDirective(FieldInstruction hField, String name, String value)
    {
        boolean needsName = FieldTypeNames.isSwitch( name );
 
        if( needsName )
        {
            // A switch name is appended at the end only when no switches exist yet. Otherwise it
            // is written in front of the first switch.
            if( hField.getSwitches().size() == 0 )
            {
                TextWriter.writeDirectiveWithName( hField, name, value );
            }
            
            else
            {
                DocumentEditor editor = new DocumentEditor( hField.getField().getStart().getMainDocument() );
                
                TextWriter.writeSpace( hField, editor );
                editor.insertText( name );
                
                if( value != null )
                {
                    boolean removeFirst = true;
                    TextWriter.writeQuotedText( editor, removeFirst, value, false );
                }
                
                // The trailing space keeps the inserted switch separate from the switch that
                // follows it.
                editor.insertText(" ");
                return;
            }
        }
        
        else
        {
            TextWriter.writeDirectiveWithName( hField, name, value );
        }
    }

    public static void writeTokens(FieldInstruction hField, String[] tokens, boolean bNoRCurly)
    {
        boolean bHeader = false;
        boolean bIsSwitch = false;
        
        DocumentEditor editor = new DocumentEditor( hField.getField().getStart().getMainDocument() );
        
        if( hField.getSwitches().size() != 0 )
        {
            // When switches exist, the item right after the last argument in the item list becomes
            // the insertion point.
            MathTextRun switchRuns = hField.getArgumentAt( hField.getArguments().size() - 1 );
            if( switchRuns != null )
            {
                StyledText lineRuns = null;
                
                boolean bPrev = false;
                for( Object item : hField.getItems() )
                {
                    if( bPrev )
                    {
                        lineRuns = (StyledText)item;
                        break;
                    }
                    else if( item == switchRuns )
                        bPrev = true;
                }
                
                // If no item follows the last argument, switch mode is not entered and the tokens
                // are written at the end of range 0.
                if( lineRuns != null )
                {
                    editor.moveToNode( lineRuns.getRange().getStart().getNode() );
                    bIsSwitch = true;
                }
            }
            
            else
            {
                TextWriter.writeSpace( hField, editor );
                bIsSwitch = true;
            }
        }
        
        if( !bIsSwitch )
        {
            TextWriter.writeTextHeader( hField, editor );
            bHeader = true;
        }
        
        for( int j = 0; j < tokens.length; ++j )
        {
            String token = tokens[j];
            
            // Only the last token can use bNoRCurly, which drops its quoting and its trailing
            // space.
            boolean bItemNoRCurly = (j == (tokens.length - 1)) && bNoRCurly;
            
            // At the end of range 0 each token gets a leading space, so a and b c become a, then
            // "b c", each preceded by a space. In switch mode each token instead gets a trailing
            // space.
            TextWriter.writeQuotedText( editor, bHeader, token, bItemNoRCurly );
            
            if( bIsSwitch && !bItemNoRCurly )
            {
                editor.insertText( " " );
            }
        }
    }
}
