/*
 * Property table reader built from either a compound storage or a binary reader, always reporting
 * type 0.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.CompoundStorage;

public final class PriorityNode extends PropertyTableReader
{
	public PriorityNode(CompoundStorage parser) throws Exception
	{
		super(parser);
	}

	public PriorityNode(BinaryReader reader) throws Exception
	{
		super(reader);
	}

	@Override
	public final int computeType()
	{
		return 0;
	}
}
