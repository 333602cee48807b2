/*
 * Turns a parsed property value list into an array of content items, then either replays them into
 * a sink or collects the names of matcher items. parse walks the values in order. It maps string
 * literals, quote keywords and type-6 values to text nodes, and maps attr, counter and counters
 * functions to their own item types. Any other value aborts the whole parse. applyTo visits items
 * in stored order, so parse order is output order.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import java.util.ArrayList;

public final class ContentItemList {
    /**
     * Index order matters: parse switches on 0 for attr, 1 for counter and 2 for counters.
     */
    public static final StringIndexMap counterFunctionNames = new StringIndexMap("attr", "counter", "counters");
    public ElementVisitor4[] items;

    public ContentItemList(ElementVisitor4[] items) {
        this.items = items;
    }

    /**
     * Returns null both when any value is rejected and when the input yields no items, so callers
     * cannot tell an empty input from an invalid one. Example: a literal "a" followed by
     * attr(Title) gives TextNode3("a") and TextContent("title").
     */
    public static ContentItemList parse(PropertyValueList values) {
        ArrayList items = new ArrayList();
        boolean failed = false;

        for (int i = 0; i < values.size() && !failed; ++i) {
            DecorationKind value = values.get(i);
            switch (value.getType()) {
                case 0:
                    // The four quote keywords each produce an empty text node; any other type-0
                    // keyword fails the parse.
                    if (value.matches(DecorationKind.openQuote) || value.matches(DecorationKind.closeQuote) || value.matches(DecorationKind.noOpenQuote) || value.matches(DecorationKind.noCloseQuote)) {
                        ListUtils.addAndGetIndex(items, new TextNode3(""));
                        continue;
                    }

                    failed = true;
                    break;
                case 1:
                    String text = ((TextLiteral) value).getText();
                    ListUtils.addAndGetIndex(items, new TextNode3(text));
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                default:
                    failed = true;
                    break;
                case 6:
                    ListUtils.addAndGetIndex(items, new TextNode3(""));
                    break;
                case 9:
                    FunctionExpression function = (FunctionExpression) value;
                    ElementVisitor4 item = null;
                    switch (counterFunctionNames.indexOf(function.getName())) {
                        case 0:
                            // attr is accepted only with exactly one argument of type 0, and its
                            // name is lower-cased. Any other form leaves item null, which fails
                            // the parse.
                            if ("attr".equals(function.getName()) && function.getArgument().getCount() == 1) {
                                DecorationKind argument = function.getArgument().getItem(0);
                                if (argument.getType() == 0) {
                                    String attributeName = ((StringToken) argument).getSource();
                                    StringUtils.hasText(attributeName);
                                    attributeName = attributeName.toLowerCase();
                                    item = new TextContent(attributeName);
                                }
                            }
                            break;
                        case 1:
                            item = CounterValue.parse(function);
                            break;
                        case 2:
                            item = CounterField.parse(function);
                            break;
                        default:
                            item = null;
                    }

                    if (item != null) {
                        ListUtils.addAndGetIndex(items, item);
                    } else {
                        failed = true;
                    }
            }

            // Clearing before the break discards items already built, so a rejection at any
            // position yields no partial list.
            if (failed) {
                items.clear();
                break;
            }
        }

        return !failed && items.size() != 0 ? new ContentItemList((ElementVisitor4[]) items.toArray(new ElementVisitor4[0])) : null;
    }

    public final void applyTo(MessageSink sink) {
        ElementVisitor4[] items = this.items;
        int count = items.length;

        for (int i = 0; i < count; ++i) {
            ElementVisitor4 item = items[i];
            item.visit(sink);
        }

    }

    public final String[] collectNames() {
        ArrayList names = new ArrayList();
        ElementVisitor4[] items = this.items;
        int count = items.length;

        for (int i = 0; i < count; ++i) {
            ElementVisitor4 item = items[i];
            // Items for which tryCast yields null are skipped, so the result may be shorter than
            // items or empty.
            AbstractPropertyMatcher matcher = ComponentLocator.tryCast(item, AbstractPropertyMatcher.class);
            if (matcher != null) {
                ListUtils.addAndGetIndex(names, matcher.getName());
            }
        }

        return (String[]) names.toArray(new String[0]);
    }
}
