/*
 * Models a named node carrying kind, enabled flag, description, priority, category, weight, type
 * and style. It reports node type 30 and accepts only children whose node type is 2. Visitor
 * dispatch goes through the inherited acceptVisitor, with visitEnter and visitDecision routed to
 * the visitor's command start and end callbacks. Two setter styles coexist: strict setters reject
 * bad input through ArgChecks, and lenient ones silently keep the current text.
 */
package app.layout;

import app.core.ClassId;
import app.core.ArgChecks;
import app.core.StringUtils;

public class Command extends ParentNode<Node5> {
    public String name;
    public ClassId kind;
    public boolean enabled;
    public String description;
    public int priority;
    public String category;
    public int weight;
    public int type;
    public ElementList owner;
    public String style;

    /**
     * Name and category start as placeholder texts, and description and style start empty. The
     * kind starts as ClassId.DEFAULT and the numbers as zero, while enabled keeps Java's default
     * of false.
     */
    public Command(ContainerNode parent) {
        super(parent);
        this.name = "(Empty Name)";
        this.kind = ClassId.DEFAULT;
        this.description = "";
        this.priority = 0;
        this.category = "(Empty Category)";
        this.weight = 0;
        this.style = "";
        this.type = 0;
    }

    public final void setStyle(String value) {
        // Only null is rejected here, so an empty style is accepted, unlike in setName and
        // setCategory.
        ArgChecks.checkNotNull(value, "style");
        this.style = value;
    }

    public final void setCategoryIfNotBlank(String value) {
        // When hasText rejects the value, the current category is kept without error, even if it
        // is still the placeholder. setCategory instead enforces ArgChecks.checkNotEmpty.
        if (StringUtils.hasText(value)) {
            this.category = value;
        }
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    public final void setNameIfNotBlank(String value) {
        if (StringUtils.hasText(value)) {
            this.name = value;
        }
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final ClassId getKind() {
        return kind;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final boolean canContain(Node5 node) {
        // getFirstChild4 and getLastChild4 query children with the same number 2 and cast the
        // result to DocumentNode.
        return node.getNodeType() == 2;
    }

    @Override
    public final int visitEnter(DocumentVisitor visitor) throws Exception {
        return visitor.visitCommandStart(this);
    }

    @Override
    public final int visitDecision(DocumentVisitor visitor) throws Exception {
        return visitor.visitCommandEnd(this);
    }

    @Override
    public final Node5 cloneNodeWithCallback(boolean deep, PairVisitor2 visitor) {
        Command cloned = (Command) super.cloneNodeWithCallback(deep, visitor);
        // The copy starts without the original's owner list. Every other field keeps whatever the
        // inherited clone gives it.
        cloned.owner = null;
        return cloned;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setName(String value) {
        // Unlike setNameIfNotBlank, an empty name fails here instead of being ignored.
        ArgChecks.checkNotEmpty(value, "name");
        this.name = value;
    }

    public int getWeight() {
        return weight;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public DocumentNode getFirstChild4() {
        return (DocumentNode) getChildAt(2, 0, false);
    }

    public int getPriority() {
        return priority;
    }

    public DocumentNode getLastChild4() {
        return (DocumentNode) getChildAt(2, -1, false);
    }

    public void setWeight(int value) {
        this.weight = value;
    }

    public void setCategory(String value) {
        ArgChecks.checkNotEmpty(value, "category");
        this.category = value;
    }

    public void setDescription(String value) {
        // Null is rejected but an empty description is allowed, which matches the constructor's
        // default.
        ArgChecks.checkNotNull(value, "description");
        this.description = value;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public void setType(int value) {
        this.type = value;
    }

    public final String getStyle() {
        return style;
    }

    public final void setKind(ClassId value) {
        this.kind = value;
    }

    @Override
    public int getNodeType() {
        return 30;
    }
}
