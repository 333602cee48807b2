/*
 * Stand-in for the HTML-to-PDF library that the app calls by its short name e2.a_2 (not served on any
 * registry reachable here): a small PDF writer for the editor's HTML.
 */
package e2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

/**
 * HTML to PDF: lays the text of an HTML document (line breaks, blocks, indents, font sizes, bold,
 * italic, underline) out on A4 pages and writes them as a PDF file. Latin-1 text is set in Courier,
 * everything else (Chinese, kana, Greek, Cyrillic, punctuation) in the Chinese font STSong-Light
 * (Hangul in HYSMyeongJo-Medium); neither is embedded, each carries a ToUnicode map so the text can be
 * searched and copied. Built through {@link a_3}: {@code a_3.a_4().b(context).d(html).c(file).a()},
 * then {@link #a(b_2)} writes the file on a worker thread and reports on the context's main thread.
 */
public class a_2 {

    /** Told on the main thread whether the PDF file was written. */
    public interface b_2 {
        void onSuccess();

        void onFailed();
    }

    /** Collects the context, the HTML and the output file. */
    public static class a_3 {
        private Context context;
        private String html = "";
        private File file;

        public static a_3 a_4() {
            return new a_3();
        }

        public a_3 b(Context context) {
            this.context = context;
            return this;
        }

        public a_3 d(String html) {
            this.html = html;
            return this;
        }

        public a_3 c(File file) {
            this.file = file;
            return this;
        }

        public a_2 a() {
            return new a_2(context, html, file);
        }
    }

    private static final String TAG = "HtmlToPdf";
    private static final float PAGE_WIDTH = 595f;
    private static final float PAGE_HEIGHT = 842f;
    private static final float MARGIN = 50f;
    /** 16 CSS px, in points. */
    private static final float DEFAULT_SIZE = 12f;
    private static final float INDENT = 30f;
    private static final Set<String> BLOCKS = new HashSet<>(Arrays.asList(
            "address", "article", "blockquote", "center", "dd", "div", "dl", "dt", "footer", "h1", "h2", "h3",
            "h4", "h5", "h6", "header", "hr", "li", "ol", "p", "pre", "section", "table", "tr", "ul"));
    private static final Set<String> INDENTED = new HashSet<>(Arrays.asList("blockquote", "ol", "ul"));
    private static final Set<String> HIDDEN = new HashSet<>(Arrays.asList("head", "script", "style", "title"));
    private static final Pattern FONT_SIZE =
            Pattern.compile("font-size\\s*:\\s*([0-9.]+)\\s*(px|pt|em|rem|%)?", Pattern.CASE_INSENSITIVE);

    private final Context context;
    private final String html;
    private final File file;

    private final List<byte[]> pages = new ArrayList<>();
    private ByteArrayOutputStream page;
    private final List<Piece> line = new ArrayList<>();
    private float lineWidth;
    private float lineIndent;
    private float top;

    a_2(Context context, String html, File file) {
        this.context = context;
        this.html = html == null ? "" : html;
        this.file = file;
    }

    /** Writes the PDF file, then calls the listener's onSuccess, or onFailed if it could not be written. */
    public void a(final b_2 listener) {
        final Handler mainThread = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean written;
                try {
                    write();
                    written = true;
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "PDF not written: " + e);
                    file.delete();
                    written = false;
                }
                final boolean success = written;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private void write() throws IOException {
        newPage();
        Style body = new Style(DEFAULT_SIZE, false, false, false, 0f);
        walk(Jsoup.parse(html).body(), body);
        endLine(body);
        pages.add(page.toByteArray());
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(document());
        }
    }

    // ---- layout ----

    /** A run of text in one font and style, placed at x on the current line. */
    private static final class Piece {
        final StringBuilder text = new StringBuilder();
        final int font;
        final Style style;
        final float x;
        float width;

        Piece(int font, Style style, float x) {
            this.font = font;
            this.style = style;
            this.x = x;
        }
    }

    private static final class Style {
        final float size;
        final boolean bold;
        final boolean italic;
        final boolean underline;
        final float indent;

        Style(float size, boolean bold, boolean italic, boolean underline, float indent) {
            this.size = size;
            this.bold = bold;
            this.italic = italic;
            this.underline = underline;
            this.indent = indent;
        }

        Style of(Element element) {
            String tag = element.normalName();
            float newSize = size;
            Matcher m = FONT_SIZE.matcher(element.attr("style"));
            if (m.find()) {
                float value = Float.parseFloat(m.group(1));
                String unit = m.group(2) == null ? "px" : m.group(2).toLowerCase(Locale.ROOT);
                if (unit.equals("pt")) {
                    newSize = value;
                } else if (unit.equals("em") || unit.equals("rem")) {
                    newSize = size * value;
                } else if (unit.equals("%")) {
                    newSize = size * value / 100f;
                } else {
                    newSize = value * 0.75f;
                }
                if (newSize <= 0f) {
                    newSize = size;
                }
            }
            return new Style(newSize,
                    bold || tag.equals("b") || tag.equals("strong") || tag.matches("h[1-6]"),
                    italic || tag.equals("i") || tag.equals("em"),
                    underline || tag.equals("u"),
                    indent + (INDENTED.contains(tag) ? INDENT : 0f));
        }
    }

    private void walk(Node node, Style style) {
        if (node instanceof TextNode) {
            addText(((TextNode) node).getWholeText(), style);
            return;
        }
        if (!(node instanceof Element)) {
            return;
        }
        Element element = (Element) node;
        String tag = element.normalName();
        if (tag.equals("br")) {
            endLine(style);
            return;
        }
        if (HIDDEN.contains(tag)) {
            return;
        }
        Style inner = style.of(element);
        boolean block = BLOCKS.contains(tag);
        if (block && !line.isEmpty()) {
            endLine(style);
        }
        for (Node child : element.childNodes()) {
            walk(child, inner);
        }
        if (block && !line.isEmpty()) {
            endLine(inner);
        }
    }

    /** 0: Courier (Latin-1), 1: STSong-Light, 2: HYSMyeongJo-Medium (Hangul). */
    private static int fontOf(char c) {
        if ((c >= 0x20 && c <= 0x7e) || (c >= 0xa0 && c <= 0xff)) {
            return 0;
        }
        if ((c >= 0xac00 && c <= 0xd7af) || (c >= 0x1100 && c <= 0x11ff) || (c >= 0x3130 && c <= 0x318f)) {
            return 2;
        }
        return 1;
    }

    private static float widthOf(char c, float size) {
        return (fontOf(c) == 0 ? 0.6f : 1f) * size;
    }

    /** Breaks the text into words (Latin runs, each other character alone, spaces) and places them. */
    private void addText(String text, Style style) {
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f') {
                while (i < n && " \t\n\r\f".indexOf(text.charAt(i)) >= 0) {
                    i++;
                }
                addSpace(style);
            } else if (c < 0x20 || (c >= 0x7f && c < 0xa0)) {
                i++;
            } else if (fontOf(c) == 0) {
                int start = i;
                while (i < n && fontOf(text.charAt(i)) == 0 && text.charAt(i) != ' ') {
                    i++;
                }
                addWord(text.substring(start, i), style);
            } else if (Character.isHighSurrogate(c) && i + 1 < n) {
                addWord(text.substring(i, i + 2), style);
                i += 2;
            } else {
                addWord(text.substring(i, i + 1), style);
                i++;
            }
        }
    }

    private void addSpace(Style style) {
        if (line.isEmpty()) {
            return;
        }
        Piece last = line.get(line.size() - 1);
        if (last.text.charAt(last.text.length() - 1) == ' ') {
            return;
        }
        float w = widthOf(' ', style.size);
        if (lineWidth + w <= PAGE_WIDTH - 2 * MARGIN - lineIndent) {
            append(' ', style, w);
        }
    }

    private void addWord(String word, Style style) {
        float w = 0f;
        for (int k = 0; k < word.length(); k++) {
            w += widthOf(word.charAt(k), style.size);
        }
        if (line.isEmpty()) {
            lineIndent = style.indent;
        }
        float room = PAGE_WIDTH - 2 * MARGIN - lineIndent;
        if (lineWidth + w > room && !line.isEmpty()) {
            endLine(style);
            lineIndent = style.indent;
            room = PAGE_WIDTH - 2 * MARGIN - lineIndent;
        }
        for (int k = 0; k < word.length(); k++) {
            char c = word.charAt(k);
            float cw = widthOf(c, style.size);
            if (lineWidth + cw > room && !line.isEmpty()) {
                endLine(style);
                lineIndent = style.indent;
                room = PAGE_WIDTH - 2 * MARGIN - lineIndent;
            }
            append(c, style, cw);
        }
    }

    private void append(char c, Style style, float width) {
        int font = fontOf(c);
        Piece last = line.isEmpty() ? null : line.get(line.size() - 1);
        if (last == null || last.font != font || last.style != style) {
            last = new Piece(font, style, lineWidth);
            line.add(last);
        }
        last.text.append(c);
        last.width += width;
        lineWidth += width;
    }

    /** Ends the current line (an empty one takes the height of the style's font), on a new page if full. */
    private void endLine(Style style) {
        float size = line.isEmpty() ? style.size : 0f;
        for (Piece piece : line) {
            size = Math.max(size, piece.style.size);
        }
        float height = size * 1.3f;
        if (top - height < MARGIN && top < PAGE_HEIGHT - MARGIN) {
            pages.add(page.toByteArray());
            newPage();
        }
        float baseline = top - size;
        for (Piece piece : line) {
            draw(piece, MARGIN + lineIndent + piece.x, baseline);
        }
        top -= height;
        line.clear();
        lineWidth = 0f;
    }

    private void newPage() {
        page = new ByteArrayOutputStream();
        top = PAGE_HEIGHT - MARGIN;
    }

    private void draw(Piece piece, float x, float y) {
        Style s = piece.style;
        StringBuilder ops = new StringBuilder("q BT /F").append(piece.font + 1).append(' ')
                .append(num(s.size)).append(" Tf ");
        if (s.bold) {
            ops.append("2 Tr ").append(num(s.size * 0.04f)).append(" w ");
        }
        ops.append("1 0 ").append(s.italic ? "0.2" : "0").append(" 1 ")
                .append(num(x)).append(' ').append(num(y)).append(" Tm ");
        if (piece.font == 0) {
            ops.append('(');
            for (int k = 0; k < piece.text.length(); k++) {
                char c = piece.text.charAt(k);
                if (c == '(' || c == ')' || c == '\\') {
                    ops.append('\\').append(c);
                } else if (c > 0x7e) {
                    ops.append(String.format(Locale.ROOT, "\\%03o", (int) c));
                } else {
                    ops.append(c);
                }
            }
            ops.append(')');
        } else {
            ops.append('<');
            for (int k = 0; k < piece.text.length(); k++) {
                ops.append(String.format(Locale.ROOT, "%04X", (int) piece.text.charAt(k)));
            }
            ops.append('>');
        }
        ops.append(" Tj ET Q\n");
        if (s.underline) {
            ops.append(num(x)).append(' ').append(num(y - s.size * 0.15f)).append(' ').append(num(piece.width))
                    .append(' ').append(num(s.size * 0.06f)).append(" re f\n");
        }
        byte[] bytes = ops.toString().getBytes(StandardCharsets.US_ASCII);
        page.write(bytes, 0, bytes.length);
    }

    private static String num(float f) {
        return String.format(Locale.ROOT, "%.2f", f);
    }

    // ---- the PDF file ----

    private byte[] document() throws IOException {
        TreeMap<Integer, byte[]> objects = new TreeMap<>();
        objects.put(1, ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.put(3, ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>"));
        cidFont(objects, 4, "STSong-Light", "UniGB-UCS2-H", "GB1", 2);
        cidFont(objects, 8, "HYSMyeongJo-Medium", "UniKS-UCS2-H", "Korea1", 1);
        StringBuilder kids = new StringBuilder();
        int number = 12;
        for (byte[] content : pages) {
            objects.put(number, stream(deflate(content)));
            objects.put(number + 1, ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + num(PAGE_WIDTH) + " "
                    + num(PAGE_HEIGHT) + "] /Resources << /Font << /F1 3 0 R /F2 4 0 R /F3 8 0 R >> >> /Contents "
                    + number + " 0 R >>"));
            kids.append(number + 1).append(" 0 R ");
            number += 2;
        }
        objects.put(2, ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ascii("%PDF-1.4\n"));
        out.write(new byte[]{'%', (byte) 0xe2, (byte) 0xe3, (byte) 0xcf, (byte) 0xd3, '\n'});
        long[] offsets = new long[number];
        for (int i = 1; i < number; i++) {
            offsets[i] = out.size();
            out.write(ascii(i + " 0 obj\n"));
            out.write(objects.get(i));
            out.write(ascii("\nendobj\n"));
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 ").append(number).append("\n0000000000 65535 f \n");
        for (int i = 1; i < number; i++) {
            table.append(String.format(Locale.ROOT, "%010d 00000 n \n", offsets[i]));
        }
        table.append("trailer\n<< /Size ").append(number).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        out.write(ascii(table.toString()));
        return out.toByteArray();
    }

    /** A Type0 font over a CID font that readers supply (objects first..first+3), with its ToUnicode map. */
    private static void cidFont(TreeMap<Integer, byte[]> objects, int first, String name, String encoding,
                                String ordering, int supplement) throws IOException {
        objects.put(first, ascii("<< /Type /Font /Subtype /Type0 /BaseFont /" + name + " /Encoding /" + encoding
                + " /DescendantFonts [" + (first + 1) + " 0 R] /ToUnicode " + (first + 3) + " 0 R >>"));
        objects.put(first + 1, ascii("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /" + name
                + " /CIDSystemInfo << /Registry (Adobe) /Ordering (" + ordering + ") /Supplement " + supplement
                + " >> /FontDescriptor " + (first + 2) + " 0 R /DW 1000 >>"));
        objects.put(first + 2, ascii("<< /Type /FontDescriptor /FontName /" + name
                + " /Flags 6 /FontBBox [0 -120 1000 880] /ItalicAngle 0 /Ascent 880 /Descent -120"
                + " /CapHeight 880 /StemV 80 >>"));
        objects.put(first + 3, stream(deflate(ascii(toUnicode()))));
    }

    /** The text's codes are UCS-2: each maps to itself. */
    private static String toUnicode() {
        StringBuilder cmap = new StringBuilder("/CIDInit /ProcSet findresource begin\n12 dict begin\nbegincmap\n"
                + "/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n"
                + "/CMapName /Adobe-Identity-UCS def\n/CMapType 2 def\n"
                + "1 begincodespacerange\n<0000> <FFFF>\nendcodespacerange\n");
        List<String> ranges = new ArrayList<>();
        for (int high = 0; high < 0x100; high++) {
            if (high < 0xd8 || high > 0xdf) {
                ranges.add(String.format(Locale.ROOT, "<%02X00> <%02XFF> <%02X00>\n", high, high, high));
            }
        }
        for (int i = 0; i < ranges.size(); i += 100) {
            List<String> block = ranges.subList(i, Math.min(i + 100, ranges.size()));
            cmap.append(block.size()).append(" beginbfrange\n");
            for (String range : block) {
                cmap.append(range);
            }
            cmap.append("endbfrange\n");
        }
        return cmap.append("endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n").toString();
    }

    private static byte[] stream(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ascii("<< /Length " + data.length + " /Filter /FlateDecode >>\nstream\n"));
        out.write(data);
        out.write(ascii("\nendstream"));
        return out.toByteArray();
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            out.write(buffer, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
