/*
 * A range configuration that differs from its base only by the fixed format id 0x002F.
 */
package app.layout;

public class NumberedTypeSpec extends RangeConfig
{

    @Override
    public int getFormatId()
    {
        return 0x002F;
    }
}
