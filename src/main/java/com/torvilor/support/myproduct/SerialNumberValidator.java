package com.torvilor.support.myproduct;

import java.util.regex.Pattern;

/**
 * Local format check of a typed serial number, made before the server is asked about it. A serial
 * number is 8 to 20 letters and digits. AddProductActivity upper-cases the text first, so only
 * capital letters are accepted. Whether the serial belongs to a known product is left to the
 * server (error 9071, invalid prefix).
 */
public class SerialNumberValidator {

    private static final Pattern SERIAL_PATTERN = Pattern.compile("[A-Z0-9]{8,20}");

    /**
     * Blank text does not match, so a blank field gets the invalid-serial error before the
     * caller's blank check replaces it.
     */
    public boolean isValid(String serialNumber) {
        return SERIAL_PATTERN.matcher(serialNumber).matches();
    }
}
