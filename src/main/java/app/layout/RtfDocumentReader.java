package app.layout;

import app.core.OutputPosition;

/**
 * Loads an RTF stream into the document: the entry loop over the RTF reading classes. Tokens
 * come from a {@link StatefulRunReader} (text runs merged, symbols and Unicode escapes decoded with
 * the code page of the current font); groups are kept on the importer's {@link ContextStack},
 * whose states resolve each destination to its {@link CommandProcessor}.
 *
 * <p>Per group: a destination word right after '{' (found in {@link RtfDestinationTable}) that
 * the current handler resolves opens that destination and is handed to the handler's prepare; a
 * handler taking over from another is initialized first. Any other group shares its parent's
 * handler, which is reset, and its first word is one of its own. Control words go to beforeItem,
 * text to afterItem, and a destination's handler is finished when its group closes. An ignorable
 * (\*) group whose destination is not read here is skipped. RTF has no nested package, so there
 * is no page to read back.</p>
 */
public final class RtfDocumentReader implements StreamSource {
    public OutputPosition stream;
    public ParseSettings options;
    public Document2 document;

    public RtfDocumentReader(OutputPosition stream, ParseSettings options, Document2 document) {
        this.stream = stream;
        this.options = options;
        this.document = document;
    }

    @Override
    public final void open() throws Exception {
        ParagraphLog importer = new ParagraphLog(document, options);
        ContextStack groups = importer.getCommandHandler();
        StatefulRunReader reader = new StatefulRunReader(stream);
        // The token read after '{' when it opened no destination; it is handled in the new group.
        ByteTokenScanner lookahead = null;
        boolean reading = true;
        while (reading) {
            ByteTokenScanner token;
            if (lookahead != null) {
                token = lookahead;
                lookahead = null;
            } else {
                reader.setCodePage(importer.resolveCodePage());
                reader.readCommand();
                token = reader.getBuffer();
            }
            switch (token.getType()) {
                case 2:
                    lookahead = openGroup(importer, reader);
                    break;
                case 3:
                    closeGroup(groups);
                    break;
                case 1:
                    // The root state before the first group has a handler too, so a word is never lost.
                    groups.peekContext().getTextHandler().beforeItem(token);
                    break;
                case 4:
                    groups.peekContext().getTextHandler().afterItem(token);
                    break;
                default:
                    // Type 5: end of input.
                    reading = false;
                    break;
            }
        }
        // Closes what is still open and styles the note references.
        importer.getTableHandler().updateNoteReferences();
    }

    /**
     * Pushes the state of a group just opened and returns the token that still has to be handled
     * in it, or null when the token was the group's destination (or the group was skipped).
     */
    public final ByteTokenScanner openGroup(ParagraphLog importer, StatefulRunReader reader) throws Exception {
        ContextStack groups = importer.getCommandHandler();
        reader.setCodePage(importer.resolveCodePage());
        reader.readCommand();
        ByteTokenScanner token = reader.getBuffer();
        boolean ignorable = false;
        if (token.getType() == 1 && "\\*".equals(token.readText())) {
            ignorable = true;
            reader.readCommand();
            token = reader.getBuffer();
        }
        TypedValue2 destination = token.getType() == 1 ? RtfDestinationTable.find(token.readText()) : null;
        CommandProcessor parentHandler = groups.peekContext().getTextHandler();
        if (destination != null) {
            groups.push(destination);
            RtfState state = groups.peekContext();
            CommandProcessor handler = state.getTextHandler();
            if (handler != null) {
                if (state.differsFromParent()) {
                    if (handler != parentHandler) {
                        handler.initialize();
                    }
                    handler.prepare(token);
                }
                return null;
            }
            // No handler takes the destination here (\cs in body text, for one).
            groups.pop();
        }
        groups.push(null);
        if (ignorable && token.getType() == 1) {
            // An ignorable group of a destination not read here: its content is skipped.
            reader.skipGroup(1);
            groups.pop();
            return null;
        }
        // A plain group: the parent's handler goes on, and the word is one of the group's own.
        groups.peekContext().getTextHandler().reset();
        return token;
    }

    public final void closeGroup(ContextStack groups) throws Exception {
        // A brace closing more groups than were opened is ignored: the root state stays.
        if (groups.depth() <= 1) {
            return;
        }
        RtfState state = groups.peekContext();
        if (state.differsFromParent() && state.getTextHandler() != null) {
            state.getTextHandler().finish();
        }
        groups.pop();
    }

    @Override
    public final boolean isOpen() {
        return false;
    }

    @Override
    public final OutputPosition readPage() {
        return null;
    }
}
