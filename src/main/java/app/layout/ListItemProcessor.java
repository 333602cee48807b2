/*
 * Control-word handler for destination types 232 to 235. For type 232 it works on the parent
 * context's primary properties, for 233 on its character properties and for 234 on its secondary
 * properties. prepare saves and removes some keys, clones the container into the container field,
 * commits the live one and creates the handler for that type. beforeItem feeds tokens to that
 * handler. finish merges the clone with what the body changed, restores the saved keys and
 * attaches a RevisionAuthor built from the clone. Type 235 only swallows tokens, and other types
 * go to the base class.
 */
package app.layout;

public final class ListItemProcessor extends ControlWordHandler implements StreamProvider {
   /**
    * Detached clone of the live container, taken in prepare before commit. finish merges the
    * body's changes into it and wraps it in a RevisionAuthor.
    */
   public LayeredAttributes container;
   public ParagraphKeywordHandler secondaryHandler;
   public RtfTokenHandler tertiaryHandler;
   public SectionHandler primaryBuffer;

   public ListItemProcessor(ParagraphLog context) {
     super(context);
   }

   /**
    * savedFirst to savedFourth hold keys 30, 40, 12 and 14 of the primary properties, taken out
    * for type 232. savedFifth and savedSixth hold keys 1125 and 1580 of the secondary properties
    * for type 234. A null means the key was absent, and finish then restores nothing for it.
    */
   public Object savedFirst;
   public Object savedSecond;

   public Object savedThird;

   public Object savedFourth;

   public Object savedFifth;

   public Object savedSixth;

   @Override
   public final TextProperties2 getPrimary() {
      return this.getContext().getParent().getPrimary();
   }

   @Override
   public final StyleProperties2 getSecondary() {
      return this.getContext().getParent().getSecondary();
   }

   @Override
   public final void beforeItem(ByteTokenScanner token) throws Exception {
      boolean handled = false;
      // The handlers used here exist only after prepare has run for the same type. Type 235
      // accepts every token, and any token not handled goes to the base class.
      switch(this.getDestinationType()) {
      case 232:
         handled = this.tertiaryHandler.accepts(token);
         break;
      case 233:
         handled = this.primaryBuffer.accepts(token);
         break;
      case 234:
         handled = this.secondaryHandler.accepts(token);
         break;
      case 235:
         handled = true;
         break;
      default:
         handled = false;
      }

      if(!handled) {
         super.beforeItem(token);
      }

   }

   @Override
   public final void prepare(ByteTokenScanner token) throws Exception {
      switch(this.getDestinationType()) {
      case 232:
         // These keys are removed before cloning, so neither the clone nor the committed container
         // holds them while the body runs.
         this.savedFourth = this.getPrimary().getLocal(14);
         this.getPrimary().removeKey(14);
         this.savedThird = this.getPrimary().getLocal(12);
         this.getPrimary().removeKey(12);
         this.savedSecond = this.getPrimary().getLocal(40);
         this.getPrimary().removeKey(40);
         this.savedFirst = this.getPrimary().getLocal(30);
         this.getPrimary().removeKey(30);
         // The clone is taken before commit is called, so it keeps the state from before commit.
         this.container = this.getPrimary().cloneDetached();
         this.getPrimary().commit();
         this.tertiaryHandler = new RtfTokenHandler(this.owner, this);
         break;
      case 233:
         this.container = this.getChildContainer().cloneDetached();
         this.getChildContainer().commit();
         // This handler gets the character properties themselves, while the handlers for types 232
         // and 234 get this processor.
         this.primaryBuffer = new SectionHandler(this.owner, this.getChildContainer());
         break;
      case 234:
         // Same pattern as type 232, using keys 1125 and 1580 of the secondary properties.
         this.savedFifth = this.getSecondary().getLocal(1125);
         this.getSecondary().removeKey(1125);
         this.savedSixth = this.getSecondary().getLocal(1580);
         this.getSecondary().removeKey(1580);
         this.container = this.getSecondary().cloneDetached();
         this.getSecondary().commit();
         this.secondaryHandler = new ParagraphKeywordHandler(this.owner, this);
         break;
      case 235:
         break;
      default:
         super.prepare(token);
      }

   }

   @Override
   public final void finish() throws Exception {
      RevisionAuthor revision;
      switch(this.getDestinationType()) {
      case 232:
         // The saved keys are removed again so that any values the body set for them do not reach
         // the snapshot or the merge.
         this.getPrimary().removeKey(14);
         this.getPrimary().removeKey(12);
         this.getPrimary().removeKey(40);
         this.getPrimary().removeKey(30);
         // Order matters: the clone's attributes are copied onto the live container first and the
         // snapshot's second. Where both hold a key, the snapshot's value is copied last. Then the
         // clone takes everything from the live container.
         TextProperties2 snapshot = (TextProperties2)this.getPrimary().cloneDetached();
         this.container.copyAttributesTo(this.getPrimary());
         snapshot.copyAttributesTo(this.getPrimary());
         this.container.mergeAllFrom(this.getPrimary());
         // Saved keys go back only onto the live container, after the merge, so the clone used for
         // the revision does not hold them.
         if(this.savedFourth != null) {
            this.getPrimary().setLocal(14, this.savedFourth);
         }

         if(this.savedThird != null) {
            this.getPrimary().setLocal(12, this.savedThird);
         }

         if(this.savedSecond != null) {
            this.getPrimary().setLocal(40, this.savedSecond);
         }

         if(this.savedFirst != null) {
            this.getPrimary().setLocal(30, this.savedFirst);
         }

         // The merged clone becomes the live container's context, together with the log's source
         // name and encoding.
         revision = new RevisionAuthor((TextProperties2) this.container, this.owner.getSourceName(), this.owner.getEncoding());
         this.getPrimary().setContext(revision);
         break;
      case 233:
         // When key 2030 is unset after the body, it is set to 2 on the live container before the
         // merge.
         if(this.getChildContainer().getLocal(2030) == null) {
            this.getChildContainer().setLocal(2030, 2);
         }

         this.container.mergeAllFrom(this.getChildContainer());
         revision = new RevisionAuthor((PageSetup) this.container, this.owner.getSourceName(), this.owner.getEncoding());
         this.getChildContainer().setContext(revision);
         break;
      case 234:
         // Both the live and the cloned style properties go through the shape value mapper before
         // key 1000 is compared.
         ShapeValueMapper.applyShapeValues(this.getSecondary());
         ShapeValueMapper.applyShapeValues((StyleProperties2)this.container);
         boolean secondaryHasKey = this.getSecondary().getLocal(1000) != null;
         boolean containerHasKey = this.container.getLocal(1000) != null;
         // If the live properties hold key 1000 but the clone does not, the clone first receives
         // that key's default value.
         if(secondaryHasKey && !containerHasKey) {
            this.container.setLocal(1000, this.container.getDefaultValue(1000));
         }

         this.container.mergeAllFrom(this.getSecondary());
         // Keys 1610, 1620, 1630 and 1640 are dropped from the merged clone, so the revision does
         // not carry them.
         this.container.removeKey(1610);
         this.container.removeKey(1640);
         this.container.removeKey(1620);
         this.container.removeKey(1630);
         if(this.savedFifth != null) {
            this.getSecondary().setLocal(1125, this.savedFifth);
         }

         if(this.savedSixth != null) {
            this.getSecondary().setLocal(1580, this.savedSixth);
         }

         // Here a revision is attached only when the merged clone is non-empty. Types 232 and 233
         // attach one in every case.
         if(this.container.getCount() > 0) {
            RevisionAuthor styleRevision = new RevisionAuthor((StyleProperties2) this.container, this.owner.getSourceName(), this.owner.getEncoding());
            this.getSecondary().setContext(styleRevision);
         }
         break;
      case 235:
         break;
      default:
         super.finish();
      }

   }

   public final int getDestinationType() {
      // The type is read from the top of the command handler's context stack on every call, so it
      // follows the current destination.
      return this.owner.getCommandHandler().peekContext().getRtfPattern().getType();
   }

   public final PageSetup getChildContainer() {
      return this.getContext().getParent().getCharProps();
   }
}
