/*
 * A node token that holds an owner, a type code, and either an argument array or a length. The
 * varargs constructor sets length to -1, the length constructor leaves args null, and parent
 * always starts as null.
 */
package app.layout;

import app.core.Defaults;

public final class NodeToken extends Defaults {
   public int type;
   public BaseNode owner;
   public int length;
   public NodeToken parent;
   public Object[] args;

   public NodeToken(BaseNode owner, int type, Object... args) {
      this.owner = owner;
      this.type = type;
      this.length = -1;
      this.parent = null;
      this.args = args;
   }

   public final Object[] getArgs() {
      return this.args;
   }

   public final int getType() {
      return this.type;
   }

   public final BaseNode getOwner() {
      return this.owner;
   }

   public NodeToken(BaseNode owner, int type, int length) {
      this.owner = owner;
      this.type = type;
      this.length = length;
      this.parent = null;
      this.args = null;
   }
}
