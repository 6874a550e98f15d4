/*
 * Pairs a result title with a flag saying whether it was a recent search. Only the title defines
 * identity: toString returns it, and equals and hashCode compare it. Two entries with the same
 * title are therefore equal whatever their flag.
 */
package com.torvilor.support.models.OpenSearch;

public class RecentSearchModel {
    private String resultTitle;
    private boolean isRecentSearch;

    public RecentSearchModel() {
    }

    public RecentSearchModel(String resultTitle, boolean isRecentSearch) {
        this.resultTitle = resultTitle;
        this.isRecentSearch = isRecentSearch;
    }

    public String getResultTitle() {
        return resultTitle;
    }

    public void setResultTitle(String resultTitle) {
        this.resultTitle = resultTitle;
    }

    public boolean isRecentSearch() {
        return isRecentSearch;
    }

    public void setRecentSearch(boolean recentSearch) {
        isRecentSearch = recentSearch;
    }

    @Override
    public String toString() {
        return resultTitle;
    }

    @Override
    public int hashCode() {
        // A null title hashes to 0 before the constant is added. Equal titles always give equal
        // hashes, which matches equals.
        int hashcode = (resultTitle == null ? 0 : resultTitle.hashCode());
        hashcode = hashcode + (828);
        return hashcode;
    }

    @Override
    public boolean equals(Object object) {
        boolean same = false;
        if (object instanceof RecentSearchModel) {
            String otherTitle = ((RecentSearchModel) object).getResultTitle();
            same = otherTitle == null ? resultTitle == null : otherTitle.equals(resultTitle);
        }
        return same;
    }
}
