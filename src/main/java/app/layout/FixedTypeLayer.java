/*
 * Property table reader that can be built from compound storage or from a binary reader, and
 * always reports type 14.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.CompoundStorage;

public final class FixedTypeLayer extends PropertyTableReader {

	public FixedTypeLayer(CompoundStorage storage) throws Exception {
		super(storage);
	}

	public FixedTypeLayer(BinaryReader input) throws Exception {
		super(input);
	}

	@Override
	public final int computeType() {
		return 14;
	}
}
