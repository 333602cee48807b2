package app.core;

import java.util.ArrayList;

/**
 * A source of values for a chain of lookups: each resolver answers a token for the given scope
 * stack itself or hands it on to the resolver it wraps.
 */
public interface ChainResolver {
    int resolve(ArrayList<BidiParagraph> scopeStack, String token) throws Exception;
}
