/*
 * Carries a document's information entries as final strings, set once by the constructor and never
 * changed afterwards.
 */
package org.midefen.pdfium;

/**
 * The document information entries, each null when the document does not have it.
 */
public class Meta {

    public final String title;
    public final String author;
    public final String subject;
    public final String keywords;
    public final String creator;
    public final String producer;
    /**
     * Both dates are kept as the strings that were passed in, and nothing here parses them.
     */
    public final String creationDate;
    public final String modDate;

    public Meta(String title, String author, String subject, String keywords, String creator,
                String producer, String creationDate, String modDate) {
        this.title = title;
        this.author = author;
        this.subject = subject;
        this.keywords = keywords;
        this.creator = creator;
        this.producer = producer;
        this.creationDate = creationDate;
        this.modDate = modDate;
    }
}
