package app.layout;

import java.util.Iterator;

/**
 * Flat settings record. cloneObject copies fields shallowly; copy replaces most nested objects
 * with independent copies.
 */
public final class DocumentSettings2 implements Cloneable {
    public boolean flag1;
    public boolean flag9;
    public boolean flag10;
    public boolean flag11;
    public boolean flag12;
    public boolean flag13;
    public boolean flag14;
    public boolean flag15;
    public boolean flag16;
    public boolean flag18;
    public boolean flag19;
    public boolean flag20;
    public boolean flag21;
    public boolean flag22;
    public boolean flag23;
    public boolean flag24;
    public boolean flag25;
    public String text2;
    public boolean flag26;
    public boolean flag27;
    public int number11;
    public boolean flag28;
    public boolean flag29;
    public int number12;
    public int number13;
    public boolean flag30;
    public int number14;
    public boolean flag31;
    public boolean flag32;
    public boolean flag33;
    public boolean flag34;
    public boolean flag35;
    public int number15;
    public boolean flag36;
    public boolean flag37;
    public String text3;
    public boolean flag38;
    public boolean flag39;
    public boolean flag40;
    public boolean flag41;
    public boolean flag42;
    public boolean flag43;
    public boolean flag44;
    public boolean flag45;
    public boolean flag46;
    public boolean flag47;
    public boolean flag48;
    public boolean flag49;
    public String text4;
    public boolean flag50;
    public boolean flag51;
    public boolean flag52;
    public int number16;
    public boolean flag53;
    public boolean flag54;
    public boolean flag55;
    public boolean flag56;
    public boolean flag57;
    public boolean flag58;
    public boolean flag59;
    public boolean flag60;
    public boolean flag61;
    public String text5;
    public boolean flag62;
    public String text6;
    public boolean flag63;
    public boolean flag64;
    public boolean flag65;
    public int number17;
    public boolean flag66;
    public CloneableState cloneState;
    public int number1;
    public int number2;
    public String text1;
    public FlagSet flagSet;
    public int number3;
    public int number4;
    public boolean flag2;
    public int number5;
    public StyleOptions styleOptions;
    public boolean flag4;
    public boolean flag5;
    public boolean flag6;
    public boolean flag7;
    public boolean flag8;
    public BorderSettings borderSettings;
    public ProtectionSettings protectionSettings;
    public int number6;
    public LayoutSettings layoutSettings;
    public int number7;
    public int number9;
    public int number18;
    public int number8;
    public int number19;
    public int number10;
    public boolean flag17;
    public int number20;
    public int number21;
    public int number22;
    public int number23;
    public int number24;
    public int number25;
    public boolean flag67;
    public IntSet intSet;
    public PageSetup pageSetup;
    public CompatibilitySettings compatSettings;
    public RenderOptions renderOptions;
    public SizeSpec sizeSpec;
    public TextProperties textProperties;
    public ItemList4 libraryEntries;
    public SchemaSet schemaSet;
    public int number26;
    public boolean flag3;

    /**
     * Fields not set here keep Java defaults. For example, text2 to text6 start as null while
     * text1 starts as "".
     */
    public DocumentSettings2() {
        this.cloneState = new CloneableState();
        this.number1 = 0;
        this.number2 = 0;
        this.text1 = "";
        this.flagSet = new FlagSet();
        this.number3 = 2;
        this.number4 = 0;
        this.flag2 = false;
        this.number5 = 0;
        this.styleOptions = new StyleOptions();
        this.flag4 = true;
        this.flag5 = true;
        this.flag6 = true;
        this.flag7 = true;
        this.flag8 = true;
        this.borderSettings = new BorderSettings();
        this.protectionSettings = new ProtectionSettings();
        this.number6 = 720;
        this.layoutSettings = new LayoutSettings();
        this.number7 = 0;
        this.number9 = 4095;
        this.number18 = 180;
        this.number8 = 180;
        this.number19 = 1;
        this.number10 = 1;
        this.flag17 = true;
        this.number20 = 1800;
        this.number21 = 1440;
        this.number22 = 0;
        this.number23 = 0;
        this.number24 = 96;
        this.number25 = 3;
        this.flag67 = true;
        this.intSet = new IntSet();
        this.pageSetup = new PageSetup();
        this.compatSettings = new CompatibilitySettings();
        this.renderOptions = new RenderOptions();
        this.sizeSpec = new SizeSpec();
        this.textProperties = new TextProperties();
        this.libraryEntries = new ItemList4();
        this.schemaSet = new SchemaSet();
        this.number26 = 9;
        this.flag3 = true;
    }

    /**
     * Because the class implements Cloneable, Object.clone does not throw here. The wrapper only
     * satisfies the checked exception.
     */
    public Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * flag4 to flag8 are always set together here. hasBorderFlag is true if any one of them is
     * set.
     */
    public void setBorderFlags( boolean value ) {
        this.flag4 = value;
        this.flag5 = value;
        this.flag6 = value;
        this.flag7 = value;
        this.flag8 = value;
    }

    public boolean hasBorderFlag() {
        return this.flag4
            || this.flag5
            || this.flag6
            || this.flag7
            || this.flag8;
    }

    /**
     * Starts from a shallow clone, then replaces the listed nested objects with copies. Primitives
     * and strings come straight from the clone.
     */
    public DocumentSettings2 copy() {
        DocumentSettings2 settings = (DocumentSettings2) cloneObject();
        settings.cloneState = cloneState.copy();
        settings.styleOptions = styleOptions.copy();
        settings.borderSettings = borderSettings.copy();
        settings.protectionSettings = protectionSettings.copy();
        settings.pageSetup = (PageSetup) pageSetup.deepClone();
        settings.compatSettings = compatSettings.copy();
        settings.renderOptions = renderOptions.copy();
        settings.layoutSettings = layoutSettings.copy();
        // The flag set is rebuilt from its flags rather than shared.
        settings.flagSet = new FlagSet(this.flagSet.getFlags());
        settings.sizeSpec = sizeSpec.copy();
        settings.textProperties = textProperties.copy();
        ItemList4 newLibraryEntries = new ItemList4();
        // Each library entry is copied individually, so editing an entry in the copy leaves the
        // source untouched.
        Iterator entries = libraryEntries.iterator();
        while (entries.hasNext()) {
            QualifiedName entry = (QualifiedName) entries.next();
            newLibraryEntries.add(entry.copy());
        }
        settings.libraryEntries = newLibraryEntries;
        SchemaSet newMappings = new SchemaSet();
        // Schema pairs are reattached to a new set instead of sharing the source set.
        Iterator mappings = schemaSet.iterator();
        while (mappings.hasNext()) {
            StringPair2 strPair = (StringPair2) mappings.next();
            newMappings.attachSchema(strPair.getFirst(), strPair.getSecond());
        }
        settings.schemaSet = newMappings;
        return settings;
    }
}
