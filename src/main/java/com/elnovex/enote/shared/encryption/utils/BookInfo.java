/*
 * Mutable holder of a book's metadata (creation and modification times, the last edited page,
 * paper and cover indices, paper and template paths), exposed through plain getters and setters
 * with no validation.
 */
package com.elnovex.enote.shared.encryption.utils;

public class BookInfo {

    /**
     * Timestamps are stored as raw long values, and this class applies no unit or conversion to
     * them.
     */
    private long dateCreated;

    private long dateModified;

    /**
     * Kept as a String rather than a number, so any parsing is left to callers; it stays null
     * until set.
     */
    private String lastEditorPageNumber;

    private int paperIndex;

    private int coverIndex;

    private String paperPath;

    private String templatePath;

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public String getLastEditorPageNumber() {
        return lastEditorPageNumber;
    }

    public void setLastEditorPageNumber(String lastEditorPageNumber) {
        this.lastEditorPageNumber = lastEditorPageNumber;
    }

    public int getPaperIndex() {
        return paperIndex;
    }

    public void setPaperIndex(int paperIndex) {
        this.paperIndex = paperIndex;
    }

    public int getCoverIndex() {
        return coverIndex;
    }

    public void setCoverIndex(int coverIndex) {
        this.coverIndex = coverIndex;
    }

    public String getPaperPath() {
        return paperPath;
    }

    public void setPaperPath(String paperPath) {
        this.paperPath = paperPath;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }
}
