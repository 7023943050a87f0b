/*
 * Holds a validation message text and the id of the report object that caused it. The base class
 * returns null for the icon and the background colour, and ReportValidationError and
 * ReportValidationWarning override both to mark severity. toString pairs the message with the id.
 */
package com.ixsanor.gus.reports.validation;

import java.awt.Color;

import javax.swing.ImageIcon;

public class ReportValidationMessage {
	//Attributes
	protected String												message;
	protected String												causeObjectId;
	
	//Constructors
	public ReportValidationMessage() {
		message = null;
		causeObjectId = null;
	}

	public ReportValidationMessage(String message, String causeObjectId) {
		this.message = message;
		this.causeObjectId = causeObjectId;
	}

	//Accessors
	public String getCauseObjectId() {
		return causeObjectId;
	}

	public void setCauseObjectId(String causeObjectId) {
		this.causeObjectId = causeObjectId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public ImageIcon getIcon() {
		return null;
	}
	
	public Color getBkColor() {
		return null;
	}

	public String toString() {
		return "[" + message + "] dla obiektu id="+causeObjectId;
	}
}
