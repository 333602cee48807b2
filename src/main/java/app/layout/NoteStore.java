/*
 * Keeps two tables for one kind of note. marks holds a flag at each reference position, and
 * positions holds text boundaries that getFootnote reads as start and end pairs. The type picks
 * which pair of range slots in the record's tables97 block both tables are read from and written
 * to.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class NoteStore {

	public int type;

	public FootnotePlcf marks;

	public ZeroLevelStyle positions;

	public final void clearAt(int caret) {
		positions.appendValue(caret, null);
	}

	public final FlaggedPoint getFootnote(int pos) {
		int index = marks.indexOfPosition(pos);
		if (index < 0)
			return null;

		// Entries index and index + 1 in positions give the note's start and end.
		return new FlaggedPoint(positions.getPosition(index), positions.getPosition(index + 1),
				((BooleanRecord) marks.getValue(index)).flag);
	}

	public final void apply(DocumentRecord fib, BinaryWriter writer) throws Exception {
		// Each table's start is taken from the sink before that table is written, so the recorded
		// ranges depend on writing marks first and positions right after.
		int mark1Start = (int) writer.getSink().getPosition();
		int mark1Length = marks.writePlcf(writer);

		IntPair5 marksRange = new IntPair5(mark1Start, mark1Length);

		int mark2Start = (int) writer.getSink().getPosition();
		int mark2Length = positions.writePlcf(writer);

		IntPair5 positionsRange = new IntPair5(mark2Start, mark2Length);

		switch (type) {
		case 0:
			PropertyBlock2 p0 = fib.tables97;
			p0.property03 = marksRange;
			p0.property04 = positionsRange;
			break;

		case 1:
			PropertyBlock2 p1 = fib.tables97;
			p1.property47 = marksRange;
			p1.property48 = positionsRange;
			break;

		default:
			throw new IllegalStateException("Unknown footnote type.");
		}
	}

	public final ZeroLevelStyle getPositions() {
		return positions;
	}

	public final FootnotePlcf getMarks() {
		return marks;
	}

	public final void add(int pos, boolean flag) {
		BooleanRecord item = new BooleanRecord();
		item.flag = flag;
		marks.appendValue(pos, item);
	}

	public NoteStore(int type) {
		this.type = type;
		marks = new FootnotePlcf();
		positions = new ZeroLevelStyle();
	}

	public NoteStore(int type, DocumentRecord fib, BinaryReader stream) throws Exception {
		this(type);

		boolean first = (type == 0);

		// Any type other than 0 reads the property47 and property48 ranges here, whereas apply
		// throws for any type other than 0 and 1.
		marks.writeBody(stream, first ? fib.tables97.property03 : fib.tables97.property47);
		positions.writeBody(stream, first ? fib.tables97.property04 : fib.tables97.property48);
	}
}
