/*
 * Error-level validation message that keeps its base class's text and cause id. It adds an error
 * icon, loaded once from the classpath, and a pink background for the offending field.
 */
package com.ixsanor.gus.reports.validation;

import java.awt.Color;

import javax.swing.ImageIcon;

public class ReportValidationError extends ReportValidationMessage {

	//Icon
	private static final String												ERROR_ICON_PATH = "/genapp01/resources/error_16x16.png";
	
	private static final ImageIcon											errorIcon =
		new ImageIcon(ReportValidationError.class.getResource(ERROR_ICON_PATH));
	
	//Bk color 
	public static final Color												errorBkColor = Color.PINK;

	//Constructors
	public ReportValidationError() {
		super();
	}

	public ReportValidationError(String message, String causeObjectId) {
		super(message, causeObjectId);
	}

	//Methods
	@Override
	public ImageIcon getIcon() {
		return errorIcon;
	}

	@Override
	public Color getBkColor() {
		return errorBkColor;
	}
}
