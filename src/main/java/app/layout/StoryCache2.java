/*
 * Caches, per story type 2, 3 or 4, the BreakElement found by searching backward from an element.
 * NONE marks an unsearched slot, and a stored null records a search that found nothing. setSlot
 * overwrites a slot, and putting NONE back forces a new search.
 */
package app.layout;

public final class StoryCache2 {
   public static BreakElement NONE = new BreakElement(21514, null);
   public BreakElement[] slots = new BreakElement[]{NONE, NONE, NONE};
   public Span2 owner;

   /**
    * With no owner, every slot starts null, so findFor returns null without searching.
    */
   public StoryCache2(Span2 owner) {
      if(owner != null) {
         owner.getStory();
      }

      this.owner = owner;
      if(owner == null) {
         for(int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = null;
         }

      }
   }

   /**
    * Maps 2, 3, 4 to slots 0, 1, 2; any other value throws.
    */
   public static int toSlotIndex(int storyType) {
      if(storyType != 2 && storyType != 3 && storyType != 4) {
         throw new IllegalArgumentException("Parameter name: storyType");
      } else {
         return storyType - 2;
      }
   }

   public final BreakElement findFor(int storyType, CodedElement element) throws Exception {
      Span2 start = element;
      if(this.owner != null && this.owner.getStory() != null) {
         this.owner.getStory();
      }

      int index = toSlotIndex(storyType);
      BreakElement result = this.slots[index];
      if(result == NONE) {
         element.getLineCount();

         found: {
            notFound: {
               // For an element without a story, the result is null if the document has no style
               // story for the type, or that story has no work items. If the owner's line count
               // equals the type, the owner's primary link is used. Otherwise the search starts at
               // the owner.
               if(element.getStory() == null) {
                  AbstractParser story = this.owner.getDocument().resolveStyles(storyType, false);
                  if(story == null || story.getWorkList().isEmpty()) {
                     break notFound;
                  }

                  if(this.owner.getLineCount() == storyType) {
                     result = (BreakElement)this.owner.getPrimaryLink();
                     break found;
                  }

                  start = this.owner;
               }

               // Steps back through a copy of the section work list until a candidate's line count
               // equals storyType.
               NodeList6 cursor = this.owner.getDocument().getSectionStyles().getWorkList().copy();
               cursor.seekTo(start);

               while(cursor.hasPrevious()) {
                  Span2 candidate = (Span2)cursor.skipRemoved();
                  if(candidate.getLineCount() == storyType) {
                     Span2 link = candidate.getPrimaryLink();
                     ElementTypes.isPageMark(link.getType());
                     result = (BreakElement)link;
                     break found;
                  }
               }
            }

            result = null;
         }

         this.slots[index] = result;
      }

      return result;
   }

   public final void setSlot(int storyType, BreakElement element) {
      int index = toSlotIndex(storyType);
      this.slots[index] = element;
   }
}
