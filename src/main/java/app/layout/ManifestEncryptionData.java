/*
 * Holds the encryption-data entry of a manifest: a checksum and its type, plus algorithm,
 * key-derivation and start-key-generation parts. read fills it from a reader's attributes and
 * child elements, and write emits it with those parts nested. computeChecksum replaces the
 * checksum by hashing the given data according to checksumType, and reset restores the default
 * type and parts.
 */
package app.layout;

import app.core.ByteCodec;
import app.core.ColorParser;
import app.core.ShortConverter;
import app.core.StringIndexMap;
import app.core.Text2;
import app.core.XmlReader;

public final class ManifestEncryptionData
{
    /**
     * Indices 0 to 5 are the checksum type names, 6 and 7 are attribute names, and 8 to 10 are
     * child element names; read and computeChecksum switch on these positions, so reordering
     * breaks both.
     */
    public static final StringIndexMap ALGORITHM_NAMES = new StringIndexMap(
            "SHA1",
            "SHA1/1K",
            "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha1-1k",
            "SHA256",
            "SHA256/1K",
            "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha256-1k",
            "checksum-type",
            "checksum",
            "algorithm",
            "key-derivation",
            "start-key-generation"
    );

    public byte[] checksum;
    public String checksumType;
    public EncryptionData algorithm = new EncryptionData();
    public KeyDerivationSettings keyDerivation = new KeyDerivationSettings();
    public ManifestKeyGeneration startKeyGeneration = new ManifestKeyGeneration();

    public final void reset()
    {
        // This is index 5 of the table, so computeChecksum uses id 3 with the 1024-byte limit.
        checksumType = "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha256-1k";
        algorithm.useDefaults();
        keyDerivation.useDefaults();
        startKeyGeneration.useDefaults();
    }

    public final void write(AttributeWriter op)
    {
        op.writeLabeled("manifest:encryption-data");
        op.writeAttribute("manifest:checksum-type", checksumType);
        op.writeNonEmptyAttribute("manifest:checksum", ShortConverter.encodeBytes(checksum));
        algorithm.write(op);
        keyDerivation.writeTo(op);
        startKeyGeneration.writeXml(op);
        op.endElement();
    }

    public final void read(XmlReader reader)
    {
        // Attributes other than checksum-type and checksum are skipped.
        while (reader.hasDeclaredAttributes())
        {
            switch (ALGORITHM_NAMES.indexOf(reader.getText()))
            {
                case 6:
                    checksumType = reader.getPrefix();
                    break;
                case 7:
                    checksum = ColorParser.decodeBase64(reader.getPrefix());
            }
        }
        while (reader.containsChild("encryption-data"))
        {
            switch (ALGORITHM_NAMES.indexOf(reader.getText()))
            {
                case 8:
                    algorithm.read(reader);
                    break;
                case 9:
                    keyDerivation.readFrom(reader);
                    break;
                case 10:
                    startKeyGeneration.parseAttributes(reader);
            }
        }
    }

    public final void computeChecksum(byte[] data)
    {
        // Names 0 to 2 map to id 1 and names 3 to 5 to id 3, and any other type throws. A name
        // ending in 1K or 1k hashes at most 1024 bytes, so for 5000 bytes SHA256/1K hashes 1024
        // and SHA256 all 5000.
        int typeIndex = ALGORITHM_NAMES.indexOf(checksumType);
        int algorithmId;
        switch (typeIndex)
        {
            case 0:
            case 1:
            case 2:
                algorithmId = 1;
                break;
            case 3:
            case 4:
            case 5:
                algorithmId = 3;
                break;
            default:
                throw new IllegalStateException(Text2.format("Unexpected checksum type: {0}", checksumType));
        }
        // "1K" variants only hash the first 1024 bytes
        checksum = ByteCodec.transformById(
                algorithmId,
                data,
                !checksumType.endsWith("1K") && !checksumType.endsWith("1k") ? data.length : Math.min(1024, data.length)
        );
    }

    public final ManifestKeyGeneration getStartKeyGeneration()
    {
        return startKeyGeneration;
    }

    public final KeyDerivationSettings getKeyDerivation()
    {
        return keyDerivation;
    }

    public final EncryptionData getAlgorithm()
    {
        return algorithm;
    }
}
