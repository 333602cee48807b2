package app.core;

public final class ContentWriter extends EncodedEntry {
    public DataNode contents;

    public ContentWriter(PdfContext context, DataNode contents) throws Exception {
        // Named after the next free image name of the resource manager.
        super(context.getAnnotationWriter().nextImageName());
        this.contents = contents;
    }

    /**
     * 为新的文档实例输出正文数据。
     *
     * @param writer 文档数据写入器。
     * @throws Exception 输出过程中发生错误。
     */
    @Override
    public final void writeBody(TextBodyProps2 writer) throws Exception {
        //将内容填充到其中。
        new BulletStyle(
                this.getEncoder()
        ).write(contents);
        // The contents must be encoded before the base class writes the body.
        super.writeBody(writer);
    }
}
