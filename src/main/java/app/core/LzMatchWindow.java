/*
 * Keeps a byte window that holds the inherited code bytes at its start and the input data from
 * offset 7168. It also keeps a table from each two-byte pair to a linked list of the positions
 * where that pair starts. The constructor indexes the pairs ending at positions 1 to 7167.
 * matchLength and readShort then compare and read bytes within the window.
 */
package app.core;

public final class LzMatchWindow extends LzwState {

    public final IntMap<LinkedNode> getTable()
    {
        return table;
    }

    public final int matchLength(int pos1, int pos2, int max)
    {
        // No bounds check is made: callers must keep pos1 + max and pos2 + max within the window.
        int j = 0;
        for (; j < max; j++)
            if (window[pos1++] != window[pos2++])
                break;

        return j;
    }

    public final int readShort(int pos)
    {
        int j = (window[pos] & 0xff) << 8;
        int k = window[pos + 1] & 0xff;
        return j | k;
    }

    public final byte byteAt(int pos)
    {
        return window[pos];
    }

    public final void insertPosition(int pos)
    {
        // Position 0 has no previous byte to pair with.
        if (pos <= 0)
            return;
        byte tokenbyte = window[pos];
        short prev = (short) (window[pos - 1] & 0xff);
        // The previous byte forms the high bits and the current byte the low bits, so bytes 0x41
        // 0x42 give key 0x4142. The node stores pos - 1, where the pair starts, and links to the
        // former list head, so the newest position is found first.
        int curKey = ((int) prev & 0xffff) << 8 | tokenbyte & 0xff;
        LinkedNode node = new LinkedNode(pos - 1, table.get(curKey));
        table.put(curKey, node);
    }

    public LzMatchWindow(byte data[], Encoder encoder)
    {
        super(data.length, encoder);
        table = new IntMap<>();
        window = new byte[data.length + 7168];
        System.arraycopy(getCodeBytes(), 0, window, 0, getCodeBytes().length);
        System.arraycopy(data, 0, window, 7168, data.length);
        for (int i = 1; i < 7168; i++)
            insertPosition(i);
    }

    public byte window[];
    public IntMap<LinkedNode> table;
}
