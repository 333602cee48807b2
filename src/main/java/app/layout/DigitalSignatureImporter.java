package app.layout;

import app.core.ArrayUtils;
import app.core.ByteBuffer2;
import app.core.ByteCodec;
import app.core.CertificateHolder2;
import app.core.ClassId;
import app.core.ColorParser;
import app.core.CryptoUtils;
import app.core.DateTimeValue;
import app.core.LocaleInfo;
import app.core.OutputPosition;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;
import java.security.MessageDigest;

/**
 * Imports signatures from digitally signed document.
 */
public final class DigitalSignatureImporter {
    public static String[] dateFormats = {"yyyy-MM-ddTHH:mm:ss,FF", "yyyy-MM-ddTHH:mm:ssZ", "yyyy-MM-ddTHH:mm:sszzz",
            "yyyy-MM-ddTHH:mm:ss.fzzz", "yyyy-MM-ddTHH:mm:ss.fffzzz"};

    public ItemVisitor reporter;

    /**
     * Initializes new instance of <see cref="DigitalSignatureImporter"/> class.
     *
     * @param reporter Import warnings reporter. Can be <see langword="null"/>.
     */
    public DigitalSignatureImporter(ItemVisitor reporter) {
        this.reporter = reporter;
    }

    /**
     * Parses date value of specific format.
     *
     * @param value Date value to parse.
     * @return Value returned.
     */
    public static DateTimeValue parseDateTime(String value) {
        return DateTimeValue.parse(value, dateFormats, LocaleInfo.getDefault());
    }

    /**
     * Converts XML text into the bytes used for digest and signature checks.
     *
     * @param data String data.
     * @return Converted bytes.
     */
    public static byte[] computeDigest(String data) throws Exception {
        final ByteBuffer2 source = new ByteBuffer2(StringEncoder.getUnicode().getBytes(data));
        final XmlWriter writer = new XmlWriter();
        writer.setDefaultNamespace("http://www.w3.org/2000/09/xmldsig#");

        return writer.transform(source).toByteArray();
    }

    /**
     * Imports signatures from stream without a default certificate.
     */
    public static void importFrom(OutputPosition stream, Resolver resolver, NodeCollection2 nodes, ItemVisitor reporter) throws Exception {
        new DigitalSignatureImporter(reporter).importSignatures(stream, null, resolver, nodes);
    }

    /**
     * Maps OpenXml algorithm URI name into MS API enumeration value.
     *
     * @param uri Algorithm URI name.
     * @return Mapped integer value of algorithm.
     */
    public final int mapAlgorithm(String uri) {

        switch (xmlNames.indexOf(uri)) {
            case 7:
            case 8:
                return 5;
            case 9:
            case 10:
                return 3;
            case 11:
            case 12:
            case 13:
                return 1;
            default:
                reportError(Text2.format("Unsupported AlgorithmId value \'{0}\'.", uri));
                return 0;
        }
    }

    /**
     * Reports warnings encountered during import.
     *
     * @param message Warning message.
     */
    public final void reportError(String message) {
        if (reporter != null) {
            reporter.visitItem(new WarningInfo(16777216, 0, message));
        }
    }

    /**
     * Skips unsupported elements.
     */
    public final void skipUnsupported(XmlReader reader) {
        String elementName = reader.getText();
        reportError(Text2.format("Import of element \'{0}\' is not supported by DocEngine.", elementName));
        reader.skipElement();
    }

    /**
     * Import signature details from stream.
     * The stream holds either a single Signature element or several Signature elements inside a
     * document-signatures element; every Signature element found is parsed and added to the nodes collection.
     *
     * @param stream            Signatures content.
     * @param defaultCertHolder Imported signature information.
     * @param resolver          File resolver.
     * @param nodes             Nodes collection.
     */
    public final void importSignatures(OutputPosition stream, CertificateHolder2 defaultCertHolder, Resolver resolver, NodeCollection2 nodes) throws Exception {
        // No stream means there is no signature.
        if (stream == null) {
            return;
        }

        // Stream can be either Signature element directly or contain several Signature elements within document-signatures.
        XmlReader reader = new XmlReader(stream);
        if ("Signature".equals(reader.getText())) {
            nodes.addNode(parseSignature(stream, defaultCertHolder, resolver));
            return;
        }

        // Read document-signatures elements.
        boolean multiple = reader.containsChild("document-signatures");
        while (multiple && !reader.isNamed("document-signatures")) {
            if (xmlNames.indexOf(reader.getText()) != 0) {
                reader.skipElement();
                continue;
            }

            String signature = reader.readTextContent();
            nodes.addNode(parseSignature(new ByteBuffer2(StringEncoder.getUnicode().getBytes(signature)), defaultCertHolder, resolver));
        }
    }

    /**
     * Conducts parsing of signature.
     */
    public final SignatureInfo parseSignature(OutputPosition signature, CertificateHolder2 defaultCertHolder, Resolver resolver) throws Exception {
        SignatureInfo si = new SignatureInfo(2);

        ItemList8 references = new ItemList8(resolver);
        byte[] certBytes = null;
        byte[] signatureBytes = null;

        // Signature element contains SignedInfo and KeyInfo 509-data with additional metadata stored in Object element.
        XmlReader reader = new XmlReader(signature);
        reader.containsChild("Signature");
        String signedData = "SignedInfo".equals(reader.getText()) ? reader.readTextContent() : null;
        String signatureAlgorithmUri = "";

        // Fill signature object with certificates data and metadata.
        reader = new XmlReader(signature);
        while (reader.containsChild("Signature")) {
            String values;

            switch (xmlNames.indexOf(reader.getText())) {
                // SignedInfo content.
                case 1: // SignatureMethod
                    signatureAlgorithmUri = reader.findAttribute("Algorithm", "");
                    break;
                case 2: // Reference
                    references.addItem(new SignatureReference(reader));
                    break;
                case 3: // X509Certificate
                    certBytes = ColorParser.parseBytes(reader.getLocalName());
                    break;
                case 4: // SignatureValue
                    signatureBytes = ColorParser.parseBytes(reader.getLocalName());
                    break;
                case 5: {
                    // Signature image must have predefined identifier depending on signature validity.
                    String id = reader.findAttribute("Id", "");
                    if ("idValidSigLnImg".equals(id)) {
                        si.setHash(ColorParser.parseBytes(reader.getLocalName()));
                    } else if ("idInvalidSigLnImg".equals(id)) {
                        si.setCertBytes(ColorParser.parseBytes(reader.getLocalName()));
                    }
                }
                break;
                // Signature metadata are stored here.
                case 6: // SignatureProperty
                    while (reader.containsChild("SignatureProperty")) {
                        switch (xmlNames.indexOf(reader.getText())) {
                            case 14: // SignatureTime
                                while (reader.containsChild("SignatureTime")) {
                                    switch (xmlNames.indexOf(reader.getText())) {
                                        case 17: // Value
                                            si.setHashAlgorithm(parseDateTime(reader.getLocalName()));
                                            break;
                                        default:
                                            skipUnsupported(reader);
                                            break;
                                    }
                                }
                                break;
                            // Here comes signature metadata.
                            case 15: // SignatureInfoV1
                                while (reader.containsChild("SignatureInfoV1")) {
                                    switch (xmlNames.indexOf(reader.getText())) {
                                        case 18: // SignatureComments
                                            si.setName(reader.getLocalName());
                                            break;
                                        case 19: // SetupID
                                            si.setDigestAlgorithm(StringUtils.hasText(values = reader.getLocalName()) ? new ClassId(values) : ClassId.EMPTY);
                                            break;
                                        case 20: // SignatureText
                                            si.setSubject(reader.getLocalName());
                                            break;
                                        case 21: // SignatureType
                                            si.setTimestamped("2".equals(reader.getLocalName()));
                                            break;
                                        case 22: // SignatureImage
                                            si.setEncoded(StringUtils.hasText(values = reader.getLocalName()) ? ColorParser.parseBytes(values) : null);
                                            break;
                                        case 23: // SignatureProviderId
                                            si.setSignatureAlgorithm(StringUtils.hasText(values = reader.getLocalName()) ? new ClassId(values) : ClassId.EMPTY);
                                            break;
                                        default:
                                            reader.skipElement();
                                            break;
                                    }
                                }
                                break;
                            case 16: // date
                                si.setHashAlgorithm(parseDateTime(reader.getLocalName()));
                                break;
                            default:
                                skipUnsupported(reader);
                                break;
                        }
                    }
                    break;
            }
        }

        // Validation is done only when SignedInfo is present.
        if (StringUtils.hasText(signedData)) {
            CertificateHolder2 holder = defaultCertHolder == null ? CryptoUtils.parseBlob(certBytes) : defaultCertHolder;
            si.attachCertificate(holder);

            // The signature is valid only if the signed info and every reference are valid.
            byte[] signedInfoHash = computeDigest(signedData);
            int digestAlgorithm = mapAlgorithm(signatureAlgorithmUri);
            boolean isValid = digestAlgorithm != 0 && CryptoUtils.verifySignature(holder, digestAlgorithm, signedInfoHash, signatureBytes);
            for (SignatureReference reference : references) {
                boolean isRefValid = true;
                if (!reference.isExternal()) {
                    // Reference by ID.
                    final String id = reference.getUri().substring(1);
                    reader = new XmlReader(signature);
                    String step = reader.getText();
                    String data = null;
                    while (reader.containsChild(step)) {
                        String idValue = reader.findAttribute("Id", "");
                        if (StringUtils.hasText(idValue) && Text2.equalsNullSafe(idValue, id)) {
                            data = reader.readTextContent();
                            break;
                        }
                    }

                    if (!StringUtils.hasText(data)) {
                        isRefValid = false;
                    } else {
                        // Compare digest of the referenced element.
                        isRefValid = verifySignature(computeDigest(data), reference.getAlgorithm(),
                                ColorParser.parseBytes(reference.getDigestValue()));
                    }

                } else {
                    // Reference to external resource.
                    final byte[] value = reference.getTransformChain().apply(resolver.resolve(reference)).toByteArray();
                    isRefValid = verifySignature(value, reference.getAlgorithm(),
                            ColorParser.parseBytes(reference.getDigestValue()));
                }

                reference.setValid(isRefValid);
                isValid &= reference.isValid();
            }

            si.setValid(isValid);
            if (!si.isValid()) {
                reportError("Digital signature is invalid, document content was tampered.");
            }
        }

        return si;
    }

    /**
     * Hashes the value with the mapped algorithm and compares it with the expected digest.
     *
     * @param value            Value.
     * @param algorithm        Digest algorithm.
     * @param valueBytesRaw    Expected digest.
     * @return Digest verification state.
     */
    public final boolean verifySignature(byte[] value, String algorithm, byte[] valueBytesRaw) {
        int algo = mapAlgorithm(algorithm);
        if (algo == 0) {
            return false;
        }

        byte[] valueBytes = ByteCodec.transform(CryptoUtils.newHashById(algo), value, value.length);
        return valueBytesRaw != null && valueBytesRaw.length > 0 && MessageDigest.isEqual(valueBytesRaw, valueBytes);
    }

    /**
     * List of possible node values.
     */
    public final static StringIndexMap xmlNames = new StringIndexMap(
/*  0 */    "Signature",
/*  1 */    "SignatureMethod",
/*  2 */    "Reference",
/*  3 */    "X509Certificate",
/*  4 */    "SignatureValue",
/*  5 */    "Object",
/*  6 */    "SignatureProperty",
/*  7 */    "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512",
/*  8 */    "http://www.w3.org/2001/04/xmlenc#sha512",
/*  9 */    "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256",
/* 10 */    "http://www.w3.org/2001/04/xmlenc#sha256",
/* 11 */    "http://www.w3.org/2000/09/xmldsig#dsa-sha1",
/* 12 */    "http://www.w3.org/2000/09/xmldsig#rsa-sha1",
/* 13 */    "http://www.w3.org/2000/09/xmldsig#sha1",
/* 14 */    "SignatureTime",
/* 15 */    "SignatureInfoV1",
/* 16 */    "date",
/* 17 */    "Value",
/* 18 */    "SignatureComments",
/* 19 */    "SetupID",
/* 20 */    "SignatureText",
/* 21 */    "SignatureType",
/* 22 */    "SignatureImage",
/* 23 */    "SignatureProviderId"
    );
}
