/*
 * Imports XML signatures from each stream in the "_xmlsignatures" storage. It then reads the
 * "_signatures" stream and verifies each record against a hash built from the root storage. Each
 * result is added to nodes, and the visitor is warned about invalid ones.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.CompoundStorage;
import app.core.OleStorage;
import app.core.StringEncoder;

public final class SignatureValidator
{
	public static void validateSignatures(OleStorage storage, NodeCollection2 nodes, ItemVisitor visitor) throws Exception
	{
		CompoundStorage xmlDirectory = storage.getRoot().findStorage("_xmlsignatures");

		if (xmlDirectory != null)
		{
			for (int i = 0; i < xmlDirectory.getCount(); i++)
			{
				DigitalSignatureImporter.importFrom(xmlDirectory.openStream(xmlDirectory.getNameAt(i)), new PathResolver(storage), nodes, visitor);
			}
		}

		ByteBuffer2 sigInfo = storage.getRoot().openStream("_signatures");

		if (sigInfo != null)
		{
			BinaryReader reader = new BinaryReader(sigInfo, StringEncoder.getDefault());

			// Skip the optional leading block
			if (reader.readInt() > 0)
			{
				reader.readInt();
				reader.readInt();

				while (reader.readInt() != 0)
				{
					reader.readInt();
					reader.skip(reader.readInt());
				}
				reader.skip(8);
			}
			reader.readInt();
			byte[] packageHash = new OleStreamBuilder(storage.getRoot()).getBytes();

			// Each nonzero int starts one signature record, and zero ends the list.
			while (reader.readInt() != 0)
			{
				SignatureInfo signatureInfo = SignatureVerifier.verify(reader, packageHash);
				nodes.addNode(signatureInfo);
				if (!signatureInfo.isValid() && visitor != null)
				{
					visitor.visitItem(new WarningInfo(16777216, 10, "Digital signature is invalid, document content was tampered."));
				}
			}
		}
	}
}
