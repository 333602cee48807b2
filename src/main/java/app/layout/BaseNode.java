package app.layout;

/**
 * Common base of layout parts (Parent) and layout nodes (LayoutNode4). Nodes talk through
 * NodeTokens: a token sent with sendAsync is queued with the story (AbstractParser.setValue), and
 * when the story drains its queue the token goes back to its owner through process.
 */
public abstract class BaseNode {

   /**
    * The story this node belongs to. Parts override this; nodes override getRunContainer, and each
    * of the two answers through the other, so a subclass must override one of them.
    */
   public AbstractParser getStory() {
      return this.getRunContainer();
   }

   public AbstractParser getRunContainer() {
      return this.getStory();
   }

   /**
    * Parts and nodes each keep their own dirty state (Span2 always reports dirty).
    */
   public abstract boolean isDirty();

   public abstract void setDirty(boolean dirty);

   /**
    * Queues the token with the story; the story itself overrides this to hold the queue.
    */
   public void setValue(Object value, NodeToken token) {
      this.getRunContainer().setValue(value, token);
   }

   /**
    * Sends the token for later handling. The document root has no story and overrides this.
    */
   public void sendAsync(Object msg, NodeToken token) {
      this.setValue(msg, token);
   }

   /**
    * Called when the story drains its queue.
    */
   public final void process(NodeToken token) throws Exception {
      this.handleToken(token);
   }

   /**
    * Nodes that send tokens to themselves override this.
    */
   public void handleToken(NodeToken token) throws Exception {
      throw new IllegalStateException("Token of type " + token.getType() + " is not handled by " + this.getClass().getName() + ".");
   }
}
