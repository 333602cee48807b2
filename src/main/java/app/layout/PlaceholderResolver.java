/*
 * Expands placeholders of the form <<header_key_footer>> in text read from an RtfTextSource. Each
 * match becomes a FieldSwitch of key, header and footer, and is rendered by the context with this
 * object passed as its StringConverter. convert maps a key through the options, then through the
 * tab-stop name mapping, then reads it from the query connection. resolveAll joins the non-empty
 * results with spaces, while resolveInline substitutes them in place; both first clear the mapping
 * table unless the style sheet is unbounded.
 */
package app.layout;

import app.core.ListUtils;
import app.core.ObjectList;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;
import app.core.NodeCursor;
import java.util.ArrayList;

// app.layout
// ============================================================
public final
class PlaceholderResolver implements StringConverter
{
    public RtfTextSource context;
    public QueryConnection resolver;

    public static RegexUtils placeholderPattern;


    public PlaceholderResolver( RtfTextSource context, QueryConnection resolver )
    {
        this.context = context;
        this.resolver = resolver;
    }


    // Looks up the value for a field key; empty if it cannot be resolved
    @Override
    public final String
    convert( String data ) throws Exception
    {
        // A key with no options entry returns an empty string without querying.
        String key_name = this.context.getOptions().get( data );

        if (key_name != null) {
            // The cursor receives the column value; it is used only when readColumn reports
            // success, and any failure returns an empty string.
            NodeCursor reference = new NodeCursor<>( null );
            key_name = this.remapTarget( key_name );

            boolean status = this.resolver.readColumn(
                key_name, reference );
            Object item = reference.get();
            if (status) {
                return item.toString();
            }
        }
        return "";
    }


    // Returns the description of the first mapping whose name matches the
    // target, or the target itself
    public final String
    remapTarget( String target )
    {
        String mapped_target = target;

        for (MergeField mapping : this.context.getFormat()
            .getStyleSheet().getConfig().getTabStops())
        {
            // The first mapping whose name matches wins; later matches are not checked.
            if (StringUtils.equalsNormalized( mapping.getName(), mapped_target )) {
                mapped_target = mapping.getDescription();
                break;
            }
        }
        return mapped_target;
    }


    public final String
    evaluate( RegexMatch entry ) throws Exception
    {
        // Group 1 is the header, group 2 the key and group 3 the footer. Example: <<Dear _Name_,>>
        // gives header Dear with its trailing space, key Name and footer a comma.
        String key_name = entry.getGroups().getGroup( 2 ).getText();
        String header_tags = entry.getGroups().getGroup( 1 ).getText();
        String footer_tags = entry.getGroups().getGroup( 3 ).getText();
        FieldSwitch clauses = new FieldSwitch(
            key_name, header_tags, footer_tags );

        return this.context.render( this, clauses );
    }


    // Clears the mapping table unless the style sheet is unbounded
    public final void
    refreshState()
    {
        StyleOptions result = this.context.getFormat().getStyleSheet();

        // An unbounded style sheet keeps its mapping table between calls.
        if (!result.isUnbounded())
        {
            result.getConfig().getTabStops().clear();
        }
    }



    //----------------------------------
    // findMatches
    //----------------------------------
    public final ObjectList
    findMatches() throws Exception
    {
        String source_text = this.context.readText();

        // A null source is searched as empty text, so findMatches returns no matches.
        if (source_text == null) {
            source_text = "";
        }
        return placeholderPattern.findAll(
            source_text );
    }


    // Resolves every placeholder in the source text and joins the
    // non-empty results, trimmed, with single spaces.
    public final String
    resolveAll() throws Exception
    {
        this.refreshState();

        ArrayList<String> match_strings = new ArrayList<String>();
        ObjectList matches = this.findMatches();
        for (RegexMatch entry: matches)
        {
            // Results with no text are dropped; the others are trimmed of whitespace.
            String match = this.evaluate( entry );
            if (StringUtils.hasText( match )) {
                ListUtils.addAndGetIndex( match_strings, Text2.stripWhitespace( match ));
            }
        }

        StringBuilder composite = new StringBuilder();

        // A space goes only between entries. Example: results A, an empty string and B give A B.
        for (int i=0; i<match_strings.size(); i++) {
            Formatter.appendNonNull( composite, match_strings.get( i ));

            if (i < match_strings.size() - 1) {
                Formatter.appendNonNull( composite, " " );
            }
        }

        return composite.toString();
    }


    // Replaces each placeholder in the source text with its resolved value
    public final String
    resolveInline() throws Exception
    {
        this.refreshState();
        StringBuilder str = new StringBuilder();
        String input_str = this.context.readText();

        int itr_range_index = 0;
        int input_index = 0;
        ObjectList matches = this.findMatches();
        // Copies characters one at a time until the next match start, then appends the rendered
        // value and skips the match's length. The matches are taken in the order findAll returns
        // them.
        while ((itr_range_index < matches.getCount()) &&
            input_index < input_str.length())
        {
            RegexMatch match_range = matches
                .getItem( itr_range_index );

            if (input_index < match_range.start())
            {
                str.append( input_str.charAt( input_index ));
                ++input_index;
            }
            else {
                String expanded_text = this.evaluate( match_range );

                Formatter.appendNonNull( str, expanded_text );
                // Example: in Hi <<_Name_>>! the match starts at 3 and is 10 long, so copying
                // resumes at 13 with the exclamation mark.
                input_index += match_range.length();
                ++itr_range_index;
            }
        }

        // Keep the text after the last placeholder
        if (input_str != null && input_index < input_str.length()) {
            str.append( input_str, input_index, input_str.length() );
        }

        return str.toString();
    }

    static {
        // Header and footer may not contain underscores, and the key must be one or more word
        // characters; the pattern is built with flags 66.
        placeholderPattern = new RegexUtils(
            "<<([^_]*)_(\\w+)_([^_]*)>>",
                66 );
    }
}
