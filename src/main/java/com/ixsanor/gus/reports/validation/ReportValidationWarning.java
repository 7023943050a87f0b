/*
 * Warning-level validation message, which ReportValidator creates when a validator is flagged
 * uznaniowy. It supplies a warning icon, loaded once from the classpath, and a fixed RGB
 * background colour that, unlike the error colour, is private to this class.
 */
package com.ixsanor.gus.reports.validation;

import java.awt.Color;

import javax.swing.ImageIcon;

public class ReportValidationWarning extends ReportValidationMessage {

	//Icon
        private static final String												WARNING_ICON_PATH = "/genapp01/resources/warning_16x16.png";

        private static final ImageIcon											warningIcon =
                new ImageIcon(ReportValidationWarning.class.getResource(WARNING_ICON_PATH));

        //Bk color 
        private static final Color												warningBkColor = new Color(243,255,159);

	//Constructors
	public ReportValidationWarning() {
		super();
	}

	public ReportValidationWarning(String message, String causeObjectId) {
		super(message, causeObjectId);
	}

	//Methods
	@Override
	public ImageIcon getIcon() {
		return warningIcon;
	}

	@Override
	public Color getBkColor() {
		return warningBkColor;
	}
}
