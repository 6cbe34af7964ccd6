/*
 * Defines the steps of a text search: prepare it, step forward or back to get a SearchResult,
 * query its flags and match length, then close it.
 */
package org.midefen.pdfium.search;

import org.midefen.pdfium.SearchResult;

public abstract class TextSearchContext {

    public abstract void prepareSearch();

    public abstract String getQuery();

    public abstract boolean isMatchCase();

    public abstract boolean isMatchWholeWord();

    public abstract boolean hasNext();

    public abstract boolean hasPrev();

    public abstract void startSearch();

    public abstract SearchResult searchPrev();

    public abstract SearchResult searchNext();

    public abstract int matchedCharacters();

    public abstract void close();
}
