/*
 * Helpers for X.500 name strings. escapeValue turns an attribute value into escaped text, or into
 * '#' plus hex of its DER encoding for non-text values. appendRdn and appendAttribute build
 * "symbol=value" parts joined by '+'. equalNames and equalAttributes compare by algorithm OID and
 * by the canonical form of the escaped value. canonicalize lowercases the text, decodes a leading
 * '#' hex value, strips escaped edge spaces and collapses runs of spaces.
 */
package app.core;

import java.io.IOException;
import java.util.Hashtable;

public final class X500NameStrings {
    public static Asn1Primitive decodeName(
            String hexValue) {
        try {
            // substring(1) drops the leading '#', and a parse IOException is rethrown as
            // IllegalStateException.
            return Asn1Primitive.fromBytes(HexCodec2.decodeHex(hexValue.substring(1)));
        } catch (IOException e) {
            throw new IllegalStateException("unknown encoding in name: " + e);
        }
    }

    public static String canonicalize(String _str) {
        var str = StringUtil.toLowerAscii(_str);

        // A leading '#' means hex-encoded ASN.1. Only a decoded TextValue replaces the string,
        // lowercased; any other result leaves the hex text as it is.
        if (str.length() > 0 && str.charAt(0) == '#') {
            Asn1Primitive hexValue = decodeName(str);
            if (hexValue instanceof TextValue) {
                str = StringUtil.toLowerAscii(((TextValue) hexValue).getText());
            }
        }

        // strip escaped spaces at the start and the end

        if (str.length() > 1) {
            // Removes "\ " pairs from both ends. For example, "\ ab\ " becomes "ab": index stops
            // at 2, lastIndex moves from 5 to 3, and substring(2, 4) is taken. The end loop never
            // strips a pair that starts at position 0.
            int index = 0;
            while ((index + 1) < str.length() && str.charAt(index) == '\\' && str.charAt(index + 1) == ' ') {
                index += 2;
            }

            int lastIndex = str.length() - 1;
            while ((lastIndex - 1) > 0 && str.charAt(lastIndex - 1) == '\\' && str.charAt(lastIndex) == ' ') {
                lastIndex -= 2;
            }

            if (index > 0 || lastIndex < (str.length() - 1)) {
                str = str.substring(index, lastIndex + 1);
            }
        }

        var buf = new StringBuffer();
        var last = 0;

        // The first character is always kept, and a space right after another space is dropped, so
        // "a   b" becomes "a b".
        if (str.length() != 0) {
            int c = last = str.charAt(0);

            buf.append((char) last);

            for (int index = 1; index < str.length(); index++) {
                c = str.charAt(index);
                if (!(last == ' ' && c == ' ')) {
                    buf.append((char) c);
                }

                last = c;
            }
        }

        return buf.toString();
    }

    public static String escapeValue(TypeProvider other) {
        StringBuffer buf = new StringBuffer();

        // Text values other than UniversalString are used as text, with a leading '#' escaped so
        // it is not read as hex. Other values are written as '#' plus the hex of their DER
        // encoding.
        if (other instanceof TextValue && !(other instanceof UniversalString)) {
            String value = ((TextValue) other).getText();

            if (value.length() > 0 && value.charAt(0) == '#') {
                buf.append("\\" + value);
            } else {
                buf.append(value);
            }
        } else {
            try {
                byte[] enc = other.getType().getEncodedFormat("DER");
                buf.append("#" + bytesToString(HexCodec2.encodeHex(enc)));
            } catch (IOException io) {
                throw new IllegalArgumentException("Other value has no encoded form");
            }
        }

        int start = 0;
        int end = buf.length();

        // skip an escaped leading '#'

        if (buf.length() >= 2 && buf.charAt(0) == '\\' && buf.charAt(1) == '#') {
            // A leading escaped "\#" is skipped, so its backslash is not escaped a second time.
            start += 2;
        }

        // A backslash is inserted before each special character. index++ steps past the inserted
        // backslash and end++ tracks the growth, so "a,b" becomes "a\,b".
        for (int index = start; index != end; index++) {
            if ((buf.charAt(index) == ',')
                    || (buf.charAt(index) == '"')
                    || (buf.charAt(index) == '\\')
                    || (buf.charAt(index) == '+')
                    || (buf.charAt(index) == '=')
                    || (buf.charAt(index) == '<')
                    || (buf.charAt(index) == '>')
                    || (buf.charAt(index) == ';')) {
                buf.insert(index++, "\\");
                end++;
            }
        }

        if (buf.length() > 0) {
            int index = 0;
            // Each leading space gets a backslash, so "  x" becomes "\ \ x". Adding 2 steps over
            // the inserted backslash and its space.
            while ((buf.length() > index)
                    && (buf.charAt(index) == ' ')) {
                buf.insert(index, "\\");
                index += 2;
            }
        }

        // Walks back over trailing spaces, inserting a backslash before each one; the insert
        // shifts the space right, so the next index is the space before it. For example, "x  "
        // becomes "x\ \ ".
        for (int index = buf.length() - 1;
             (index >= 0) && (buf.charAt(index) == ' '); index--) {
            buf.insert(index, '\\');
        }

        return buf.toString();
    }

    public static String bytesToString(
            byte[] data) {
        var buf = new char[data.length];

        // & 0xff keeps each byte in 0–255 instead of sign-extending it, so each byte becomes the
        // char with the same unsigned value.
        for (int i = 0; i != buf.length; i++) {
            buf[i] = (char) (data[i] & 0xff);
        }

        return new String(buf);
    }

    public static void appendRdn(StringBuffer buf, ItemArray rdn, Hashtable oidSymbols) {
        // Multi-valued RDNs join their attributes with '+'. A single-valued RDN writes its first
        // attribute only if it is non-null, otherwise it appends nothing.
        if (rdn.hasMultiple()) {
            AlgorithmIdentifierHolder[] atv = rdn.getItems();
            var firstAtv = true;

            for (var index = 0; index != atv.length; index++) {
                if (firstAtv) {
                    firstAtv = false;
                } else {
                    buf.append('+');
                }

                appendAttribute(buf, atv[index], oidSymbols);
            }
        } else {
            if (rdn.getFirst() != null) {
                appendAttribute(buf, rdn.getFirst(), oidSymbols);
            }
        }
    }

    public static void appendAttribute(StringBuffer buf, AlgorithmIdentifierHolder c, Hashtable oidSymbols) {
        // The table is keyed by the algorithm OID; when no symbol is found, getId() is written
        // instead.
        String sym = (String) oidSymbols.get(c.getAlgorithm());

        if (sym != null) {
            buf.append(sym);
        } else {
            buf.append(c.getAlgorithm().getId());
        }

        buf.append('=');

        buf.append(escapeValue(c.getParameters()));
    }

    public static boolean equalNames(ItemArray name1, ItemArray name2) {
        // Both names must be multi-valued or both single-valued. Multi-valued attributes are
        // compared pairwise by position, so a different order gives false.
        if (name1.hasMultiple()) {
            if (!name2.hasMultiple()) {
                return false;
            }

            AlgorithmIdentifierHolder[] atv1 = name1.getItems();
            AlgorithmIdentifierHolder[] atv2 = name2.getItems();

            if (atv1.length != atv2.length) {
                return false;
            }

            for (int index = 0; index != atv1.length; index++) {
                if (!equalAttributes(atv1[index], atv2[index])) {
                    return false;
                }
            }

            return true;
        } else {
            if (name2.hasMultiple()) {
                return false;
            }

            return equalAttributes(name1.getFirst(), name2.getFirst());
        }
    }

    public static boolean equalAttributes(AlgorithmIdentifierHolder attr1, AlgorithmIdentifierHolder attr2) {
        // The same reference, including two nulls, is equal; exactly one null is not.
        if (attr1 == attr2) {
            return true;
        }

        if (attr1 == null) {
            return false;
        }

        if (attr2 == null) {
            return false;
        }

        // Check the types
        if (!attr1.getAlgorithm().equals(attr2.getAlgorithm())) {
            return false;
        }

        // compare the canonical forms of the escaped values
        var s1 = canonicalize(escapeValue(attr1.getParameters()));
        // Comparing canonical forms ignores case, escaped edge spaces and repeated spaces, so "Foo
        // Bar" and "foo bar" are equal.
        var s2 = canonicalize(escapeValue(attr2.getParameters()));

        return s1.equals(s2);
    }
}
