/*
 * Maps an item's numeric type code to a small kind number, and passes the element to a listener
 * unless it is a span that will merge with the next one.
 */
package app.layout;

public final class ElementKind extends SubtitleLine {

   public ElementKind(Parent part) {
      super(part);
   }

   public final int resolveKind() throws Exception {
      final int code = this.getItem().getType();
      int kind = 3;
      // When the story's owner is a draft, code 21857 is treated as 21537. No branch below matches
      // 21537, so it falls through to the default kind 3 instead of kind 5.
      int mappedCode = (21857 == code) && this.element.getStory().getOwner().isDraft() ? 21537 : code;

      // Resulting kinds: 10528 and 21788 give 1; 21577, 21586 and 21595 give 4; 21639 gives 10;
      // 21779 gives 2; 21513 and 21514 give 0; 21857 to 21861 give 5, 6, 8, 7 and 9. Any other
      // code keeps 3.
      if ( mappedCode != 10528 ) {
         if ( mappedCode != 21577 && mappedCode != 21586 && mappedCode != 21595 ) {
            if ( mappedCode == 21639 ) {
               kind = 10;
            }
            else if ( mappedCode == 21779 ) {
               kind = 2;
            }
            else if ( mappedCode != 21788 ) {
               if ((mappedCode == 21513) || (mappedCode == 21514)) {
                  kind = 0;
               }
               else {
                  switch (mappedCode) {
                     default:
                        break;
                     case 21857:
                        kind = 5;
                        break;
                     case 21858:
                        kind = 6;
                        break;
                     case 21859:
                        kind = 8;
                        break;
                     case 21860:
                        kind = 7;
                        break;
                     case 21861:
                        kind = 9;
                        break;
                  }
               }
            }
            else {
               kind = 1;
            }
         }
         else {
            kind = 4;
         }
      }
      else {
         kind = 1;
      }

      return kind;
   }

   @Override
   public final void render(Listener helper) throws Exception {
      Span2 line = (Span2)this.element;

      // A span of type 21577 is not sent to onVisit when its parent LayoutBox reports it can merge
      // with the next box. The parent cast runs only for that type, and every other element is
      // visited.
      if ( (21577 == line.getType()) && ((LayoutBox) line.getParentContainer()).canMergeWithNext() ) {
         return;
      }
      helper.onVisit( this);
   }
}
