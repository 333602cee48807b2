/*
 * Writes a PDF Standard security handler dictionary and derives per-object keys. write emits owner
 * and user hashes as hex strings, permissions and revision, then /V and /Length by revision: 2
 * gives /V 1, 3 gives /V 2 with length 128, anything else throws. computeObjectKey packs the
 * object number into a five-byte buffer, hashes the file ID followed by that buffer, and pairs the
 * digest with a key length. The buffer is a shared field, so concurrent calls would overwrite each
 * other's input.
 */
package app.core;

/**
 * Implements "Standard" encryption dictionary.
 */
public final class StandardEncryption extends FormElement
{
    public Rc4Cipher buffer;
    public byte[] fileId;
    /**
     * Scratch input: three low bytes of the object number followed by two generation bytes.
     */
    public byte[] keyInput;
    public byte[] ownerHash;
    public int permissions;
    public int revision;
    public static byte[] passwordPadding = {
            (byte)0x28, (byte)0xBF, (byte)0x4E, (byte)0x5E, (byte)0x4E, (byte)0x75, (byte)0x8A, (byte)0x41,
            (byte)0x64, (byte)0x00, (byte)0x4E, (byte)0x56, (byte)0xFF, (byte)0xFA, (byte)0x01, (byte)0x08,
            (byte)0x2E, (byte)0x2E, (byte)0x00, (byte)0xB6, (byte)0xD0, (byte)0x68, (byte)0x3E, (byte)0x80,
            (byte)0x2F, (byte)0x0C, (byte)0xA9, (byte)0xFE, (byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7A};
    // placeholder salt
    public static byte[] aesSalt = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
    public byte[] userHash;

    /**
     * Constructs the encryption dictionary.
     * @param document A {@link PdfDocument} that owns the dictionary.
     * @param fileId A file ID.
     */
    public StandardEncryption(FormFieldContext document, byte[] fileId)
    {
        super(document);

        // Five bytes: three for the object number and two for the generation.
        this.keyInput = new byte[5];
        this.buffer = new Rc4Cipher();

        document.getOwner().isEncrypted();
        throw null;
    }

    @Override
    public final void write(PdfWriter writer) throws Exception
    {
        writer.beginDictionary();
        writer.writeRaw("/Filter /Standard");
        // Both hashes go out as hex strings inside angle brackets.
        writer.writeKeyValue("/O", Text2.format("<{0}>", StringUtils.toHex(this.ownerHash)));
        writer.writeKeyValue("/U", Text2.format("<{0}>", StringUtils.toHex(this.userHash)));
        writer.writeIntKeyValue("/P", this.permissions);
        writer.writeIntKeyValue("/R", this.revision);

        // Write the revision number and algorithm information.
        switch (this.revision)
        {
            case 2:
                writer.writeIntKeyValue("/V", 1);
                break;
            case 3: // 128-bit
                writer.writeIntKeyValue("/V", 2);
                writer.writeIntKeyValue("/Length", 128);
                break;
            default:
                throw new IllegalStateException("Unexpected encryption method.");
        }

        writer.endDictionary();
    }

    public final ImageFilterEncoder computeObjectKey(int objectNum)
    {
        // Low byte first: object 0x012345 fills the buffer with 0x45, 0x23, 0x01.
        this.keyInput[0] = (byte)objectNum;
        this.keyInput[1] = (byte)(objectNum >> 8);
        this.keyInput[2] = (byte)(objectNum >> 16);
        // Generation is fixed at zero.
        this.keyInput[3] = 0;
        this.keyInput[4] = 0;

        // Build the key input from the file id, object number and generation number.
        ByteStream input = CryptoUtils.newHashById(8);
        // The file ID comes before the object bytes; swapping them changes the digest.
        input.write(this.fileId, this.fileId.length);
        input.write(this.keyInput, this.keyInput.length);
        if (this.revision == 4) // If revision is 4 then the salt is added to the input.
            input.write(StandardEncryption.aesSalt, StandardEncryption.aesSalt.length);

        // The result array is sized by what the hash stream reports as available.
        byte[] result = new byte[input.available()];
        input.read(result);

        // File ID length plus five, capped at 16: a 5-byte ID gives 10, a 16-byte ID gives 16.
        int length = this.fileId.length + 5;
        if (length > 16)
            length = 16;

        return new ImageFilterEncoder(result, length);
    }

}
