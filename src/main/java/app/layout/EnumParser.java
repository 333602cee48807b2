/*
 * Fills every table once, in the static initializer, when the class is first used; after that the
 * public methods only read them. A reader passes attribute text to a parse method and gets a code,
 * and a writer passes a stored code to the matching name method and gets the text back. Most
 * methods are one lookup on one table, with the fallback chosen per method rather than per table,
 * so two methods over the same table can still disagree on what an unknown input means. Only
 * parseFontPitch, fontPitchName, toCamelCase and fileExtension use no table.
 */
package app.layout;

import app.core.SymbolTable3;

/**
 * Name-to-code tables for the enumerated attribute values of the Office Open XML parts (numbering
 * formats, borders, styles, notes, content controls, building blocks, math properties, Word 2010
 * typography), with a parse method for reading and a format method for writing each of them.
 * Every parse method falls back to a fixed code for a name it does not know, and every format
 * method to a fixed name (or null where the attribute is then left out) for a code it does not
 * know.
 */
public final class EnumParser {
    /**
     * Filled in the static block from the formats array by index, with none added at 255.
     */
    public static SymbolTable3 numberFormats = new SymbolTable3();
    public static SymbolTable3 styleTypes = new SymbolTable3();
    /**
     * footnoteTypes and endnoteTypes hold the same four names under different codes, so the caller
     * has to pick the table by note kind, as parseNoteType and noteTypeToString do with their
     * endnote flag.
     */
    public static SymbolTable3 footnoteTypes = new SymbolTable3();
    public static SymbolTable3 endnoteTypes = new SymbolTable3();

    /**
     * Math justification codes follow the object model: 1 centerGroup (the default), 2 center,
     * 3 left, 4 right, 7 inline.
     */
    public static SymbolTable3 mathJustifications = new SymbolTable3();

    /**
     * subSup is 0 (the integral default) and undOvr 1 (the n-ary default).
     */
    public static SymbolTable3 limitLocations = new SymbolTable3();

    /**
     * top is 0 and bot 1, as in the RTF math tables; shared by m:pos and m:vertJc.
     */
    public static SymbolTable3 topBottom = new SymbolTable3();

    /**
     * Holds two names, bot and bottom, for the code 1, so reading it from code to name needs a
     * choice of spelling; formatBaseJustification makes that choice itself.
     */
    public static SymbolTable3 baseJustifications = new SymbolTable3();
    public static SymbolTable3 delimiterShapes = new SymbolTable3();
    public static SymbolTable3 fractionTypes = new SymbolTable3();
    public static SymbolTable3 mathScripts = new SymbolTable3();
    public static SymbolTable3 mathStyles = new SymbolTable3();
    public static SymbolTable3 lockTypes = new SymbolTable3();
    public static SymbolTable3 dateMappings = new SymbolTable3();
    public static SymbolTable3 calendars = new SymbolTable3();
    public static SymbolTable3 appearances = new SymbolTable3();
    public static SymbolTable3 galleries = new SymbolTable3();
    public static SymbolTable3 behaviors = new SymbolTable3();
    public static SymbolTable3 docPartTypes = new SymbolTable3();
    public static SymbolTable3 textInputTypes = new SymbolTable3();
    public static SymbolTable3 ptabRelativeTos = new SymbolTable3();
    public static SymbolTable3 ptabAlignments = new SymbolTable3();
    public static SymbolTable3 ptabLeaders = new SymbolTable3();
    public static SymbolTable3 ligatureSets = new SymbolTable3();
    public static SymbolTable3 numForms = new SymbolTable3();
    public static SymbolTable3 numSpacings = new SymbolTable3();
    public static SymbolTable3 providers = new SymbolTable3();
    public static SymbolTable3 fontFamilies = new SymbolTable3();
    public static SymbolTable3 fileExtensions = new SymbolTable3();

    static {
        // The codes are those of the binary format and of ValueMaps, which lists the same formats
        // under their older hyphenated names; "none" is 255.
        String[] formats = {"decimal", "upperRoman", "lowerRoman", "upperLetter", "lowerLetter", "ordinal",
            "cardinalText", "ordinalText", "hex", "chicago", "ideographDigital", "japaneseCounting", "aiueo",
            "iroha", "decimalFullWidth", "decimalHalfWidth", "japaneseLegal", "japaneseDigitalTenThousand",
            "decimalEnclosedCircle", "decimalFullWidth2", "aiueoFullWidth", "irohaFullWidth", "decimalZero",
            "bullet", "ganada", "chosung", "decimalEnclosedFullstop", "decimalEnclosedParen",
            "decimalEnclosedCircleChinese", "ideographEnclosedCircle", "ideographTraditional",
            "ideographZodiac", "ideographZodiacTraditional", "taiwaneseCounting", "ideographLegalTraditional",
            "taiwaneseCountingThousand", "taiwaneseDigital", "chineseCounting", "chineseLegalSimplified",
            "chineseCountingThousand", null, "koreanDigital", "koreanCounting", "koreanLegal",
            "koreanDigital2", "hebrew1", "arabicAlpha", "hebrew2", "arabicAbjad", "hindiVowels",
            "hindiConsonants", "hindiNumbers", "hindiCounting", "thaiLetters", "thaiNumbers", "thaiCounting",
            "vietnameseCounting", "numberInDash", "russianLower", "russianUpper"};
        // Each name's code is its index in the array: decimal is 0, bullet 23 and russianUpper 59.
        for (int i = 0; i < formats.length; i++) {
            // The null slot keeps index 40 unnamed, so every name after it still lands on its own
            // code (koreanDigital is 41), and getNumberFormatName of 40 falls back to decimal.
            if (formats[i] != null) {
                numberFormats.put(formats[i], i);
            }
        }
        // none lies outside the array's range of 0 to 59, so it is added on its own.
        numberFormats.put("none", 255);

        // Same codes as ValueMaps.sectionTypes.
        styleTypes.put("paragraph", 1);
        styleTypes.put("character", 2);
        styleTypes.put("table", 3);
        styleTypes.put("numbering", 4);

        // Same codes as ValueMaps: footnote kinds are 0 to 2, endnote kinds 3 to 5.
        footnoteTypes.put("normal", -1);
        // normal is -1 in both note tables, the same value parseNoteType falls back to, so an
        // unknown name and normal read alike.
        footnoteTypes.put("separator", 0);
        footnoteTypes.put("continuationSeparator", 1);
        footnoteTypes.put("continuationNotice", 2);
        endnoteTypes.put("normal", -1);
        // Each endnote kind is its footnote kind plus 3: separator is 0 as a footnote and 3 as an
        // endnote.
        endnoteTypes.put("separator", 3);
        endnoteTypes.put("continuationSeparator", 4);
        endnoteTypes.put("continuationNotice", 5);

        // Codes 5 and 6 have no name, so formatJustification writes them as centerGroup.
        mathJustifications.put("centerGroup", 1);
        mathJustifications.put("center", 2);
        mathJustifications.put("left", 3);
        mathJustifications.put("right", 4);
        mathJustifications.put("inline", 7);

        limitLocations.put("subSup", 0);
        limitLocations.put("undOvr", 1);

        topBottom.put("top", 0);
        topBottom.put("bot", 1);

        // top and bottom keep the codes of topBottom; center is the default.
        baseJustifications.put("top", 0);
        baseJustifications.put("bot", 1);
        baseJustifications.put("center", 2);
        // Entered after bot with the same code, so parsing either spelling gives 1.
        baseJustifications.put("bottom", 1);

        delimiterShapes.put("centered", 0);
        delimiterShapes.put("match", 1);

        // The four fraction types take the codes 0 to 3 in the order listed, with bar at 0 as the
        // fallback both ways.
        fractionTypes.put("bar", 0);
        fractionTypes.put("noBar", 1);
        fractionTypes.put("skw", 2);
        fractionTypes.put("lin", 3);

        // roman (0) and italic style (2) are the defaults, which the writers leave out.
        mathScripts.put("roman", 0);
        mathScripts.put("script", 1);
        mathScripts.put("fraktur", 2);
        mathScripts.put("double-struck", 3);
        mathScripts.put("sans-serif", 4);
        mathScripts.put("monospace", 5);
        mathStyles.put("p", 0);
        mathStyles.put("b", 1);
        mathStyles.put("i", 2);
        mathStyles.put("bi", 3);

        // 1 locks the control, 3 its contents, 2 both; 0 writes no lock.
        lockTypes.put("unlocked", 0);
        lockTypes.put("sdtLocked", 1);
        lockTypes.put("sdtContentLocked", 2);
        lockTypes.put("contentLocked", 3);

        dateMappings.put("text", 0);
        dateMappings.put("date", 1);
        dateMappings.put("dateTime", 2);

        // Codes follow the array order, from gregorian 0 to none 14.
        String[] calendarNames = {"gregorian", "hijri", "hebrew", "taiwan", "japan", "thai", "korea", "saka",
            "gregorianXlitEnglish", "gregorianXlitFrench", "gregorianUs", "gregorianMeFrench",
            "gregorianArabic", "umalqura", "none"};
        for (int i = 0; i < calendarNames.length; i++) {
            calendars.put(calendarNames[i], i);
        }

        appearances.put("boundingBox", 0);
        appearances.put("tags", 1);
        appearances.put("hidden", 2);

        // Codes follow the array order, 38 names from placeholder 0 to custom5 37. Each custom
        // gallery is its standard one plus 15: coverPg is 4 and custCoverPg 19, bib 17 and custBib
        // 32, docParts 3 and custQuickParts 18.
        String[] galleryNames = {"placeholder", "any", "default", "docParts", "coverPg", "eq", "ftrs", "hdrs",
            "pgNum", "tbls", "watermarks", "autoTxt", "txtBox", "pgNumT", "pgNumB", "pgNumMargins",
            "tblOfContents", "bib", "custQuickParts", "custCoverPg", "custEq", "custFtrs", "custHdrs",
            "custPgNum", "custTbls", "custWatermarks", "custAutoTxt", "custTxtBox", "custPgNumT", "custPgNumB",
            "custPgNumMargins", "custTblOfContents", "custBib", "custom1", "custom2", "custom3", "custom4",
            "custom5"};
        for (int i = 0; i < galleryNames.length; i++) {
            galleries.put(galleryNames[i], i);
        }

        behaviors.put("content", 0);
        behaviors.put("p", 1);
        behaviors.put("pg", 2);

        // 0 means no type element and 7 the all flag, so the named types avoid both.
        docPartTypes.put("none", 1);
        docPartTypes.put("normal", 2);
        docPartTypes.put("autoExp", 3);
        docPartTypes.put("toolbar", 4);
        docPartTypes.put("speller", 5);
        docPartTypes.put("formFld", 6);
        docPartTypes.put("bbPlcHdr", 8);

        // Regular is 0 here, and toXmlName writes nothing for it.
        textInputTypes.put("regular", 0);
        textInputTypes.put("number", 1);
        textInputTypes.put("date", 2);
        textInputTypes.put("currentTime", 3);
        textInputTypes.put("currentDate", 4);
        textInputTypes.put("calculated", 5);

        // The codes of the RTF positional tab keywords (\pmartab 0, \pindtab 1; ql, qc, qr;
        // \ptabldot 0, minus 1, mdot 2, none 3, uscore 4).
        ptabRelativeTos.put("margin", 0);
        ptabRelativeTos.put("indent", 1);
        ptabAlignments.put("left", 0);
        ptabAlignments.put("center", 1);
        ptabAlignments.put("right", 2);
        ptabLeaders.put("dot", 0);
        ptabLeaders.put("hyphen", 1);
        ptabLeaders.put("middleDot", 2);
        ptabLeaders.put("none", 3);
        ptabLeaders.put("underscore", 4);

        // Ligature sets are bit flags: standard 1, contextual 2, historical 4, discretional 8.
        ligatureSets.put("none", 0);
        ligatureSets.put("standard", 1);
        ligatureSets.put("contextual", 2);
        // Each combined name's code is the sum of its parts: standardContextual is 1 + 2 = 3,
        // contextualHistorical 2 + 4 = 6, and all is 15 with every bit set.
        ligatureSets.put("standardContextual", 3);
        ligatureSets.put("historical", 4);
        ligatureSets.put("standardHistorical", 5);
        ligatureSets.put("contextualHistorical", 6);
        ligatureSets.put("standardContextualHistorical", 7);
        ligatureSets.put("discretional", 8);
        ligatureSets.put("standardDiscretional", 9);
        ligatureSets.put("contextualDiscretional", 10);
        ligatureSets.put("standardContextualDiscretional", 11);
        ligatureSets.put("historicalDiscretional", 12);
        ligatureSets.put("standardHistoricalDiscretional", 13);
        ligatureSets.put("contextualHistoricalDiscretional", 14);
        ligatureSets.put("all", 15);
        // default is 0 in both numForms and numSpacings, which is also the fallback of their parse
        // and name methods.
        numForms.put("default", 0);
        numForms.put("lining", 1);
        numForms.put("oldStyle", 2);
        numSpacings.put("default", 0);
        numSpacings.put("proportional", 1);
        numSpacings.put("tabular", 2);

        // Only the codes 0 to 3 have names, so providerId returns null for any other code.
        providers.put("None", 0);
        providers.put("Windows Live", 1);
        providers.put("AD", 2);
        providers.put("PeoplePicker", 3);

        // The codes of ValueMaps.fontFamilies, whose names are capitalised.
        fontFamilies.put("auto", 0);
        fontFamilies.put("roman", 1);
        fontFamilies.put("swiss", 2);
        fontFamilies.put("modern", 3);
        fontFamilies.put("script", 4);
        fontFamilies.put("decorative", 5);
    }

    /**
     * File name extensions of embedded parts by content type.
     */
    public static final String[][] EXTENSIONS = {
        {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", ".xlsx"},
        {"application/vnd.ms-excel.sheet.macroEnabled.12", ".xlsm"},
        {"application/vnd.ms-excel.sheet.binary.macroEnabled.12", ".xlsb"},
        {"application/vnd.openxmlformats-officedocument.wordprocessingml.document", ".docx"},
        {"application/vnd.ms-word.document.macroEnabled.12", ".docm"},
        {"application/vnd.openxmlformats-officedocument.presentationml.presentation", ".pptx"},
        {"application/vnd.ms-powerpoint.presentation.macroEnabled.12", ".pptm"},
        {"application/vnd.openxmlformats-officedocument.presentationml.slide", ".sldx"},
        {"application/vnd.ms-excel", ".xls"},
        {"application/msword", ".doc"},
        {"application/vnd.ms-powerpoint", ".ppt"},
        {"application/vnd.visio", ".vsd"},
        {"application/vnd.ms-visio.drawing", ".vsdx"},
        {"application/pdf", ".pdf"}};

    // ---- numbering and styles ----

    public static int parseNumberFormat(String value) {
        // An unknown or missing name reads as 0, decimal.
        return numberFormats.lookupCode(value, 0);
    }

    public static String getNumberFormatName(int value) {
        // Code 40, and any code that is neither in 0 to 59 nor 255, writes decimal.
        return numberFormats.getNameOrDefault(value, "decimal");
    }

    public static int parseStyleType(String value) {
        // An unknown name reads as 1, paragraph; no style type has the code 0.
        return styleTypes.lookupCode(value, 1);
    }

    public static String styleType(int value) {
        return styleTypes.getNameOrDefault(value, "paragraph");
    }

    /**
     * The border names are the hyphenated ValueMaps names written in camel case: "dot-dash"
     * becomes "dotDash" and "three-d-emboss" "threeDEmboss".
     */
    public static String lineStyleToXml(int lineStyle) {
        return toCamelCase(ValueMaps.formatBorderStyle(lineStyle));
    }

    /**
     * Each hyphen is dropped and only marks the next character for upper case: three-d-emboss
     * becomes threeDEmboss. Two hyphens in a row still raise only the one character after them, a
     * trailing hyphen adds nothing, and a null name throws at name.length().
     */
    public static String toCamelCase(String name) {
        // The capacity is an upper bound, since the result is never longer than the input.
        StringBuilder builder = new StringBuilder(name.length());
        boolean upper = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '-') {
                upper = true;
            } else {
                builder.append(upper ? Character.toUpperCase(c) : c);
                // Cleared after every non-hyphen character, so only the first character after a
                // hyphen is raised.
                upper = false;
            }
        }
        return builder.toString();
    }

    /**
     * A name the table lacks gives -1, the code of a normal note.
     */
    public static int parseNoteType(String value, boolean endnote) {
        return (endnote ? endnoteTypes : footnoteTypes).lookupCode(value, -1);
    }

    public static String noteTypeToString(int value, boolean endnote) {
        // A code missing from the chosen table writes normal: 3 gives normal for a footnote but
        // continuationNotice's neighbour separator for an endnote.
        return (endnote ? endnoteTypes : footnoteTypes).getNameOrDefault(value, "normal");
    }

    // ---- fonts, typography and people ----

    /**
     * The font family (w:family): auto 0, roman 1, swiss 2, modern 3, script 4, decorative 5.
     */
    public static int parse(String value) {
        // An unknown name reads as 0, auto.
        return fontFamilies.lookupCode(value, 0);
    }

    public static String fontFamilyName(int value) {
        return fontFamilies.getNameOrDefault(value, "auto");
    }

    /**
     * The font pitch (w:pitch): 0 default, 1 fixed, 2 variable.
     */
    public static int parseFontPitch(String value) {
        // Only the exact strings fixed and variable are recognised; null and any other text,
        // default included, give 0.
        if ("fixed".equals(value)) {
            return 1;
        }
        return "variable".equals(value) ? 2 : 0;
    }

    public static String fontPitchName(int value) {
        // Any code other than 1 or 2 writes default, which parses back to 0.
        switch (value) {
            case 1:
                return "fixed";
            case 2:
                return "variable";
            default:
                return "default";
        }
    }

    public static String ligatures(Integer value) {
        // A code outside 0 to 15 writes none.
        return ligatureSets.getNameOrDefault(value, "none");
    }

    public static int parseLigatures(String value) {
        return ligatureSets.lookupCode(value, 0);
    }

    public static String numForm(Integer value) {
        // A code other than 0 to 2 writes default.
        return numForms.getNameOrDefault(value, "default");
    }

    public static int parseNumberForm(String value) {
        return numForms.lookupCode(value, 0);
    }

    public static String numSpacing(Integer value) {
        // A code other than 0 to 2 writes default.
        return numSpacings.getNameOrDefault(value, "default");
    }

    public static int parseNumberSpacing(String value) {
        return numSpacings.lookupCode(value, 0);
    }

    public static String providerId(int value) {
        // null lets the writer leave the provider attribute out.
        return providers.getNameOrDefault(value, null);
    }

    public static int parseValue(String value) {
        // An unknown name reads as 0, the None entry.
        return providers.lookupCode(value, 0);
    }

    /**
     * The extension, with its dot, for an embedded part of the given content type; ".bin" for any
     * other type.
     */
    public static String fileExtension(String contentType) {
        // Scans EXTENSIONS in order and returns the first exact match. A null content type matches
        // nothing, because equals is called on the table entry, and so gives .bin.
        for (String[] entry : EXTENSIONS) {
            if (entry[0].equals(contentType)) {
                return entry[1];
            }
        }
        return ".bin";
    }

    // ---- positional tabs ----

    public static String ptabRelativeTo(int value) {
        // Codes other than 0 and 1 give null.
        return ptabRelativeTos.getNameOrDefault(value, null);
    }

    public static int parsePtabRelativeTo(String value) {
        // An unknown name reads as 0, margin.
        return ptabRelativeTos.lookupCode(value, 0);
    }

    public static String ptabAlignment(int value) {
        // Codes other than 0 to 2 give null.
        return ptabAlignments.getNameOrDefault(value, null);
    }

    public static int parsePtabAlignment(String value) {
        // An unknown name reads as 0, left.
        return ptabAlignments.lookupCode(value, 0);
    }

    public static String ptabLeader(int value) {
        // Codes outside 0 to 4 give null.
        return ptabLeaders.getNameOrDefault(value, null);
    }

    /**
     * A missing or unknown leader gives 3, no leader.
     */
    public static int parsePtabLeader(String value) {
        return ptabLeaders.lookupCode(value, 3);
    }

    // ---- content controls ----

    public static int parseLockType(String value) {
        // An unknown name reads as 0, unlocked.
        return lockTypes.lookupCode(value, 0);
    }

    public static String lockValue(int value) {
        // Codes outside 0 to 3 write unlocked.
        return lockTypes.getNameOrDefault(value, "unlocked");
    }

    public static int parseScale(String value) {
        // Looks the name up in dateMappings; unknown text reads as 0, text.
        return dateMappings.lookupCode(value, 0);
    }

    public static String storeMappedValue(int value) {
        // Codes other than 0 to 2 write text.
        return dateMappings.getNameOrDefault(value, "text");
    }

    public static int parseDepth(String value) {
        // Looks the name up in calendars; unknown text reads as 0, gregorian.
        return calendars.lookupCode(value, 0);
    }

    public static String calendarValue(int value) {
        // Codes outside 0 to 14 write gregorian.
        return calendars.getNameOrDefault(value, "gregorian");
    }

    public static int parseSdtId(String value) {
        // Looks the name up in appearances; unknown text reads as 0, boundingBox.
        return appearances.lookupCode(value, 0);
    }

    public static String appearanceValue(int value) {
        // Codes other than 0 to 2 write boundingBox.
        return appearances.getNameOrDefault(value, "boundingBox");
    }

    // ---- building blocks ----

    public static int parseGallery(String value) {
        // An unknown name reads as 0, placeholder.
        return galleries.lookupCode(value, 0);
    }

    public static String galleryToString(int value) {
        // Codes outside 0 to 37 write placeholder.
        return galleries.getNameOrDefault(value, "placeholder");
    }

    public static int parseBehavior(String value) {
        // An unknown name reads as 0, content.
        return behaviors.lookupCode(value, 0);
    }

    public static String behaviorToString(int value) {
        // Codes other than 0 to 2 write content.
        return behaviors.getNameOrDefault(value, "content");
    }

    public static int parseType(String value) {
        // An unknown name reads as 1, none, so parsing never yields the unnamed codes 0 and 7.
        return docPartTypes.lookupCode(value, 1);
    }

    public static String typeToString(int value) {
        // Codes without a name, 0 and 7 among them, write none.
        return docPartTypes.getNameOrDefault(value, "none");
    }

    // ---- form fields ----

    public static int parseTextInputType(String value) {
        // An unknown name reads as 0, regular.
        return textInputTypes.lookupCode(value, 0);
    }

    /**
     * Regular text (0) writes no type.
     */
    public static String toXmlName(int value) {
        // A code above 5 also gives null, so it is written the same as regular.
        return value == 0 ? null : textInputTypes.getNameOrDefault(value, null);
    }

    // ---- math ----

    public static int parseJustification(String value) {
        // An unknown name reads as 1, centerGroup.
        return mathJustifications.lookupCode(value, 1);
    }

    public static String formatJustification(Integer value) {
        return mathJustifications.getNameOrDefault(value, "centerGroup");
    }

    public static int parseLimitLocation(String value) {
        // An unknown name reads as 0, subSup.
        return limitLocations.lookupCode(value, 0);
    }

    public static String formatLimitLocation(Integer value) {
        return limitLocations.getNameOrDefault(value, "subSup");
    }

    public static int parsePosition(String value) {
        // parsePosition and parseVerticalJustification share topBottom, and both fall back to 1,
        // bot.
        return topBottom.lookupCode(value, 1);
    }

    public static String formatPosition(Integer value) {
        // A code other than 0 or 1 writes bot.
        return topBottom.getNameOrDefault(value, "bot");
    }

    public static int parseVerticalJustification(String value) {
        return topBottom.lookupCode(value, 1);
    }

    public static String formatVerticalJustification(int value) {
        // Same table and fallback as formatPosition, but it takes a plain int.
        return topBottom.getNameOrDefault(value, "bot");
    }

    public static int parseShape(String value) {
        // An unknown name reads as 0, centered.
        return delimiterShapes.lookupCode(value, 0);
    }

    public static String formatShape(Integer value) {
        // A code other than 0 or 1 writes centered.
        return delimiterShapes.getNameOrDefault(value, "centered");
    }

    public static int parseFractionType(String value) {
        // An unknown name reads as 0, bar.
        return fractionTypes.lookupCode(value, 0);
    }

    public static String formatFractionType(Integer value) {
        // A code outside 0 to 3 writes bar.
        return fractionTypes.getNameOrDefault(value, "bar");
    }

    /**
     * Both "bot" and "bottom" read as 1. A missing or unknown value gives 2, center.
     */
    public static int parseBaseJustification(String value, ParseState state) {
        return baseJustifications.lookupCode(value, 2);
    }

    /**
     * With longNames set, the bottom position is written "bottom" instead of "bot".
     */
    public static String formatBaseJustification(Integer value, boolean longNames) {
        // Code 1 is answered here because the table holds two names for it. The null check comes
        // first, so comparing with 1 never unboxes a null.
        if (value != null && value == 1) {
            return longNames ? "bottom" : "bot";
        }
        // Codes 0 and 2 come from the table; any code without a name writes center.
        return baseJustifications.getNameOrDefault(value, "center");
    }

    public static int parseScript(String value) {
        // An unknown name reads as 0, roman.
        return mathScripts.lookupCode(value, 0);
    }

    public static String mathScriptName(int value) {
        // Codes outside 0 to 5 write roman.
        return mathScripts.getNameOrDefault(value, "roman");
    }

    public static int parseStyle(String value) {
        // An unknown name reads as 2, i, the italic default.
        return mathStyles.lookupCode(value, 2);
    }

    public static String mathStyleName(int value) {
        // Codes outside 0 to 3 write i.
        return mathStyles.getNameOrDefault(value, "i");
    }
}
