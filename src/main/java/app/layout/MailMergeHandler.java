/*
 * Reads mail-merge control words and destination text from the RTF stream into the document's
 * StyleOptions record. beforeItem looks up each word's position in CONTROL_WORDS. Main-type,
 * data-type and destination words are converted through RtfWordTables, flag words set booleans,
 * and two words store their numeric parameter; any other word goes to ControlWordHandler.
 * resolveChild keeps this handler for destinations 237 to 243, so their text returns through
 * afterItem into string fields. It opens a MailMergeKeywordHandler for destination 244.
 */
package app.layout;

import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.Text2;

public final class MailMergeHandler extends ControlWordHandler
{
    public static final StringIndexMap CONTROL_WORDS = new StringIndexMap("\\mmmaintypecatalog", "\\mmmaintypeenvelopes", 
            "\\mmmaintypelabels", "\\mmmaintypeletters", "\\mmmaintypeemail", "\\mmmaintypefax", "\\mmdatatypeaccess",
            "\\mmdatatypeexcel", "\\mmdatatypeqt", "\\mmdatatypeodbc", "\\mmdatatypeodso", "\\mmdatatypefile",
            "\\mmdestnewdoc", "\\mmdestprinter", "\\mmdestemail", "\\mmdestfax", "\\mmlinktoquery", "\\mmdefaultsql",
            "\\mmblanklinks", "\\mmreccur", "\\mmerrors", "\\mmattach", "\\mmshowdata");

    /**
     * Holds the same StyleOptions object as the document's lists, so every setter call below
     * changes the document's settings directly.
     */
    public StyleOptions mergeSettings;
    
    public MailMergeHandler(ParagraphLog context)
    {
        super(context);

        this.mergeSettings = this.getDocument().getLists().styleOptions;
    }

    @Override
    public void beforeItem(ByteTokenScanner t) throws Exception {
        switch (MailMergeHandler.CONTROL_WORDS.indexOf(t.readText()))
        {
	        case 0: // "\\mmmaintypecatalog"
	        case 1: // "\\mmmaintypeenvelopes"
	        case 2: // "\\mmmaintypelabels"
	        case 3: // "\\mmmaintypeletters"
	        case 4: // "\\mmmaintypeemail"
	        case 5: // "\\mmmaintypefax"
	            // The word text itself, not its index, is passed to RtfWordTables, which lets all
	            // six main-type words share this one call.
	            this.mergeSettings.setDepth(RtfWordTables.parseMailMainType(t.readText()));
	            break;
	        case 6: // "\\mmdatatypeaccess"
	        case 7: // "\\mmdatatypeexcel"
	        case 8: // "\\mmdatatypeqt"
	        case 9: // "\\mmdatatypeodbc"
	        case 10: // "\\mmdatatypeodso"
	        case 11: // "\\mmdatatypefile"
	            this.mergeSettings.setMaxLength(RtfWordTables.parseDataType(t.readText()));
	            break;
	        case 12: // "\\mmdestnewdoc"
	        case 13: // "\\mmdestprinter"
	        case 14: // "\\mmdestemail"
	        case 15: // "\\mmdestfax"
	            this.mergeSettings.setIndent(RtfWordTables.parseDestination(t.readText()));
	            break;
	        case 16: // "\\mmlinktoquery"
	        	this.mergeSettings.setBordered(true);
	            break;
	        // Recognised but ignored, so it stays out of the base handler's default processing.
	        case 17: // "\\mmdefaultsql"
	            break;
	        case 18: // "\\mmblanklinks"
	        	this.mergeSettings.setFlagged(true);
	        	break;
	        case 19: // "\\mmreccur"
	            // \mmreccur and \mmerrors store the control word's numeric parameter exactly as
	            // readNumber returns it.
	            this.mergeSettings.setColumns(t.readNumber());
	            break;
	        case 20: // "\\mmerrors"
	            this.mergeSettings.setSpacing(t.readNumber());
	            break;
	        case 21: // "\\mmattach"
	        	this.mergeSettings.setHidden(true);
	            break;
	        case 22: // "\\mmshowdata"
	        	this.mergeSettings.setCollapsed(true);
	            break;
	        default:
	            super.beforeItem(t);
        }
    }

    @Override
    public void afterItem(ByteTokenScanner t) throws Exception {
        // Chooses by the type of the destination on top of the command handler's context stack,
        // which resolveChild accepted for this handler, not by anything in the token.
        switch(this.owner.getCommandHandler().peekContext().getRtfPattern().getType())
        {
            case 237:
                // Destination 237 supplies raw bytes, decoded here with the Unicode encoder
                // instead of using the token's text buffer.
                this.mergeSettings.setHeader(StringEncoder.getUnicode().getString(t.getAllBytes()));
                break;
            case 238:
                // Destination 238 fills the header only while it equals the empty string, so text
                // already stored, for example from 237, is kept.
                if (Text2.equalsNullSafe(this.mergeSettings.getHeader(), "")) {
                	this.mergeSettings.setHeader(t.getBuffer());
                }
                break;
            case 239:
            	this.mergeSettings.setPrefix(t.getBuffer());
                break;
            case 240:
            	this.mergeSettings.setFooter(t.getBuffer());
                break;
            case 241:
            	this.mergeSettings.setCaption(t.getBuffer());
                break;
            case 242:
            	this.mergeSettings.setTitle(t.getBuffer());
                break;
            case 243:
            	this.mergeSettings.setLabel(t.getBuffer());
                break;
            default:
                super.afterItem(t);
                break;
        }
    }

    @Override
    public CommandProcessor resolveChild(TypedValue2 destination) throws Exception
    {
        // Returning this sends the text of these seven destinations to afterItem above, which has
        // a matching case for each type.
        switch (destination.getType())
        {
            case 237:
            case 238:
            case 239:
            case 240:
            case 241:
            case 242:
            case 243:
                return this;
            case 244:
                // Keywords inside destination 244 get a new handler for each such group, sharing
                // this handler's owner.
                return new MailMergeKeywordHandler(this.owner);
            default:
                return super.resolveChild(destination);
        }
    }
}
