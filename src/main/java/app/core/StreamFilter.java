package app.core;

/**
 * 表述一个流过滤器。
 */
public abstract class StreamFilter {

    /**
     * 获取解码参数。
     * 若置NULL或空字符串，则不输出该项。
     */
    public abstract String getDecodeParms();

    /**
     * 获取过滤器名称。
     */
    public abstract String getFilterName();

    /**
     * 编码流。
     *
     * @param source 源数据。
     * @return 已编码的数据。
     * @throws Exception 编码过程发生错误。
     */
    public abstract OutputPosition encode(OutputPosition source) throws Exception;

    /**
     * 写入过滤器信息。
     *
     * @param writer 数据写入器。
     * @throws Exception 写入发生错误。
     */
    public final void writeFilter(PdfWriter writer) throws Exception {
        //写过滤器名称。
        writer.writeKeyValue("/Filter", this.getFilterName());
        //写解码参数。
        var decodeParams = this.getDecodeParms();
        // Null or empty parameters omit the key. Otherwise the text is written raw, so it must
        // already be valid PDF syntax.
        if (StringUtils.hasText(decodeParams)) {
            writer.writeRaw("/DecodeParms");
            writer.writeLine(decodeParams);
        }
    }
}
