/*
 * Splits a stream of Node5 tokens into runs of characters of one class (word, whitespace separator
 * or other) and hands each run to subclass hooks. Each advance call walks forward, calling
 * processChar for characters that continue the run and flushChar with the character that ends it,
 * then returns; that character's class becomes the state of the next call. Block tokens switch the
 * container, open and close tokens change nestDepth, and only tokens at depth zero or below are
 * examined.
 */
package app.layout;

import app.core.CharUtils;
import app.core.PeekingIterator;

public abstract class TokenScanner {
    /**
     * States 1 to 3 reuse the character class codes, so the state is the class of the current run;
     * STATE_DONE shares the value 4 with CHAR_FORMATTING, which is set after a block token.
     */
    private final static int STATE_START = 0;
    private final static int STATE_DONE = 4;

    private final static int CHAR_WORD = 1;
    private final static int CHAR_SEPARATOR = 2;
    private final static int CHAR_OTHER = 3;
    private final static int CHAR_FORMATTING = 4;

    public PeekingIterator<Node5> tokens;
    public DocumentElement container;
    public DocumentElement previousContainer;
    public int state;
    public Node5 currentToken;
    public boolean finished;
    public int tokenOffset;
    public int nestDepth;
    public int charClass;
    public boolean lastWasDigit;

    public TokenScanner(final Iterable<Node5> iterable, DocumentElement container)
    {
        this.state = STATE_START;
        this.tokens = new PeekingIterator<Node5>(iterable.iterator());
        this.container = container;
    }

    public final DocumentElement getContainer()
    {
        return this.container;
    }

    public final DocumentElement getPreviousContainer()
    {
        return this.previousContainer;
    }

    public final boolean hasCurrentToken()
    {
        return this.currentToken != null;
    }

    public boolean advance() throws Exception {
        if (this.finished) {
            return false;
        }
        // On a resumed call, a block token becomes the new container and the old one is kept, and
        // the class of the character that ended the last run starts the new run.
        if (this.hasCurrentToken()) {
            if (this.atBlockStart()) {
                this.previousContainer = this.container;
                this.container = (DocumentElement)this.currentToken;
            }
            this.state = this.charClass;
            this.onStart();
        }
        while (true) {
            // Step to the next character of the current word or to the next token worth examining
            boolean found;
            // Inside a word token the offset moves forward one character. When it reaches the text
            // length, the next pass pulls a new token instead. So the character handed to
            // flushChar on the previous call is skipped here and never reaches processChar.
            while (true) {
                if (this.hasCurrentToken() && this.atWord() && this.tokenOffset < ((TextRun6)this.currentToken).getText().length()) {
                    ++this.tokenOffset;
                }
                else {
                    if (!this.tokens.advance()) {
                        this.finished = true;
                        found = false;
                        break;
                    }
                    final Node5 next = this.tokens.getCurrent();
                    this.currentToken = next;
                    this.tokenOffset = 0;
                    switch (next.getNodeType()) {
                        // Type 22 opens a nesting level and type 23 closes one; type 24 closes one
                        // only when it is not enabled, but both 23 and 24 call onBlockEnd.
                        case 22: {
                            ++this.nestDepth;
                            break;
                        }
                        case 23: {
                            --this.nestDepth;
                            this.onBlockEnd();
                            break;
                        }
                        case 24: {
                            if (!((SegmentNode)next).isEnabled()) {
                                --this.nestDepth;
                            }
                            this.onBlockEnd();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // Only block tokens (type 8), type 28 tokens, and word tokens whose offset is
                // still inside the text are examined.
                if (this.nestDepth <= 0) {
                    final int type = this.currentToken.getNodeType();
                    if (type == 8 || (type != 21 ? type == 28 : this.tokenOffset < this.currentToken.getText().length())) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                // The tokens ran out: this returns true if a run was in progress and false while
                // still in the start state.
                return this.isFinalState();
            }
            this.onWordStart();
            final int type = this.currentToken.getNodeType();
            // A block token ends the loop; type 28 tokens only trigger onWordStart.
            if (type == 8) {
                break;
            }
            if (type != 21) {
                continue;
            }
            final char char1 = ((TextRun6)this.currentToken).getText().charAt(this.tokenOffset);
            int charClass;
            switch (char1) {
                // Code 30, the apostrophe, the no-break space and the hyphen count as word
                // characters.
                case 30:
                case 39:
                case 160:
                case 45: {
                    charClass = CHAR_WORD;
                    break;
                }
                // A comma or period stays in a word only right after a digit, so 3,5 and 1.2 each
                // stay one word, while a comma after a letter ends the word.
                case 44:
                case 46: {
                    charClass = this.lastWasDigit ? CHAR_WORD : CHAR_OTHER;
                    break;
                }
                default: {
                    if (Character.isLetterOrDigit(char1)) {
                        charClass = CHAR_WORD;
                    }
                    else if (CharUtils.isWhitespace(char1)) {
                        charClass = CHAR_SEPARATOR;
                    }
                    else {
                        charClass = CHAR_OTHER;
                    }
                    break;
                }
            }
            this.charClass = charClass;
            // Word characters that are neither letters nor digits keep the flag as it is, so in
            // 1-, the hyphen keeps it set and the comma stays in the word.
            if (charClass != CHAR_WORD) {
                this.lastWasDigit = false;
            }
            else if (Character.isDigit(char1)) {
                this.lastWasDigit = true;
            }
            else if (Character.isLetter(char1)) {
                this.lastWasDigit = false;
            }
            // A change of character class ends the current run
            final int previous = this.state;
            // A word run continues only with word characters and a separator run only with
            // separators; runs in the other or formatting state end after their first character.
            // For example, ab c gives processChar for a and b, then flushChar with the space.
            if (previous != STATE_START && (previous == CHAR_WORD ? this.charClass != CHAR_WORD : previous == CHAR_SEPARATOR ? this.charClass != CHAR_SEPARATOR : previous == CHAR_OTHER || previous == CHAR_FORMATTING)) {
                this.flushChar(char1);
                return true;
            }
            this.state = this.charClass;
            this.processChar(char1);
        }
        // After a block the class is formatting, so the next call starts in STATE_DONE; if no run
        // is open yet, the call recurses at once to begin scanning after the block.
        this.charClass = CHAR_FORMATTING;
        this.lastWasDigit = false;
        return this.isFinalState() || this.advance();
    }
    
    public final boolean atBlockStart() {
        return this.currentToken.getNodeType() == 8;
    }
    
    public final boolean atWord() {
        return this.currentToken.getNodeType() == 21;
    }
    
    public final TextRun6 getCurrentWord() {
        return (TextRun6)this.currentToken;
    }
    
    public final int getTokenOffset() {
        return this.tokenOffset;
    }
    
    public final boolean isFinalState() {
        // Any state except STATE_START counts as final, meaning a run has begun.
        return this.state == 1 || this.state == 2 || this.state == 3 || this.state == 4;
    }
    
    public final boolean isDone() {
        return this.state == STATE_DONE;
    }
    
    public final Node5 getCurrentToken() {
        return this.currentToken;
    }
    
    /**
     * Receives the character that ended the run; its class starts the next run, and it is never
     * passed to processChar.
     */
    public abstract void flushChar(final char p0);
    
    /**
     * Receives each character that starts or continues the current run.
     */
    public abstract void processChar(final char p0) throws Exception;
    
    /**
     * Called for each examined position before its character is classified, including block tokens
     * and type 28 tokens.
     */
    public void onWordStart() {
    }
    
    public abstract void onStart() throws Exception;
    
    /**
     * Called for each type 23 or type 24 token, whatever the nesting depth.
     */
    public void onBlockEnd() throws Exception {
    }
}
