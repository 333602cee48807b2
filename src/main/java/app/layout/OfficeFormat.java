/*
 * Keeps a static registry of embedded-object formats, each pairing a file extension, clsid,
 * progId, description, extension name and integer kind. The static initialiser creates the lookup
 * tables and then fills them through register. register appends every entry to allFormats and
 * indexes it by progId, and it also indexes the entry by extension and by lowercased clsid when
 * the entry has an extension. getClsid reads the progId index and falls back to the default class
 * id, and getPackager returns a format built separately at the end of initialisation. Because
 * register writes into the static tables, they must exist before the first call, which the
 * initialiser's ordering ensures.
 */
package app.layout;

import app.core.DictionaryUtil;
import app.core.StringKeyMap;

public final class OfficeFormat 
{
    /**
     * Maps an extension such as ".docx" to its format, and is filled only for entries whose
     * extension is non-null.
     */
    public static StringKeyMap<app.layout.OfficeFormat> byExtension;
    /**
     * Maps each progId to its format; every register call adds to it, including progId-only
     * entries.
     */
    public static StringKeyMap<app.layout.OfficeFormat> byProgId;
    /**
     * Keys are lowercased clsids and values are extensions such as ".doc". The
     * first extension registered for a clsid is kept.
     */
    public static java.util.HashMap<java.lang.String, java.lang.String> extensionsByClsid;
    /**
     * Every registered format in registration order, including those with no extension.
     */
    public static java.util.ArrayList<app.layout.OfficeFormat> allFormats;
    /**
     * Built directly in the static initialiser and then registered, which stores a separate object
     * with equal fields; getPackager returns this one, so compare packager entries by field, not
     * by identity.
     */
    public static app.layout.OfficeFormat packagerFormat;
    public java.lang.String progId;
    public java.lang.String clsid;
    public java.lang.String description;
    public java.lang.String extension;
    public java.lang.String extensionName;
    /**
     * Integer category passed through unchanged; the initialiser uses values 0 through 6.
     */
    public int kind;
    /**
     * Only stores the values; indexing into the static tables happens in register, so a format
     * built with this constructor alone is not found by any lookup.
     */
    public OfficeFormat(java.lang.String extension, java.lang.String clsid, java.lang.String progId, java.lang.String description, java.lang.String extensionName, int kind)
    {
        this.progId = progId;
        this.clsid = clsid;
        this.description = description;
        this.extension = extension;
        this.extensionName = extensionName;
        this.kind = kind;
    }

    /**
     * Registers a format reachable only through byProgId and allFormats: extension and
     * extensionName are null and kind is 0, so no extension or clsid index entry is made.
     */
    public static void registerProgIdOnly(java.lang.String clsid, java.lang.String progId, java.lang.String description)
    {
        register(null, clsid, progId, description, null, 0);
    }

    /**
     * Looks the progId up in byProgId; an unregistered progId yields the default class id's string
     * rather than null. For example "Package" returns "0003000c-0000-0000-c000-000000000046",
     * which is stored without the braces the other entries carry.
     */
    public static java.lang.String getClsid(java.lang.String progId)
    {
        app.layout.OfficeFormat format = byProgId.get(progId);
        if (format != null)
            return format.clsid;

        return app.core.ClassId.DEFAULT.toString();
    }

    /**
     * Builds the format and indexes it in up to four tables. The clsid is lowercased only when
     * extension is non-null, so clsid must be non-null in that case; for progId-only entries it is
     * kept on the object exactly as given.
     */
    public static void register(java.lang.String extension, java.lang.String clsid, java.lang.String progId, java.lang.String description, java.lang.String extensionName, int kind)
    {
        app.layout.OfficeFormat format = new app.layout.OfficeFormat(extension, clsid, progId, description, extensionName, kind);
        // The returned index is not used; the call only appends.
        app.core.ListUtils.addAndGetIndex(allFormats, format);
        if (extension != null)
        {
            byExtension.add(extension, format);
            // Lowercasing makes the key independent of the casing used in the call, so
            // "{00020906-0000-0000-C000-000000000046}" is stored as
            // "{00020906-0000-0000-c000-000000000046}".
            java.lang.String key = clsid.toLowerCase();
            // The containsKey check keeps the first extension: after ".doc" and then ".dot" are
            // registered with the same clsid, the key still maps to ".doc".
            if (!extensionsByClsid.containsKey(key))
                DictionaryUtil.addUnique(extensionsByClsid, key, extension);

        }

        // Runs for every entry, with or without an extension, so every registered progId can be
        // looked up.
        byProgId.add(progId, format);
    }

    public static app.layout.OfficeFormat getPackager()
    {
        return packagerFormat;
    }

    static 
    {
        // The static fields have no initialisers, so these four tables must be created here before
        // the first register call writes to them.
        byExtension = new StringKeyMap<app.layout.OfficeFormat>();
        byProgId = new StringKeyMap<app.layout.OfficeFormat>();
        extensionsByClsid = new java.util.HashMap<java.lang.String, java.lang.String>();
        allFormats = new java.util.ArrayList<app.layout.OfficeFormat>();
        // Order matters: for a shared clsid, the earliest entry with an extension decides
        // extensionsByClsid.
        register(".docx", "{F4754C9B-64F5-4B40-8AF4-679732AC0607}", "Word.Document.12", "Microsoft Word Document", "docx", 4);
        register(".dotx", "{912ABC52-36E2-4714-8E62-A8B73CA5E390}", "Word.Template.12", "Microsoft Word Template", "docx", 4);
        register(".docm", "{18A06B6B-2F3F-4E2B-A611-52BE631B2D22}", "Word.DocumentMacroEnabled.12", "Microsoft Word Macro-Enabled Document", "docm", 4);
        register(".dotm", "{8A624388-AA27-43E0-89F8-2A12BFF7BCCD}", "Word.TemplateMacroEnabled.12", "Microsoft Word Macro-Enabled Template", "docm", 4);
        register(".doc", "{00020906-0000-0000-C000-000000000046}", "Word.Document.8", "Microsoft Word 97 - 2003 Document", "doc", 2);
        register(".dot", "{00020906-0000-0000-C000-000000000046}", "Word.Template.8", "Microsoft Word 97 - 2003 Template", "doc", 2);
        // The template entry registered later reuses this clsid, so the clsid key keeps ".xlsx".
        register(".xlsx", "{00020830-0000-0000-C000-000000000046}", "Excel.Sheet.12", "Microsoft Excel Worksheet", "xlsx", 4);
        register(".xlsb", "{00020833-0000-0000-C000-000000000046}", "Excel.SheetBinaryMacroEnabled.12", "Microsoft Excel Binary Worksheet", "xlsb", 4);
        // A later template entry shares this clsid, so the clsid key keeps ".xlsm".
        register(".xlsm", "{00020832-0000-0000-C000-000000000046}", "Excel.SheetMacroEnabled.12", "Microsoft Excel Macro-Enabled Worksheet", "xlsm", 4);
        register(".xltx", "{00020830-0000-0000-C000-000000000046}", "Excel.Template", "Microsoft Excel Template", "xlsx", 4);
        register(".xltm", "{00020832-0000-0000-C000-000000000046}", "Excel.TemplateMacroEnabled", "Microsoft Excel Macro-Enabled Template", "xlsx", 4);
        register(".xls", "{00020820-0000-0000-C000-000000000046}", "Excel.Sheet.8", "Microsoft Excel 97-2003 Worksheet", "xls", 2);
        register(".xlt", "{00020820-0000-0000-C000-000000000046}", "Excel.Template.8", "Microsoft Excel Template", "xls", 2);
        register(".odp", "{C282417B-2662-44B8-8A94-3BFF61C50900}", "PowerPoint.OpenDocumentPresentation.12", "OpenDocument Presentation", "odp", 5);
        register(".ods", "{EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8}", "Excel.OpenDocumentSpreadsheet.12", "OpenDocument Spreadsheet", "ods", 5);
        register(".odt", "{1B261B22-AC6A-4E68-A870-AB5080E8687B}", "Word.OpenDocumentText.12", "OpenDocument Text", "odt", 5);
        register(".potx", "{75D01070-1234-44E9-82F6-DB5B39A47C13}", "PowerPoint.Template.12", "Microsoft PowerPoint Template", "potx", 4);
        register(".potm", "{AA14F9C9-62B5-4637-8AC4-8F25BF29D5A7}", "PowerPoint.TemplateMacroEnabled.12", "Microsoft PowerPoint Macro-Enabled Design Template", "potm", 4);
        // ".ppsx" reuses this clsid later, so the clsid key maps to ".pptx".
        register(".pptx", "{CF4F55F4-8F87-4D47-80BB-5808164BB3F8}", "PowerPoint.Show.12", "Microsoft PowerPoint Presentation", "pptx", 4);
        register(".pptm", "{DC020317-E6E2-4A62-B9FA-B3EFE16626F4}", "PowerPoint.ShowMacroEnabled.12", "Microsoft PowerPoint Macro-Enabled Presentation", "pptm", 4);
        register(".ppsx", "{CF4F55F4-8F87-4D47-80BB-5808164BB3F8}", "PowerPoint.SlideShow.12", "Microsoft PowerPoint Slide Show", "ppsx", 4);
        register(".ppsm", "{DC020317-E6E2-4A62-B9FA-B3EFE16626F4}", "PowerPoint.SlideShowMacroEnabled.12", "Microsoft PowerPoint Macro-Enabled Slide Show", "ppsm", 4);
        register(".sldx", "{048EB43E-2059-422F-95E0-557DA96038AF}", "PowerPoint.Slide.12", "Microsoft PowerPoint Slide", "pps", 0);
        register(".sldm", "{3C18EAE4-BC25-4134-B7DF-1ECA1337DDDC}", "PowerPoint.SlideMacroEnabled.12", "Microsoft PowerPoint Macro-Enabled Slide", "pps", 0);
        // ".pps" and a later progId-only entry share this clsid; the clsid key keeps ".ppt".
        register(".ppt", "{64818D10-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.Show.8", "Microsoft PowerPoint 97-2003 Presentation", "ppt", 2);
        register(".pot", "{64818D11-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.Template.8", "Microsoft PowerPoint 97-2003 Template", "pot", 2);
        register(".pps", "{64818D10-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.SlideShow.8", "Microsoft PowerPoint 97-2003 Slide Show", "pps", 2);
        register(".pdf", "{B801CA65-A1FC-11D0-85AD-444553540000}", "AcroExch.Document.7", "Adobe Acrobat Document", "pdf", 3);
        // Has an extension but a null extensionName; it is still indexed by extension and by
        // clsid.
        register(".dwg", "{6a221957-2d85-42a7-8e19-be33950d1deb}", "AutoCAD.Drawing.19", "Autodesk AutoCAD Document", null, 3);
        register(".bmp", "{0003000A-0000-0000-C000-000000000046}", "PBrush", "Bitmap Image", "bmp", 1);
        register(".vsd", "{00021A14-0000-0000-C000-000000000046}", "Visio.Drawing.11", "Microsoft Visio Document", "vsd", 2);
        register(".vsdx", "{00021a15-0000-0000-c000-000000000046}", "Visio.Drawing.15", "Microsoft Visio Document", "vsdx", 4);
        register(".mpp", "{74b78f3a-c8c8-11d1-be11-00c04fb6faf1}", "MSProject.Project.9", "Microsoft Project 9.0", "mpp", 2);
        register(".html", "{25336920-03F9-11CF-8FD0-00AA00686F13}", "htmlfile", "HTML Document", "html", 0);
        // Null extension: this entry can be found only by progId and stays out of
        // extensionsByClsid.
        register(null, "{0002ce02-0000-0000-c000-000000000046}", "Equation.3", "Microsoft Equation 3.0", null, 6);
        // extensionName is kept on the object even though no extension index is filled, since
        // extension is null.
        register(null, "{e4c18d40-1cd5-101c-b325-00aa001f3168}", "OrgPlusWOPX.4", "Organization Chart Add-in for Microsoft Office", "xls", 2);
        registerProgIdOnly("{64818D11-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.Slide.8", "Microsoft PowerPoint 97-2003 Slide");
        registerProgIdOnly("{00030007-0000-0000-C000-000000000046}", "MSDraw", "Microsoft Word Picture");
        registerProgIdOnly("{0003000B-0000-0000-C000-000000000046}", "Equation", "Microsoft Equation 2.0");
        registerProgIdOnly("{0003000D-0000-0000-C000-000000000046}", "SoundRec", "");
        registerProgIdOnly("{0003000E-0000-0000-C000-000000000046}", "MPlayer", "");
        registerProgIdOnly("{0004c8d8-0000-0000-c000-000000000046}", "WPGraphic21", "");
        registerProgIdOnly("{EA7BAE70-FB3B-11CD-A903-00AA00510EA3}", "PowerPoint.Show.7", "");
        registerProgIdOnly("{EA7BAE71-FB3B-11CD-A903-00AA00510EA3}", "PowerPoint.Slide.7", "");
        registerProgIdOnly("{64818D10-4F9B-11CF-86EA-00AA00B929E8}", "PowerPoint.Wizard.8", "");
        registerProgIdOnly("{00020900-0000-0000-C000-000000000046}", "Word.Document.6", "");
        registerProgIdOnly("{00020901-0000-0000-C000-000000000046}", "Word.Picture.6", "");
        registerProgIdOnly("{00020907-0000-0000-C000-000000000046}", "Word.Picture.8", "");
        // Shares the .doc clsid; being progId-only, it leaves extensionsByClsid unchanged.
        registerProgIdOnly("{00020906-0000-0000-C000-000000000046}", "Word.RTF.8", "");
        registerProgIdOnly("{00024500-0000-0000-C000-000000000046}", "Excel.Application.12", "");
        registerProgIdOnly("{00020811-0000-0000-C000-000000000046}", "Excel.Chart.5", "");
        register(null, "{00020821-0000-0000-C000-000000000046}", "Excel.Chart.8", "Microsoft Excel Chart", "xls", 2);
        // Shares the .xlsm clsid without affecting extensionsByClsid.
        registerProgIdOnly("{00020832-0000-0000-C000-000000000046}", "Excel.CSV", "");
        registerProgIdOnly("{00020810-0000-0000-C000-000000000046}", "Excel.Sheet.5", "");
        registerProgIdOnly("{D3E34B21-9D75-101A-8C3D-00AA001A1652}", "Paint.Picture", "");
        registerProgIdOnly("{448BB771-CFE2-47C4-BCDF-1FBF378E202C}", "opendocument.DrawDocument.1", "");
        // Built with a null extension and a clsid without braces, so registering it adds it only
        // to allFormats and to byProgId under "Package".
        packagerFormat = new OfficeFormat(null, "0003000c-0000-0000-c000-000000000046", "Package", "OLE Package", "packager", 0);
        // Passing the fields makes register build a new format rather than storing packagerFormat
        // itself.
        register(packagerFormat.extension, packagerFormat.clsid, packagerFormat.progId, packagerFormat.description, packagerFormat.extensionName, 0);
    }
}
