/*
 * Swing number formatter that parses null or empty text to null instead of failing; any other text
 * goes to NumberFormatter.
 */
package com.ixsanor.gus.reports.commons;

import java.text.ParseException;

import javax.swing.text.NumberFormatter;

public class NumWithNullFormatter extends NumberFormatter {

    public NumWithNullFormatter() {
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        if(text == null || text.length() == 0) {
            return null;
        } else {
            return super.stringToValue(text);
        }
    }
}
