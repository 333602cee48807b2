/*
 * Packs entries into a current EncodingBuffer made by the subclass's createFkp. When an insert
 * does not fit, the buffer is finished into a ChartImage fragment and a fresh one is started.
 * buildBinTable finishes the last buffer, writes every fragment to the stream and records each
 * fragment's range against its stream position divided by 512. It leaves currentFkp null, so it
 * must be the last call.
 */
package app.layout;

import app.core.ListUtils;
import app.core.OutputPosition;
import java.util.ArrayList;

public abstract class FkpWriter {
    public EncodingBuffer currentFkp;
    public ArrayList<ChartImage> fragments = new ArrayList<>();

    public abstract EncodingBuffer createFkp();

    public FkpWriter() {
        this.currentFkp = createFkp();
    }

    public final void flushCurrent() throws Exception {
        ChartImage fkp = this.currentFkp.finish();

        ListUtils.addAndGetIndex(this.fragments, fkp);
        this.currentFkp = null;
    }

    public final PlcfData buildBinTable(OutputPosition stream) throws Exception {
        flushCurrent();

        PlcfData table = new PlcfData(4);
        for (int i = 0; i < this.fragments.size(); i++) {
            ChartImage current = this.fragments.get(i);

            // The position is read before writing, so a fragment starting at byte 1536 is recorded
            // as 3.
            final int targetLs = (int)stream.getPosition() / 512;

            stream.write(current.getBytes(), 0, current.getBytes().length);
            table.insertAt(current.getDimension().getStart(), current.getDimension().getEnd(), new IntValueWriter(targetLs));
        }
        return table;
    }

    public final void addEntry(int row, int limit, TreeVisitor2 pxe) throws Exception {
        if (!this.currentFkp.insert(row, limit, pxe)) {
            flushCurrent();
            this.currentFkp = createFkp();
            // An entry that cannot fit even into an empty buffer throws IllegalStateException.
            if (!this.currentFkp.insert(row, limit, pxe)) {
                throw new IllegalStateException("Cannot add PX to the FKP.");
            }
        }
    }
}
