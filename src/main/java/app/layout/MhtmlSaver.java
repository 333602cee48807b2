/*
 * Writes an MHTML message. convert lays out the document and renders it to HTML in memory while a
 * ResourceCollector gathers resources. It then writes the message headers, the HTML part, and one
 * MIME part for each resource. When any resource was collected, the message is multipart/related
 * with a fixed boundary; otherwise only the HTML body follows. A part is sent as base64 when its
 * encoding is a UTF-16 or UTF-32 code page or it has no encoding, and as quoted-printable
 * otherwise.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.CharUtil;
import app.core.DateTimes;
import app.core.ShortConverter;
import app.core.Output;
import app.core.OutputPosition;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

/** Saves a document in MHTML format. */
public final class MhtmlSaver implements Converter {
    /**
     * The single encoder from StringEncoder.getUnicode, used for every outer message stream.
     */
    public static StringEncoder defaultOptions;
    public Output mhtmlStream;
    public MimeEncoder partEncoder;
    public ElementLayout saveContext;
    public SaveOptions2 saveOptions;

    static {
        MhtmlSaver.defaultOptions = StringEncoder.getUnicode();
    }

    /**
     * Builds a MIME encoded word. The text is written through an Output into a memory buffer,
     * every byte is read back, and the result of ShortConverter.encodeBytes is wrapped as
     * =?utf-8?B?...?=.
     */
    public static String encodeUtf8Base64Word(String text) throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        String word;
        try {
            Output writer = new Output(out);
            try {
                writer.write(text);
                writer.finish();
                // Rewinds so the read loop starts at the first byte written.
                out.setPosition(0L);
                int length = (int) out.length();
                byte[] bytes = new byte[length];
                int offset = 0;
                // A read may return fewer bytes than asked, so the loop repeats until a read
                // returns 0.
                while (true) {
                    int read = out.read(bytes, offset, length);
                    if (read == 0) {
                        break;
                    }
                    offset += read;
                    length -= read;
                }
                word = Text2.format("=?utf-8?B?{0}?=", ShortConverter.encodeBytes(bytes));
            } finally {
                writer.close();
            }
        } finally {
            out.close();
        }
        return word;
    }

    /**
     * Writes one part's headers followed by a blank line. isPart adds a newline and the boundary
     * separator first; the HTML part gets them only in multipart messages. isPrintBackground
     * chooses an angle-bracketed Content-ID over Content-Location for the part's reference.
     */
    public final void writePartHeaders(boolean isPart, String mimeType, String charset, String enc, String documentName) throws Exception {
        if (isPart) {
            this.mhtmlStream.newLine();
            this.mhtmlStream.writeLine("--=boundary.Sample.Docs=--");
        }
        this.mhtmlStream.writeLine("Content-Disposition: inline;");
        this.mhtmlStream.writeLine("\tfilename=\"" + documentName + "\"");
        this.mhtmlStream.write("Content-Type: " + mimeType);
        if (StringUtils.hasText(charset)) {
            this.mhtmlStream.writeLine(";");
            this.mhtmlStream.write("\tcharset=\"" + charset + "\"");
        }
        // Ends the Content-Type header whether or not a charset line was added.
        this.mhtmlStream.newLine();
        this.mhtmlStream.writeLine("Content-Transfer-Encoding: " + enc);
        if (this.saveOptions.isPrintBackground()) {
            this.mhtmlStream.writeLine("Content-ID: <" + documentName + ">");
        } else {
            this.mhtmlStream.writeLine("Content-Location: " + documentName);
        }
        this.mhtmlStream.newLine();
    }

    /**
     * True only for code pages 1200, 1201, 12000 and 12001, the UTF-16 and UTF-32 ones. Those
     * parts are sent as base64.
     */
    public static boolean isUnicodeCodePage(int codePage) {
        return codePage == 1200 || codePage == 1201 || codePage == 12000 || codePage == 12001;
    }

    /**
     * Returns the value unchanged when every char is at most U+007F, including an empty value. The
     * first char above that switches the whole value to an encoded word.
     */
    public static String encodeHeaderValue(String value) throws Exception {
        int length = value.length();
        for (int i = 0; i < length; ++i) {
            if (value.charAt(i) > '\u007f') {
                return encodeUtf8Base64Word(value);
            }
        }
        return value;
    }

    @Override
    public final ContentType convert(ElementLayout context) throws Exception {
        // The settings are reset and the layout is computed before the options are cloned.
        // Everything later reads the clone, including the setFlagX change.
        context.settings.reset();
        this.saveContext = context;
        this.saveContext.layoutFirst();
        this.saveOptions = ((SaveOptions2) this.saveContext.settings).cloneOptions();
        this.saveOptions.setFlagX(false);
        // A non-zero revision count stops the save before the output stream is created.
        if (this.saveOptions.getRevisionCount() != 0) {
            throw new IllegalStateException("Document cannot be split when saving in MHTML format.");
        }
        this.mhtmlStream = new Output(context.frame, MhtmlSaver.defaultOptions);
        this.partEncoder = new MimeEncoder(this.mhtmlStream);
        ArrayList<Resource> resources;
        boolean hasMultipartContent;
        // The HTML is rendered fully into this buffer first, because whether the message is
        // multipart depends on the resources collected while rendering.
        ByteBuffer2 out = new ByteBuffer2();
        try {
            ResourceCollector collector = new ResourceCollector();
            new HtmlDocumentWriter(this.saveContext.context, out, null, this.saveOptions, this.saveContext, collector, null).save();
            out.setPosition(0L);
            resources = collector.getResources();
            hasMultipartContent = resources.size() != 0;
            // isKeepFormatting suppresses the From and Subject headers. isAutoFit chooses the From
            // name and adds a Date header.
            if (!this.saveOptions.isKeepFormatting()) {
                String fromName = this.saveOptions.isAutoFit() ? "Sample.Docs for Android via Java 19.4" : "MHTML Document";
                this.mhtmlStream.writeLine("From: <" + fromName + ">");
                String text = this.saveContext.context.getSettings2().getTitle();
                // A missing or empty title becomes Untitled, and a title with non-ASCII chars
                // becomes an encoded word.
                String title = StringUtils.hasText(text) ? MhtmlSaver.encodeHeaderValue(text) : "Untitled";
                this.mhtmlStream.writeLine("Subject: " + title);
                if (this.saveOptions.isAutoFit()) {
                    this.mhtmlStream.writeLine("Date: " + CharUtil.formatDate(DateTimes.now()));
                }
            }
            this.mhtmlStream.writeLine("MIME-Version: 1.0");
            // The boundary here is the one writePartHeaders prefixes with -- for each part, and
            // that the closing line also suffixes with --.
            if (hasMultipartContent) {
                this.mhtmlStream.writeLine("Content-Type: multipart/related;");
                this.mhtmlStream.writeLine("\ttype=\"text/html\";");
                this.mhtmlStream.writeLine("\tboundary=\"=boundary.Sample.Docs=--\"");
                this.mhtmlStream.newLine();
                this.mhtmlStream.writeLine("This is a multi-part message in MIME format.");
            }
            // The HTML part's encoding comes from the options' state object, which sets both the
            // charset header and the choice between base64 and quoted-printable.
            StringEncoder enc = this.saveOptions.getStateObject();
            if (MhtmlSaver.isUnicodeCodePage(enc.getCodePage())) {
                this.writePartHeaders(hasMultipartContent, "text/html", enc.getHeaderName(), "base64", "document.html");
                this.partEncoder.encodeBase64(out);
            } else {
                this.writePartHeaders(hasMultipartContent, "text/html", enc.getHeaderName(), "quoted-printable", "document.html");
                this.partEncoder.encode(out);
            }
        } finally {
            out.close();
        }
        if (hasMultipartContent) {
            // Each resource is resolved into a stream and written as its own part, named by
            // getValue and typed by getName. The stream is closed even if encoding throws.
            for (Resource resource : resources) {
                OutputPosition tempStream = resource.resolve();
                try {
                    if (!resource.hasFont() || MhtmlSaver.isUnicodeCodePage(resource.getFont().getCodePage())) {
                        this.writePartHeaders(true, resource.getName(), null, "base64", resource.getValue());
                        this.partEncoder.encodeBase64(tempStream);
                    } else {
                        this.writePartHeaders(true, resource.getName(), resource.getFont().getHeaderName(), "quoted-printable", resource.getValue());
                        this.partEncoder.encode(tempStream);
                    }
                } finally {
                    tempStream.close();
                }
            }
            this.mhtmlStream.newLine();
            // The closing boundary is written only for multipart messages.
            this.mhtmlStream.writeLine("--=boundary.Sample.Docs=----");
        }
        this.mhtmlStream.finish();
        // multipart/related is returned even when only the HTML part was written.
        return new ContentType("multipart/related");
    }
}
