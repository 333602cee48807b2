package app.layout;

import app.core.BinaryWriter;

public final class OcxDataStream extends AbstractElementWriter {
	public byte[] data;

	@Override
	public final void writeContent(BinaryWriter writer) throws Exception {
		writer.writeBytes(this.data);
	}

	public final void setData(byte[] value) {
		this.data = value;
	}

	@Override
	public final String getElementName() {
		return "\u0003OCXDATA";
	}
}
