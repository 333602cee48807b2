package app.layout;

public final class CellGrid {
   public FontData[][] cells;

   public CellGrid() {
      this.cells = new FontData[2][];

      for (int i = 0; i < 2; i++) {
         this.cells[i] = new FontData['\u0004'];
      }
   }

   public final FontData[] getRow(int encoding) {
      return this.cells[encoding];
   }

   public final FontData getCell(int encoding, int faceType) {
      return this.cells[encoding][faceType];
   }

   public final void mergeFrom(CellGrid other) {
      for (int enc = 0; enc < 2; enc++) {
         FontData[] otherRow = other.cells[enc];

         for (int face = 0; face < 4; face++) {
            FontData source = otherRow[face];
            if (source != null) {
               FontData existing = this.cells[enc][face];
               if (existing == null || existing.isCompressed() && !source.isCompressed()) {
                  this.cells[enc][face] = source;
               }
            }
         }
      }
   }

   public final void setCell(FontData fd) {
      this.cells[fd.getEncoding()][fd.getFaceIndex()] = fd;
   }

   public final CellGrid copy() {
      CellGrid result = new CellGrid();

      for (int i = 0; i < this.cells.length; i++) {
         FontData[] row = this.cells[i];
         FontData[] newRow = new FontData[row.length];
         System.arraycopy(row, 0, newRow, 0, row.length);
         result.cells[i] = newRow;
      }

      return result;
   }
}
