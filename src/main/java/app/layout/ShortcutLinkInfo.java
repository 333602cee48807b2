package app.layout;

import app.core.*;
import app.core.StringEncoder;

public final class ShortcutLinkInfo extends AbstractElementWriter
{
	@Override
	public final String getElementName()
	{
		return "\u0003LinkInfo";
	}

	@Override
	public final void writeContent(BinaryWriter writer)
			throws Exception
	{
		BinaryStringIo.writeNullTerminated(writer,
				(StringUtils.hasText(localPath) ? localPath : ""), 1251, true);
		BinaryStringIo.writeNullTerminated(writer,
				(StringUtils.hasText(networkPath) ? networkPath : ""), 1251, true);
	}
	
	public static ShortcutLinkInfo read(CompoundStorage storage) throws Exception
	{
		ShortcutLinkInfo shortcutLinkInfo = null;
		if(storage.findStream("\u0003LinkInfo") != null)
		{
			ByteBuffer2 byteStream = storage.openStream("\u0003LinkInfo");
			BinaryReader reader = new BinaryReader(byteStream);
			shortcutLinkInfo = new ShortcutLinkInfo(reader);
		}
		return shortcutLinkInfo;
	}
	
	public ShortcutLinkInfo(BinaryReader reader) throws Exception
	{
		short localPathLen = reader.readShort();
		byte[] bytes = reader.readBytes(localPathLen);
		StringEncoder encoder = StringEncoder.forCodePage(1251);
		localPath = encoder.getString(bytes);
		localPath = Text2.stripChar(localPath, '\u0000');
		short networkPathLen = reader.readShort();
		bytes = reader.readBytes(networkPathLen);
		encoder = StringEncoder.forCodePage(1251);
		networkPath = encoder.getString(bytes);
		networkPath = Text2.stripChar(networkPath, '\u0000');
	}
	
	public final String getLocalPath()
	{
		return localPath;
	}
	
	public final String getNetworkPath()
	{
		return networkPath;
	}
	public String localPath;
	public String networkPath;
}
