package app.core;

/**
 * Writes PostScript: PdfWriter's number, array and dictionary syntax (which PostScript shares)
 * plus the PostScript forms of operators, matrices, clips, paths, strings and data resources.
 */
public class OutputAdapter extends PdfWriter {
    public OutputAdapter(OutputPosition stream) {
        super(stream);
    }

    /** Writes an operand followed by a space, ahead of the operator that takes it. */
    public void writeValue(String value) throws Exception {
        writeRaw(value);
        space();
    }

    /** Operators end their line, after the operands written before them. */
    public void writeOperator(String operator) throws Exception {
        writeLine(operator);
    }

    public void writeKeyValue(String key, int value) throws Exception {
        writeIntKeyValue(key, value);
    }

    /** "[a b c d e f] concat": the transform is applied on top of the current one. */
    public void writeMatrix(AffineTransform transform) throws Exception {
        writeRaw("[");
        writeMatrixValues(transform);
        writeRaw("] ");
        writeOperator("concat");
    }

    /** Writes the path's moveto, lineto, curveto and closepath commands after a newpath. */
    public void writePathCommands(PathNode path) throws Exception {
        new PsPathWriter(this).writePath(path);
    }

    /** Intersects the clip with the path; a null path leaves the clip as it is. */
    public void writeClip(PathNode clip) throws Exception {
        if (clip == null) {
            return;
        }
        writePathCommands(clip);
        writeOperator("clip");
        writeOperator("newpath");
    }

    /**
     * Writes text as a PostScript string on its own line: "(", ")" and "\" are escaped and
     * characters outside printable ASCII are written as three-digit octal escapes.
     */
    public void writeText(String text) throws Exception {
        StringBuilder out = new StringBuilder(text.length() + 2);
        out.append('(');
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '(' || ch == ')' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 32 || ch > 126) {
                String octal = Integer.toOctalString(ch & 0xff);
                out.append('\\');
                for (int pad = octal.length(); pad < 3; pad++) {
                    out.append('0');
                }
                out.append(octal);
            } else {
                out.append(ch);
            }
        }
        out.append(')');
        writeLine(out.toString());
    }

    /**
     * Defines data as a named string resource: "/name <hex data> def". A filter name, when
     * given, is applied to the string through a reusable filter file.
     */
    public void writeStream(byte[] data, String filter, String name) throws Exception {
        writeRaw("/" + name + " <");
        for (int i = 0; i < data.length; i++) {
            if (i > 0 && i % 32 == 0) {
                newLine();
            }
            writeRaw(String.format("%02X", data[i] & 0xff));
        }
        writeRaw(">");
        if (filter != null) {
            writeRaw(" /" + filter + " filter");
        }
        writeLine(" def");
    }
}
