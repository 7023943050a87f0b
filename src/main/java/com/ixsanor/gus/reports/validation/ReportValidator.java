/*
 * Runs the configured validators of report fields and turns their failures into error or warning
 * messages. validateReport walks a list of field ids and gathers the results of validateField.
 * validateField reads each field's current text or model value and hands it to executeValidator,
 * which checks the validator's condition formula and dispatches on its type string to one check
 * method. Each check returns null on a pass or the message text, and processMessage then replaces
 * the {formula} parts of that text with computed values. The single shared instance also records
 * in isError and isWarning whether any message was produced.
 */
package com.ixsanor.gus.reports.validation;

import com.ixsanor.gus.reports.commons.ReportDecimalFormat;

import genapp01.Formula;
import genapp01.GenApp01DataField;
import genapp01.GenApp01DataWalidator;
import genapp01.GenApp01View;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class ReportValidator {

	/**
	 * Instance of validator
	 */
	private static volatile ReportValidator							instance = null;

	private static final String													WALIDATOR_TYP_WYMAGANY = "WalidatorWymagany";
	private static final String													WALIDATOR_WYMAGANY_MESSAGE = "To pole jest wymagane, nie może być puste.";
	private static final String													WALIDATOR_TYP_MASKA = "WalidatorMaska";
	private static final String													WALIDATOR_MASKA_MESSAGE = "Format tego pola jest niepoprawny.";
	private static final String													WALIDATOR_TYP_LICZBA = "WalidatorLiczba";
	private static final String													WALIDATOR_LICZBA_MESSAGE = "Wprowadź poprawną wartość liczbową.";
	private static final String													WALIDATOR_TYP_DATA_CZAS = "WalidatorDataCzas";
	private static final String													WALIDATOR_DATA_CZAS_MESSAGE = "Wprowadź poprawną datę.";
	private static final String													WALIDATOR_TYP_EMAIL = "WalidatorEmail";
	private static final String													WALIDATOR_EMAIL_MESSAGE = "Wprowadź poprawny adres e-mail.";
	private static final String													WALIDATOR_TYP_DLUGOSC = "WalidatorDlugosc";
	private static final String													WALIDATOR_DLUGOSC_MESSAGE = "Nieprawidłowa długość pola.";
	private static final String													WALIDATOR_TYP_LICZBA_NU = "WalidatorLiczbaNU";
	private static final String													WALIDATOR_LICZBA_NU_MESSAGE = "Wprowadź poprawną wartość liczbową większą od 0.";
	private static final String													WALIDATOR_TYP_FORMULA = "WalidatorFormula";
	private static final String													WALIDATOR_FORMULA_MESSAGE = "Formuła nie została spełniona.";

	//Validation mwssage number format
	private static final String													VALIDATION_MESSAGE_DECIMAL_FORMAT = "0.0###";
	/**
	 * Formats numeric formula results inside messages with the report decimal point, no grouping
	 * and one to four fraction digits, so 2 becomes "2.0" and 1.23456 becomes "1.2346".
	 */
	private static final DecimalFormat									decimalFormat = new DecimalFormat(VALIDATION_MESSAGE_DECIMAL_FORMAT);
	
	static {
		decimalFormat.setDecimalFormatSymbols(ReportDecimalFormat.defaultDecimalFormatSymbols);
		decimalFormat.setGroupingUsed(false);
	};
	
	
	/**
	 * Accessor to validator instance, handles the initialization.
	 * @return Validator instance
	 */
	public static ReportValidator getInstance() {
		// Double-checked locking: the volatile field lets the unsynchronised first check see a
		// fully built instance, and the second check inside the lock stops two threads from each
		// creating one.
		if (instance == null) {
			synchronized (ReportValidator.class) {
				if (instance == null) {
					instance = new ReportValidator();
				}
			}
		}
		return instance;
	}

	//Contructors
	private ReportValidator() {
	}

	/**
	 * Validates all data from dataList on a start of the report validation.
	 * 
	 * @param dataList
	 * @return
	 * @throws ReportValidationException
	 */
	public List<ReportValidationMessage> validateReport(List dataList) throws ReportValidationException {
		if (dataList == null) throw new ReportValidationException("Validating report error - data list is null");
		
		List<ReportValidationMessage> resultList = new ArrayList<ReportValidationMessage>(); 
		
		// The flags are cleared only here, so after a full pass they describe this report, while
		// single-field calls keep adding to them.
		isError = false;
		isWarning = false;
		
		// Each element must be a String field id, and each field runs with its formula validators
		// included; messages keep the list's order.
		for (Iterator iter = dataList.iterator(); iter.hasNext();) {
			String id = (String)iter.next();
			resultList.addAll(validateField(id, true));
		}
		
		return resultList;
	}
	
	/**
	 * validateField sets these to true whenever it adds a warning or an error, and never sets them
	 * back to false.
	 */
	public boolean isError = false;
	public boolean isWarning = false;
	
	/**
	 * Validates the data element with specified id using all appropriate data validators.
	 * Returns validation messages. Uses Formula evaluation to process formulas.
	 * 
	 * @param id Data element (field) id - unique report object id.
	 * @param formula Whether to validate with formula validators.
	 * 
	 * @return List of ValidationMessage elements.
	 * @throws ReportValidationException
	 */
	public List<ReportValidationMessage> validateField(String id, boolean formula) throws ReportValidationException {
		// identyfiaktor nie moze być pustym stringiem
		if (id != null && id.compareTo("") != 0) {
			// wyciągnij walidatory dla pola id
			GenApp01DataField dataField = (GenApp01DataField)GenApp01View.modelObjectMap.get(id);
                        // The index passed to formulas is the number after the first colon, so
                        // "pole:12" gives 12. An id without a colon is parsed whole, and a
                        // non-numeric part throws NumberFormatException rather than
                        // ReportValidationException.
                        Integer idIndex = Integer.parseInt(id.substring(id.indexOf(":") + 1));
			if (dataField == null) throw new ReportValidationException("Validating field error - no data found for id = " + id);

			// Renmember all messages
			ArrayList<ReportValidationMessage> validationMessages = new ArrayList<ReportValidationMessage>();

			// uruchom kolejne walidatory i zbierz wiadomości
			int validatorsCount = dataField.getNumOfWalidators();
			for (int i = 0; i < validatorsCount; i++) {

				GenApp01DataWalidator validator = dataField.getWalidator(i);
				if (validator == null) throw new ReportValidationException("Validating field error - validator is null for id=" + i);
				String msg = null;
				// Formula validators run only when formula is true, while the others always run; a
				// skipped validator leaves msg null and adds no message.
				if (formula || validator.getWalType().compareTo(WALIDATOR_TYP_FORMULA) != 0) {
					// Text components are checked on their text, and radio groups and combo boxes
					// on the data model value; a component of any other type yields no message.
					Object component = GenApp01View.getGUIFieldMap().get(id);
					// JFormattedTextField must be tested before JTextField because it is a
					// subclass of it. A valid edit is committed first, so the check sees what was
					// typed, and the committed value is formatted back to text; a parse failure
					// leaves the text empty.
					if( component instanceof JFormattedTextField ) {
						JFormattedTextField ftf = (JFormattedTextField) component ;
						Object obj = null;
						try {
							if( ftf.isEditValid() ) {
								ftf.commitEdit() ;
							}
							obj = ftf.getFormatter().valueToString(ftf.getValue());
						} catch( ParseException ex ) {} 
						String valText = "" ;
						if( obj != null ) {
							valText = obj.toString() ;
						}
						msg = executeValidator(validator, valText, idIndex) ;
					}
					else if( component instanceof JTextField ) {
						msg = executeValidator(validator, ((JTextField) component).getText(), idIndex) ;
					}
					else if( component instanceof ButtonGroup ) {
						//radio button is added
						msg = executeValidator(validator, dataField.getValue(), idIndex) ;
					}
					else if( component instanceof JComboBox ) {
						//combo box is added
						msg = executeValidator(validator, dataField.getValue(), idIndex) ;
					}
					else if( component instanceof JTextArea ) {
						msg = executeValidator(validator, ((JTextArea) component).getText(), idIndex) ;
					}
				}
				
				// A validator flagged uznaniowy produces a warning and any other produces an
				// error; each message carries the substituted text and the field id.
				if (msg != null) {
					// zapamiętujemy flagę uznaniowości message
					if (validator.getUznaniowy()) {
						//Report contains warning
						isWarning = true;
						validationMessages.add(new ReportValidationWarning(processMessage(msg, idIndex), id));
					} else {
						//Report contains errors
						isError = true;
						validationMessages.add(new ReportValidationError(processMessage(msg, idIndex), id));
					}
				}
			}

			return validationMessages;
		} else {
			throw new ReportValidationException("Validating field error - invalid field id = " + id);
		}
	}
	
	
	/**
	 * Calculates all formulas in message.
	 * 
	 * @param msg Message
	 * @return Processed message
	 */
	private String processMessage(String msg, Integer idIndex) {
		String result = msg;
		int begin = msg.indexOf("{");
		int end = msg.indexOf("}");

		// Each pass replaces the first {...} span with its result in single quotes, or 'brak' when
		// that result is empty, then searches the new text again; "Max {X}" with a numeric result
		// of 5 becomes "Max '5.0'". The loop stops once either brace is missing.
		while (begin >= 0 && end > 0) {
			String formula = result.substring(begin+1, end);

			Formula formulaObj = new Formula(formula, idIndex);
			String rFormula = null;

			// A result of type "L" is numeric and goes through decimalFormat; any other type uses
			// the text result.
			if (formulaObj.getFormResultType().compareTo("L") == 0) {
				rFormula = decimalFormat.format(formulaObj.getResultL());
			} else {
				rFormula = formulaObj.getResultS();
			}

			StringBuilder sb = new StringBuilder();
			sb.append(result.substring(0, begin));
			sb.append("'");
			if (rFormula == null || rFormula.trim().length() == 0) {
				sb.append("brak");
			} else {
				sb.append(rFormula);
			}
			sb.append("'");
			sb.append(result.substring(end+1));

			result = sb.toString();

			begin = result.indexOf("{");
			end = result.indexOf("}");
		}

		return result;
	}

	private String executeValidator(GenApp01DataWalidator validator, String value, Integer idIndex)
											throws ReportValidationException {
		if (validator == null) throw new ReportValidationException("Execute validator error - validator is null");
		//Sprawdzamy formulą czy TO sie ma wykonać czy nie
		Formula validationCondition = new Formula(validator.getWarunekWalidacji(), idIndex);
		// The condition formula is evaluated first, and when it is false the validator is skipped
		// and null, meaning no message, is returned.
		boolean conditionResult = validationCondition.isResultB();
		if (conditionResult) { //Warunek walidacji spełniony - można ewentualnie wykonać validator to sprawdźmy co jest ...
			String result = null;
			// wykonaj walidatory
			if (validator.getWalType().compareTo(WALIDATOR_TYP_WYMAGANY) == 0) {

				result = executeValidatorWymagany(validator, value);

			} else if (validator.getWalType().compareTo(WALIDATOR_TYP_MASKA) == 0) {

				result = executeValidatorMaska(validator, value);

			} else if (validator.getWalType().compareTo(WALIDATOR_TYP_LICZBA) == 0) {

				result = executeValidatorLiczba(validator, value);

			} else if (validator.getWalType().compareTo(WALIDATOR_TYP_DATA_CZAS) == 0) {

				result = executeValidatorDataCzas(validator, value);

			} else if (validator.getWalType().compareTo(WALIDATOR_TYP_EMAIL) == 0) {

				result = executeValidatorEmail(validator, value);

			} else if (validator.getWalType().compareTo(WALIDATOR_TYP_DLUGOSC) == 0) {

				result = executeValidatorDlugosc(validator, value);

			} else if (validator.getWalType().compareTo(WALIDATOR_TYP_LICZBA_NU) == 0) {

				result = executeValidatorLiczbaNU(validator, value);

			} else if (validator.getWalType().compareTo(WALIDATOR_TYP_FORMULA) == 0) {

				result = executeValidatorFormula(validator, idIndex);

			} else {
				// An unrecognised type string raises an exception instead of passing.
				throw new ReportValidationException("Execute validator error - unknown validator type = " + validator.getWalType());
			}
		
			return result;		
		} 
			
		return null; //Warunek walidacji nie spełniony - brak elementu validation message
	}

	private String executeValidatorWymagany(GenApp01DataWalidator validator, String value) {
		String errMsg = validator.getKomunikat();
		// A blank custom message falls back to the type's default text; the other check methods
		// follow the same pattern.
		if (errMsg == null || errMsg.trim().length() == 0) {
			errMsg = WALIDATOR_WYMAGANY_MESSAGE;
		}

		// Null, empty and whitespace-only values fail.
		if (value == null || value.trim().compareTo("") == 0)
			return errMsg;
		else
			return null;
	}

	/**
	 * Empty text passes unchecked; otherwise the whole value must match the mask regex, because
	 * Pattern.matches anchors both ends, so a mask of [0-9]{2} accepts "12" but not "123".
	 */
	private String executeValidatorMaska(GenApp01DataWalidator validator, String value) {
		String errMsg = validator.getKomunikat();
		if (errMsg == null || errMsg.trim().length() == 0) {
			errMsg = WALIDATOR_MASKA_MESSAGE;
		}

		// puste pole nie podlega walidacji
		if (value.equals("")) return null;

		// wykonaj sprawdzenie dopasowania wzorca maski
		if (!Pattern.matches(validator.getMaska(), value))
			return errMsg;
		else
			return null;
	}

	/**
	 * The value must parse as a double and then pass the optional precision and scale limits and
	 * the min/max range, in that order; the first failure returns the message.
	 */
	private String executeValidatorLiczba(GenApp01DataWalidator validator, String value) {	
		String errMsg = validator.getKomunikat();
		if (errMsg == null || errMsg.trim().length() == 0) {
			errMsg = WALIDATOR_LICZBA_MESSAGE;
		}

		double val = 0.0;
		try {
			val = Double.parseDouble(value);
		} catch (NumberFormatException ex) {
			return errMsg;
		}

		// sprawdzaj precyzję (obejmuje oba warunki precyzji i skali)
		String valString = value.trim();
		// Precision limits the character count of the trimmed text, allowing one extra for a minus
		// sign and one for a dot after the first character. With precision 5, "-123.45" (7
		// characters, limit 7) passes, while "-1234.56" fails and its message gets a precision
		// suffix.
		if (validator.getPrecyzja() != null) {
			int prec = validator.getPrecyzja();
			if (valString.indexOf("-") >= 0) prec++;
			if (valString.indexOf(".") > 0) prec++;
			if (valString.length() > prec) {
				return errMsg + " (Błąd precyzji)";
			}
		}

		// sprawdzaj skalę
		if (validator.getSkala() != null) {
			int scale = validator.getSkala();
			int dotPos = valString.indexOf(".");
			// Scale caps the digits after the dot, so with scale 2 "1.234" fails; text with no dot
			// or a leading dot is not checked here.
			if (dotPos > 0) {
				// czy po przecinku jest więcej cyfr niż przewiduje określona skala
				if (valString.substring(dotPos + 1).length() > scale) return errMsg;
			}
		}

		// sprawdzaj wartość minimalną
		if (validator.getWartoscMin() > val) {
			return errMsg;
		}

		// sprawdzaj wartość maksymalną
		if (validator.getWartoscMax() < val) {
			return errMsg;
		}

		return null;
	}

	private String executeValidatorDataCzas(GenApp01DataWalidator validator, String value) {
		return "Not implemented yet !!!"; //TODO REFACTOR Reports validation: implement executeValidatorDataCzas !!!
	}

	private String executeValidatorEmail(GenApp01DataWalidator validator, String value) {
		String errMsg = validator.getKomunikat();
		if (errMsg == null || errMsg.trim().length() == 0) {
			errMsg = WALIDATOR_EMAIL_MESSAGE;
		}

		if (value == null) {
			return errMsg;
		} else if (value.indexOf("@") < 0) {
			return errMsg;
		} else if (value.indexOf(".") < 0) {
			return errMsg;
		} else {
			String [] tokens = value.split("@");
			if (tokens.length != 2) {
				return errMsg;
			} else if (tokens[0].length() < 1 || tokens[1].length() < 2) {
				return errMsg;
			} else if (!Pattern.matches("[\\w.\\-]+@[\\w.\\-]+", value)) {
				return errMsg;
			}
		}

		return null;
	}

	private String executeValidatorDlugosc(GenApp01DataWalidator validator, String value) {
		String errMsg = validator.getKomunikat();
		if (errMsg == null || errMsg.trim().length() == 0) {
			errMsg = WALIDATOR_DLUGOSC_MESSAGE;
		}

		// minimalna długość
		if (validator.getDlugoscMin() != null) {
			// Minimum and maximum are each optional, and a null value counts as length 0, so it
			// fails any minimum above 0.
			int minLen = validator.getDlugoscMin();
			int len = 0;
			if (value != null) len = value.length();
			if (minLen > len) {
				return errMsg;
			}
		}

		// maksymalna dłogość
		if (validator.getDlugoscMax() != null) {
			int maxLen = validator.getDlugoscMax();
			int len = 0;
			if (value != null) len = value.length();
			if (maxLen < len) {
				return errMsg;
			}
		}

		return null;
	}

	/**
	 * Empty text passes. Otherwise the full number check runs first and its own message is
	 * returned on failure, and a value that passes it still fails here if below zero, as "-3"
	 * does, while "0" passes.
	 */
	private String executeValidatorLiczbaNU(GenApp01DataWalidator validator, String value) {
		// puste jest ok
		if (value.equals("")) return null;

		String errMsg = validator.getKomunikat();
		if (errMsg == null || errMsg.trim().length() == 0) {
			errMsg = WALIDATOR_LICZBA_NU_MESSAGE;
		}

		// sprawdź jako liczba
		String msg = executeValidatorLiczba(validator, value);
		if (msg != null) {
			return msg;
		}

		double val = 0.0;
		try {
			val = Double.parseDouble(value);
		} catch (NumberFormatException ex) {
			//niemożliwe tu
			return errMsg;
		}

		// deklaracja NU to val >= 0
		if (val < 0.0) {
			return errMsg;
		}

		return null;
	}

	private String executeValidatorFormula(GenApp01DataWalidator validator, Integer idIndex) {
		String errMsg = validator.getKomunikat();
		if (errMsg == null || errMsg.trim().length() == 0) {
			errMsg = WALIDATOR_FORMULA_MESSAGE;
		}

		String formula = validator.getFormulaWalidacji();
		// The validation formula is evaluated for this field's index, and a false result counts as
		// a failure.
		boolean condition = (new Formula(formula, idIndex)).isResultB();

		if (!condition) {
			//Formuła zwróciła false - walidacja niespełniona
			return errMsg;
		} else {
			return null;
		}
	}
}
