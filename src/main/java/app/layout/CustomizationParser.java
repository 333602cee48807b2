/*
 * Reads the keymap-customization part related to the main part by stepping through the children of
 * its tcg element. Keymap children become KeymapSource annotations on the document, the acdName
 * values under acdManifest go into toolbarNames in document order, and acd entries go into
 * acdsByName. Only after all children are read does parse call applyToolbars and then linkKeymaps.
 * Those two steps combine the three shared collections, so a keymap may refer to an acd or toolbar
 * that appears later in the XML. The reader cursor is shared by every read method, and each method
 * consumes the children of the element it is on.
 */
package app.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import app.core.CacheUtil;
import app.core.ColorParser;
import app.core.ListUtils;
import app.core.Part;
import app.core.StreamUtils2;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public final class CustomizationParser
{
	/**
	 * The TAG_ constants below equal positions in this list, so every switch on indexOf depends on
	 * this order. Inserting or reordering a name shifts all later constants.
	 */
	public static final StringIndexMap TAG_NAMES = new StringIndexMap("keymaps", "keymapsBad", "toolbars", "acds",
            "keymap", "chmPrimary", "chmSecondary", "kcmPrimary", "kcmSecondary", "mask",
            "acd", "fci", "macro", "wch", "wll", "fciIndex", "fciName", "swArg",
            "acdManifest", "toolbarData", "acdEntry", "acdName", "argValue",
            "fciBasedOn", "fciIndexBasedOn");
    private static final int TAG_KEYMAPS = 0x00;
    private static final int TAG_KEYMAPS_BAD = 0x01;
    private static final int TAG_TOOLBARS = 0x02;
    private static final int TAG_ACDS = 0x03;
    private static final int TAG_KEYMAP = 0x04;
    private static final int TAG_CHMPRIMARY = 0x05;
    private static final int TAG_CHMSECONDARY = 0x06;
    private static final int TAG_KCMPRIMARY = 0x07;
    private static final int TAG_KCMSECONDARY = 0x08;
    private static final int TAG_MASK = 0x09;
    private static final int TAG_ACD = 0x0a;
    private static final int TAG_FCI = 0x0b;
    private static final int TAG_MACRO = 0x0c;
    private static final int TAG_WCH = 0x0d;
    private static final int TAG_WLL = 0x0e;
    private static final int TAG_FCI_INDEX = 0x0f;
    private static final int TAG_FCI_NAME = 0x10;
    private static final int TAG_SW_ARG = 0x11;
    private static final int TAG_ACD_MANIFEST = 0x12;
    private static final int TAG_TOOLBAR_DATA = 0x13;
    private static final int TAG_ACD_ENTRY = 0x14;
    private static final int TAG_ACD_NAME = 0x15;
    private static final int TAG_ARG_VALUE = 0x16;
    private static final int TAG_FCI_BASED_ON = 0x17;
    private static final int TAG_FCI_INDEX_BASED_ON = 0x18;
    /**
     * Set only by parse, before any read method runs.
     */
    public XmlPartWriter context;
    /**
     * Names from acdManifest/acdEntry/acdName in document order; duplicates are kept.
     */
    public ArrayList<String> toolbarNames = new ArrayList<>();
    /**
     * A later acd with the same name replaces the earlier one.
     */
    public HashMap<String, ByteChunk2> acdsByName = new HashMap<>();
    /**
     * Filled by readKeymap from each acd action's acdName attribute ("" when absent); a later
     * keymap with the same name replaces the earlier one.
     */
    public HashMap<String, KeymapSource> keymapsByAcd = new HashMap<>();
    /**
     * Cursor over the customization part, created in parse and shared by all read methods.
     */
    public XmlCursor reader;

    public CustomizationParser()
    {
    }

    public static void parse(XmlPartWriter context) throws Exception
    {
        CustomizationParser parser = new CustomizationParser();

        // With no related part, nothing is read and the document is left untouched, not even given
        // an annotations list.
        Part part = context.findRelatedPart(context.getMainPart(), context.getStylesCache().keyMapCustomizations());

        if (part != null)
        {
            parser.context = context;
            parser.reader = new XmlCursor(part, parser.context.getBuilderFactory());

            // Each pass handles one child of tcg, dispatching on its tag text. Unknown children
            // are skipped so the cursor keeps moving.
            while (parser.reader.containsChild("tcg"))
            {
                switch (TAG_NAMES.indexOf(parser.reader.getText()))
                {
                    case TAG_KEYMAPS, TAG_KEYMAPS_BAD ->
                    {
                        // The list is created lazily here because readKeymap adds to it directly
                        // without checking for null.
                        if (parser.context.getDocument().getAnnotations() == null)
                            parser.context.getDocument().setAnnotations(new ArrayList<>());

                        // The container's own tag is captured so that the same inner loop serves
                        // both keymaps and keymapsBad.
                        String tagName = parser.reader.getText();

                        while (parser.reader.containsChild(tagName))
                        {
                            switch (TAG_NAMES.indexOf(parser.reader.getText()))
                            {
                                case TAG_KEYMAP ->
                                {
                                    parser.readKeymap();
                                }
                                default -> parser.reader.skipElement();
                            }
                        }
                    }
                    case TAG_TOOLBARS ->
                    {
                        parser.readToolbars();
                    }
                    case TAG_ACDS ->
                    {
                        parser.readAcds();
                    }
                    default ->
                    {
                        parser.reader.skipElement();
                    }
                }
            }

            // applyToolbars runs first and linkKeymaps second, after the whole part has been read,
            // because both need the complete toolbarNames, acdsByName and keymapsByAcd.
            parser.applyToolbars();
            parser.linkKeymaps();
        }
    }

    /**
     * Sets each registered keymap's acdIndex to the position of its acd name in toolbarNames,
     * found by a linear search. For example, with toolbarNames ["A","B"], key "B" gives 1. Key "C"
     * runs the loop to 2, which is out of range and becomes -1.
     */
    public void linkKeymaps()
    {
        for (Map.Entry<String, KeymapSource> k : this.keymapsByAcd.entrySet())
        {
            String key = k.getKey();
            KeymapSource link = k.getValue();

			int i = 0;

            for (i = 0; i < this.toolbarNames.size(); ++i)
            {
                // This is a null-safe comparison, so a null toolbar name would match a null key.
                if (Text2.equalsNullSafe(this.toolbarNames.get(i), key))
                {
                    break;
                }
            }

            if (i >= this.toolbarNames.size())
            {
                i = -1;
            }

            link.acdIndex = i;
        }
    }

    /**
     * Does nothing unless both toolbar names and acds were read. Otherwise it replaces the
     * document's revisions with one chunk per toolbar name in toolbarNames order. Positions in
     * that list therefore line up with the acdIndex values that linkKeymaps computes.
     */
    public void applyToolbars()
    {
        if (this.toolbarNames.size() != 0 && this.acdsByName.size() != 0)
        {
            Document2 document = this.context.getDocument();
            document.setRevisions(new ArrayList<>());
            for (String name : this.toolbarNames)
            {
                ByteChunk2 chunk = CacheUtil.get(this.acdsByName, name);

                // A toolbar name with no matching acd still gets an empty chunk, which keeps the
                // positions aligned.
                if (chunk == null)
                {
                    chunk = new ByteChunk2();
                }

                document.getRevisions().add(chunk);
            }
        }
    }

    /**
     * Builds one ByteChunk2 per acd element from its child values. Only acds whose name has text
     * are stored.
     */
    public void readAcds()
    {
        while (this.reader.containsChild("acds"))
        {
            switch (TAG_NAMES.indexOf(this.reader.getText()))
            {
                case TAG_ACD ->
                {
                    String name = null;
                    ByteChunk2 acd = new ByteChunk2();

                    while (this.reader.hasDeclaredAttributes())
                    {
                        switch (TAG_NAMES.indexOf(this.reader.getText()))
                        {
                            case TAG_ACD_NAME ->
                            {
                                name = this.reader.getPrefix();
                            }
                            case 0x16 ->
                            {
                                // The argValue child is decoded from base64 into the chunk's data.
                                acd.data = ColorParser.decodeBase64(this.reader.getPrefix());
                            }
                            case 0x17 ->
                            {
                                // The two children at positions 0x17 and 0x18 both write length,
                                // one parsed with ValueParser and one as hex, so whichever comes
                                // last wins.
                                acd.length = ValueParser.parse(this.reader.getPrefix());
                            }
                            case 0x18 ->
                            {
                                acd.length = ShapeIds.parseHex(this.reader.getPrefix());
                            }
                        }
                    }

                    // An acd without a name is read and then discarded.
                    if (StringUtils.hasText(name))
                    {
                        this.acdsByName.put(name, acd);
                    }
                }
                default -> this.reader.skipElement();
            }
        }
    }

    /**
     * Reads the toolbars container. Manifest entries append their acdName values to toolbarNames,
     * and a toolbarData child loads the bytes of a related part.
     */
    public void readToolbars()
    {
        while (this.reader.containsChild("toolbars"))
        {
            switch (TAG_NAMES.indexOf(this.reader.getText()))
            {
                case 0x12 ->
                {
                    while (this.reader.containsChild("acdManifest"))
                    {
                        switch (TAG_NAMES.indexOf(this.reader.getText()))
                        {
                            case 0x14 ->
                            {
                                while (this.reader.hasDeclaredAttributes())
                                {
                                    switch (TAG_NAMES.indexOf(this.reader.getText()))
                                    {
                                        case 0x15 ->
                                        {
                                            // Names are appended in document order, and duplicates
                                            // add extra entries.
                                            ListUtils.addAndGetIndex(this.toolbarNames, this.reader.getPrefix());
                                        }
                                    }
                                }
                            }
                            default -> this.reader.skipElement();
                        }
                    }
                }
                case 0x13 ->
                {
                    // The id is resolved through the relationships of the part being read. The
                    // target part's document bytes then become the document's embedded data, and a
                    // later toolbarData replaces an earlier one.
                    String id = this.reader.findAttribute("id", null);
                    String targetName = this.reader.getPart().resolveTarget(id);

                    Part part = this.context.getPartByName(targetName);

                    this.context.getDocument().setEmbeddedData(StreamUtils2.toByteArray(part.getDocument()));
                }
                default -> this.reader.skipElement();
            }
        }
    }

    /**
     * The keymap is added to annotations before it is filled. Simple child values are read first,
     * then the action child. keymapType is 1 when the mask flag is set, but the last action element
     * overrides it with 2 to 6.
     */
    public void readKeymap()
    {
        KeymapSource keymap = new KeymapSource();
        // Because the keymap is added before it is filled, a keymap that has no recognized
        // children still appears as an annotation.
        this.context.getDocument().getAnnotations().add(keymap);

        while (this.reader.hasDeclaredAttributes())
        {
            switch (TAG_NAMES.indexOf(this.reader.getText()))
            {
                case TAG_CHMPRIMARY ->
                {
                    keymap.chmPrimary = ShapeIds.parseHex(this.reader.getPrefix());
                }
                case TAG_CHMSECONDARY ->
                {
                    keymap.chmSecondary = ShapeIds.parseHex(this.reader.getPrefix());
                }
                case TAG_KCMPRIMARY ->
                {
                    keymap.kcmPrimary = ShapeIds.parseHex(this.reader.getPrefix());
                }
                case TAG_KCMSECONDARY ->
                {
                    keymap.kcmSecondary = ShapeIds.parseHex(this.reader.getPrefix());
                }
                case TAG_MASK ->
                {
                    // A false mask leaves keymapType at the value KeymapSource starts with.
                    if (this.reader.readBoolean())
                    {
                        keymap.keymapType = 1;
                    }
                }
            }
        }

        while (this.reader.containsChild("keymap"))
        {
            switch (TAG_NAMES.indexOf(this.reader.getText()))
            {
                case TAG_ACD ->
                {
                    keymap.keymapType = 2;
                    // The keymap is recorded by acd name so that linkKeymaps can later set its
                    // acdIndex.
                    keymapsByAcd.put(this.reader.findAttribute("acdName", ""), keymap);
                }
                case TAG_FCI ->
                {
                    while (this.reader.hasDeclaredAttributes())
                    {
                        switch (TAG_NAMES.indexOf(this.reader.getText()))
                        {
                            // The hex fciIndex child and the fciName child parsed with ValueParser
                            // both set fciIndex, so the last one read wins. Both also select type
                            // 3.
                            case TAG_FCI_INDEX ->
                            {
                                keymap.keymapType = 3;
                                keymap.fciIndex = ShapeIds.parseHex(this.reader.getPrefix());
                            }
                            case TAG_FCI_NAME ->
                            {
                                keymap.keymapType = 3;
                                keymap.fciIndex = ValueParser.parse(this.reader.getPrefix());
                            }
                            case TAG_SW_ARG ->
                            {
                                // swArg does not change keymapType.
                                keymap.swArg = ShapeIds.parseHex(this.reader.getPrefix());
                            }
                        }
                    }
                }
                case TAG_MACRO ->
                {
                    keymap.keymapType = 4;
                	// Types 4 and 6 both store their macroName attribute in the same field;
                	// keymapType is what tells them apart.
                	keymap.macroName = this.reader.findAttribute("macroName", "");
                }
                case TAG_WCH ->
                {
                    keymap.keymapType = 5;
                	// The val attribute is read as hex into charValue.
                	keymap.charValue = ShapeIds.parseHex(this.reader.findAttribute("val", null));
                }
                case TAG_WLL ->
                {
                    keymap.keymapType = 6;
                	keymap.macroName = this.reader.findAttribute("macroName", "");
                }
                default -> this.reader.skipElement();
            }
        }
    }
}
