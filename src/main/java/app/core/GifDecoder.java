package app.core;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF stream into one or more frames.
 */
public final class GifDecoder {
    /**
     * File read status: No error.
     */
    public final static int STATUS_OK = 0;
    /**
     * File read status: Error decoding file (may be partially decoded)
     */
    public final static int STATUS_FORMAT_ERROR = 1;

    /**
     * max decoder pixel stack size
     */
    private final static int MAX_STACK_SIZE = 4096;

    public InputStream input;
    public int status;

    public int width; // full image width
    public int height; // full image height
    public boolean hasGlobalTable; // global color table used
    public boolean interlaced; // interlace flag
    public int pixelAspect; // pixel aspect ratio
    public int disposalMethod;
    public boolean hasTransparency; // transparent color flag
    public int delay; // delay in milliseconds
    public int transparentIndex; // transparent color index

    // LZW decoder working arrays
    public short[] prefix;
    public byte[] suffix;
    public byte[] pixelStack;
    public byte[] indexedPixels; // current frame as color table indexes

    public int globalTableSize; // size of global color table
    public int localTableSize; // size of local color table
    public int bgIndex; // background color index
    public int bgColor; // background color
    public int prevBgColor; // previous bg color
    public int[] globalColorTable; // global color table
    public int[] activeColorTable; // active color table
    public int[] localColorTable; // local color table

    public Bitmap previousFrame;
    public Bitmap currentBitmap;

    public int lastDisposal = 0;
    public int frameCount;

    public static final class GifFrame {
        public Bitmap bitmap;
        public int delay;

        public GifFrame(Bitmap bmp, int delay) {
            this.bitmap = bmp;
            this.delay = delay;
        }
    }

    public List<GifFrame> frames;

    public int frameWidth;
    public int frameHeight;
    public int frameX;
    public int frameY;

    /**
     * local color table flag
     */
    public boolean hasLocalTable;

    /**
     * Current data block
     */
    public byte[] blockBuffer = new byte[256];
    public int blockSize = 0;

    public int lastX;
    public int lastY;
    public int lastWidth;
    public int lastHeight;

    public int loopCount = 1; // Netscape loop count

    /**
     * Gets file status.
     *
     * @return true on error
     */
    public final boolean hasError() {
        return status != STATUS_OK;
    }

    /**
     * Only reads one byte
     *
     * @return byte as an integer
     */
    public final int readByte() {
        try {
            return input.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
            return 0;
        }
    }

    /**
     * Reads GIF header and Logical Screen Descriptor.
     */
    public final void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        // logical screen size
        width = readShort();
        height = readShort();
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        // packed fields
        int packed = readByte();
        hasGlobalTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        // 5 : GCT sort flag
        globalTableSize = 2 << (packed & 7); // 6-8 : GCT size
        bgIndex = readByte(); // background color index
        pixelAspect = readByte(); // pixel aspect ratio

        if (hasGlobalTable && !hasError()) {
            //Read Global Color Table
            globalColorTable = readColorTable(globalTableSize);
            if (globalColorTable != null && bgIndex >= 0 && bgIndex < globalColorTable.length) {
                bgColor = globalColorTable[bgIndex];
            }
        }
    }

    /**
     * Reads color table as 256 RGB integer values
     *
     * @param ncolors int number of colors to read
     * @return int array containing 256 colors (packed ARGB with full alpha)
     */
    public final int[] readColorTable(int ncolors) {
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            while (n < nbytes) {
                int count = input.read(c, n, nbytes - n);
                if (count == -1) {
                    break;
                }
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * Main file parser. Reads GIF content blocks and decodes each image into a frame.
     */
    public final void readFrames() {
        // read GIF file content blocks
        boolean done = false;
        while (!(done || hasError())) {
            int type = readByte();
            switch (type) {
                case 0x2C: { // image separator
                    frameX = readShort(); // (sub)image position & size
                    frameY = readShort();
                    frameWidth = readShort();
                    frameHeight = readShort();
                    if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
                            || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
                        status = STATUS_FORMAT_ERROR;
                        break;
                    }

                    int packed = readByte();
                    hasLocalTable = (packed & 0x80) != 0; // 1 - local color table flag
                    // 2 - interlace flag
                    // 3 - sort flag
                    // 4-5 - reserved
                    localTableSize = (int) Math.pow(2, (packed & 0x07) + 1); // 6-8 - local color table size
                    interlaced = (packed & 0x40) != 0; // 2 => 0100 0000

                    if (hasLocalTable) {
                        //Read Local Color Table
                        localColorTable = readColorTable(localTableSize);
                        activeColorTable = localColorTable;
                    } else {
                        activeColorTable = globalColorTable;
                        if (bgIndex == transparentIndex) {
                            bgColor = 0;
                        }
                    }
                    if (activeColorTable == null) {
                        status = STATUS_FORMAT_ERROR;
                    }
                    if (hasError()) {
                        break;
                    }
                    int save = 0;
                    if (hasTransparency) {
                        // save replaced color
                        save = activeColorTable[transparentIndex];
                        activeColorTable[transparentIndex] = 0;
                    }

                    // Decode LZW image data into the indexed pixel array
                    {
                        int NullCode = -1;
                        int npix = frameWidth * frameHeight;
                        int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, datum, data_size, first, top, bi, pi;

                        if ((indexedPixels == null) || (indexedPixels.length < npix)) {
                            indexedPixels = new byte[npix]; // allocate new pixel array
                        }
                        if (prefix == null) {
                            prefix = new short[MAX_STACK_SIZE];
                        }
                        if (suffix == null) {
                            suffix = new byte[MAX_STACK_SIZE];
                        }
                        if (pixelStack == null) {
                            pixelStack = new byte[MAX_STACK_SIZE + 1];
                        }
                        //  Initialize GIF data stream decoder.
                        data_size = readByte();
                        if (data_size < 0 || data_size >= 12) {
                            status = STATUS_FORMAT_ERROR;
                            break;
                        }
                        clear = 1 << data_size;
                        end_of_information = clear + 1;
                        available = clear + 2;
                        old_code = NullCode;
                        code_size = data_size + 1;
                        code_mask = (1 << code_size) - 1;
                        for (code = 0; code < clear; code++) {
                            prefix[code] = 0;
                            suffix[code] = (byte) code;
                        }

                        //  Decode GIF pixel stream.
                        datum = bits = count = first = top = pi = bi = 0;
                        for (i = 0; i < npix; ) {
                            if (top == 0) {
                                if (bits < code_size) {
                                    //  Load bytes until there are enough bits for a code.
                                    if (count == 0) {
                                        // Read a new data block.
                                        count = readBlock();
                                        if (count <= 0) {
                                            break;
                                        }
                                        bi = 0;
                                    }
                                    datum += (((int) blockBuffer[bi]) & 0xff) << bits;
                                    bits += 8;
                                    bi++;
                                    count--;
                                    continue;
                                }
                                // Get the next code.
                                code = datum & code_mask;
                                datum >>= code_size;
                                bits -= code_size;
                                // Interpret the code
                                if ((code > available) || (code == end_of_information)) {
                                    break;
                                }
                                if (code == clear) {
                                    // Reset decoder.
                                    code_size = data_size + 1;
                                    code_mask = (1 << code_size) - 1;
                                    available = clear + 2;
                                    old_code = NullCode;
                                    continue;
                                }
                                if (old_code == NullCode) {
                                    pixelStack[top++] = suffix[code];
                                    old_code = code;
                                    first = code;
                                    continue;
                                }
                                in_code = code;
                                if (code == available) {
                                    pixelStack[top++] = (byte) first;
                                    code = old_code;
                                }
                                while (code > clear) {
                                    if (top >= MAX_STACK_SIZE) {
                                        status = STATUS_FORMAT_ERROR;
                                        break;
                                    }
                                    pixelStack[top++] = suffix[code];
                                    code = prefix[code];
                                }
                                if (hasError()) {
                                    break;
                                }
                                first = ((int) suffix[code]) & 0xff;
                                // Add a new string to the string table,
                                if (available >= MAX_STACK_SIZE) {
                                    break;
                                }
                                pixelStack[top++] = (byte) first;
                                prefix[available] = (short) old_code;
                                suffix[available] = (byte) first;
                                available++;
                                if (((available & code_mask) == 0)
                                        && (available < MAX_STACK_SIZE)) {
                                    code_size++;
                                    code_mask += available;
                                }
                                old_code = in_code;
                            }
                            // Pop a pixel off the pixel stack.
                            top--;
                            indexedPixels[pi++] = pixelStack[top];
                            i++;
                        }
                        for (i = pi; i < npix; i++) {
                            indexedPixels[i] = 0; // clear missing pixels
                        }
                    }
                    skipBlock();

                    if (hasError()) {
                        break;
                    }

                    frameCount++;
                    // create new image to receive frame data
                    currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

                    int[] pixels = new int[width * height];
                    if (lastDisposal > 0) {
                        if (lastDisposal == 3) {
                            // use image before last
                            int n = frameCount - 2;
                            if (n > 0) {
                                previousFrame = getFrame(n - 1);
                            } else {
                                previousFrame = null;
                            }
                        }
                        if (previousFrame != null) {
                            previousFrame.getPixels(pixels, 0, width, 0, 0, width, height);
                            if (lastDisposal == 2) {
                                // fill last image rect area with background color
                                int c = 0;
                                if (!hasTransparency) {
                                    c = prevBgColor;
                                }
                                int x1 = Math.min(lastX, width);
                                int x2 = Math.min(lastX + lastWidth, width);
                                for (int i = 0; i < lastHeight && lastY + i < height; i++) {
                                    int n1 = (lastY + i) * width + x1;
                                    int n2 = (lastY + i) * width + x2;
                                    for (int k = n1; k < n2; k++) {
                                        pixels[k] = c;
                                    }
                                }
                            }
                        }
                    }

                    // copy each source line to the appropriate place in the destination
                    int pass = 1;
                    int inc = 8;
                    int iline = 0;
                    for (int i = 0; i < frameHeight; i++) {
                        int line = i;
                        if (interlaced) {
                            if (iline >= frameHeight) {
                                pass++;
                                switch (pass) {
                                    case 2:
                                        iline = 4;
                                        break;
                                    case 3:
                                        iline = 2;
                                        inc = 4;
                                        break;
                                    case 4:
                                        iline = 1;
                                        inc = 2;
                                        break;
                                }
                            }
                            line = iline;
                            iline += inc;
                        }
                        line += frameY;
                        if (line < height) {
                            int k = line * width;
                            int dx = k + frameX; // start of line in dest
                            int dlim = dx + frameWidth; // end of dest line
                            if ((k + width) < dlim) {
                                dlim = k + width; // past dest edge
                            }
                            int sx = i * frameWidth; // start of line in source
                            while (dx < dlim) {
                                // map color and insert in destination
                                int index = ((int) indexedPixels[sx++]) & 0xff;
                                int color = activeColorTable[index];
                                if (color != 0) {
                                    pixels[dx] = color;
                                }
                                dx++;
                            }
                        }
                    }
                    currentBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_4444);

                    frames.add(new GifFrame(currentBitmap, delay));

                    if (hasTransparency) {
                        activeColorTable[transparentIndex] = save;
                    }
                    lastDisposal = disposalMethod;
                    lastX = frameX;
                    lastY = frameY;
                    lastWidth = frameWidth;
                    lastHeight = frameHeight;

                    previousFrame = currentBitmap;
                    prevBgColor = bgColor;

                    // clear state
                    disposalMethod = 0;
                    hasTransparency = false;
                    delay = 0;
                    localColorTable = null;
                    break;
                }
                case 0x21: // extension
                    type = readByte();
                    switch (type) {
                        case 0xf9: { // graphics control extension
                            readByte(); // block size
                            int packed = readByte(); // packed fields
                            disposalMethod = (packed & 0x1c) >> 2; // disposal method
                            if (disposalMethod == 0) {
                                disposalMethod = 1; // elect to keep old image if discretionary
                            }
                            hasTransparency = (packed & 1) != 0;
                            delay = readShort() * 10; // delay in milliseconds
                            transparentIndex = readByte(); // transparent color index
                            if (transparentIndex < 0) {
                                hasTransparency = false;
                            }
                            readByte(); // block terminator
                            break;
                        }
                        case 0xff: // application extension
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) blockBuffer[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeLoop();
                            } else {
                                skipBlock(); // don't care
                            }
                            break;
                        case 0xfe:// comment extension
                            skipBlock();
                            break;
                        case 0x01:// plain text extension
                            skipBlock();
                            break;
                        default: // uninteresting extension
                            skipBlock();
                            break;
                    }
                    break;
                case 0x3b: // terminator
                    done = true;
                    break;
                default:
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    /**
     * Reads 16-bit value, LSB first
     */
    public final int readShort() {
        return readByte() | (readByte() << 8);
    }

    /**
     * Reads next variable length block from input.
     *
     * @return number of bytes stored in "blockBuffer"
     */
    public final int readBlock() {
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = input.read(blockBuffer, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;

    }

    /**
     * Skips blocks up to and including the next zero-length block, or until an error
     */
    public final void skipBlock() {
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Reads Netscape extension to obtain iteration count
     */
    public final void readNetscapeLoop() {
        do {
            readBlock();
            if (blockBuffer[0] == 1) {
                // loop count sub-block
                int b1 = ((int) blockBuffer[1]) & 0xff;
                int b2 = ((int) blockBuffer[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Reads GIF file from stream
     *
     * @param is containing GIF file.
     * @return read status code
     */
    public final int read(InputStream is) {
        status = STATUS_OK;
        frameCount = 0;
        frames = new ArrayList<GifFrame>();
        globalColorTable = null;
        localColorTable = null;
        this.input = is;
        readHeader();
        if (!hasError()) {
            readFrames();
            if (frameCount < 0) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return status;
    }

    /**
     * Gets the image contents of frame n.
     *
     * @return Bitmap representation of frame.
     */
    public final Bitmap getFrame(int n) {
        if(frameCount<=0){
            return null;
        }
        n = n % frameCount;
        return frames.get(n).bitmap;
    }
}
