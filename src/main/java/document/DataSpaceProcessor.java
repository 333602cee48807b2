package document;

import java.util.ArrayList;

import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.ClassId;
import app.core.CompoundStorage;
import app.core.ListUtils;
import app.core.OleStorage;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.StringEncoder;
import app.layout.DocumentEncryptor;
import app.layout.LinkListener;
import app.layout.NamedList;
import app.layout.RtfException;
import app.layout.StandardDecryptor;

public final class DataSpaceProcessor
{
	// Binary records of the DataSpaces storage written for an encrypted package.
	public static byte[] versionRecord = new byte[]
	{
		0x3C, 0x00, 0x00, 0x00, 0x4D, 0x00, 0x69, 0x00, 0x63, 0x00, 0x72, 0x00, 0x6F, 0x00, 0x73, 0x00, 0x6F, 0x00, 0x66, 0x00,
		0x74, 0x00, 0x2E, 0x00, 0x43, 0x00, 0x6F, 0x00, 0x6E, 0x00, 0x74, 0x00, 0x61, 0x00, 0x69, 0x00, 0x6E, 0x00, 0x65, 0x00,
		0x72, 0x00, 0x2E, 0x00, 0x44, 0x00, 0x61, 0x00, 0x74, 0x00, 0x61, 0x00, 0x53, 0x00, 0x70, 0x00, 0x61, 0x00, 0x63, 0x00,
		0x65, 0x00, 0x73, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00
	};

	public static byte[] dataSpaceMapRecord = new byte[]
	{
		0x08, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x68, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
		0x20, 0x00, 0x00, 0x00, 0x45, 0x00, 0x6E, 0x00, 0x63, 0x00, 0x72, 0x00, 0x79, 0x00, 0x70, 0x00, 0x74, 0x00, 0x65, 0x00,
		0x64, 0x00, 0x50, 0x00, 0x61, 0x00, 0x63, 0x00, 0x6B, 0x00, 0x61, 0x00, 0x67, 0x00, 0x65, 0x00, 0x32, 0x00, 0x00, 0x00,
		0x53, 0x00, 0x74, 0x00, 0x72, 0x00, 0x6F, 0x00, 0x6E, 0x00, 0x67, 0x00, 0x45, 0x00, 0x6E, 0x00, 0x63, 0x00, 0x72, 0x00,
		0x79, 0x00, 0x70, 0x00, 0x74, 0x00, 0x69, 0x00, 0x6F, 0x00, 0x6E, 0x00, 0x44, 0x00, 0x61, 0x00, 0x74, 0x00, 0x61, 0x00,
		0x53, 0x00, 0x70, 0x00, 0x61, 0x00, 0x63, 0x00, 0x65, 0x00, 0x00, 0x00
	};

	public static byte[] strongDataSpaceRecord = new byte[]
	{
		0x08, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x32, 0x00, 0x00, 0x00, 0x53, 0x00, 0x74, 0x00, 0x72, 0x00, 0x6F, 0x00,
		0x6E, 0x00, 0x67, 0x00, 0x45, 0x00, 0x6E, 0x00, 0x63, 0x00, 0x72, 0x00, 0x79, 0x00, 0x70, 0x00, 0x74, 0x00, 0x69, 0x00,
		0x6F, 0x00, 0x6E, 0x00, 0x54, 0x00, 0x72, 0x00, 0x61, 0x00, 0x6E, 0x00, 0x73, 0x00, 0x66, 0x00, 0x6F, 0x00, 0x72, 0x00,
		0x6D, 0x00, 0x00, 0x00
	};

	public static byte[] primaryTransformRecord = new byte[]
	{
		0x58, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x4C, 0x00, 0x00, 0x00, 0x7B, 0x00, 0x46, 0x00, 0x46, 0x00, 0x39, 0x00,
		0x41, 0x00, 0x33, 0x00, 0x46, 0x00, 0x30, 0x00, 0x33, 0x00, 0x2D, 0x00, 0x35, 0x00, 0x36, 0x00, 0x45, 0x00, 0x46, 0x00,
		0x2D, 0x00, 0x34, 0x00, 0x36, 0x00, 0x31, 0x00, 0x33, 0x00, 0x2D, 0x00, 0x42, 0x00, 0x44, 0x00, 0x44, 0x00, 0x35, 0x00,
		0x2D, 0x00, 0x35, 0x00, 0x41, 0x00, 0x34, 0x00, 0x31, 0x00, 0x43, 0x00, 0x31, 0x00, 0x44, 0x00, 0x30, 0x00, 0x37, 0x00,
		0x32, 0x00, 0x34, 0x00, 0x36, 0x00, 0x7D, 0x00, 0x4E, 0x00, 0x00, 0x00, 0x4D, 0x00, 0x69, 0x00, 0x63, 0x00, 0x72, 0x00,
		0x6F, 0x00, 0x73, 0x00, 0x6F, 0x00, 0x66, 0x00, 0x74, 0x00, 0x2E, 0x00, 0x43, 0x00, 0x6F, 0x00, 0x6E, 0x00, 0x74, 0x00,
		0x61, 0x00, 0x69, 0x00, 0x6E, 0x00, 0x65, 0x00, 0x72, 0x00, 0x2E, 0x00, 0x45, 0x00, 0x6E, 0x00, 0x63, 0x00, 0x72, 0x00,
		0x79, 0x00, 0x70, 0x00, 0x74, 0x00, 0x69, 0x00, 0x6F, 0x00, 0x6E, 0x00, 0x54, 0x00, 0x72, 0x00, 0x61, 0x00, 0x6E, 0x00,
		0x73, 0x00, 0x66, 0x00, 0x6F, 0x00, 0x72, 0x00, 0x6D, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00,
		0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04, 0x00, 0x00, 0x00
	};

	public CompoundStorage dataSpaceDir;
	public OleStorage container;

	public ArrayList<NamedList> dataSpaces;

	// Constructs the processor by obtaining the data spaces info and all other necessary data.

	public DataSpaceProcessor(OleStorage container) throws Exception
	{
		this.container = container;

		dataSpaceDir = container.getRoot().findStorage("\u0006DataSpaces");
		if (dataSpaceDir != null)
		{
			BinaryReader reader = new BinaryReader(dataSpaceDir.requireStream("Version"));
			String featureName = readString(reader);
			if (!"Microsoft.Container.DataSpaces".equals(featureName))
				throw new IllegalStateException("Unexpected FeatureIdentifier.");

			checkVersions(reader);

			readDataSpaceMap();
		}
	}

	// Whether the container holds an encrypted package in the expected data space layout.

	public final boolean isStrongEncrypted()
	{
		if (dataSpaceDir == null)
		{
			return container.contains("EncryptedPackage") && container.contains("EncryptionInfo");
		}
		else
		{
			if (dataSpaces.size() != 1)
				return false;

			NamedList def = dataSpaces.get(0);

			if (!"StrongEncryptionDataSpace".equals(def.name))
				return false;
			if (def.items.size() != 1)
				return false;
			if (!"EncryptedPackage".equals(def.items.get(0)))
				return false;

			return true;
		}
	}

	/// <summary>Returns the contents of the EncryptedPackage.</summary>
	public final ByteBuffer2 decryptPackage(String pwd) throws Exception
	{
		if (dataSpaceDir != null)
		{
			CompoundStorage dataSpaceInfo = dataSpaceDir.requireStorage("DataSpaceInfo");
			BinaryReader reader = new BinaryReader(dataSpaceInfo.requireStream("StrongEncryptionDataSpace"));

			if (reader.readInt32() != 8)
				throw new IllegalStateException("Unexpected header length.");

			int transformCount = reader.readInt32();
			if (transformCount != 1)
				throw new IllegalStateException("Unexpected transform references.");

			String[] transformRefs = new String[transformCount];
			for (int i = 0; i < transformCount; i++)
			{
				String transformRef = readString(reader);
				transformRefs[i] = transformRef;
			}

			if ((transformCount != 1) || !"StrongEncryptionTransform".equals(transformRefs[0]))
				throw new IllegalStateException("Unexpected transform references.");

			CompoundStorage transformStorage = dataSpaceDir.requireStorage("TransformInfo");
			CompoundStorage primaryTransformStorage = transformStorage.requireStorage(transformRefs[0]);

			reader = new BinaryReader(primaryTransformStorage.requireStream("\u0006Primary"));
			reader.readInt32();
			int transformInfoHeaderType = reader.readInt32();

			if (transformInfoHeaderType != 1)
				throw new IllegalStateException("Unexpected transform type.");

			String transformId = readString(reader);

			if (!"{FF9A3F03-56EF-4613-BDD5-5A41C1D07246}".equals(transformId))
				throw new IllegalStateException("Unexpected transform id.");

			String transformName = readString(reader);
			if (!"Microsoft.Container.EncryptionTransform".equals(transformName))
				throw new IllegalStateException("Unexpected transform name.");

			checkVersions(reader);
		}

		OutputPosition ms = container.getRoot().requireStream("EncryptionInfo");
		ByteBuffer2 encrPackage = container.getRoot().requireStream("EncryptedPackage");

		LinkListener linker;

		BinaryReader infoReader = new BinaryReader(ms);
		// Major version in the low half, minor version in the high half.
		int version = infoReader.readInt32();

		switch (version)
		{
			case 131075:
			case 131076: linker = new DocumentEncryptor(); break;
			case 196611:
			case 196612: throw new RtfException("The document is encrypted using the Extensible Encryption and this is not currently supported."); 
			case 262148: linker = new StandardDecryptor(); break;
			default: throw new IllegalStateException("Unexpected encryption version.");
		}

		ms.writeLong(0);
		ByteBuffer2 package_ = new ByteBuffer2();
		linker.beginLink(ms, encrPackage, package_, pwd);

		return package_;
	}

	public static NamedList readDataSpaceDef(BinaryReader reader) throws Exception
	{
		NamedList def = new NamedList();

		long recordLength = reader.readInt32();
		int referenceCount = reader.readInt32();

		for (int i = 0; i < referenceCount; i++)
		{
			long refLength = reader.readInt32();
			String refName = DataSpaceProcessor.readString(reader);
			def.items.add(refName);
		}

		def.name = DataSpaceProcessor.readString(reader);
		return def;
	}

	public static String readString(BinaryReader reader) throws Exception
	{
		byte[] bytes = reader.readBytes(reader.readInt32());
		StreamUtils2.seekAligned(reader.getBaseStream(), 4);

		return StringEncoder.getUnicode().getString(bytes);
	}

	public static void checkVersions(BinaryReader reader) throws Exception
	{
		if (reader.readInt32() != 1)
			throw new IllegalStateException("Unexpected reader version.");
		if (reader.readInt32() != 1)
			throw new IllegalStateException("Unexpected updated version.");
		if (reader.readInt32() != 1)
			throw new IllegalStateException("Unexpected writer version.");
	}

	public final void readDataSpaceMap() throws Exception
	{
		BinaryReader reader = new BinaryReader(dataSpaceDir.requireStream("DataSpaceMap"));

		if (reader.readInt32() != 8)
			throw new IllegalStateException("Unexpected header length.");

		dataSpaces = new ArrayList<NamedList>();

		int entryCount = reader.readInt32();
		for (int i = 0; i < entryCount; i++)
		{
			NamedList def = readDataSpaceDef(reader);
			ListUtils.addAndGetIndex(dataSpaces, def);
		}
	}

	public static OleStorage encrypt(OutputPosition src, String pwd) throws Exception
	{
		OleStorage oleStorage = new OleStorage(new ClassId("00000000-0000-0000-0000-000000000000"));

		// Build the hierarchy of data space entries.

		CompoundStorage dataSpaceInfo = new CompoundStorage();
		dataSpaceInfo.putStream("StrongEncryptionDataSpace", new ByteBuffer2(strongDataSpaceRecord));

		CompoundStorage primaryStorage = new CompoundStorage();
		primaryStorage.putStream("\u0006Primary", new ByteBuffer2(primaryTransformRecord));

		CompoundStorage transformStorage = new CompoundStorage();
		transformStorage.putStorage("StrongEncryptionTransform", primaryStorage);

		CompoundStorage dataSpaceDir = new CompoundStorage();
		dataSpaceDir.putStorage("DataSpaceInfo", dataSpaceInfo);
		dataSpaceDir.putStream("DataSpaceMap", new ByteBuffer2(dataSpaceMapRecord));
		dataSpaceDir.putStream("Version", new ByteBuffer2(versionRecord));
		dataSpaceDir.putStorage("TransformInfo", transformStorage);

		oleStorage.getRoot().putStorage("\u0006DataSpaces", dataSpaceDir);

		// Encrypt the package.

		LinkListener linker = new DocumentEncryptor();

		ByteBuffer2 encrInfo = new ByteBuffer2();
		ByteBuffer2 encrPackage = new ByteBuffer2();

		linker.endLink(encrInfo, src, encrPackage, pwd);

		oleStorage.getRoot().putStream("EncryptionInfo", encrInfo);
		oleStorage.getRoot().putStream("EncryptedPackage", encrPackage);

		return oleStorage;
	}
}
