package com.rilixtech;

/**
 * Stand-in for the rilixtech country code picker library, which no registry serves: a country as
 * the picker hands it to its listener, known by its calling code.
 */
public class Country {

    private final String phoneCode;

    /**
     * The library's Country also carries the country name and ISO code.
     */
    public Country(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    /** The calling code, digits without "+". */
    public String getPhoneCode() {
        return phoneCode;
    }
}
