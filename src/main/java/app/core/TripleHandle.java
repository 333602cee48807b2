/*
 * Holds three OutputWriter2 objects, each built over one of the three given ByteBuffer2 values at
 * construction, and returns them through getters.
 */
package app.core;

public final class TripleHandle
{
	public OutputWriter2 first;

    public OutputWriter2 second;

    public OutputWriter2 third;

	public TripleHandle(final ByteBuffer2 p1, final ByteBuffer2 p2, final ByteBuffer2 p3) throws Exception
    {
		// Writers are built in the order first, second, third; anything OutputWriter2's
		// constructor throws propagates and no handle is returned.
		first = new OutputWriter2(p1);
		second = new OutputWriter2(p2);
        third = new OutputWriter2(p3);
    }

	public final OutputWriter2 getSecond()
    {
	    return second;
	}

    public final OutputWriter2 getFirst()
    {
        return first;
    }

	public final OutputWriter2 getThird()
	{
	    return third;
	}

}
