/*
 * Holds a function-call value such as a name followed by a parenthesized argument list. The call
 * text is built once at construction by formatCall and returned by getValue, while appendTo
 * rebuilds the same text into a caller's buffer.
 */
package app.layout;

import app.core.Formatter;
import app.core.StringUtils;

public final class FunctionExpression extends DecorationKind
{
	public String functionName;
	public ElementList2 argument;
	public String text;

	public FunctionExpression(String name, ElementList2 values)
	{
		super(9,
				formatCall(name, values));

		this.functionName = name;
		this.argument = new ElementList2(values);

		// Built from the stored list, so text is name, '(', the list's toText and ')', e.g. name
		// rgb with arguments 1, 2, 3.
		text = formatCall(functionName, argument);
	}

	public static String formatCall(String name, ElementList2 arguments)
	{
		StringBuilder buffer = new StringBuilder();

		appendCall(name, arguments, buffer);

		return buffer.toString();
	}

	public static void appendCall(String name, ElementList2 arguments,
			StringBuilder buffer)
	{
		Formatter.appendNonNull(buffer, name);
		Formatter.appendNonNull(buffer, "(");
		Formatter.appendNonNull(buffer, arguments.toText());
		Formatter.appendNonNull(buffer, ")");
	}

	@Override
	public final Object getValue()
	{
		return text;
	}

	public final String getName()
	{
		return functionName;
	}

	public final ElementList2 getArgument()
	{
		return argument;
	}

	@Override
	public final void appendTo(StringBuilder target)
	{
		appendCall(functionName, argument, target);
	}

	@Override
	public final boolean valueEquals(DecorationKind obj)
	{
		// Assumes the caller passes a FunctionExpression; names are compared through
		// equalsNormalized and arguments by contentEquals.
		FunctionExpression castedObj = (FunctionExpression) obj;

		return StringUtils.equalsNormalized(functionName, castedObj.functionName) &&
				argument.contentEquals(castedObj.argument);
	}

	public FunctionExpression(String name, DecorationKind argument)
	{
		this(name, new ElementList2(argument));
	}
}
