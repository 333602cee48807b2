/*
 * One command of a geometry path: a type code and a repeat count. getArity gives the number of
 * values taken per repetition, and getTotalArity the number for all repetitions together.
 */
package app.layout;

import app.core.Text2;

public final class PathCommand {
   public int type;
   public int count;

   /**
    * Type -1 is not in getArity's table, so getArity or getTotalArity on a default instance
    * throws.
    */
   public PathCommand() {
      this(-1, 0);
   }

   public PathCommand(int type, int count) {
      this.type = type;
      this.count = count;
   }

   /**
    * Types 0, 161 to 169, 181 and 182 give 1; type 1 gives 3; types 2 to 4 and 170 to 180 give 0.
    * Every other type throws IllegalStateException.
    */
   public final int getArity() {
      switch (this.type) {
         case 0:
            return 1;
         case 1:
            return 3;
         case 2:
            return 0;
         case 3:
            return 0;
         case 4:
            return 0;
         case 161:
         case 162:
         case 163:
         case 164:
         case 165:
         case 166:
         case 167:
         case 168:
         case 169:
         case 181:
         case 182:
            return 1;
         case 170:
         case 171:
         case 172:
         case 173:
         case 174:
         case 175:
         case 176:
         case 177:
         case 178:
         case 179:
         case 180:
            return 0;
         default:
            throw new IllegalStateException("Unrecognized command in geometry path.");
      }
   }

   public final int getCount() {
      return this.count;
   }

   public final int getType() {
      return this.type;
   }

   /**
    * Type 2 adds one extra to arity times count. For example, type 1 with count 2 gives 6 and type
    * 2 with count 5 gives 1.
    */
   public final int getTotalArity() {
      int pointCount = this.type == 2 ? 1 : 0;
      return pointCount + this.getArity() * this.count;
   }

   @Override
   public final String toString() {
      return Text2.format("PathType: {0}, Count: {1}", this.type, this.count);
   }
}
