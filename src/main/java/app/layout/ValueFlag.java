/*
 * A mutable pair of an int value and a boolean flag, both set by the constructor.
 */
package app.layout;

final public class  ValueFlag
{
    public int value;
    public boolean flag;

    public  ValueFlag(int value, boolean flag)
    {
        this.value = value;
        this.flag = flag;
    }
}
