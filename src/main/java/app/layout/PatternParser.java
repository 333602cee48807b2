/*
 * Parses a lower-cased path pattern of command names and comma-separated numbers into an array of
 * commands with repeat counts and an array of points built from consecutive value pairs. scan
 * walks the text as a small state machine, calling flushToken when a command name ends and
 * flushValue when a number or @ reference ends. Both methods share the buffer and the count of
 * values read since the last command. Values read after r, v or t are added to the last first or
 * second pair value read under another command.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class PatternParser {
   public static final StringIndexMap TOKEN_NAMES = new StringIndexMap("r", "v", "t");
   public StringBuilder buffer = new StringBuilder();
   public ArrayList<PathCommand> tokenList = new ArrayList<>();
   public ArrayList<IntBoolPair> valueList = new ArrayList<>();
   public PathCommand[] tokenArray;
   public Point[] valueArray;
   /**
    * Number of values flushed since the last command; an even count means the next value is the
    * first of a pair.
    */
   public int count;
   /**
    * True while the last command is r, v or t, whose values get current or base added.
    */
   public boolean prevNumeric;
   /**
    * The last second-of-pair and first-of-pair values read under a command other than r, v or t.
    */
   public int base;
   public int current;

   public PatternParser(String pattern) {
      String lowered = pattern.toLowerCase();
      this.scan(lowered);
      this.tokenArray = new PathCommand[this.tokenList.size()];

      for (int i = 0; i < this.tokenList.size(); i++) {
         this.tokenArray[i] = this.tokenList.get(i);
      }

      // With an odd number of values, the last one is left out of the points.
      this.valueArray = new Point[this.valueList.size() / 2];

      // values are stored as consecutive pairs
      for (int i = 0; i < this.valueList.size() / 2; i++) {
         this.valueArray[i] = new Point(this.valueList.get(i * 2), this.valueList.get(i * 2 + 1));
      }
   }

   public final Point[] getValues() {
      return this.valueArray;
   }

   public final PathCommand[] getTokens() {
      return this.tokenArray;
   }

   public static IntBoolPair toValue(String text) {
      if (StringUtils.hasText(text)) {
         boolean isReference = false;
         if (text.startsWith("@")) {
            isReference = true;
            text = Text2.stripLeadingChar(text, '@');
         }

         int number = CharUtil.parseInt(text);
         return new IntBoolPair(number, isReference);
      } else {
         return new IntBoolPair();
      }
   }

   public void scan(String text) {
      // 0: after a comma, 1: in a command name, 2: in a reference, 3: in a number
      byte state = 1;

      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         // A digit or minus right after a command name first closes that command; inside a number
         // or a reference it only extends the buffer.
         if (Character.isDigit(c) || c == '-') {
            switch (state) {
               case 0:
                  state = 3;
                  break;
               case 1:
                  this.flushToken();
                  state = 3;
            }

            this.buffer.append(c);
         } else if (Character.isLowerCase(c)) {
            switch (state) {
               case 0:
                  this.flushValue();
                  break;
               case 1:
                  int kind = classify(this.buffer.toString());
                  if (kind != -1) {
                     this.flushToken();
                  }
                  break;
               case 2:
               case 3:
                  this.flushValue();
            }

            this.buffer.append(c);
            state = 1;
         } else if (c == ',') {
            if (state == 1) {
               this.flushToken();
            }

            this.flushValue();
            state = 0;
         } else if (c == '@') {
            switch (state) {
               case 1:
                  this.flushToken();
                  break;
               case 2:
               case 3:
                  this.flushValue();
            }

            this.buffer.append(c);
            state = 2;
         }
      }

      // A trailing number or reference is flushed, and "e" is then buffered, so the final
      // flushToken appends a command classified from "e".
      if (state == 2 || state == 3) {
         this.flushValue();
         this.buffer.append('e');
      }

      // This final call fixes the repeat count of the last real command and appends one more
      // command from the buffer.
      this.flushToken();
   }

   public void flushValue() {
      String text = this.buffer.toString();
      this.buffer.setLength(0);
      IntBoolPair value = toValue(text);
      boolean even = MathUtil.isEven(this.count);
      if (this.prevNumeric) {
         if (even) {
            value = new IntBoolPair(value.getValue() + this.current);
         } else {
            value = new IntBoolPair(value.getValue() + this.base);
         }
      } else if (even) {
         this.current = value.getValue();
      } else {
         this.base = value.getValue();
      }

      ListUtils.addAndGetIndex(this.valueList, value);
      this.count++;
   }

   /**
    * Before adding the new command, rewrites the previous one with a repeat count. The count is
    * the number of value pairs divided by the command's arity, 0 for an arity of 0 or less, and
    * always 1 for type 3. A command of arity 1 followed by six values gets 3.
    */
   public void flushToken() {
      if (this.tokenList.size() > 0) {
         PathCommand last = this.tokenList.get(this.tokenList.size() - 1);
         int lastIndex = this.tokenList.size() - 1;
         int type = last.getType();
         int repeat = this.count / 2;
         if (last.getType() == 3) {
            repeat = 1;
         } else {
            int arity = last.getArity();
            repeat = arity > 0 ? repeat / arity : 0;
         }

         this.tokenList.set(lastIndex, new PathCommand(type, repeat));
      }

      String text = this.buffer.toString();
      this.buffer.setLength(0);
      int kind = classify(text);
      ListUtils.addAndGetIndex(this.tokenList, new PathCommand(kind, 0));
      int tokenIndex = TOKEN_NAMES.indexOf(text);
      this.prevNumeric = tokenIndex == 0 || tokenIndex == 1 || tokenIndex == 2;
      // Resetting the count makes the next value the first of a pair again.
      this.count = 0;
   }

   /**
    * r, v and t map to 0, 1 and 2; any other text goes to the geometry command table, and an
    * unknown name gives -1.
    */
   public static int classify(String text) {
      switch (TOKEN_NAMES.indexOf(text)) {
         case 0:
            return 0;
         case 1:
            return 1;
         case 2:
            return 2;
         default:
            return ShapeEnumTables.parseGeometryCommand(text);
      }
   }
}
