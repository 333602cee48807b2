package app.core;

/**
 * 标识当前数据可以被字节数组直接获取的接口。
 */
public interface ByteSource3 extends ContentSource {
    /**
     * 获取字节数组。
     *
     * @return 当前对象的内容字节数组。
     */
    byte[] getBytes();
}
