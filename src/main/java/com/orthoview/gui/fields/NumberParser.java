package com.orthoview.gui.fields;

import java.text.ParseException;

/**
 * Parses the whole of a text as a number.
 */
public final class NumberParser {
    
    private NumberParser() {}
    
    /**
     * Throws ParseException when the text is not an integer.
     */
    public static Integer parseInteger(String text) throws ParseException {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException ex) {
            throw new ParseException("Not an integer: " + text, 0);
        }
    }
    
}
