/*
 * Parses a binary options record, from the "contents" stream of a compound storage or from a
 * reader, into attributes and five name lists. After two skipped words, a 32-bit value becomes the
 * record reader's flags; values are then read under single-bit masks, and the string lists are
 * read last with counts taken earlier.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.CompoundStorage;
import java.util.ArrayList;

public final class OptionsRecord extends TypedNode {
	public ArrayList<String> pathNames = new ArrayList<String>();
	public ArrayList<String> textNames = new ArrayList<String>();
	public ArrayList<String> complexNames = new ArrayList<String>();
	public ArrayList<String> geometryNames = new ArrayList<String>();
	public ArrayList<String> blockNames = new ArrayList<String>();
	
	public OptionsRecord(CompoundStorage storage) throws Exception {
		this(new BinaryReader(storage.openStream("contents")));
	}
	public OptionsRecord(BinaryReader reader) throws Exception {
		reader.readWord();
		reader.readWord();
		
		// Masking to unsigned and casting back to int keeps the same 32 bits.
		int recordLen = (int)(reader.readInt() & 0xFFFFFFFFl);
		
		BinaryRecordReader rs = new BinaryRecordReader(reader, this.attributes);
		rs.flags = recordLen;
		
		rs.readValue(01, 4, 31330);
		rs.readValue(02, 4, 31005);
		rs.readValue(04, 4, 31000);
		// Each name-list count is read under the same bit its readStrings call uses below, which
		// pairs the count with its list.
		int pathNamesCount = rs.readValue(32, 4, 31999);
		rs.readValue(64, 1, 31045);
		rs.readValue(256, 4, 31335);
		rs.readValue(512, 4, 31340);
		rs.readValue(2048, 4, 31345);
		rs.readValue(4096, 4, 31350);
		int textNamesCount = rs.readValue(32768, 4, 31999);
		int complexNamesCount = rs.readValue(131072, 4, 31999);
		rs.readValue(262144, 4, 31010);
		rs.readValue(1048576, 4, 31355);
		int geometryNamesCount = rs.readValue(2097152, 4, 31999);
		rs.readValue(4194304, 4, 31360);
		int blockNamesCount = rs.readValue(8388608, 4, 31999);
		rs.readValue(16777216, 2, 31070);
		// These three attributes are set true whatever the stream holds.
		this.attributes.setLocal(31450, true);
		this.attributes.setLocal(31455, true);
		this.attributes.setLocal(31460, true);
		
		rs.readRecord(16, 31025);
		rs.readStrings(32, pathNames, pathNamesCount);
		rs.readStrings(32768, textNames, textNamesCount);
		rs.readStrings(131072, complexNames, complexNamesCount);
		rs.readStrings(2097152, geometryNames, geometryNamesCount);
		rs.readStrings(8388608, blockNames, blockNamesCount);
	}
	@Override
	public final int computeType() {
		return 9;
	}
}
