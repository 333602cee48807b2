package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.HashMap;

/**
 * Reads the RTF \stylesheet destination into the document's styles, the reverse of
 * StylesheetWriter. Each entry is a group that opens with \s, \cs or \ts and the style number (the
 * Normal style may leave it out) and ends with the style name and ';'. Paragraph and character
 * keywords go to the group's own state through the base handler, table keywords go to the style
 * being read through getCurrentStyle and getBorderRule.
 */
public final class StyleDefinitionReader extends ControlWordHandler {
    /**
     * The index order here must match the case numbers in beforeItem.
     */
    public static final StringIndexMap KEYWORDS = new StringIndexMap("\\s", "\\cs", "\\ts", "\\sbasedon", "\\snext", "\\slink", "\\additive", "\\tsrowd", "\\sautoupd", "\\shidden", "\\slocked", "\\spersonal", "\\scompose", "\\sreply", "\\styrsid", "\\ssemihidden", "\\sqformat", "\\spriority", "\\sunhideused");

    /** Number kept for \sbasedon, \snext, \slink and \spriority while they are not given. */
    public static final int UNSET = Integer.MIN_VALUE;

    public int styleType;
    public int styleNumber;
    public int basedOn;
    public int next;
    public int link;
    public int priority;
    public int rsid;
    public int condition;
    public boolean autoRedefine;
    public boolean hidden;
    public boolean locked;
    public boolean personal;
    public boolean personalCompose;
    public boolean personalReply;
    public boolean semiHidden;
    public boolean quickFormat;
    public boolean unhideWhenUsed;
    public Style2 current;
    public StringBuilder nameText;
    /** Row keywords met outside a table style land here and are dropped. */
    public CellProperties rowScratch;
    /** Table styles read so far by number; a conditional entry repeats the number of its style. */
    public HashMap<Integer, ListStyleDefinition> tableStyles;

    public StyleDefinitionReader(ParagraphLog owner) {
        super(owner);
        this.nameText = new StringBuilder();
        this.rowScratch = new CellProperties();
        this.tableStyles = new HashMap<>();
        this.resetEntry();
    }

    /**
     * The style of the entry being read when it is a table style, otherwise null.
     */
    public final ListStyleDefinition getCurrentStyle() {
        if (this.current instanceof ListStyleDefinition) {
            return (ListStyleDefinition) this.current;
        }
        return null;
    }

    /**
     * Row properties of the table style being read; StylesheetWriter writes the same set from
     * getParaAttrs.
     */
    public final CellProperties getBorderRule() {
        ListStyleDefinition tableStyle = this.getCurrentStyle();
        return tableStyle != null ? tableStyle.getParaAttrs() : this.rowScratch;
    }

    @Override
    public final void prepare(ByteTokenScanner scanner) throws Exception {
        switch (this.getCurrentType().getType()) {
            // The destination word of the entry carries the style number.
            case 29:
                this.startStyle(1, scanner.readNumber());
                break;
            case 30:
                this.startStyle(2, scanner.readNumber());
                break;
            case 31:
                this.startStyle(3, scanner.readNumber());
                break;
            case 28:
                this.resetEntry();
                break;
            default:
                super.prepare(scanner);
                break;
        }
    }

    @Override
    public final void beforeItem(ByteTokenScanner scanner) throws Exception {
        String word = scanner.readText();
        switch (KEYWORDS.indexOf(word)) {
            case 0:
                this.startStyle(1, scanner.readNumber());
                break;
            case 1:
                this.startStyle(2, scanner.readNumber());
                break;
            case 2:
                this.startStyle(3, scanner.readNumber());
                break;
            case 3:
                this.basedOn = scanner.readNumber();
                break;
            case 4:
                this.next = scanner.readNumber();
                break;
            case 5:
                this.link = scanner.readNumber();
                break;
            case 6:
            case 7:
                // \additive only marks a character style and \tsrowd opens the table style's row
                // defaults; neither carries a value.
                break;
            case 8:
                this.autoRedefine = scanner.readBool();
                break;
            case 9:
                this.hidden = scanner.readBool();
                break;
            case 10:
                this.locked = scanner.readBool();
                break;
            case 11:
                this.personal = scanner.readBool();
                break;
            case 12:
                this.personalCompose = scanner.readBool();
                break;
            case 13:
                this.personalReply = scanner.readBool();
                break;
            case 14:
                this.rsid = scanner.readNumber();
                break;
            case 15:
                this.semiHidden = scanner.readBool();
                break;
            case 16:
                this.quickFormat = scanner.readBool();
                break;
            case 17:
                this.priority = scanner.readNumber();
                break;
            case 18:
                this.unhideWhenUsed = scanner.readBool();
                break;
            default:
                // A condition word (\tscfirstrow and the like) ends a conditional entry of a table
                // style; everything else is formatting for the base handler.
                int code = RtfControlWords.tableConditionals.findCode(word);
                if (code > 0 && this.getCurrentStyle() != null) {
                    this.condition = code;
                } else {
                    super.beforeItem(scanner);
                }
                break;
        }
    }

    /**
     * Text in an entry is the style name, optionally followed by ',' and aliases, and ends with
     * ';'. It may come in several pieces, so it is collected until the ';'.
     */
    @Override
    public final void afterItem(ByteTokenScanner scanner) throws Exception {
        switch (this.getCurrentType().getType()) {
            case 28:
            case 29:
            case 30:
            case 31:
                this.nameText.append(scanner.getBuffer());
                if (scanner.endsWithSemicolon()) {
                    String text = this.nameText.toString();
                    this.finishStyle(text.substring(0, text.length() - 1));
                    this.resetEntry();
                }
                break;
            default:
                super.afterItem(scanner);
                break;
        }
    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 child) throws Exception {
        switch (child.getType()) {
            case 29:
            case 30:
            case 31:
                return this;
            case 116:
                return new LatentStyleHandler(this.owner);
            default:
                return super.resolveChild(child);
        }
    }

    /**
     * A new entry drops what an earlier unnamed one left behind, except the table styles already
     * read.
     */
    public final void startStyle(int type, int number) {
        this.resetEntry();
        this.styleType = type;
        this.styleNumber = number;
        this.current = Style2.createStyle(type);
    }

    public final void resetEntry() {
        this.styleType = 1;
        this.styleNumber = 0;
        this.basedOn = UNSET;
        this.next = UNSET;
        this.link = UNSET;
        this.priority = UNSET;
        this.rsid = 0;
        this.condition = 0;
        this.autoRedefine = false;
        this.hidden = false;
        this.locked = false;
        this.personal = false;
        this.personalCompose = false;
        this.personalReply = false;
        this.semiHidden = false;
        this.quickFormat = false;
        this.unhideWhenUsed = false;
        this.current = null;
        this.nameText.setLength(0);
        this.rowScratch = new CellProperties();
    }

    /**
     * Builds the style of the finished entry and adds it to the document's styles. A conditional
     * entry is added instead as an override of the table style with the same number. An entry
     * without a name adds nothing.
     */
    public final void finishStyle(String text) throws Exception {
        RtfState state = this.getContext();

        if (this.condition != 0) {
            ListStyleDefinition tableStyle = this.tableStyles.get(this.styleNumber);
            if (tableStyle != null) {
                ShapeAttributes override = new ShapeAttributes();
                override.setType(this.condition);
                override.setFillProperties(state.getSecondary());
                override.setLineProperties(state.getPrimary());
                override.setEffectProperties(this.getCurrentStyle().getParaAttrs());
                override.setExtension(this.getCurrentStyle().getTableAttrs());
                tableStyle.addOverride(override);
            }
            return;
        }

        String[] names = Text2.splitOnChar(text, ',');
        String name = names[0].trim();
        if (!StringUtils.hasText(name)) {
            return;
        }

        String[] aliases = null;
        if (names.length > 1) {
            aliases = new String[names.length - 1];
            for (int i = 1; i < names.length; i++) {
                aliases[i - 1] = names[i].trim();
            }
        }

        Style2 style = this.current != null ? this.current : Style2.createStyle(this.styleType);
        StyleCollection styles = this.getDocument().getStyleAccess();
        StyleNameApplier2.applyStyleName(name, styles, false, false, false, style);

        // The RTF number is the istd the document's \s references use.
        style.setIstd(this.styleNumber);
        // Style2 keeps \snext in linkedIndex (itself by default), \slink in nextIndex and each flag
        // under another name, the way StylesReader, WordMlWriter and StyleTableWriter use them.
        style.setLinkedIndex(this.next != UNSET ? this.next : this.styleNumber);
        if (this.basedOn != UNSET) {
            style.setBasedOnIndex(this.basedOn);
        }
        if (this.link != UNSET) {
            style.setNextIndex(this.link);
        }
        if (this.priority != UNSET) {
            style.setListId(this.priority);
        }
        if (this.rsid != 0) {
            style.setUiPriority(this.rsid);
        }
        style.setQuickFormat(this.autoRedefine);
        style.setLocked(this.hidden);
        style.setUnhideWhenUsed(this.locked);
        style.setPersonalCompose(this.personal);
        style.setQFormat(this.personalCompose);
        style.setVisibleInLists(this.personalReply);
        style.setSemiHidden(this.semiHidden);
        style.setCustom(this.quickFormat);
        style.setAutoRedefine(this.unhideWhenUsed);

        // A character style carries run properties only, as StylesheetWriter writes it.
        if (style.getType() != 2) {
            style.setParaProps(state.getSecondary());
        }
        style.setRunProps(state.getPrimary());

        styles.addStyleAliases(style, aliases);
        if (style instanceof ListStyleDefinition) {
            this.tableStyles.put(this.styleNumber, (ListStyleDefinition) style);
        }
    }
}
