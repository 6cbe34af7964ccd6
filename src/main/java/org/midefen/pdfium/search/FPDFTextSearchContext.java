/*
 * Runs a native text search over a text handle. The constructor starts the search, searchNext and
 * searchPrev step it and wrap the current match in a SearchResult that shares the same search
 * handle, and close releases it. textSearchPtr is -1 whenever no native search is open, and
 * stepping, counting or closing in that state throws IllegalStateException. hasNext and hasPrev
 * combine the last step's outcome with the length of the current match.
 */
package org.midefen.pdfium.search;

import org.midefen.pdfium.SearchResult;

public class FPDFTextSearchContext extends TextSearchContext {

    /**
     * A value of -1 means no native search is open; prepareSearch sets this handle and close
     * resets it.
     */
    protected long textSearchPtr = -1;
    private final long textPtr;
    protected final String query;
    protected final boolean matchCase;
    protected final boolean matchWholeWord;
    /**
     * Starts true so that a fresh search reports a possible next match, while mHasPrev starts
     * false.
     */
    protected boolean mHasNext = true;
    protected boolean mHasPrev = false;

    public FPDFTextSearchContext(final long textPtr, final String query, boolean matchCase, boolean matchWholeWord) {
        this.textPtr = textPtr;
        this.query = query;
        this.matchCase = matchCase;
        this.matchWholeWord = matchWholeWord;
        prepareSearch();
    }

    @Override
    public void prepareSearch() {
        // Releases an existing search before starting a new one; the check is needed because close
        // throws on -1, which is the state on the constructor's first call.
        if (textSearchPtr != -1) {
            close();
        }

        textSearchPtr = nativeSearchStart(textPtr, query, matchCase, matchWholeWord);
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public boolean isMatchCase() {
        return this.matchCase;
    }

    @Override
    public boolean isMatchWholeWord() {
        return this.matchWholeWord;
    }

    @Override
    public boolean hasNext() {
        // True while the current match has characters or the last searchNext found a match.
        return matchedCharacters() > 0 || mHasNext;
    }

    @Override
    public boolean hasPrev() {
        return matchedCharacters() > 0 || mHasPrev;
    }

    /**
     * Steps to the first match and discards the SearchResult, so only mHasNext and the native
     * position change.
     */
    @Override
    public void startSearch() {
        searchNext();
    }

    @Override
    public SearchResult searchPrev() {
        if (this.textSearchPtr == -1) {
            throw new IllegalStateException("Search has been already closed");
        }
        mHasPrev = nativeSearchPrev(textSearchPtr);
        if (mHasPrev) {
            // If textPtr is -1, this method returns null, while searchNext throws in the same
            // case.
            if (textPtr != -1) {
                // The result shares textSearchPtr, so its bounds come from whatever match the
                // handle holds when getSearchBounds is first called.
                return new SearchResult(this.textSearchPtr, query);
            } else {
                return null;
            }
        }
        mHasPrev = false;
        return null;
    }

    @Override
    public SearchResult searchNext() {
        if (this.textSearchPtr == -1) {
            throw new IllegalStateException("Text search is already closed");
        }
        mHasNext = nativeSearchNext(textSearchPtr);
        if (mHasNext) {
            if (textPtr != -1) {
                return new SearchResult(this.textSearchPtr, query);
            } else {
                throw new IllegalStateException("Page is already closed");
            }
        }
        mHasNext = false;
        return null;
    }

    @Override
    public int matchedCharacters() {
        if (this.textSearchPtr == -1) {
            throw new IllegalStateException("Search has been already closed");
        }
        return nativeMatchedCharacters(textSearchPtr);
    }

    /**
     * Closing twice throws; calling prepareSearch after a close starts a fresh search.
     */
    @Override
    public void close() {
        if (this.textSearchPtr == -1) {
            throw new IllegalStateException("Search has been already closed");
        }

        nativeSearchStop(this.textSearchPtr);
        textSearchPtr = -1;
    }

    private native long nativeSearchStart(long textPtr, String query, boolean matchCase, boolean matchWholeWord);

    private native boolean nativeSearchNext(long searchPtr);

    private native boolean nativeSearchPrev(long searchPtr);

    private native void nativeSearchStop(long searchPtr);

    private native int nativeMatchedCharacters(long searchPtr);
}
