/*
 * Turns parsed CSS rule containers into RuleSet objects. createRuleSet parses each selector
 * through the SelectorParser and builds the declarations with buildStyle, which maps each
 * declaration to a CssProperty from the StyleMap. resolveUrls then rewrites the relative url
 * values of a rule set against a base path.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.PathUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class StyleResolver {
	public SelectorParser ruleMatcher;
	public StyleMap propertyMap;

	public StyleResolver(final SelectorParser ruleMatcher, final StyleMap propertyMap) {
		this.ruleMatcher = ruleMatcher;
		this.propertyMap = propertyMap;
	}

	public final PropertyList buildStyle(final BlockList declarations) {
		// Property names are matched in lower case, and font-family uses the lenient list parser.
		// A declaration with no values, or one that createValue rejects with null, is skipped; the
		// rest merge in source order.
		final StyleSink sink = new StyleSink();
		for (final TypedEntry declaration : declarations) {
			final CssProperty property = this.propertyMap
					.getProperty(Text2.toLowerCaseChars(declaration.getFirst().getText()));
			ElementList2 values;
			if ("font-family".equals(property.getName())) {
				values = CssValueParser.parseLenientList(declaration.getSecond());
			} else {
				values = CssValueParser.parseValueList(declaration.getSecond());
			}
			if (values.getCount() == 0) {
				continue;
			}
			final PropertyList style = property.createValue(values, declaration.isEnabled());
			if (style == null) {
				continue;
			}
			sink.addAll(style);
		}
		return sink.snapshot();
	}

	public final RuleSet resolveUrls(final RuleSet ruleSet, final String baseUrl) {
		// With no base, or a base of ".", the rule set is returned unchanged.
		if (!StringUtils.hasText(baseUrl) || ".".equals(baseUrl)) {
			return ruleSet;
		}
		// A first scan avoids copying when no value is relative.
		boolean hasRelativeUrl = false;
		for (final StyledRunKey property : ruleSet.getSheet()) {
			for (int index = 0; index < property.getStyle().size(); ++index) {
				final DecorationKind value = property.getStyle().get(index);
				final UrlValue url = ComponentLocator.locate(value, UrlValue.class);
				if (url != null && !PathUtils.isAbsoluteOrUnc(url.getUrl())) {
					hasRelativeUrl = true;
					break;
				}
			}
			if (hasRelativeUrl) {
				break;
			}
		}
		if (!hasRelativeUrl) {
			return ruleSet;
		}
		// The sink starts with all the original properties. Each property with a rewritten url is
		// rebuilt through its CssProperty with the same flag, and only the same-named entry from
		// the result is added.
		final StyleSink sink = new StyleSink(ruleSet.getSheet());
		for (final StyledRunKey property : ruleSet.getSheet()) {
			final ElementList2 values = new ElementList2();
			boolean changed = false;
			for (int index = 0; index < property.getStyle().size(); ++index) {
				DecorationKind value = property.getStyle().get(index);
				final UrlValue url = ComponentLocator.locate(value, UrlValue.class);
				if (url != null && !PathUtils.isAbsoluteOrUnc(url.getUrl())) {
					value = CssValueParser.newCustomValue(PathUtils.resolvePath(baseUrl, url.getUrl()));
					changed = true;
				}
				values.addItem(value);
			}
			if (!changed) {
				continue;
			}
			final CssProperty cssProperty = this.propertyMap.getProperty(property.getName());
			final PropertyList style = cssProperty.createValue(values, property.isFlagged());
			style.getCount();
			sink.add(style.findProperty(property.getName()));
		}
		return new RuleSet(ruleSet.getRules(), sink.snapshot());
	}

	public final RuleSet createRuleSet(final StyleContainer container, final StyleSheet sheet) {
		final ElementList6 selectorNodes = container.getStyles();
		final ArrayList<HtmlElement> selectors = new ArrayList<HtmlElement>();
		for (final EmptyElement node : selectorNodes) {
			final HtmlElement selector = this.ruleMatcher.parse(node, sheet);
			// Selectors that the parser rejects are dropped. When none survive, the result is null
			// even though the declarations were built.
			if (selector == null) {
				continue;
			}
			ListUtils.addAndGetIndex(selectors, selector);
		}
		final HtmlElement[] selectorArray = selectors.toArray(new HtmlElement[0]);
		final PropertyList style = this.buildStyle(container.getLists());
		if (selectorArray.length != 0) {
			return new RuleSet(selectorArray, style);
		}
		return null;
	}
}
