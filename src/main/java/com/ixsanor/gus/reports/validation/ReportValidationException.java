package com.ixsanor.gus.reports.validation;

/**
 * Raised when a field or its validators cannot be validated at all (no data field, an unknown
 * validator type); a value that fails validation gives a message instead.
 */
public class ReportValidationException extends Exception {

	/**
	 * Carries only the message; no cause is attached.
	 */
	public ReportValidationException(String message) {
		super(message);
	}
}
