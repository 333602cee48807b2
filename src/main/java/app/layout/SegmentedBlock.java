/*
 * A position table split into segments. getSegment turns two neighbouring positions into a range,
 * and isClosed tells from the segment count whether the table holds an extra trailing position.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class SegmentedBlock extends PlcfData
{
  public int segmentCount;

  @Override
  public final int writePlcf(BinaryWriter writer) throws Exception
  {
    // Tables with six or fewer positions write nothing and return zero.
    if(this.getPositionCount() > 6) {
      return super.writePlcf( writer);
    }
    return 0;
  }

  public final Range getSegment(int n) {
    int last = this.getPositionCount() - 1;
    if(this.isClosed()) {
      --last;
    }
    // The pre-decrement lowers last once more. An open table with 8 positions allows segments 0 to
    // 6, and segment 6's end is reduced by one; a closed table with 8 positions allows only 0 to
    // 5.
    if(n <= --last) {
      final Range range = new Range(
        this.getPosition(n),
        this.getPosition(n + 1));
      if(n == last && !this.isClosed()) {
        range.setEnd(range.getEnd() - 1);
      }
      return range;
    }
    return null;
  }

  public final Range peekSegment(int n) {
    return this.getSegment(n);
  }

  public final boolean isClosed() {
    // Closed means the position count equals six per segment plus eight; for example, segment
    // count 2 needs 20 positions.
    return this.segmentCount * 6 + 6 + 1 + 1 == this.getPositionCount();
  }

  public SegmentedBlock()
  {
    super(0);
  }

  public SegmentedBlock(DocumentRecord record, BinaryReader reader, int count) throws Exception
  {
    this();
    this.segmentCount = count;
    super.writeBody( reader, record.tables97.property12);
  }
}
