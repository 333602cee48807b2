package app.layout;

/**
 * 表示可复制的对象接口.
 */
public interface Duplicable {
    /**
     * Returns whether this object is enabled.
     */
    boolean isEnabled();

    /**
     * 创建并返回当前对象的副本.
     *
     * @return 当前对象的副本
     */
    Duplicable copy();
}
