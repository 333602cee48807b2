/*
 * Converts between mail-merge integer codes and keyword strings. headerNames pairs 30 standard
 * address field captions with codes 0 to 29. _keywords is one ordered list that the string-to-code
 * methods index into. The keyword methods go back from code to string, mostly with a camelCase
 * form when inline is true and another spelling otherwise.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.SymbolTable3;

final public class MailMergeKeywords {
    public static SymbolTable3 headerNames = new SymbolTable3();

    static {
	headerNames.put("Unique Identifier", 0);
	headerNames.put("Courtesy Title", 1);
	headerNames.put("First Name", 2);
	headerNames.put("Middle Name", 3);
	headerNames.put("Last Name", 4);
	headerNames.put("Suffix", 5);
	headerNames.put("Nickname", 6);
	headerNames.put("Job Title", 7);
	headerNames.put("Company", 8);
	headerNames.put("Address 1", 9);
	headerNames.put("Address 2", 10);
	headerNames.put("City", 11);
	headerNames.put("State", 12);
	headerNames.put("Postal Code", 13);
	headerNames.put("Country or Region", 14);
	headerNames.put("Business Phone", 15);
	headerNames.put("Business Fax", 16);
	headerNames.put("Home Phone", 17);
	headerNames.put("Home Fax", 18);
	headerNames.put("E-mail Address", 19);
	headerNames.put("Web Page", 20);
	headerNames.put("Spouse Courtesy Title", 21);
	headerNames.put("Spouse First Name", 22);
	headerNames.put("Spouse Middle Name", 23);
	headerNames.put("Spouse Last Name", 24);
	headerNames.put("Spouse Nickname", 25);
	headerNames.put("Phonetic Guide for First Name", 26);
	headerNames.put("Phonetic Guide for Last Name", 27);
	headerNames.put("Address 3", 28);
	headerNames.put("Department", 29);
    }

    /**
     * Inverse of sourceTypeOf: inline gives the keyword, otherwise the decimal code. Type 7 always
     * gives "", and that is the value sourceTypeOf returns for unknown non-numeric text.
     */
    public static final String recordTypeKeyword(int type, boolean inline) {
	switch (type) {
	case 0:
	    if (inline) {
		return "text";
	    } else {
		return Integer.toString(type);
	    }
	case 1:
	    if (inline) {
		return "database";
	    } else {
		return Integer.toString(type);
	    }
	case 2:
	    if (inline) {
		return "addressBook";
	    } else {
		return Integer.toString(type);
	    }
	case 3:
	    if (inline) {
		return "document1";
	    } else {
		return Integer.toString(type);
	    }
	case 4:
	    if (inline) {
		return "document2";
	    } else {
		return Integer.toString(type);
	    }
	case 5:
	    if (inline) {
		return "native";
	    } else {
		return Integer.toString(type);
	    }
	case 6:
	    if (inline) {
		return "email";
	    } else {
		return Integer.toString(type);
	    }
	case 7:
	    return "";
	case 8:
	    if (inline) {
		return "legacy";
	    } else {
		return Integer.toString(type);
	    }
	case 9:
	    if (inline) {
		return "master";
	    } else {
		return Integer.toString(type);
	    }
	default:
	    if (inline) {
		return "";
	    } else {
		return Integer.toString(type);
	    }
	}
    }

    /**
     * Unknown codes give "".
     */
    public static final String headerName(int type) {
	return headerNames.getNameOrDefault(type, "");
    }

    /**
     * Unknown captions give -1.
     */
    public static final int headerIndex(String name) {
	return headerNames.lookupCode(name, -1);
    }

    /**
     * Indexes matter: catalog=0, email=1, envelopes=2, fax=3, formLetters/form-letters=4/5,
     * mailingLabels/mailing-labels=6/7, newDocument/new-document=8/9, printer=10, then data-source
     * pairs database/Access 11/12 through textFile/file 21/22, addressBook..text=23..28,
     * dbColumn/db-column=29/30.
     */
    public static final StringIndexMap _keywords = new StringIndexMap("catalog", "email", "envelopes", "fax",
	    "formLetters", "form-letters", "mailingLabels", "mailing-labels", "newDocument", "new-document", "printer",
	    "database", "Access", "native", "ODSO", "odbc", "ODBC", "query", "QT", "spreadsheet", "Excel", "textFile",
	    "file", "addressBook", "document1", "document2", "legacy", "master", "text", "dbColumn", "db-column",
	    "null", "address-block", "salutation", "mapped", "barcode");

    /**
     * Both spellings of dbColumn give 0, and every other string, including "null", gives 1.
     */
    public static final int dbColumnFlag(String value) {
	switch (_keywords.indexOf(value)) {
	case 29:
	    return 0;
	case 30:
	    return 0;
	default:
	    return 1;
	}
    }

    /**
     * Record-source keywords map to the codes that recordTypeKeyword turns back into words. Other
     * text is tried as an integer, so "12" gives 12, and only a failed parse gives 7.
     */
    public static final int sourceTypeOf(String value) {
	switch (_keywords.indexOf(value)) {
	case 1:
	    return 6;
	case 11:
	    // database
	    return 1;
	case 13:
	    // native
	    return 5;
	case 23:
	    // addressBook
	    return 2;
	case 24:
	    // document1
	    return 3;
	case 25:
	    // document2
	    return 4;
	case 26:
	    // legacy
	    return 8;
	case 27:
	    // master
	    return 9;
	case 28:
	    // text
	    return 0;
	default:
	    int n = CharUtil.tryParseInt(value);
	    if (n != Integer.MIN_VALUE) {
		return n;
	    }
	    return 7;
	}
    }

    /**
     * Both spellings of each data source give the code that dataSourceKeyword turns back into
     * words, for example "ODSO" and "native" both give 5. Unknown strings give -1.
     */
    public static final int fieldGroupOf(String value) {
	switch (_keywords.indexOf(value)) {
	case 13:
	    return 5;
	case 14:
	    return 5;
	case 15:
	    return 4;
	case 16:
	    return 4;
	case 17:
	    return 3;
	case 18:
	    return 3;
	case 11:
	    return 1;
	case 12:
	    return 1;
	case 19:
	    return 2;
	case 20:
	    return 2;
	case 21:
	    return 0;
	case 22:
	    return 0;
	default:
	    return -1;
	}
    }

    /**
     * Gives the destination codes used by destinationKeyword: printer 1, email 2, fax 4, and 0 for
     * anything else.
     */
    public static final int mainDocTypeOf(String value) {
	switch (_keywords.indexOf(value)) {
	case 10:
	    return 1;
	case 1:
	    return 2;
	case 3:
	    return 4;
	default:
	    return 0;
	}
    }

    /**
     * Inverse of mainDocKeyword, with both label spellings giving 2. formLetters and unknown
     * strings give 1.
     */
    public static final int mainDocFlagOf(String value) {
	switch (_keywords.indexOf(value)) {
	case 2:
	    return 4;
	case 6:
	    return 2;
	case 7:
	    return 2;
	case 0:
	    return 8;
	case 1:
	    return 16;
	case 3:
	    return 32;
	default:
	    return 1;
	}
    }

    /**
     * Codes outside 0 to 5 throw rather than producing a keyword.
     */
    public static final String dataSourceKeyword(int type, boolean inline) {
	switch (type) {
	case 0:
	    if (inline) {
		return "textFile";
	    } else {
		return "file";
	    }
	case 1:
	    if (inline) {
		return "database";
	    } else {
		return "Access";
	    }
	case 2:
	    if (inline) {
		return "spreadsheet";
	    } else {
		return "Excel";
	    }
	case 3:
	    if (inline) {
		return "query";
	    } else {
		return "QT";
	    }
	case 4:
	    if (inline) {
		return "odbc";
	    } else {
		return "ODBC";
	    }
	case 5:
	    if (inline) {
		return "native";
	    } else {
		return "ODSO";
	    }
	default:
	    throw new IllegalStateException("Unknown mail merge data source type.");
	}
    }

    /**
     * Only codes 1, 2, 4, 8, 16 and 32 are accepted; any other code throws.
     */
    public static final String mainDocKeyword(int type, boolean inline) {
	switch (type) {
	case 1:
	    if (inline) {
		return "formLetters";
	    } else {
		return "form-letters";
	    }
	case 2:
	    if (inline) {
		return "mailingLabels";
	    } else {
		return "mailing-labels";
	    }
	case 4:
	    return "envelopes";
	case 8:
	    return "catalog";
	case 16:
	    return "email";
	case 32:
	    return "fax";
	default:
	    throw new IllegalStateException("Unknown mail merge main document type.");
	}
    }

    /**
     * Code 0 gives the dbColumn spelling chosen by inline; every other code, including 1, gives
     * "".
     */
    public static final String columnMappingKeyword(int type, boolean inline) {
	if (type == 1)
	    return "";
	switch (type) {
	case 0:
	    if (inline) {
		return "dbColumn";
	    } else {
		return "db-column";
	    }
	case 1:
	    return "null";
	default:
	    return "";
	}
    }

    /**
     * Codes 1, 2 and 4 give printer, email and fax; every other code, including 0, gives "".
     */
    public static final String destinationKeyword(int type, boolean inline) {
	if (type == 0)
	    return "";
	switch (type) {
	case 0:
	    if (inline) {
		return "newDocument";
	    } else {
		return "new-document";
	    }
	case 1:
	    return "printer";
	case 2:
	    return "email";
	case 4:
	    return "fax";
	default:
	    return "";
	}
    }

}
