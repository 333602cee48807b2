/*
 * Base for PDF function stream objects. It checks and stores the input and output counts with
 * their domain and range arrays, then writes them as dictionary entries before the parent's own
 * entries. Both arrays are checked before they are assigned, so a bad array throws
 * IllegalArgumentException from the constructor.
 */
package app.core;

public abstract class FunctionBase extends PdfStreamObject {
    /**
     * 输入值数量。
     */
    public int inputCount;

    /**
     * 输出值数量。
     */
    public int outputCount;

    /**
     * 输入范围。
     */
    public float[] domain;

    /**
     * 输出范围。
     */
    public float[] range;

    public FunctionBase(FormFieldContext context, int inputCount, int outputCount, float[] domain, float[] range) throws Exception {
        super(context);
        this.inputCount = inputCount;
        this.outputCount = outputCount;
        validatePairs(domain, inputCount);
        this.domain = domain;
        validatePairs(range, this.outputCount);
        this.range = range;
    }

    /**
     * 检查一系列值是否有效。
     *
     * @param expectedPairs   预期的成对标量个数。
     * @param scalarPairArray 需要验证的标量对数组。
     */
    public static void validatePairs(float[] scalarPairArray, int expectedPairs) {
        // The length must be a whole multiple of expectedPairs and hold at least two values per
        // pair. For example, with expectedPairs 2 a length of 4 passes and a length of 3 fails. A
        // count of zero makes the integer modulo throw ArithmeticException.
        if (scalarPairArray.length % expectedPairs != 0 || scalarPairArray.length < expectedPairs * 2) {
            throw new IllegalArgumentException("Incorrect array dimension.");
        }

        // Only the first expectedPairs pairs are checked for min not exceeding max. For example,
        // [0, 1, 2, 1] with two pairs fails on the second pair because 2 > 1.
        for (int i = 0; i < expectedPairs; i++) {
            if (scalarPairArray[i * 2] > scalarPairArray[i * 2 + 1]) {
                throw new IllegalArgumentException("Min is greater than Max.");
            }
        }
    }

    /**
     * 向字典对象中添加必要的结构化键。
     *
     * @param writer 数据写入器。
     */
    @Override
    public void writeExtraEntries(PdfWriter writer) throws Exception {
        // The function entries come before the parent's entries, and /FunctionType is written as 0
        // for every subclass.
        writer.writeIntKeyValue("/FunctionType", 0);
        writer.writeFloatArray("/Domain", this.domain);
        writer.writeFloatArray("/Range", this.range);
        super.writeExtraEntries(writer);
    }
}
