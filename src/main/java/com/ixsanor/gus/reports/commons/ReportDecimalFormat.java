package com.ixsanor.gus.reports.commons;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Shared number formats for reports. The separators are fixed to '.' and ',' so report output does
 * not follow the default locale.
 */
public class ReportDecimalFormat {
	//Decimal point character
	public static final char												REPORT_DECIMAL_SEPARATOR = '.';
	//Grouping separator (thousands)	
	public static final char												REPORT_GROUPING_SEPARATOR = ',';
	//Default decimal symbols used in reports
	public static final DecimalFormatSymbols								defaultDecimalFormatSymbols;

	//Default decimal format used in reports
	public static final String												REPORT_DECIMAL_FORMAT = "0.0";
	
	public static final String NUMERATOR_DECIMAL_FORMAT = "00";
			
	public static final String NUMERATOR_LP_FORMAT = "0";
	//Grouping size
	public static final int													REPORT_GROUPING_SIZE = 3;
	//Grouping used
	public static final boolean												REPORT_GROUPING_USED = true;

	public static final DecimalFormat										defaultDecimalFormat;
        
	public static final DecimalFormat                                           numeratorDecimalFormat;
        public static final DecimalFormat                                           numeratorLpFormat;
	
	static {
		// The symbols start from the default locale and only the two separators are overridden, so
		// other symbols such as the minus sign still follow the locale.
		defaultDecimalFormatSymbols = new DecimalFormatSymbols();
		defaultDecimalFormatSymbols.setDecimalSeparator(REPORT_DECIMAL_SEPARATOR);
		defaultDecimalFormatSymbols.setGroupingSeparator(REPORT_GROUPING_SEPARATOR);
		// Pattern "0.0" always shows exactly one fractional digit, rounded half-even. With
		// grouping set below, 1234.56 formats as "1,234.6".
		defaultDecimalFormat = new DecimalFormat(REPORT_DECIMAL_FORMAT);
		defaultDecimalFormat.setDecimalFormatSymbols(defaultDecimalFormatSymbols);
		defaultDecimalFormat.setGroupingSize(REPORT_GROUPING_SIZE);
		defaultDecimalFormat.setGroupingUsed(REPORT_GROUPING_USED);
                // These two formats keep the locale's default symbols, not the report ones. "00"
                // pads to at least two digits, so 7 becomes "07" and 123 stays "123".
                numeratorDecimalFormat = new DecimalFormat(NUMERATOR_DECIMAL_FORMAT);
                numeratorLpFormat = new DecimalFormat(NUMERATOR_LP_FORMAT);
	}
	
	/**
	 * This is convenience method for {@link DecimalFormat#format(double)} used for double values in reports.
	 * Uses {@code ReportDecimalFormat.defaultDecimalFormat} formatting.   
	 * 
	 * @param number Number value to be converted to string.
	 * @return Number converted to string in numeric format as defined in {@link ReportDecimalFormat}.
	 */
	public static String format(double number) {
		// DecimalFormat is not synchronized, so this shared instance must not be used from several
		// threads at once.
		return defaultDecimalFormat.format(number);
	}
	
	/**
	 * This is convenience method for {@link DecimalFormat#format(long)} used for long values in reports.
	 * Uses {@code ReportDecimalFormat.defaultDecimalFormat} formatting.   
	 * 
	 * @param number Number value to be converted to string.
	 * @return Number converted to string in numeric format as defined in {@link ReportDecimalFormat}.
	 */
	public static String format(long number) {
		return defaultDecimalFormat.format(number);
	}

	
}
