package app.core;

/**
 * 自适应 Huffman 编码模型。
 * <p>
 * 该类保存一组整数模型数据，可从输入流读取，也可写出到输出流。
 * </p>
 */
public final class AdaptiveHuffmanCodec extends BaseCodec
{
    /**
     * 模型数据。
     */
    public IntList model = IntList.create();

    /***
     * 是否使用“频率减半”的紧凑模式。
     * <p>为 true 时 write 输出减半后的 16 位值，读取也按 16 位解析并加倍。</p>
     */
    public boolean halving;

    public AdaptiveHuffmanCodec()
    {
        super();
    }

    /***
     * 构造方法。
     *
     * @param halving 是否以 16 位模型写出/读取（见 {@link #halving}）
     */
    public AdaptiveHuffmanCodec(boolean halving)
    {
        super();

        this.halving = halving;
    }

    /**
     * 工厂读取方法：从输入流读取模型数据并构造编码对象。
     *
     * @param input   输入读取器
     * @param length  模型体积（字节数，按无符号数处理）
     * @param halving 是否按 16 位模式解析
     * @return 构造的编码模型
     * @throws Exception 读取失败抛出异常
     */
    public static AdaptiveHuffmanCodec read(BinaryReader2 input, int length, boolean halving)
    throws Exception
    {
        AdaptiveHuffmanCodec instance = new AdaptiveHuffmanCodec(halving);
        if(halving)
        {
            // Length is a byte count read as unsigned; a trailing partial value is left unread.
            // For example, 7 bytes in 16-bit mode gives 3 values.
            for(int i=0, n=(int)((length & 0xFFFFFFFFL) / 2L); i<n; i++)
                instance.model.add((input.readShort() & 0xFFFF) * 2);
        }
        else
        {
            for(int i=0, n=(int)((length & 0xFFFFFFFFL) / 4L); i<n; i++)
                instance.model.add(input.readUnsignedInt());
        }

        return instance;
    }

    @Override
    public final void write(OutputWriter2 out)
    throws Exception
    {
        for(int i=0; i<model.size(); i++)
        {
            // This halves what read doubled, so a value read as 0x1234 is written back as 0x1234.
            // An odd value loses its lowest bit here.
            if(halving) out.writeShortRaw(model.get(i)/2);
            else out.writeInt(model.get(i));
        }
    }

    public final void setHalving(boolean halving) {this.halving = halving;}
    public final IntList getModel() {return this.model;}
    public final boolean isHalving() {return this.halving;}
}
