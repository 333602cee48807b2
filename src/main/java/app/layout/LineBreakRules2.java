/*
 * Decides East Asian line-break and spacing rules for text spans by checking one character of a
 * span against locale-dependent sets of characters that may not end or may not start a line. The
 * constructor takes custom sets and flags from ShapeProperties4. The check methods copy the
 * caller's TextCursor, move the copy to a neighbouring node with skipForward or skipBackward, and
 * pass that node to updateState or resolveSpacing. Those two cache the last start and end classes
 * and their sets in fields, rebuilding a set through getPunctuationSet only when a class changes,
 * so successive calls on one instance share that cache.
 */
package app.layout;

import app.core.StringUtils;

public final class LineBreakRules2 {
   /**
    * Custom leading set, taken from the typeface. After construction it is null only when nextText
    * is null too.
    */
   public String previousText;
   /**
    * Custom trailing set, taken from the font name. A blank name counts as absent.
    */
   public String nextText;
   /**
    * getPunctuationSet uses the custom sets only for the class that equals this value.
    */
   public int lineType;
   /**
    * When true, getPunctuationSet ignores the custom sets and picks the vertical trailing variant
    * for classes 17 and 1041.
    */
   public boolean isVertical;
   /**
    * Selects the alternative built-in sets for classes 1028, 3076, 5124, 2052, 4100 and the shared
    * fallback.
    */
   public boolean isWide;
   /**
    * Class whose leading set is cached in prefixChars, and 0 until the first rebuild. Because
    * getCharClass never returns 0, the first special span seen on a side always triggers a
    * rebuild.
    */
   public int lastStartClass;
   public int lastEndClass;
   /**
    * Null until a rebuild fills it, and notInPrefix reads it directly.
    */
   public String prefixChars;
   public String suffixChars;

   public LineBreakRules2(ShapeProperties4 properties) {
      this.nextText = StringUtils.hasText(properties.getFontName()) ? properties.getFontName() : null;
      this.previousText = StringUtils.hasText(properties.getTypeface()) ? properties.getTypeface() : null;
      // If only one custom set has text, the other becomes empty, so both are null or both are
      // non-null. An empty set restricts no character, since indexOf finds nothing in it.
      if (this.previousText == null && this.nextText != null) {
         this.previousText = "";
      }

      if (this.nextText == null && this.previousText != null) {
         this.nextText = "";
      }

      this.lineType = properties.getBaseline();
      this.isVertical = properties.isSubscript();
      this.isWide = properties.isBoldFlag();
   }

   // Without an explicit locale: 1041 (Japanese) if the text has kana, else 2052 (Simplified Chinese).
   public static int getCharClass(Span2 element) throws Exception {
      // A nonzero level is returned as is. The text is scanned only for level 0, and the scan
      // stops at the first kana.
      if (element.getFormatRef().getLevel() == 0) {
         String text = element.getText();
         boolean hasKana = false;
         int index = 0;

         while(true) {
            if (index >= text.length()) {
               break;
            }

            if (CjkCharUtil.isKana(text.charAt(index))) {
               hasKana = true;
               break;
            }

            ++index;
         }

         return hasKana ? 1041 : 2052;
      } else {
         return element.getFormatRef().getLevel();
      }
   }

   public static boolean isSpecialType(Span2 element) throws Exception {
      // Spans of any other type never match in updateState and count as absent in resolveSpacing.
      return element.getType() == 9217 || element.getType() == 11284 || element.getType() == 11285;
   }

   public static boolean isIgnorable(Span2 element) throws Exception {
      boolean hidden = element.getOwner().isHidden();
      // A span of type 0 is never accepted. Any other type is accepted when it cannot be rendered
      // or its owner is hidden.
      return element.getType() != 0 && (!element.isRenderable() || hidden);
   }

   public static boolean skipForward(TextCursor cursor) throws Exception {
      boolean moved;
      // Moves one node at a time and stops at the first node isIgnorable accepts. It returns false
      // when the cursor cannot advance any further.
      for(moved = cursor.advance(); moved && !isIgnorable(cursor.getCurrentNode()); moved = cursor.advance()) {
      }

      return moved;
   }

   public static boolean skipBackward(TextCursor cursor, boolean acceptCurrent) throws Exception {
      // With acceptCurrent set, the current node counts if isIgnorable accepts it, and the cursor
      // stays put. Otherwise the cursor moves back one node at a time until isIgnorable accepts a
      // node or retreat fails.
      if (acceptCurrent && isIgnorable(cursor.getCurrentNode())) {
         return true;
      } else {
         boolean moved;
         do {
            moved = cursor.retreat();
         } while(moved && !isIgnorable(cursor.getCurrentNode()));

         return moved;
      }
   }

   public final boolean checkBeforeBreak(TextCursor cursor) throws Exception {
      // Each of these checks returns false when the layout's shading, read as EncoderSettings, has
      // deblocking off.
      if (!((EncoderSettings)cursor.getCurrentNode().findLayout().getShading()).isDeblockEnabled()) {
         return false;
      } else {
         // Works on a copy so the caller's cursor does not move. The node found is checked with
         // side 0, against the set of characters that may not start a line.
         TextCursor next = new TextCursor(cursor);
         return skipForward(next) ? this.updateState(next.getSpan(), 0) : false;
      }
   }

   public final boolean checkAfterBreak(TextCursor cursor) throws Exception {
      if (!((EncoderSettings)cursor.getCurrentNode().findLayout().getShading()).isDeblockEnabled()) {
         return false;
      } else {
         if (isIgnorable(cursor.getCurrentNode())) {
            ;
         }

         // Checks the cursor's own span with side 0 without moving it.
         return this.updateState(cursor.getSpan(), 0);
      }
   }

   public final boolean checkBeforeSpace(TextCursor cursor) throws Exception {
      if (!((EncoderSettings)cursor.getCurrentNode().findLayout().getShading()).isDeblockEnabled()) {
         return false;
      } else {
         TextCursor previous = new TextCursor(cursor);
         // With acceptCurrent false the current node is never taken, so the search starts one node
         // back. The node found is checked with side 1, against the leading set.
         return skipBackward(previous, false) ? this.updateState(previous.getSpan(), 1) : false;
      }
   }

   /**
    * True when East Asian rules open a break after the cursor's node: the node or the one after
    * it is of a special type, the next node may start a line (checkBeforeBreak) and the pair is
    * not held together (shouldNotBreak).
    */
   public final boolean requiresBreakAt(TextCursor cursor) throws Exception {
      // A copy keeps the caller's cursor where it was.
      TextCursor next = new TextCursor(cursor);
      if (!skipForward(next)) {
         return false;
      }
      if (!isSpecialType(cursor.getCurrentNode()) && !isSpecialType(next.getCurrentNode())) {
         return false;
      }
      return !this.checkBeforeBreak(cursor) && !this.shouldNotBreak(cursor);
   }

   // Characters that may not end a line (leading) or may not start one (trailing) for the given locale.
   public final String getPunctuationSet(int localeId, String custom, boolean leading) {
      // Custom sets are used only when localeId equals lineType, isVertical is false and a custom
      // string is given.
      if (localeId != this.lineType || this.isVertical || custom == null) {
         // A class that passes neither TextCodes check gets no restricted characters.
         if (!TextCodes.hasMaskBit16(localeId) && !TextCodes.isEighteenCode(localeId)) {
            return "";
         }

         // Class 17 returns the same sets as 1041 below, and only its trailing set has a vertical
         // variant.
         if (localeId == 17) {
            return leading ? "$([\\{\u00a3\u00a5\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uff62\uffe1\uffe5"
                  : this.isVertical
                  ? "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e\u309b\u309c\u309d\u309e\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6\u30fb\u30fc\u30fd\u30fe\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff67\uff68\uff69\uff6a\uff6b\uff6c\uff6d\uff6e\uff6f\uff70\uff9e\uff9f\uffe0"
                  : "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u309b\u309c\u309d\u309e\u30fb\u30fd\u30fe\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff9e\uff9f\uffe0";
         }

         // Class 18, like 1042, skips the switch and ends at the shared sets at the bottom.
         if (localeId != 18) {
            switch(localeId) {
            // Classes 1028, 3076 and 5124 return identical sets, as do 2052 and 4100. isWide picks
            // the trailing variant for the first group and both variants for the second.
            case 1028:
               return leading ? "([{\u00a3\u00a5\u2018\u201c\u2035\u3008\u300a\u300c\u300e\u3010\u3014\u301d\ufe35\ufe37\ufe39\ufe3b\ufe3d\ufe3f\ufe41\ufe43\ufe59\ufe5b\ufe5d\uff08\uff5b"
                     : this.isWide
                     ? "!),.:;?]}\u00a2\u00b7\u2013\u2014\u2019\u201d\u2022\u2025\u2026\u2027\u2032\u2574\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe30\ufe31\ufe33\ufe34\ufe36\ufe38\ufe3a\ufe3c\ufe3e\ufe40\ufe42\ufe44\ufe4f\ufe50\ufe51\ufe52\ufe54\ufe55\ufe56\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff5c\uff5d\uff64"
                     : "!),.:;?]}\u00a2\u00b7\u2013\u2014\u2019\u201d\u2022\u2025\u2026\u2027\u2032\u2574\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe30\ufe31\ufe33\ufe34\ufe36\ufe38\ufe3a\ufe3c\ufe3e\ufe40\ufe42\ufe44\ufe4f\ufe50\ufe51\ufe52\ufe54\ufe55\ufe56\ufe57\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5c\uff5d\uff64";
            case 2052:
               return leading ? this.isWide
                     ? "([{\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\uff08\uff0e\uff3b\uff5b\uffe1\uffe5"
                     : "$([{\u00a3\u00a5\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\u301d\ufe59\ufe5b\ufe5d\uff04\uff08\uff0e\uff3b\uff5b\uffe1\uffe5"
                     : this.isWide
                     ? "!),.:;?]}\u00a8\u00b7\u02c7\u02c9\u2015\u2016\u2019\u201d\u2026\u2236\u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\uff01\uff02\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff40\uff5c\uff5d\uff5e\uffe0"
                     : "!%),.:;>?]}\u00a2\u00a8\u00b0\u00b7\u02c7\u02c9\u2015\u2016\u2019\u201d\u2026\u2030\u2032\u2033\u203a\u2103\u2236\u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\u301e\ufe36\ufe3a\ufe3e\ufe40\ufe44\ufe5a\ufe5c\ufe5e\uff01\uff02\uff05\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff40\uff5c\uff5d\uff5e\uffe0";
            case 3076:
               return leading ? "([{\u00a3\u00a5\u2018\u201c\u2035\u3008\u300a\u300c\u300e\u3010\u3014\u301d\ufe35\ufe37\ufe39\ufe3b\ufe3d\ufe3f\ufe41\ufe43\ufe59\ufe5b\ufe5d\uff08\uff5b"
                     : this.isWide
                     ? "!),.:;?]}\u00a2\u00b7\u2013\u2014\u2019\u201d\u2022\u2025\u2026\u2027\u2032\u2574\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe30\ufe31\ufe33\ufe34\ufe36\ufe38\ufe3a\ufe3c\ufe3e\ufe40\ufe42\ufe44\ufe4f\ufe50\ufe51\ufe52\ufe54\ufe55\ufe56\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff5c\uff5d\uff64"
                     : "!),.:;?]}\u00a2\u00b7\u2013\u2014\u2019\u201d\u2022\u2025\u2026\u2027\u2032\u2574\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe30\ufe31\ufe33\ufe34\ufe36\ufe38\ufe3a\ufe3c\ufe3e\ufe40\ufe42\ufe44\ufe4f\ufe50\ufe51\ufe52\ufe54\ufe55\ufe56\ufe57\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5c\uff5d\uff64";
            case 4100:
               return leading ? this.isWide
                     ? "([{\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\uff08\uff0e\uff3b\uff5b\uffe1\uffe5"
                     : "$([{\u00a3\u00a5\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\u301d\ufe59\ufe5b\ufe5d\uff04\uff08\uff0e\uff3b\uff5b\uffe1\uffe5"
                     : this.isWide
                     ? "!),.:;?]}\u00a8\u00b7\u02c7\u02c9\u2015\u2016\u2019\u201d\u2026\u2236\u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\uff01\uff02\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff40\uff5c\uff5d\uff5e\uffe0"
                     : "!%),.:;>?]}\u00a2\u00a8\u00b0\u00b7\u02c7\u02c9\u2015\u2016\u2019\u201d\u2026\u2030\u2032\u2033\u203a\u2103\u2236\u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\u301e\ufe36\ufe3a\ufe3e\ufe40\ufe44\ufe5a\ufe5c\ufe5e\uff01\uff02\uff05\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff40\uff5c\uff5d\uff5e\uffe0";
            case 5124:
               return leading ? "([{\u00a3\u00a5\u2018\u201c\u2035\u3008\u300a\u300c\u300e\u3010\u3014\u301d\ufe35\ufe37\ufe39\ufe3b\ufe3d\ufe3f\ufe41\ufe43\ufe59\ufe5b\ufe5d\uff08\uff5b"
                     : this.isWide
                     ? "!),.:;?]}\u00a2\u00b7\u2013\u2014\u2019\u201d\u2022\u2025\u2026\u2027\u2032\u2574\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe30\ufe31\ufe33\ufe34\ufe36\ufe38\ufe3a\ufe3c\ufe3e\ufe40\ufe42\ufe44\ufe4f\ufe50\ufe51\ufe52\ufe54\ufe55\ufe56\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff5c\uff5d\uff64"
                     : "!),.:;?]}\u00a2\u00b7\u2013\u2014\u2019\u201d\u2022\u2025\u2026\u2027\u2032\u2574\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe30\ufe31\ufe33\ufe34\ufe36\ufe38\ufe3a\ufe3c\ufe3e\ufe40\ufe42\ufe44\ufe4f\ufe50\ufe51\ufe52\ufe54\ufe55\ufe56\ufe57\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5c\uff5d\uff64";
            case 1041:
               return leading ? "$([\\{\u00a3\u00a5\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uff62\uffe1\uffe5"
                     : this.isVertical
                     ? "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e\u309b\u309c\u309d\u309e\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6\u30fb\u30fc\u30fd\u30fe\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff67\uff68\uff69\uff6a\uff6b\uff6c\uff6d\uff6e\uff6f\uff70\uff9e\uff9f\uffe0"
                     : "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u309b\u309c\u309d\u309e\u30fb\u30fd\u30fe\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff9e\uff9f\uffe0";
            case 1042:
               break;
            default:
               return "";
            }
         }

         // These sets serve classes 18 and 1042, and here isWide varies only the leading set.
         if (leading) {
            if (this.isWide) {
               return "([\\{\u00a3\u00a5\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uffe6";
            }

            return "$([\\{\u00a3\u00a5\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uff62\uffe1\uffe5\uffe6";
         }

         return "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0";
      }

      return custom;
   }

   public final boolean needsSpaceBetween(TextCursor cursor) throws Exception {
      if (!((EncoderSettings)cursor.getCurrentNode().findLayout().getShading()).isDeblockEnabled()) {
         return false;
      } else {
         TextCursor previous = new TextCursor(cursor);
         // The previous side may be the current node itself. A side with no node found is passed
         // as null, so resolveSpacing keeps its cached class for that side.
         boolean hasPrevious = skipBackward(previous, true);
         TextCursor next = new TextCursor(cursor);
         boolean hasNext = skipForward(next);
         return this.resolveSpacing(hasPrevious ? previous.getSpan() : null, hasNext ? next.getSpan() : null);
      }
   }

   public final boolean shouldNotBreak(TextCursor cursor) throws Exception {
      // Deblocking is read up front but used only at the end, so unlike the other checks this
      // method does not return false just because deblocking is off.
      boolean deblockEnabled = ((EncoderSettings)cursor.getCurrentNode().findLayout().getShading()).isDeblockEnabled();
      TextCursor previousCursor = new TextCursor(cursor);
      boolean hasPrevious = skipBackward(previousCursor, true);
      TextCursor nextCursor = new TextCursor(cursor);
      boolean hasNext = skipForward(nextCursor);
      if (hasPrevious && hasNext) {
         SeqCursor previous = previousCursor.getSpan();
         SeqCursor next = nextCursor.getSpan();
         // A previous node of type 9754 never holds the pair together, and type 9753 on either
         // side does not either.
         if (previous.getSource().getType() == 9754) {
            return false;
         } else if (previous.getSource().getType() != 9753 && next.getSource().getType() != 9753) {
            Span2 previousElement = previous.getSource();
            Span2 nextElement = next.getSource();
            boolean anySpecial = isSpecialType(previousElement) || isSpecialType(nextElement);
            // The pair can be held together only when at least one side is special, at least one
            // side isVariantTwo, and the two source indexes do not both pass isEighteenCode. With
            // deblocking off that alone returns true. With it on, the pair stays together only
            // when neither character is in its restricted set.
            if (anySpecial && (previousElement.isVariantTwo() || nextElement.isVariantTwo()) && (!TextCodes.isEighteenCode(previousElement.getSourceIndex()) || !TextCodes.isEighteenCode(nextElement.getSourceIndex()))) {
               if (!deblockEnabled) {
                  return true;
               } else {
                  return !this.resolveSpacing(previous, next);
               }
            } else {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public final boolean updateState(SeqCursor position, int side) throws Exception {
      // A non-special span returns false and leaves the cache untouched.
      if (!isSpecialType(position.getSource())) {
         return false;
      } else {
         Span2 element = position.getSource();
         char ch = position.charAtIndex();
         int charClass = getCharClass(element);
         // Side 1 uses the start class, previousText and the leading set. Any other side uses the
         // end class, nextText and the trailing set. A set is rebuilt only when the class differs
         // from the cached one, so two kana-free level-0 spans in a row both get 2052 and the
         // second reuses the set.
         boolean changed = side == 1 ? charClass != this.lastStartClass : charClass != this.lastEndClass;
         if (changed) {
            if (side == 1) {
               this.lastStartClass = charClass;
               this.prefixChars = this.getPunctuationSet(charClass, this.previousText, true);
            } else {
               this.lastEndClass = charClass;
               this.suffixChars = this.getPunctuationSet(charClass, this.nextText, false);
            }
         }

         // True when the character appears in the chosen set.
         return side == 1 ? !this.notInPrefix(ch) : !this.notInSuffix(ch);
      }
   }

   public final boolean resolveSpacing(SeqCursor previous, SeqCursor next) throws Exception {
      boolean previousSpecial = previous != null && isSpecialType(previous.getSource());
      boolean nextSpecial = next != null && isSpecialType(next.getSource());
      Span2 previousElement = previousSpecial ? previous.getSource() : null;
      Span2 nextElement = nextSpecial ? next.getSource() : null;
      // A side that is null or not special keeps the cached class, so it cannot trigger a rebuild
      // on its own.
      int startClass = previousElement == null ? this.lastStartClass : getCharClass(previousElement);
      int endClass = nextElement == null ? this.lastEndClass : getCharClass(nextElement);
      boolean changed = startClass != this.lastStartClass || endClass != this.lastEndClass;
      // A change on either side rebuilds both sets, whereas updateState rebuilds only one.
      if (changed) {
         this.lastStartClass = startClass;
         this.lastEndClass = endClass;
         this.prefixChars = this.getPunctuationSet(startClass, this.previousText, true);
         this.suffixChars = this.getPunctuationSet(this.lastEndClass, this.nextText, false);
      }

      boolean previousMatches = false;
      boolean nextMatches = false;
      if (previousSpecial) {
         previousMatches = !this.notInPrefix(previous.charAtIndex());
      }

      if (nextSpecial) {
         nextMatches = !this.notInSuffix(next.charAtIndex());
      }

      // True when the previous character is in the leading set or the next character is in the
      // trailing set.
      return previousMatches || nextMatches;
   }

   public final boolean notInPrefix(char ch) {
      // Needs prefixChars filled by an earlier rebuild in updateState or resolveSpacing.
      return this.prefixChars.indexOf(ch) == -1;
   }

   public final boolean notInSuffix(char ch) {
      return this.suffixChars.indexOf(ch) == -1;
   }
}
