/*
 * Base for rules that hold a target HtmlElement and an integer priority; subclasses decide in
 * acceptsDevice whether the rule fits a LocaleInfo and act in apply.
 */
package app.layout;

public abstract class ConditionalRule {
	public HtmlElement target;
	public int priority;

	public ConditionalRule(HtmlElement target, int priority) {
		this.target = target;
		this.priority = priority;
	}

	public final HtmlElement getTarget() {
		return target;
	}

	public abstract void apply();

	public abstract boolean acceptsDevice(LocaleInfo device);

	public final int getPriority() {
		return priority;
	}
}
