package app.layout;

import app.core.AutoInflatingStream;
import app.core.BinaryReader;
import app.core.BinaryReader2;
import app.core.ByteBuffer2;
import app.core.ByteTextReader;
import app.core.FlatOpcPackage;
import app.core.OleStorage;
import app.core.PackageBase;
import app.core.Part;
import app.core.OutputPosition;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.StringUtils;
import java.util.zip.ZipException;

public final class OfficeFormatDetector {
    public static final StringIndexMap CONTENT_TYPES = new StringIndexMap("Default", "Override", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml", "application/vnd.ms-word.document.macroEnabled.main+xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml", "application/vnd.ms-word.template.macroEnabledTemplate.main+xml");
    public ByteTextReader source;
    public RenderState3 result;

    public final RenderState3 readDocument(OutputPosition input, StringEncoder asciiEncoding) throws Exception {
        this.source = new ByteTextReader(input, asciiEncoding);
        this.result = new RenderState3();
        try {
            this.source.rewind();
            OleStorage root = this.source.startsWith(OleStorage.getSignature()) ? new OleStorage(this.source.getSource()) : null;
            if (root != null) {
                if (root.hasStream("\u0006DataSpaces") || (root.hasStream("EncryptedPackage") && root.hasStream("EncryptionInfo"))) {
                    this.result.setAlpha(20);
                    this.result.setEnabled(true);
                } else if (root.hasStream("WordDocument")) {
                    DocumentRecord ctx = new DocumentRecord(new BinaryReader(root.openStream("WordDocument")), null, 0);
                    if (ctx.isLegacyFormat()) {
                        this.result.setAlpha(12);
                    } else {
                        this.result.setAlpha(ctx.isTemplate ? 11 : 10);
                    }
                    this.result.setEnabled(ctx.encrypted);
                    boolean hasXmlSignatures = root.hasStream("_xmlsignatures");
                    boolean hasSignatures = root.hasStream("_signatures");
                    this.result.setHighlighted(hasXmlSignatures || hasSignatures);
                    if (hasXmlSignatures) {
                        this.result.setLayer(2);
                    } else if (hasSignatures) {
                        this.result.setLayer(1);
                    } else {
                        this.result.setLayer(0);
                    }
                }
                // The OLE storage is kept only when its format was recognized
                this.result.setStrokeStyle(this.result.getAlpha() != 0xff ? root : null);
                if (this.result.getAlpha() != 0xff) {
                    return this.result;
                }
            }
            if (!detectZipPackage()) {
                boolean isRtf = this.source.matchesAscii("{\\rtf");
                if (isRtf) {
                    this.result.setAlpha(30);
                }
                if (isRtf) {
                    return this.result;
                }
                MobiHeader header = new MobiHeader();
                if (header.readHeader(new BinaryReader2(this.source.getSource()))) {
                    this.result.setAlpha(52);
                    return this.result;
                }
                RenderState3 mime = MimeHeaderReader.parseMimePart(this.source);
                if (mime != null) {
                    this.result = mime;
                }
                if (mime != null) {
                    return this.result;
                }
                if (this.source.matchesAscii("%PDF")) {
                    return this.result;
                }
                this.source.rereadText();
                boolean isWordMl = this.source.containsText("<w:wordDocument");
                if (isWordMl) {
                    this.result.setAlpha(31);
                }
                if (isWordMl) {
                    return this.result;
                }
                boolean isFlatOpc = this.source.containsText("<pkg:package");
                if (isFlatOpc) {
                    this.source.rewind();
                    PackageBase pkg = new FlatOpcPackage(this.source.getSource());
                    Part mainPart = pkg.getRelationshipTarget(null, RelationshipTypes.uriOf(0, false));
                    if (mainPart == null) {
                        mainPart = pkg.getRelationshipTarget(null, RelationshipTypes.uriOf(0, true));
                    }
                    switch (mainPart == null ? -1 : CONTENT_TYPES.indexOf(mainPart.getUri())) {
                        case 2:
                            this.result.setAlpha(24);
                            break;
                        case 3:
                            this.result.setAlpha(25);
                            break;
                        case 4:
                            this.result.setAlpha(26);
                            break;
                        case 5:
                            this.result.setAlpha(27);
                            break;
                        default:
                            isFlatOpc = false;
                            break;
                    }
                }
                if (isFlatOpc) {
                    return this.result;
                }
                this.source.rereadText();
                RenderState3 html = HtmlCharsetSniffer.detectEncoding(this.source);
                if (html != null) {
                    this.result = html;
                }
                if (html != null) {
                    return this.result;
                }
                this.source.restart();
                RenderState3 plainText = TextBlockDetector.detectTextBlock(this.source);
                if (plainText != null) {
                    this.result = plainText;
                }
            }
            return this.result;
        } finally {
            this.source.skipConsumed();
        }
    }

    public final boolean detectZipPackage() throws Exception {
        AutoInflatingStream odf = null;
        try {
            odf = openZipPackage(this.source);
        } catch (ZipException e) {
            throw new CorruptDocumentException(e);
        } catch (Exception ignored) {
        }
        if (odf == null) {
            return false;
        }
        try {
            while (odf.isAvailable()) {
                if (StringUtils.equalsNormalized(odf.getName(), "[Content_Types].xml")) {
                    this.result.setAlpha(ContentTypesReader.detectFormat(odf.createBuffer()));
                } else if (StringUtils.equalsNormalized(odf.getName(), "_rels/.rels")) {
                    this.result.setHighlighted(ContentTypesReader.hasSignatures(odf.createBuffer()));
                } else if (StringUtils.equalsNormalized(odf.getName(), "mimetype")) {
                    this.result.setAlpha(ImportContext.detectMimeFormat(odf.createBuffer()));
                } else if (StringUtils.equalsNormalized(odf.getName(), "META-INF/manifest.xml")) {
                    ByteBuffer2 data = odf.createBuffer();
                    boolean isEncrypted = ImportContext.isEncrypted(data);
                    this.result.setEnabled(isEncrypted);
                    if (!isEncrypted) {
                        this.result.setAlpha(ImportContext.detectFormat(data));
                    }
                } else if (StringUtils.equalsNormalized(odf.getName(), "META-INF/documentsignatures.xml")) {
                    this.result.setHighlighted(ImportContext.hasSignatures(odf.createBuffer()));
                }
            }
        } finally {
            odf.close();
        }
        return this.result.getAlpha() != 0xff;
    }

    public static AutoInflatingStream openZipPackage(ByteTextReader input) throws Exception {
        input.rewind();
        if (input.matchesAscii("PK")) {
            return new AutoInflatingStream(input.getSource());
        }
        return null;
    }
}
