/*
 * Builds, when the class is initialized, one static map from RTF destination control words to
 * TypedValue2 entries that pair each word with an integer type code, then answers lookups by word.
 * The static block calls register once per word, and register wraps the word and code and stores
 * the entry under the entry's own name. RtfIndexEntry branches on the codes 132 to 134 given here
 * to \xe, \txe and \rxe, so the codes matter to readers, while the order of registration does not.
 */
package app.layout;

import app.core.MapLookup;
import app.core.MapUtils;
import java.util.HashMap;

/**
 * Maps RTF destination control words to their type codes.
 */
public final class RtfDestinationTable {
    /**
     * Keys keep the leading backslash and the exact letter case written below, so a lookup of
     * "\momath" does not match "\moMath".
     */
    public static HashMap<String, TypedValue2> destinations = new HashMap<>();

    static {
        // Registration order does not follow code order here or further down: \generator takes 7
        // and is registered ahead of \rtf with 0.
        register("\\generator", 7);
        register("\\rtf", 0);
        register("\\colortbl", 1);
        register("\\fonttbl", 2);
        register("\\falt", 3);
        register("\\panose", 4);
        register("\\fontemb", 5);
        // \info takes 6 and the document information words after it run from 8 to 27, with 7 held
        // by \generator.
        register("\\info", 6);
        register("\\title", 8);
        register("\\subject", 9);
        register("\\author", 10);
        register("\\manager", 11);
        register("\\company", 12);
        register("\\hlinkbase", 13);
        register("\\operator", 14);
        register("\\category", 15);
        register("\\keywords", 16);
        register("\\doccomm", 17);
        register("\\creatim", 18);
        register("\\revtim", 19);
        register("\\printim", 20);
        register("\\userprops", 21);
        register("\\propname", 22);
        register("\\staticval", 23);
        register("\\linkval", 24);
        register("\\template", 25);
        register("\\xform", 26);
        register("\\docvar", 27);
        register("\\stylesheet", 28);
        register("\\s", 29);
        register("\\cs", 30);
        register("\\ts", 31);
        // Each header and footer variant is its own key with its own code, so code that treats all
        // of them alike has to match 32 through 39.
        register("\\header", 32);
        register("\\headerr", 33);
        register("\\footer", 34);
        register("\\footerr", 35);
        register("\\headerl", 36);
        register("\\headerf", 37);
        register("\\footerl", 38);
        register("\\footerf", 39);
        // Field words take 40 to 42, and the form field words that follow continue from 43 to 51.
        register("\\field", 40);
        register("\\fldinst", 41);
        register("\\fldrslt", 42);
        register("\\formfield", 43);
        register("\\ffname", 44);
        register("\\ffhelptext", 45);
        register("\\ffstattext", 46);
        register("\\ffentrymcr", 47);
        register("\\ffexitmcr", 48);
        register("\\ffdeftext", 49);
        register("\\ffformat", 50);
        register("\\ffl", 51);
        register("\\protusertbl", 52);
        register("\\protstart", 53);
        register("\\protend", 54);
        // The move words are registered out of code order, \mvfmf 57 before \mvtof 55 and \mvfml
        // 58 before \mvtol 56; pairs are told apart by code, not by position here.
        register("\\mvfmf", 57);
        register("\\mvtof", 55);
        register("\\mvfml", 58);
        register("\\mvtol", 56);
        register("\\bkmkstart", 59);
        register("\\bkmkend", 60);
        register("\\listtable", 61);
        register("\\list", 62);
        register("\\listname", 63);
        register("\\liststylename", 64);
        register("\\listlevel", 65);
        register("\\leveltext", 66);
        register("\\levelnumbers", 67);
        register("\\listoverridetable", 68);
        register("\\listoverride", 69);
        // \listpicture with 71 is registered before \lfolevel with 70.
        register("\\listpicture", 71);
        register("\\lfolevel", 70);
        register("\\annotation", 72);
        register("\\atnid", 73);
        register("\\atnauthor", 74);
        register("\\atnref", 75);
        register("\\atndate", 76);
        register("\\atrfstart", 77);
        register("\\atrfend", 78);
        register("\\defchp", 79);
        register("\\footnote", 80);
        register("\\ftnsep", 81);
        register("\\ftnsepc", 82);
        register("\\ftncn", 83);
        register("\\aftnsep", 84);
        register("\\aftnsepc", 85);
        register("\\aftncn", 86);
        register("\\nesttableprops", 87);
        register("\\revtbl", 88);
        register("\\shp", 89);
        register("\\shpgrp", 90);
        register("\\shpinst", 91);
        register("\\sp", 92);
        register("\\sn", 93);
        register("\\sv", 94);
        register("\\hl", 95);
        register("\\hlloc", 96);
        register("\\hlsrc", 97);
        register("\\hlfr", 98);
        register("\\shptxt", 99);
        register("\\shppict", 100);
        register("\\do", 101);
        register("\\dptxbxtext", 102);
        register("\\pict", 103);
        register("\\picprop", 104);
        register("\\background", 105);
        register("\\object", 106);
        register("\\objclass", 107);
        register("\\objdata", 108);
        register("\\result", 109);
        register("\\upr", 110);
        register("\\ud", 111);
        register("\\password", 112);
        register("\\passwordhash", 113);
        register("\\writereservhash", 114);
        register("\\wgrffmtfilter", 115);
        register("\\latentstyles", 116);
        register("\\lsdlockedexcept", 117);
        register("\\pn", 118);
        register("\\pntxtb", 119);
        register("\\pntxta", 120);
        register("\\xmlnstbl", 121);
        register("\\xmlns", 122);
        register("\\xmlopen", 123);
        register("\\xmlclose", 124);
        register("\\factoidname", 125);
        register("\\xmlname", 126);
        register("\\xmlattr", 127);
        register("\\xmlattrname", 128);
        register("\\xmlattrvalue", 129);
        // \xe, \txe and \rxe get 132, 133 and 134, the values RtfIndexEntry tests to tell the
        // index entry destination from its text and range parts; changing them here would need the
        // same change there.
        register("\\tc", 130);
        register("\\tcn", 131);
        register("\\xe", 132);
        register("\\txe", 133);
        register("\\rxe", 134);
        register("\\filetbl", 135);
        register("\\file", 136);
        // The math words start at 138; from here on codes jump around, as \mboxPr through \margSz
        // take 200 to 206 between \mstrikeV 150 and \mdPr 151.
        register("\\moMathPara", 138);
        register("\\moMath", 139);
        register("\\maccPr", 140);
        register("\\mbarPr", 141);
        register("\\mborderBoxPr", 142);
        register("\\mhideBot", 143);
        register("\\mhideLeft", 144);
        register("\\mhideRight", 145);
        register("\\mhideTop", 146);
        register("\\mstrikeBLTR", 147);
        register("\\mstrikeH", 148);
        register("\\mstrikeTLBR", 149);
        register("\\mstrikeV", 150);
        register("\\mboxPr", 200);
        register("\\mdiff", 201);
        register("\\mnoBreak", 202);
        register("\\mopEmu", 203);
        register("\\mbrk", 204);
        register("\\mlit", 205);
        register("\\margSz", 206);
        register("\\mdPr", 151);
        register("\\mbegChr", 152);
        register("\\mendChr", 153);
        register("\\msepChr", 154);
        register("\\mshp", 155);
        register("\\meqArrPr", 156);
        // \mbaseJc with 161 is registered before \mmaxDist through \mrSpRule with 157 to 160.
        register("\\mbaseJc", 161);
        register("\\mmaxDist", 157);
        register("\\mobjDist", 158);
        register("\\mrSp", 159);
        register("\\mrSpRule", 160);
        register("\\mfPr", 162);
        register("\\mfuncPr", 164);
        register("\\mgroupChrPr", 165);
        register("\\mpos", 166);
        register("\\mvertJc", 167);
        register("\\mlimLowPr", 168);
        register("\\mlimUppPr", 169);
        register("\\mmPr", 170);
        register("\\mplcHide", 171);
        register("\\mcGp", 172);
        register("\\mcGpRule", 173);
        register("\\mcSp", 174);
        register("\\mnaryPr", 175);
        register("\\mlimLoc", 176);
        register("\\msubHide", 177);
        register("\\msupHide", 178);
        // \mgrow with 180 comes before \mchr with 179.
        register("\\mgrow", 180);
        register("\\mchr", 179);
        // The phantom words take 217 to 222 and are registered before the radical words, which
        // resume at 181.
        register("\\mphantPr", 217);
        register("\\mshow", 218);
        register("\\mtransp", 219);
        register("\\mzeroAsc", 220);
        register("\\mzeroDesc", 221);
        register("\\mzeroWid", 222);
        register("\\mradPr", 181);
        register("\\mdegHide", 182);
        register("\\msPrePr", 183);
        register("\\msSubPr", 184);
        register("\\msSubSupPr", 185);
        register("\\malnScr", 186);
        register("\\msSupPr", 187);
        register("\\mctrlPr", 188);
        // \mr with 195 is registered ahead of \mmcs 193, \mmc 194 and \mmcPr 190.
        register("\\mr", 195);
        register("\\mmcs", 193);
        register("\\mmc", 194);
        register("\\mmcPr", 190);
        register("\\mcount", 191);
        register("\\mmcJc", 192);
        register("\\macc", 196);
        register("\\mbar", 197);
        register("\\mborderBox", 198);
        register("\\mbox", 199);
        register("\\md", 207);
        register("\\meqArr", 208);
        register("\\mf", 209);
        // \mtype takes 163, between \mfPr 162 and \mfuncPr 164, though it is registered among the
        // words numbered above 200.
        register("\\mtype", 163);
        register("\\mfunc", 210);
        register("\\mgroupChr", 211);
        register("\\mlimLow", 212);
        register("\\mlimUpp", 213);
        register("\\mm", 214);
        // \mmr takes 228, after \msSup 227 further down.
        register("\\mmr", 228);
        register("\\mnary", 215);
        register("\\mphant", 216);
        register("\\mrad", 223);
        register("\\msPre", 224);
        register("\\msSub", 225);
        register("\\msSubSup", 226);
        register("\\msSup", 227);
        register("\\moMathParaPr", 229);
        // \margPr takes 189, the value between \mctrlPr 188 and \mmcPr 190.
        register("\\margPr", 189);
        // The words from \svb onward continue at 231 after \moMathParaPr 229.
        register("\\svb", 231);
        register("\\oldcprops", 232);
        register("\\oldsprops", 233);
        register("\\oldpprops", 234);
        register("\\oldtprops", 235);
        // The mail merge words run consecutively from 236 to 255.
        register("\\mailmerge", 236);
        register("\\mmconnectstrdata", 237);
        register("\\mmconnectstr", 238);
        register("\\mmquery", 239);
        register("\\mmdatasource", 240);
        register("\\mmheadersource", 241);
        register("\\mmaddfieldname", 242);
        register("\\mmmailsubject", 243);
        register("\\mmodso", 244);
        register("\\mmodsoudl", 245);
        register("\\mmodsoudldata", 246);
        register("\\mmodsotable", 247);
        register("\\mmodsosrc", 248);
        register("\\mmodsofilter", 249);
        register("\\mmodsosort", 250);
        register("\\mmodsofldmpdata", 251);
        register("\\mmodsoname", 252);
        register("\\mmodsomappedname", 253);
        register("\\mmodsorecipdata", 254);
        register("\\mmodsouniquetag", 255);
        register("\\themedata", 256);
        register("\\colorschememapping", 257);
        register("\\datastore", 258);
        register("\\atnparent", 259);
        register("\\atnicn", 260);
        register("\\hsv", 261);
        register("\\objtime", 262);
        register("\\objalias", 263);
        register("\\objsect", 264);
        register("\\pgptbl", 265);
        register("\\pgp", 266);
        // \pnseclvl with 268 is registered before \rsidtbl with 267, the last word in the table.
        register("\\pnseclvl", 268);
        register("\\rsidtbl", 267);
    }

    /**
     * Looks the word up by exact key through MapLookup, so the caller has to pass the control word
     * in the registered form, backslash included.
     */
    public static TypedValue2 find(String keyword) {
        return MapLookup.get(destinations, keyword);
    }

    /**
     * Keys the new entry by its getName value rather than by the keyword argument itself. Being
     * public, it can add words after the static block has run; what happens when a word is already
     * present is decided by MapUtils.put.
     */
    public static void register(String keyword, int type) {
        TypedValue2 destination = new TypedValue2(keyword, type);
        MapUtils.put(destinations, destination.getName(), destination);
    }
}
