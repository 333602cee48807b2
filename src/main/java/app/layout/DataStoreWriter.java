/*
 * Packs a list of data items into an OLE compound storage under "MsoDataStore" and reads them
 * back. Each item gets its own sub-storage, named cxds0, cxds1 and so on, holding an "Item" stream
 * with its raw bytes and a "Properties" stream with UTF-8 text from DataStoreItemWriter. serialize
 * wraps the saved compound bytes in a binary header and trailer. parseDataStore skips that header,
 * opens the compound part and hands it to readDataStore. readDataStore rebuilds one DataPart per
 * sub-storage and parses each Properties stream through CustomXmlReader with the caller's visitor.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.ClassId;
import app.core.CompoundStorage;
import app.core.OleStorage;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.Text2;
import app.core.TextWriter2;
import java.util.Iterator;
import java.util.Map;

public final class DataStoreWriter {

	/**
	 * Position 0 is "Item" and position 1 is "Properties". readDataStore switches on these
	 * indexes, and it has no default case, so streams with any other name are ignored.
	 */
	public static final StringIndexMap STORE_KEY_NAMES = new StringIndexMap("Item", "Properties");

	/**
	 * Output layout: an 8-byte value, the int 24 in little-endian order, then the 23 ASCII
	 * characters plus a zero byte (24 bytes, matching the length), then 8 zero bytes, the compound
	 * length, the compound bytes and an 8-byte trailer.
	 */
	public static byte[] serialize(ItemList11 itemList) throws Exception {
		OleStorage storage = new OleStorage(new ClassId("88d96a0c-f192-11d4-a65f-0040963251e5"));
		CompoundStorage dataStore = buildDataStore(itemList);
		storage.getRoot().putStorage("MsoDataStore", dataStore);
		ByteBuffer2 compoundbuf = new ByteBuffer2();
		storage.save(compoundbuf);
		byte[] compound = compoundbuf.toArray();
		ByteBuffer2 outputbuf = new ByteBuffer2();
		BinaryWriter output = new BinaryWriter(outputbuf);
		output.writeLong(8589935873L);
		output.writeIntLE(24);
		output.writeBytes(StringEncoder.getAscii().getBytes("Msxml2.SAXXMLReader.6.0"));
		output.writeByte((byte) 0);
		output.writeLong(0L);
		output.writeIntLE(compound.length);
		output.writeBytes(compound);
		output.writeLong(1281L);
		return outputbuf.toArray();
	}

	public static CompoundStorage buildDataStore(ItemList11 itemList) throws Exception {
		// An empty list yields null instead of an empty storage, and serialize passes that null
		// straight to putStorage.
		if (itemList.getCount() == 0) {
			return null;
		}
		CompoundStorage dataStore = new CompoundStorage();
		int itemid = 0;
		for (int count = itemList.getCount(); itemid < count; ++itemid) {
			DataPart dataItem = itemList.get(itemid);
			CompoundStorage childStorage = new CompoundStorage();
			childStorage.putStream("Item", new ByteBuffer2(dataItem.getData()));
			ByteBuffer2 propbuf = new ByteBuffer2();
			TextWriter2 proptext = new TextWriter2(propbuf, StringEncoder.getUtf8(), false);
			DataStoreItemWriter.writeDataStoreItem(dataItem, proptext, false);
			childStorage.putStream("Properties", propbuf);
			// Names follow the zero-based loop index, so three items give cxds0, cxds1 and cxds2.
			String name = Text2.format("cxds{0}", itemid);
			dataStore.putStorage(name, childStorage);
		}
		return dataStore;
	}

	/**
	 * Returns with itemList unchanged when the root has no MsoDataStore storage. Each entry is
	 * cast to CompoundStorage, and its DataPart is added even when neither known stream is
	 * present.
	 */
	public static void readDataStore(OleStorage storage, ItemList11 itemList, ItemVisitor dataStoreCallback)
			throws Exception {
		Iterable<Map.Entry<String, Object>> dataStoreIter = storage.getRoot().findStorage("MsoDataStore");
		if (dataStoreIter == null) {
			return;
		}
		Iterator storeIterator = dataStoreIter.iterator();

		while (storeIterator.hasNext()) {
			Map.Entry<String, Object> dataStoreEntry = (Map.Entry) storeIterator.next();
			dataStoreEntry.getValue();
			((CompoundStorage) dataStoreEntry.getValue()).getCount();
			DataPart dataItem = new DataPart();

			CompoundStorage dataItemIter = (CompoundStorage) dataStoreEntry.getValue();
			Iterator itemIterator = dataItemIter.iterator();

			while (itemIterator.hasNext()) {
				Map.Entry<String, Object> dataItemEntry = (Map.Entry) itemIterator.next();
				int index = STORE_KEY_NAMES.indexOf(dataItemEntry.getKey());
				switch (index) {
					case 0:

						dataItem.setData(StreamUtils2.toByteArray((OutputPosition) dataItemEntry.getValue()));
						break;
					case 1:

						CustomXmlReader.parseCustomXml((OutputPosition) dataItemEntry.getValue(), dataItem, dataStoreCallback);
				}
			}
			itemList.add(dataItem);
		}
	}

	/**
	 * The reads mirror serialize: two ints consume the leading 8-byte value, then the name length
	 * (24) and its bytes, then readLong skips the 8 zero bytes before the compound size.
	 */
	public static void parseDataStore(byte[] dataStoreBuffer, ItemList11 itemList, ItemVisitor dataStoreCallback)
			throws Exception {
		// The whole raw buffer is stored on the list before any parsing, so it is kept even if a
		// later read throws.
		itemList.setData(dataStoreBuffer);
		BinaryReader dataStoreReader = new BinaryReader(new ByteBuffer2(dataStoreBuffer));
		dataStoreReader.readInt();
		dataStoreReader.readInt();
		dataStoreReader.readBytes(dataStoreReader.readInt());
		dataStoreReader.readLong();
		int compoundSize = dataStoreReader.readInt();
		ByteBuffer2 compoundStream = new ByteBuffer2(dataStoreReader.readBytes(compoundSize));
		OleStorage storage = new OleStorage(compoundStream);
		// The trailer is optional: it is read as two ints only when at least 8 bytes remain.
		if (StreamUtils2.canRead(dataStoreReader, 8)) {
			dataStoreReader.readInt();
			dataStoreReader.readInt();
		}
		readDataStore(storage, itemList, dataStoreCallback);
	}
}
