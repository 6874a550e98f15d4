/*
 * Pairs a country value with its display text; the constructor takes the actual value first and
 * the display value second, the reverse of the field order.
 */
package com.torvilor.support.models;

public class CountryModel {

    private String displayCountry;
    private String actualCountry;

    public CountryModel(final String actualCountry, final String displayCountry) {
        super();
        this.displayCountry = displayCountry;
        this.actualCountry = actualCountry;
    }

    public String getDisplayCountry() {
        return displayCountry;
    }

    public void setDisplayCountry(final String displayCountry) {
        this.displayCountry = displayCountry;
    }

    public String getActualCountry() {
        return actualCountry;
    }

    public void setActualCountry(final String actualCountry) {
        this.actualCountry = actualCountry;
    }

}
