package app.layout;

import app.core.CompoundStorage;

/**
 * Holds an optional title; every constructor except the storage one sets it directly.
 */
public class NamedTarget2 {
    public String title;

    public NamedTarget2() {
    }

    /**
     * 判断给定存储中的对象信息是否设置了标志位 {@code 0x1000}.
     * <p>
     * 如果存储中的对象信息为 {@code null} 或未设置该标志位, 则返回 {@code false}.
     *
     * @param storage 包含对象信息的存储对象
     * @return 如果对象信息的标志字段包含该标志位，返回 {@code true}；否则返回 {@code false}
     * @throws Exception 如果在读取对象信息时发生任何异常
     */
    public static boolean isFlagged(CompoundStorage storage)
            throws Exception {
        ObjectInfo info = ObjectInfo.read(storage);
        return info != null && (info.getFlags() & 0x1000) != 0;
    }

    public String getTitle() {
        return this.title;
    }

    public NamedTarget2(String title) {
        this.title = title;
    }

    /**
     * The title stays null unless the storage is flagged and a name record is present.
     */
    public NamedTarget2(CompoundStorage storage)
            throws Exception {
        if (isFlagged(storage)) {
            OcxNameRecord record = OcxNameRecord.read(storage);
            if (record != null) this.title = record.getName();
        }
    }

    /**
     * Always false for this type.
     */
    public boolean isExcluded() {
        return false;
    }
}
