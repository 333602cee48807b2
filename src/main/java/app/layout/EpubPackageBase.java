/*
 * Base for writers of EPUB package parts. It opens an attribute writer on a package part's stream
 * and keeps the book id and the layout whose context and settings the accessors expose. Static
 * helpers build NCX, HTML and OPF part names from a name. Instance helpers write meta elements and
 * one-attribute text elements, and derive a language tag from the document's style with id 0.
 */
package app.layout;

import app.core.ConstantState;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;

// app.layout
// ============================================================
public abstract
class EpubPackageBase extends AttributeWriter
{
    public String        bookId;
    public PackagePart2  source;
    public ElementLayout document;


    public EpubPackageBase( String partName, String bookId,
        ElementLayout document ) throws Exception
    {
        // Creates a new part named partName and delegates to the other constructor.
        this( new PackagePart2( partName ), bookId, document );
    }


    public EpubPackageBase( PackagePart2 source, String bookId,
        ElementLayout document ) throws Exception
    {
        // The writer is bound to the part's stream and uses the writer options from the layout's
        // settings, with the shared defaultFlag.
        super( source.getStream(), defaultFlag, document.settings.getWriterOptions(), true );
        this.source = source;
        this.bookId = bookId;
        this.document = document;
    }


    public static String ncxPath( String name, boolean flat ) {
        // For the name book, flat gives book.ncx and otherwise OEBPS/book.ncx.
        return Text2.format( flat ? "{0}.ncx" : "OEBPS/{0}.ncx", name );
    }
    public static String htmlPath( String name ) {
        return Text2.format( "{0}.html", name );
    }
    public static String opfPath( String name ) {
        return Text2.format( "OEBPS/{0}.opf", name );
    }

    /** Returns the title, or "Untitled" if it has no text. */
    public static
    String titleOrDefault( String title )
    {
        return StringUtils.hasText( title ) ? title : "Untitled";
    }


    /** Writes a single {@code meta} element with {@code name} and {@code content}. */
    public final
    void addMeta( String name, String content )
    {
        // writeLabeled opens the element and endElement closes it, so the attribute writes must
        // fall between them.
        writeLabeled( "meta" );
        writeAttribute( "name", name );
        writeAttribute( "content", content );
        endElement();
    }


    /**
     * Writes a named child element with one attribute and text content.
     *
     * <p>Emits nothing if {@code text} has no text.
     */
    public final
    void writeElement( String name, String attrName, String attrValue, String text )
    {
        // When the text is null or empty, not even the element and attribute are written.
        if (StringUtils.hasText( text )) {
            writeLabeled( name );
            writeAttribute( attrName, attrValue );
            writeText( text );
            endElement();
        }
    }


    /**
     * Accessors for the resources shared by the EPUB package writers.
     */
    public final String        getOpfPath()  { return opfPath( this.bookId ); }
    public final Document2     getModel()    { return this.document.context; }
    public final SaveOptions2  getWriter()   {
        // The cast requires the layout's settings to be a SaveOptions2; any other settings type
        // throws ClassCastException here.
        return (SaveOptions2) this.document.settings;
    }
    public final String        getBookId()   { return this.bookId; }
    public final PackagePart2  getSource()   { return this.source; }


    public final String
    getLanguageTag()
    {
        Style2 style = this.document.context.getStyleAccess().getStyleById(0);
        if (style != null) {
            int language_id = style.getNumberingInfo().getLanguageId();
            // A missing style, language id 1024, or an empty tag name from ShapeNames all fall
            // back to en-US.
            if (language_id != 1024) {
                String tag = ShapeNames.languageTagName( language_id );
                if (StringUtils.hasText( tag )) {
                    // Underscores become hyphens, so a tag en_GB is returned as en-GB.
                    return Text2.replaceChar( tag, '_', '-' );
                }
            }
        }

        return "en-US";
    }

    /**
     * A single constant passed to the writer base by every instance.
     */
    public static StringEncoder defaultFlag = new ConstantState( Boolean.FALSE );
}
