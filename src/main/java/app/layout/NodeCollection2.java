/*
 * Keeps signature entries in insertion order and indexes the timestamped ones by class id for
 * lookup by name.
 */
package app.layout;

import app.core.ClassId;
import app.core.ListUtils;
import app.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class NodeCollection2 implements Iterable<SignatureInfo>
{
	public ArrayList<SignatureInfo> nodes = new ArrayList<>();
	public HashMap<ClassId, SignatureInfo> index = new HashMap<>();

	/**
	 * Names for which hasText is false return null before any ClassId is built.
	 */
	public final SignatureInfo findByName(String name) {
		if (!StringUtils.hasText(name)) {
			return null;
		}
		return index.get(new ClassId(name));
	}

	/**
	 * Every entry goes into the list, so getCount and iteration include entries that are not
	 * timestamped. Only timestamped entries are indexed, keyed by digest algorithm, and a
	 * duplicate key replaces the earlier entry in the map.
	 */
	public final void addNode(SignatureInfo sigInfo) {
		ListUtils.addAndGetIndex(nodes, sigInfo);
		if (sigInfo.isTimestamped())
		{
			index.put(sigInfo.getDigestAlgorithm(), sigInfo);
		}
		else
		{
			ClassId emptyId = ClassId.EMPTY;
		}
	}

	public int getCount() {
		return nodes.size();
	}

	@Override
	public Iterator<SignatureInfo> iterator() {
        return this.nodes.iterator();
	}
}
