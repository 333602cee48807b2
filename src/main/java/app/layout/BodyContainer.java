/*
 * Hands out one ModifiedFlagVisitor as its engine and answers isEmpty from that same visitor's
 * modified flag.
 */
package app.layout;

import app.core.Condition;
import app.core.EngineFactory;

public final class BodyContainer extends EngineFactory {

	public ModifiedFlagVisitor content = new ModifiedFlagVisitor();

	@Override
	public final Condition createEngine() {
		return content;
	}
	
	public final boolean isEmpty() {
		return content.isModified();
	}
}
