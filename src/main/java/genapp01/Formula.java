/*
 * Parses and evaluates a small formula language in one pass over a character buffer. It handles
 * literals, arithmetic, string concatenation, comparisons, && and ||, negated groups, conditionals
 * of the form (cond ? a : b), data-field references and named functions. The constructor
 * normalises the text into chars and dispatches on the first character; recursive-descent parse
 * methods each take a start index and return a small result object holding the computed values, a
 * type letter ("L" number, "S" text, "B" boolean) and skip, the number of characters consumed,
 * which callers add to their cursor. Callers often parse a prefix, peek at the operator after it,
 * rewind to the saved start and re-parse as a larger construct. Field values come from
 * GenApp01View's data-field and multisection maps, keyed as name:index using indexMultiSekcji, and
 * several functions also consult Dictionary; getFormResultType then gives the type letter of the
 * result that was set.
 */
package genapp01;

import com.ixsanor.gus.reports.commons.ReportDecimalFormat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Holds one formula's text and its result; the whole formula is evaluated in the constructor, so
 * each formula and each multisection index needs a new instance.
 */
public class Formula {

/**
 * Size of the chars buffer, read when an instance is created; the stripped text must fit, and the
 * parsers also read the slot just after its end.
 */
static public Integer FORMULA_MAX_LENGTH = 250;

/**
 * Working copy of the stripped formula; the slots after the text stay '\0', so a peek past the end
 * sees a character that matches no operator, quote, digit or letter, and the scan stops.
 */
private char[] chars = new char[FORMULA_MAX_LENGTH];
/**
 * Formula text after trimming, entity decoding and blank removal; its length is the end bound that
 * the scans test against.
 */
private String tekst = null;
/**
 * Cursors used by the constructor alone; the parse methods take their start index as a parameter
 * and keep their own.
 */
private Integer idx = 0;
private Integer pos = 0;

/**
 * Defaults that stay when nothing is recognised: an empty formula has '\0' as its first char,
 * matches no branch and leaves type "B" with resultB false.
 */
private String resultS = "";
private String formResultType = "B";
private Double resultL = 0.0;
private boolean resultB = false;

/**
 * Scratch state for the blank-stripping loop in the constructor.
 */
private String before = null;
private String after = null;
private boolean inStr = false;

/**
 * Multisection instance index: local field names are looked up as name:indexMultiSekcji, and
 * Indeks, Numerator and NumeratorLp derive their numbers from it.
 */
private Integer indexMultiSekcji = 0;

/**
 * Type letter of the result set by the constructor, "L", "S" or "B"; read the getter that matches
 * it.
 */
public String getFormResultType() {
	return formResultType;
}

public boolean isResultB() {
	return resultB;
}

public Double getResultL() {
	return resultL;
}

public String getResultS() {
	return resultS;
}

/**
 * Evaluates s with multisection index 0.
 */
public Formula(String s) {

	this(s, 0);
}

/**
 * Evaluates s for multisection instance im and fills the result fields; s must not be null.
 */
public Formula(String s, Integer im) {

	indexMultiSekcji = im;
	
	// Trimming first means the strip loop below finds no blank at index 0, so its k-- does not go
	// below zero before the tab check.
	tekst = s.trim();

	// The entity is decoded before blanks are stripped, so a formula stored as "a &amp;&amp; b"
	// reaches the parser as "a&&b".
	tekst = tekst.replaceAll("&amp;", "&");
	
	// Usuwamy spacje i tabulatory poza ciagami znakow
	inStr = false;
	// Removes spaces and tabs outside double-quoted text, so a + "b c" becomes a+"b c"; a quote
	// cannot be escaped inside a string.
	for(int k=0; k < tekst.length(); k++) {
		if(tekst.charAt(k) == '"' && !inStr) {
			inStr = true;
		}
		else if(tekst.charAt(k) == '"') {
			inStr = false;
		}
		if(tekst.codePointAt(k) == ' ' && !inStr) {
			before = tekst.substring(0, k);
			after = tekst.substring(k+1, tekst.length());
			tekst = before.concat(after);
			// Steps back so the character shifted into position k is examined on the next pass.
			k--;
		}
		if(tekst.codePointAt(k) == '\t' && !inStr) {
			before = tekst.substring(0, k);
			after = tekst.substring(k+1, tekst.length());
			tekst = before.concat(after);
			k--;
		}
	}
	
	// Copies the text into the zero-filled buffer; text longer than chars makes getChars throw.
	tekst.getChars(0, tekst.length(), chars, 0);
	
	idx = 0;
	
	// Dispatch on the first character. Most branches first parse a simple expression, peek at the
	// operator that follows, and then re-parse from idx as the larger construct (logical
	// expression, conditional or string concatenation). Every sub-parse starts at idx again, so
	// re-parsing is harmless. A '(' starts a conditional only when a '?' follows its condition;
	// otherwise it opens a parenthesised group of an arithmetic expression, like a digit.
	if(isInstrukcjaWarunkowa(idx)) {
		// A formula that is itself a parenthesised conditional, e.g. (a>1?"x":"y"), is evaluated
		// whole.
		InstrukcjaWarunkowa instrukcjaWarunkowa = parseInstrukcjaWarunkowa(idx);
		resultL = instrukcjaWarunkowa.wartoscL;
		resultS = instrukcjaWarunkowa.wartoscS;
		resultB = instrukcjaWarunkowa.wartoscB;
		formResultType = instrukcjaWarunkowa.typ;
	}
	else if(chars[idx] == '!') {
		// Only the form !( ... ) is negated here, and the result is boolean.
		WyrazenieLogiczne wyrazenieLogiczne = parseNegWyrazenieLogiczne(idx);
		resultB = wyrazenieLogiczne.wartosc;
		formResultType = "B";
	}
	else if(isLitera(idx)) { // WartoscS, PoleDanychS, StalaS, I, Litera, Index
		// The exact words true or false as the whole formula are boolean literals; longer text
		// such as trueValue falls through to the function and field checks.
		if(tekst.length() == 4 && isTrue(idx)) {
			resultS = "true";
			resultB = true;
			formResultType = "B";
		}
		else if(tekst.length() == 5 && isFalse(idx)) {
			resultS = "false";
			resultB = false;
			formResultType = "B";
		} 
		else if(isFunction(idx)) {
			// WartoscS
			FunctionResult functionResult = parseFunction(idx);
			// idx is 0, so the call's skip is also the index just after it; when that equals the
			// length, the call is the whole formula.
			pos = functionResult.skip;
			if(pos == tekst.length()) {
				resultL = functionResult.wartoscL;
				resultS = functionResult.wartoscS;
				resultB = functionResult.wartoscB;
				formResultType = functionResult.typ;
			}
			else {
				// Something follows the call, so rewind and parse a simple expression to find the
				// operator after it.
				pos = idx;
				WyrazenieProste wyrazenieProste = parseWyrazenieProste(pos);
				pos += wyrazenieProste.skip;
				// After a function call, && , || and '?' also lead to the logical path, so a
				// boolean function can open a chain or a conditional without outer parentheses.
				if((chars[pos] == '=' && chars[pos+1] == '=') 
						|| (chars[pos] == '!' && chars[pos+1] == '=')
						|| chars[pos] == '<' || chars[pos] == '>'
						|| (chars[pos] == '&' && chars[pos+1] == '&')
						|| (chars[pos] == '|' && chars[pos+1] == '|')
						|| chars[pos] == '?'
						) {
					// Wyrazenie logiczne lub Instrukcja warunkowa
					pos = idx;
					// Re-parse from the start as a logical expression; if a '?' follows it, the
					// whole text is a conditional and is parsed again as one.
					WyrazenieLogiczne wyrazenieLogiczne = parseWyrazenieLogiczne(pos);
					pos += wyrazenieLogiczne.skip;
					if(chars[pos] == '?') {
						// Instrukcja warunkowa
						pos = idx;
						InstrukcjaWarunkowa instrukcjaWarunkowa = parseInstrukcjaWarunkowa(pos);
						resultL = instrukcjaWarunkowa.wartoscL;
						resultS = instrukcjaWarunkowa.wartoscS;
						resultB = instrukcjaWarunkowa.wartoscB;
						formResultType = instrukcjaWarunkowa.typ;
					}
					else {
						// Wyrazenie logiczne
						resultB = wyrazenieLogiczne.wartosc;
						formResultType = "B";
					}
				}
				else if(functionResult.typ.equals("S")) {
					// WartoscS
					pos = idx;
					// A text-typed call followed by '+' means string concatenation; the first
					// factor is parsed only to locate that '+'.
					CzynnikWyrazeniaZnakowego czynnikWyrazeniaZnakowego = parseCzynnikWyrazeniaZnakowego(pos);
					pos += czynnikWyrazeniaZnakowego.skip;
					// Without a '+' nothing is assigned in this branch, so the default results
					// stay.
					if(chars[pos] == '+') {
						// Wyrazenie znakowe z dodawaniem
						pos = idx;
						WyrazenieZnakowe wyrazenieZnakowe = parseWyrazenieZnakowe(pos);
						pos += wyrazenieZnakowe.skip;
						resultS = wyrazenieZnakowe.wartosc;
						formResultType = "S";
					}
				}
				else {
					// WartoscS, WartoscL lub I
					pos = idx;
					// A numeric call inside arithmetic, e.g. Length(a)*2; the simple expression
					// supplies the value.
					wyrazenieProste = parseWyrazenieProste(pos);
					pos += wyrazenieProste.skip;
					resultL = wyrazenieProste.wartoscL;
					resultS = wyrazenieProste.wartoscS;
					// Boolean.parseBoolean gives true only for the text true in any letter case,
					// so numeric results give false.
					resultB = Boolean.parseBoolean(wyrazenieProste.wartoscS);
					formResultType = wyrazenieProste.typ;
				}
			}
		}
		else {
			// PoleDanychS, PoleDanychL, PoleDanychB
			PoleDanych pole = parsePoleDanych(idx);
			// pos is still 0 here, so after adding skip it is the index just after the field
			// reference.
			pos += pole.skip;
			if(pos == tekst.length()) {
				resultL = pole.wartoscL;
				resultS = pole.wartoscS;
				resultB = Boolean.parseBoolean(pole.wartoscS);
				// The type is whatever parsePoleDanych chose, "L" or "S".
				formResultType = pole.typPola;
			}
			else {
				pos = idx;
				WyrazenieProste wyrazenieProste = parseWyrazenieProste(pos);
				pos += wyrazenieProste.skip;
				// After a plain field, only comparison operators lead to the logical path; &&, ||
				// and '?' directly after a field are not tested for here.
				if((chars[pos] == '=' && chars[pos+1] == '=') 
						|| (chars[pos] == '!' && chars[pos+1] == '=')
						|| chars[pos] == '<' || chars[pos] == '>') {
					// Wyrazenie logiczne lub Instrukcja warunkowa
					pos = idx;
					WyrazenieLogiczne wyrazenieLogiczne = parseWyrazenieLogiczne(pos);
					pos += wyrazenieLogiczne.skip;
					if(chars[pos] == '?') {
						// Instrukcja warunkowa
						pos = idx;
						InstrukcjaWarunkowa instrukcjaWarunkowa = parseInstrukcjaWarunkowa(pos);
						resultL = instrukcjaWarunkowa.wartoscL;
						resultS = instrukcjaWarunkowa.wartoscS;
						resultB = instrukcjaWarunkowa.wartoscB;
						formResultType = instrukcjaWarunkowa.typ;
					}
					else {
						// Wyrazenie logiczne
						resultB = wyrazenieLogiczne.wartosc;
						formResultType = "B";
					}
				}
				else if(pole.typPola.equals("S")) {
					// PoleDanychS
					pos = idx;
					// As for text calls, a '+' after the first factor means concatenation;
					// otherwise the defaults stay.
					CzynnikWyrazeniaZnakowego czynnikWyrazeniaZnakowego = parseCzynnikWyrazeniaZnakowego(pos);
					pos += czynnikWyrazeniaZnakowego.skip;
					if(chars[pos] == '+') {
						// Wyrazenie znakowe z dodawaniem
						pos = idx;
						WyrazenieZnakowe wyrazenieZnakowe = parseWyrazenieZnakowe(pos);
						pos += wyrazenieZnakowe.skip;
						resultS = wyrazenieZnakowe.wartosc;
						formResultType = "S";
					}
				}
				else {
					// PoleDanychL
					pos = idx;
					wyrazenieProste = parseWyrazenieProste(pos);
					pos += wyrazenieProste.skip;
					resultL = wyrazenieProste.wartoscL;
					resultS = wyrazenieProste.wartoscS;
					resultB = Boolean.parseBoolean(wyrazenieProste.wartoscS);
					formResultType = wyrazenieProste.typ;
				}
			}
		}
	}
	else if(chars[idx] == '"') { // WartoscS, PoleDanychS
		// A leading quote is parsed as a concatenation first, e.g. "a"+"b", and then the next
		// characters are checked for a comparison.
		pos = idx;
		WyrazenieZnakowe wyrazenieZnakowe = parseWyrazenieZnakowe(pos);
		pos += wyrazenieZnakowe.skip;
		// Only == and != turn a string start into a logical expression.
		if((chars[pos] == '=' && chars[pos+1] == '=') || (chars[pos] == '!' && chars[pos+1] == '=')) {
			// Wyrazenie logiczne lub Instrukcja warunkowa
			pos = idx;
			WyrazenieLogiczne wyrazenieLogiczne = parseWyrazenieLogiczne(pos);
			pos += wyrazenieLogiczne.skip;
			if(chars[pos] == '?') {
				// Instrukcja warunkowa
				pos = idx;
				InstrukcjaWarunkowa instrukcjaWarunkowa = parseInstrukcjaWarunkowa(pos);
				resultL = instrukcjaWarunkowa.wartoscL;
				resultS = instrukcjaWarunkowa.wartoscS;
				resultB = instrukcjaWarunkowa.wartoscB;
				formResultType = instrukcjaWarunkowa.typ;
			}
			else {
				// Wyrazenie logiczne
				resultB = wyrazenieLogiczne.wartosc;
				formResultType = "B";
			}
		}
		else { 
			// Wyrazenie znakowe
			resultS = wyrazenieZnakowe.wartosc;
			formResultType = "S";
		}
	}
	else if(chars[idx] == '(' || chars[idx] == '+' || chars[idx] == '-' || isCyfra(idx)) {
		// Here '(' opens an arithmetic group, because isInstrukcjaWarunkowa already ruled out a
		// conditional; a leading sign or a digit also starts arithmetic.
		pos = idx;
		WyrazenieProste wyrazenieProste = parseWyrazenieProste(pos);
		pos += wyrazenieProste.skip;
		if((chars[pos] == '=' && chars[pos+1] == '=') 
				|| (chars[pos] == '!' && chars[pos+1] == '=')
				|| chars[pos] == '<' || chars[pos] == '>') {
			// Wyrazenie logiczne lub Instrukcja warunkowa
			pos = idx;
			WyrazenieLogiczne wyrazenieLogiczne = parseWyrazenieLogiczne(pos);
			pos += wyrazenieLogiczne.skip;
			if(chars[pos] == '?') {
				// Instrukcja warunkowa
				pos = idx;
				InstrukcjaWarunkowa instrukcjaWarunkowa = parseInstrukcjaWarunkowa(pos);
				resultL = instrukcjaWarunkowa.wartoscL;
				resultS = instrukcjaWarunkowa.wartoscS;
				resultB = instrukcjaWarunkowa.wartoscB;
				formResultType = instrukcjaWarunkowa.typ;
			}
			else {
				// Wyrazenie logiczne
				resultB = wyrazenieLogiczne.wartosc;
				formResultType = "B";
			}			
		}
		else { 
			// WartoscL, WartoscS
			resultL = wyrazenieProste.wartoscL;
			resultS = wyrazenieProste.wartoscS;
			resultB = Boolean.parseBoolean(wyrazenieProste.wartoscS);
			formResultType = wyrazenieProste.typ;
		}
	}
}

/**
 * Value of one argument or conditional arm: the typed value slots plus skip, the characters
 * consumed from the start index.
 */
public class Instrukcja {
	String wartoscS = "";
	Double wartoscL = 0.0;
	boolean wartoscB = true;
	String typ = "L";
	Integer skip;
	
	Instrukcja(String s, Double d, boolean b, String t, Integer o) {
		wartoscS = s;
		wartoscL = d;
		wartoscB = b;
		typ = t;
		skip = o;
	}
}

/**
 * Parses one operand of an argument list or conditional arm with the same first-character dispatch
 * as the constructor, stopping before the ',', ':' or ')' that ends it. A start character matching
 * no branch, such as the ')' of an empty argument list, gives skip 0 and type "S" with empty text.
 */
public Instrukcja parseInstrukcja(Integer x) {
	String wartoscS = "";
	Double wartoscL = 0.0;
	boolean wartoscB = true;
	String typ = "S";
	Integer skip = 0;
	
	// j keeps the start so the branches below can rewind and re-parse.
	Integer i = x;
	Integer j = 0;
	
	// Instrukcja warunkowa -> WartoscB ? WartoscS : WartoscS
	// WartoscL := WartoscB ? WartoscL : WartoscL
	// Instrukcja -> Formula
	// Formula -> (WartoscB ? Formula : Formula)
	if(isInstrukcjaWarunkowa(i)) {
		InstrukcjaWarunkowa instrukcjaWarunkowa = parseInstrukcjaWarunkowa(i);
		i += instrukcjaWarunkowa.skip;
		wartoscS = instrukcjaWarunkowa.wartoscS;
		wartoscL = instrukcjaWarunkowa.wartoscL;
		wartoscB = instrukcjaWarunkowa.wartoscB;
		typ = instrukcjaWarunkowa.typ;
	}
	else if(chars[i] == '!') {
		WyrazenieLogiczne wyrazenieLogiczne = parseNegWyrazenieLogiczne(i);
		i += wyrazenieLogiczne.skip;
		wartoscB = wyrazenieLogiczne.wartosc;
		typ = "B";
	}
	else if(isLitera(i)) { 
		// PoleDanychS[Formula], PoleDanychL[Formula], PoleDanychB[Formula],
		// WartoscL = FunctionL[] etc., WartoscS = FunctionS[] etc., WartoscB = FunctionB[] etc.   
		if(i+4 <= tekst.length() && isTrue(i)) {
			// true and false are literals when enough characters remain; only the letters at i are
			// checked, not what follows them.
			wartoscS = "true";
			wartoscB = true;
			typ = "B";
			skip = 4;
			return new Instrukcja(wartoscS, wartoscL, wartoscB, typ, skip);
		}
		else if(i+5 <= tekst.length() && isFalse(i)) {
			wartoscS = "false";
			wartoscB = false;
			typ = "B";
			skip = 5;
			return new Instrukcja(wartoscS, wartoscL, wartoscB, typ, skip);
		}
		else if(isFunction(i)) {
			// WartoscS, WartoscL, WartoscB
			j = i;
			FunctionResult functionResult = parseFunction(i);
			i += functionResult.skip;
			// A call directly followed by a terminator or the end of the text is the whole
			// operand.
			if(chars[i] == ',' || chars[i] == ':' || chars[i] == ')' || i == tekst.length()) {
				wartoscS = functionResult.wartoscS;
				wartoscL = functionResult.wartoscL;
				wartoscB = functionResult.wartoscB;
				typ = functionResult.typ;
			}
			else {
				i = j;
				WyrazenieProste wyrazenieProste = parseWyrazenieProste(i);
				i += wyrazenieProste.skip;
				if((chars[i] == '=' && chars[i+1] == '=') 
						|| (chars[i] == '!' && chars[i+1] == '=')
						|| chars[i] == '<' || chars[i] == '>'
						|| (chars[i] == '&' && chars[i+1] == '&')
						|| (chars[i] == '|' && chars[i+1] == '|')
						|| chars[i] == '?'
						) {
					// Wyrazenie logiczne lub Instrukcja warunkowa
					i = j;
					// As in the constructor, a logical expression followed by '?' makes the
					// operand a conditional, parsed again from j.
					WyrazenieLogiczne wyrazenieLogiczne = parseWyrazenieLogiczne(i);
					i += wyrazenieLogiczne.skip;
					if(chars[i] == '?') {
						// Instrukcja warunkowa
						i = j;
						InstrukcjaWarunkowa instrukcjaWarunkowa = parseInstrukcjaWarunkowa(i);
						wartoscS = instrukcjaWarunkowa.wartoscS;
						wartoscL = instrukcjaWarunkowa.wartoscL;
						wartoscB = instrukcjaWarunkowa.wartoscB;
						typ = instrukcjaWarunkowa.typ;
					}
					else {
						// Wyrazenie logiczne
						wartoscB = wyrazenieLogiczne.wartosc;
						typ = "B";
					}
				}
				else if(functionResult.typ.equals("S")) {
					// WartoscS
					i = j;
					CzynnikWyrazeniaZnakowego czynnikWyrazeniaZnakowego = parseCzynnikWyrazeniaZnakowego(i);
					i += czynnikWyrazeniaZnakowego.skip;
					if(chars[i] == '+') {
						// Wyrazenie znakowe z dodawaniem
						i = j;
						WyrazenieZnakowe wyrazenieZnakowe = parseWyrazenieZnakowe(i);
						i += wyrazenieZnakowe.skip;
						wartoscS = wyrazenieZnakowe.wartosc;
						typ = "S";
					}
				}
				else {
					// WartoscS, WartoscL lub I
					i = j;
					wyrazenieProste = parseWyrazenieProste(i);
					i += wyrazenieProste.skip;
					wartoscS = wyrazenieProste.wartoscS;
					wartoscL = wyrazenieProste.wartoscL;
					typ = wyrazenieProste.typ;
				}
			}
		}
		else {
			// PoleDanychS, PoleDanychL, PoleDanychB
			j = i;
			PoleDanych pole = parsePoleDanych(i);
			i += pole.skip;
			// A field directly followed by a terminator is the whole operand; its boolean is true
			// only when its text reads true.
			if(chars[i] == ',' || chars[i] == ':' || chars[i] == ')' || i == tekst.length()) {
				wartoscS = pole.wartoscS;
				wartoscL = pole.wartoscL;
				wartoscB = Boolean.parseBoolean(pole.wartoscS);
				typ = pole.typPola;
			}
			else {
				i = j;
				WyrazenieProste wyrazenieProste = parseWyrazenieProste(i);
				i += wyrazenieProste.skip;
				if((chars[i] == '=' && chars[i+1] == '=') 
						|| (chars[i] == '!' && chars[i+1] == '=')
						|| chars[i] == '<' || chars[i] == '>') {
					// Wyrazenie logiczne
					i = j;
					// Unlike the function branch, a comparison after a field is taken as a plain
					// logical operand, and a '?' after it is not looked for.
					WyrazenieLogiczne wyrazenieLogiczne = parseWyrazenieLogiczne(i);
					i += wyrazenieLogiczne.skip;
					wartoscB = wyrazenieLogiczne.wartosc;
					typ = "B";
				}
				else if(pole.typPola.equals("S")) {
					// PoleDanychS
					i = j;
					CzynnikWyrazeniaZnakowego czynnikWyrazeniaZnakowego = parseCzynnikWyrazeniaZnakowego(i);
					i += czynnikWyrazeniaZnakowego.skip;
					if(chars[i] == '+') {
						// Wyrazenie znakowe z dodawaniem
						i = j;
						WyrazenieZnakowe wyrazenieZnakowe = parseWyrazenieZnakowe(i);
						i += wyrazenieZnakowe.skip;
						wartoscS = wyrazenieZnakowe.wartosc;
						typ = "S";
					}
				}
				else {
					// PoleDanychL
					i = j;
					wyrazenieProste = parseWyrazenieProste(i);
					i += wyrazenieProste.skip;
					wartoscS = wyrazenieProste.wartoscS;
					wartoscL = wyrazenieProste.wartoscL;
					wartoscB = Boolean.parseBoolean(wyrazenieProste.wartoscS);
					typ = wyrazenieProste.typ;
				}
			}
		}
	}
	else if(chars[i] == '"') { 
		// WyrazenieZnakowe[PoleDanychS[Formula]], PoleDanychB[Formula]
		j = i;
		WyrazenieZnakowe wyrazenieZnakowe = parseWyrazenieZnakowe(i);
		i += wyrazenieZnakowe.skip;
		// After a string, only == and != lead to a logical operand.
		if((chars[i] == '=' && chars[i+1] == '=') 
				|| (chars[i] == '!' && chars[i+1] == '=')) {
			// Wyrazenie logiczne
			i = j;
			WyrazenieLogiczne wyrazenieLogiczne = parseWyrazenieLogiczne(i);
			i += wyrazenieLogiczne.skip;
			wartoscB = wyrazenieLogiczne.wartosc;
			typ = "B";
		}
		else { 
			// Wyrazenie znakowe
			wartoscS = wyrazenieZnakowe.wartosc;
			typ = "S";
		}
	}
	else if(chars[i] == '(' || chars[i] == '+' || chars[i] == '-' || isCyfra(i)) { 
		// WartoscL[PoleDanychL[Formula]], WartoscS[PoleDanychS[Formula]], 
		// WartoscB[PoleDanychB[Formula]]
		j = i;
		WyrazenieProste wyrazenieProste = parseWyrazenieProste(i);
		i += wyrazenieProste.skip;
		// A comparison after a numeric start makes a logical operand; otherwise the simple
		// expression is parsed again from j.
		if((chars[i] == '=' && chars[i+1] == '=') 
				|| (chars[i] == '!' && chars[i+1] == '=')
				|| chars[i] == '<' || chars[i] == '>') {
			// Wyrazenie logiczne
			i = j;
			WyrazenieLogiczne wyrazenieLogiczne = parseWyrazenieLogiczne(i);
			i += wyrazenieLogiczne.skip;
			wartoscB = wyrazenieLogiczne.wartosc;
			typ = "B";
		}
		else { 
			// WyrazenieProste[Formula] (WartoscL[Formula], WartoscS[Formula])
			i = j;
			wyrazenieProste = parseWyrazenieProste(i);
			i += wyrazenieProste.skip;
			wartoscS = wyrazenieProste.wartoscS;
			wartoscL = wyrazenieProste.wartoscL;
			wartoscB = Boolean.parseBoolean(wyrazenieProste.wartoscS);
			typ = wyrazenieProste.typ;
		}		
	}
	// skip is measured from x, so callers add it to their own cursor.
	skip = i - x;
	return new Instrukcja(wartoscS, wartoscL, wartoscB, typ, skip);
}

/**
 * Result of a conditional, shaped like Instrukcja.
 */
public class InstrukcjaWarunkowa {
	String wartoscS = "";
	Double wartoscL = 0.0;
	boolean wartoscB = true;
	String typ = "L";
	Integer skip;
	
	InstrukcjaWarunkowa(String s, Double d, boolean b, String t, Integer o) {
		wartoscS = s;
		wartoscL = d;
		wartoscB = b;
		typ = t;
		skip = o;
	}
}

/**
 * Evaluates cond ? a : b, optionally wrapped in parentheses, and takes the value of the chosen
 * arm. Both arms are parsed so the cursor can pass them, so functions in the unchosen arm also
 * run.
 */
public InstrukcjaWarunkowa parseInstrukcjaWarunkowa(Integer x) {
	String wartoscS = "";
	Double wartoscL = 0.0;
	boolean wartoscB = true;
	String typ = "S";
	Integer skip = 0;
	
	Integer i = x;
	
	// Set when the conditional opened with '(' so that the closing ')' is counted in skip.
	boolean correctSyntax = false;
	
	// Instrukcja warunkowa -> WartoscB ? WartoscS : WartoscS
	// WartoscL := WartoscB ? WartoscL : WartoscL
	// WartoscB := WartoscB ? WartoscL : (WartoscB ? WartoscL : WartoscB)
	// Instrukcja -> Formula
	// Formula -> Instrukcja warunkowa -> (WartoscB ? Formula : Formula)
	
	if(chars[i] == '(') {
		i += 1;
		correctSyntax = true;
	}
	
	// The condition is evaluated in full, and its skip lands on the '?'.
	WyrazenieLogiczne wyrazenie = parseWyrazenieLogiczne(i);
	i += wyrazenie.skip;
	
	// Without a '?' after the condition no arm is parsed, and the defaults, type "S" with empty
	// text, are returned.
	if(wyrazenie.wartosc) {
		if(chars[i] == '?') {
			i += 1;
			Instrukcja instrukcja = parseInstrukcja(i);
			i += instrukcja.skip;
			// Rezultat to wartosc pierwszej instrukcji
			wartoscS = instrukcja.wartoscS;
			wartoscL = instrukcja.wartoscL;
			wartoscB = instrukcja.wartoscB;
			typ = instrukcja.typ;
			if(chars[i] == ':') {
				i += 1;
				// The second arm is parsed only to move past it; its value is discarded.
				instrukcja = parseInstrukcja(i);
				i += instrukcja.skip;
				// The character after the second arm is taken to be the closing ')' and skipped;
				// without a ':' the ')' is not consumed.
				if(correctSyntax) {
					i += 1;
				}
			}
		}
	}
	else {
		if(chars[i] == '?') {
			i += 1;
			Instrukcja instrukcja = parseInstrukcja(i);
			i += instrukcja.skip;
			// Rezultat to wartosc drugiej instrukcji
			if(chars[i] == ':') {
				i += 1;
				instrukcja = parseInstrukcja(i);
				i += instrukcja.skip;
				wartoscS = instrukcja.wartoscS;
				wartoscL = instrukcja.wartoscL;
				wartoscB = instrukcja.wartoscB;
				typ = instrukcja.typ;
				if(correctSyntax) {
					i += 1;
				}
			}
		}
	}
	
	// Example: for (1<2?"a":"b") the condition and each arm span 3 characters, plus '(', '?', ':'
	// and ')', so skip is 13 and the value is "a" of type "S".
	skip = i - x;
	return new InstrukcjaWarunkowa(wartoscS, wartoscL, wartoscB, typ, skip);
}

/**
 * Concatenated text and the number of characters consumed.
 */
public class WyrazenieZnakowe {
	String wartosc;
	Integer skip;
	
	WyrazenieZnakowe(String s, Integer i) {
		wartosc = s;
		skip = i;
	}
}

/**
 * Joins factors separated by '+' into one string, e.g. "ab"+"c" gives "abc" with skip 8.
 */
public WyrazenieZnakowe parseWyrazenieZnakowe(Integer x) { // WartoscS = WyrazenieZnakowe + WyrazenieZnakowe + ...
	Integer i = x;
	Integer skip = 0;
	
	String result = new String("");
	CzynnikWyrazeniaZnakowego czynnik = null;
	
	boolean cont = true;
	
	czynnik = parseCzynnikWyrazeniaZnakowego(i);
	// Stops when a factor yields null, such as an unterminated quote; a '+' already passed stays
	// counted in skip.
	while(czynnik.wartosc != null && cont) {
		result = result.concat(czynnik.wartosc);
		i += czynnik.skip;
		// A '+' that is the last character is not consumed.
		if(chars[i] == '+' && i+1 < tekst.length()) {
			i += 1;
			czynnik = parseCzynnikWyrazeniaZnakowego(i);
		}
		else {
			cont = false;
		}
	}
	skip = i - x;
	return new WyrazenieZnakowe(result, skip);
}

public class CzynnikWyrazeniaZnakowego {
	String wartosc;
	Integer skip;
	
	CzynnikWyrazeniaZnakowego(String s, Integer i) {
		wartosc = s;
		skip = i;
	}
}

/**
 * Parses one string factor: a quoted literal, a function call's text, or a data field's text.
 * wartosc is null when no closing quote is found.
 */
public CzynnikWyrazeniaZnakowego parseCzynnikWyrazeniaZnakowego(Integer x) { // WartoscS = CzynnikWyrazeniaZnakowego
	Integer i = x;

	String result = null; 
	Integer skip = 0;

	PoleDanych pole = null;
	FunctionResult functionResult = null;
	
	if(chars[i] == '"') {
		i += 1;
		while(i < tekst.length() && chars[i] != '"') {
			i += 1;
		}
		// After an unterminated literal, i equals the text length and chars[i] is '\0', so result
		// stays null and skip stays 0.
		if(chars[i] == '"') {
			result = String.copyValueOf(chars, x+1, i-x-1);
			// skip to dlugosc ciągu + 2 cudzysłowy
			skip = result.length() + 2;
		}
	}
	else if(isFunction(i)) {
		functionResult = parseFunction(i);
		skip = functionResult.skip;
		result = functionResult.wartoscS;
	}
	else {
		// Anything that is neither a quote nor a call is handed to parsePoleDanych, whatever its
		// first character.
		pole = parsePoleDanych(i);
		skip = pole.skip;
		result = pole.wartoscS;
	}
	return new CzynnikWyrazeniaZnakowego(result, skip);
}

/**
 * Result of a function call: typ names the meaningful value slot, and skip covers the name, the
 * parentheses and the arguments.
 */
public class FunctionResult {
	String typ = "L";
	String wartoscS;
	Double wartoscL;
	boolean wartoscB;
	Integer skip;
	
	FunctionResult(String s, Double l, boolean b, String t, Integer i) {
		typ = t;
		wartoscS = s;
		wartoscL = l;
		wartoscB = b;
		skip = i;
	}
}

/**
 * Reads a function name and its comma-separated arguments, each parsed by parseInstrukcja so that
 * arguments may be nested formulas, then computes the named function. The arguments are evaluated
 * before the name is examined, and a name matching no case gives the text "Function not
 * implemented" of type "S".
 */
public FunctionResult parseFunction(Integer x) {
	
	String typ = "L";
	String wartoscS = "";
	Double wartoscL = 0.0;
	Boolean wartoscB = true;
	Integer skip = 0;
	
	Integer i = x;

	String functionName = "";
	// Room for ten arguments; positions not supplied stay null.
	Instrukcja[] argumenty = new Instrukcja[10];
	Integer licznikArg = 0;

	while(i < tekst.length() && isLitera(i)) {
		i += 1;
	}
	// The name is the run of letters before '(', as isLitera defines letters.
	functionName = String.copyValueOf(chars, x, i-x);
	
	if(chars[i] == '(') {
		i += 1; // Następny znak po otwartym nawiasie okrągłym
		// The first slot is filled even for an empty list: for Date() parseInstrukcja stops at ')'
		// with skip 0, so licznikArg stays 0.
		argumenty[licznikArg] = parseInstrukcja(i);
		i += argumenty[licznikArg].skip;
		if(argumenty[0].skip > 0) ++licznikArg;
		// Characters other than ',' are stepped over up to ')', and each ',' starts a new
		// argument.
		while (i < tekst.length() && chars[i] != ')') {
			if (chars[i] == ',') {
				i += 1;
				argumenty[licznikArg] = parseInstrukcja(i);
				i += argumenty[licznikArg].skip;
				++licznikArg;
			} else {
				i += 1;
			}
		}
		// Skips the closing ')'.
		i += 1;
	}
	
	// Empty() yields empty text of type "S".
	if(functionName.equals("Empty")) {
		typ = "S";
		wartoscS = "";
		wartoscL = 0.0;
		wartoscB = true;
	}
	else if(functionName.equals("ParseInt")) {
		typ = "L";
		// Trims the first argument's text and treats blank text as "0". Text that Integer.parseInt
		// rejects keeps its trimmed form with wartoscL 0.0. Example: " 42 " gives "42" and 42.0.
		wartoscS = argumenty[0].wartoscS;
		wartoscS = wartoscS.trim();
		if(wartoscS.equals("")) {
			wartoscS = "0";
		}
		try {
			Integer test = Integer.parseInt(wartoscS);
			wartoscS = test.toString();
			wartoscL = Double.parseDouble(wartoscS);
		}
		catch (NumberFormatException e) {
		}
	}
	else if(functionName.equals("Date")) {
		// Date() with no arguments gives today's date as yyyy-MM-dd text from a GregorianCalendar;
		// with arguments the type stays "L" with value 0.0.
		GregorianCalendar calendar = new GregorianCalendar();
		Date currentDate = new Date();
		calendar.setTime(currentDate);
		if(licznikArg == 0) {
			typ = "S";
			wartoscS = Integer.valueOf(calendar.get(Calendar.YEAR)).toString();
			wartoscS = wartoscS.concat("-");
			// Calendar months count from 0, hence the +1; month and day are padded to two digits,
			// e.g. 3 becomes "03".
			Integer month = calendar.get(Calendar.MONTH) + 1;
			if(month < 10) {
				wartoscS = wartoscS.concat("0").concat(month.toString());
			}
			else {
				wartoscS = wartoscS.concat(month.toString());
			}
			wartoscS = wartoscS.concat("-");
			Integer day = calendar.get(Calendar.DAY_OF_MONTH);
			if(day < 10) {
				wartoscS = wartoscS.concat("0").concat(day.toString());
			}
			else {
				wartoscS = wartoscS.concat(day.toString());
			}
		}
	}
	// IsUnitCodeValid -> Prod, ProdCode, UnitCode
	else if(functionName.equals("IsUnitCodeValid")) { // Sprawdza czy kod jednostki jest prawidłowy (dla produktu o danym kodzie)
		// True only when the first argument is "PKWIU_P01_W" and the third equals unit1, unit2,
		// unit3 or unit4 of the product row keyed by the second; the text slot mirrors the
		// boolean.
		typ = "B";
		if(argumenty[0].wartoscS.equals("PKWIU_P01_W")) {
			DictionaryRowImage rim; 
			rim = Dictionary.prodDictRows.get(argumenty[1].wartoscS);
			if(rim.unit1.equals(argumenty[2].wartoscS) 
					|| rim.unit2.equals(argumenty[2].wartoscS)
					|| rim.unit3.equals(argumenty[2].wartoscS)
					|| rim.unit4.equals(argumenty[2].wartoscS)
					) {
				wartoscB = true;
			}
			else {
				wartoscB = false;
			}
		}
		else {
			wartoscB = false;
		} 
		wartoscS = wartoscB.toString();
	}
	// CheckWojYes
	else if(functionName.equals("CheckWojYes")) { // Jeśli dla produktu o podanym kodzie kolumna W jest zaznaczona, wtedy Woj jest wymagane
		// Arguments are a woj value and a product code; false only when that product's colW is "W"
		// and the woj is empty.
		typ = "B";
		wartoscB = true;
		if(Dictionary.prodDictRows.get(argumenty[1].wartoscS).colW.equals("W")
				&& argumenty[0].wartoscS.equals("")) {
			wartoscB = false;
		}
	}
	// CheckWojNo
	else if(functionName.equals("CheckWojNo")) { // Jeśli dla produktu o podanym kodzie kolumna W jest NIEzaznaczona, wtedy Woj NIE jest wymagane
		// False only when the product's colW is not "W" and the woj argument is not empty.
		typ = "B";
		wartoscB = true;
		if(!Dictionary.prodDictRows.get(argumenty[1].wartoscS).colW.equals("W")
				&& !argumenty[0].wartoscS.equals("") ) {
			wartoscB = false;
		}
	}
	else if(functionName.equals("CheckFirstMeasureUnit")) { // Sprawdza czy dla produktu o podanym kodzie pierwsza jednostka miary jest zgodna z podanym kodem
		// True when the second argument equals unit1 of the product row keyed by the first.
		typ = "B";
		wartoscB = false;
		String firstCode = Dictionary.prodDictRows.get(argumenty[0].wartoscS).unit1;
		if(argumenty[1].wartoscS.equals(firstCode)) {
			wartoscB = true;
		}
	}
	else if(functionName.equals("CheckProduct")) { // Falsz, jesli kod w slowniku uslug ma pierwsza jednostke miary
		typ = "B";
		wartoscB = true;
		String firstCode = Dictionary.servDictRows.get(argumenty[0].wartoscS).unit1;
		if(!firstCode.equals("")) {
			wartoscB = false;
		}
	}
	else if(functionName.equals("CheckProductInList")) { // Falsz, jesli kod ma jednostke miary w slowniku uslug i nie znajduje sie na liscie prodOut
		typ = "B";
		wartoscB = true;
		String firstCode = Dictionary.servDictRows.get(argumenty[0].wartoscS).unit1;
		if(!firstCode.equals("") && !Dictionary.prodOut.contains(argumenty[0].wartoscS)) {
			wartoscB = false;
		}
	}
	else if(functionName.equals("CheckProductInListB")) { // Falsz, jesli kod produktu znajduje sie na liscie prodOut
		typ = "B";
		wartoscB = true;
		if(Dictionary.prodOut.contains(argumenty[0].wartoscS)) {
			wartoscB = false;
		}
	}
	else if(functionName.equals("CheckProductOutList")) { // Falsz, jesli kod ma jednostke miary w slowniku uslug i znajduje sie na liscie prodOut
		typ = "B";
		wartoscB = true;
		String firstCode = Dictionary.servDictRows.get(argumenty[0].wartoscS).unit1;
		if(!firstCode.equals("") && Dictionary.prodOut.contains(argumenty[0].wartoscS)) {
			wartoscB = false;
		}
	}
	else if(functionName.equals("CheckValueForProductOutList")) { // Falsz, jesli produkt nie jest na liscie prodOut, a podany kod jest jego pierwsza jednostka miary
		typ = "B";
		wartoscB = true;
		String firstCode = Dictionary.prodDictRows.get(argumenty[0].wartoscS).unit1;
		if(!Dictionary.prodOut.contains(argumenty[0].wartoscS) && argumenty[1].wartoscS.equals(firstCode)) {
			wartoscB = false;
		}
	}
	else if(functionName.equals("CheckSumValueA")) { 
		// Sums d1_r6 over the instances of multisection d1_m1 whose d1_r2 code has four characters
		// with a two-digit prefix from 10 to 44, and is true when the sum equals the first
		// argument. Example: rows "1234" with 2.5 and "5000" with 1 give 2.5, since prefix 50 is
		// out of range.
		typ = "B";
		wartoscB = false;
		
		// compareTo ignores scale, so equal values written with different scales still match.
		BigDecimal sumToCompare = new BigDecimal(argumenty[0].wartoscL, Utils.mc);
		BigDecimal sumCalculated = new BigDecimal(0.0, Utils.mc);

		String code = "";
		String value = "";
		
		Integer prefInt = 0;
		Integer codeLength = 0;

		Hashtable dataMap = GenApp01View.getDataFieldMap();
		Hashtable multiMap = GenApp01View.getMultiSectionMap();
		
		MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get("d1_m1");
		// getDispNumSekcji gives the number of instances scanned, read as suffixes :0 upward.
		Integer liczbaSekcji = multiSekcja.getDispNumSekcji();
		
		for(Integer n = 0; n < liczbaSekcji; ++n) {
			// Field keys are the field name, ':' and the instance number, e.g. d1_r2:0.
			code = MyFocusListener.readDataFieldValue(dataMap, "d1_r2"+":"+ n.toString());
			codeLength = code.length();
			if(codeLength == 4) {
				// Reached only for four-character codes; their first two characters must be
				// digits, or Integer.parseInt throws.
				prefInt = Integer.parseInt(code.substring(0, 2));
				if(prefInt >= 10 && prefInt <= 44) {
					value = MyFocusListener.readDataFieldValue(dataMap, "d1_r6"+":"+ n.toString());
					if(!value.equals("")) {
						sumCalculated = sumCalculated.add(new BigDecimal(Double.parseDouble(value), Utils.mc), Utils.mc);
					}
				}
			}
		}
		if(sumCalculated.compareTo(sumToCompare) == 0) {
			wartoscB = true;
		}
	}
	else if(functionName.equals("CheckSumValueB")) { 
		typ = "B";
		wartoscB = false;

		// Sums d1_r6 over rows whose d1_r1 equals the third argument and whose d1_r2 code is among
		// the children of the product keyed by the first argument, then compares the sum with the
		// second argument's number.
		ArrayList children = Dictionary.prodDictRows.get(argumenty[0].wartoscS).children;
		
		BigDecimal sumToCompare = new BigDecimal(argumenty[1].wartoscL, Utils.mc);
		BigDecimal sumCalculated = new BigDecimal(0.0, Utils.mc);

		String woj = "";
		String code = "";
		String value = "";
		
		Integer codeLength = 0;

		Hashtable dataMap = GenApp01View.getDataFieldMap();
		Hashtable multiMap = GenApp01View.getMultiSectionMap();
		
		MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get("d1_m1");
		Integer liczbaSekcji = multiSekcja.getDispNumSekcji();
		
		for(Integer n = 0; n < liczbaSekcji; ++n) {
			woj = MyFocusListener.readDataFieldValue(dataMap, "d1_r1:"+ n.toString());
			if(argumenty[2].wartoscS.equals(woj)) {
				code = MyFocusListener.readDataFieldValue(dataMap, "d1_r2"+":"+ n.toString());
				codeLength = code.length();
				// Only five-character codes are looked up among the children.
				if(codeLength == 5) {
					if(children.contains(code)) {
						value = MyFocusListener.readDataFieldValue(dataMap, "d1_r6"+":"+ n.toString());
						if(!value.equals("")) {
							sumCalculated = sumCalculated.add(new BigDecimal(Double.parseDouble(value), Utils.mc), Utils.mc);
						}
					}
				}
			}
		}
		if(sumCalculated.compareTo(sumToCompare) == 0) {
			wartoscB = true;
		}
	}
	else if(functionName.equals("CheckSumValueC")) { 
		typ = "B";
		wartoscB = false;
		BigDecimal sumToCompare = new BigDecimal(argumenty[0].wartoscL, Utils.mc);
		BigDecimal sumCalculated = new BigDecimal(0.0, Utils.mc);
		String code = "";
		String value = "";
		Integer intValue = 0;
		Integer lp = 0;
		
		Hashtable dataMap = GenApp01View.getDataFieldMap();
		Hashtable multiMap = GenApp01View.getMultiSectionMap();
		
		MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get("d2_m1");
		
		Integer liczbaSekcji = multiSekcja.getDispNumSekcji();
		for(Integer n = 0; n < liczbaSekcji; ++n) {
			value = MyFocusListener.readDataFieldValue(dataMap, "d2_r2"+":"+ n.toString());
			if(!value.equals("")) {
				sumCalculated = sumCalculated.add(new BigDecimal(Double.parseDouble(value), Utils.mc), Utils.mc);
			}
		}
			
		// True when the first argument is at least the sum of d2_r2 over d2_m1, e.g. 10 against
		// values 4 and 6; blank values add nothing.
		if(sumToCompare.compareTo(sumCalculated) >= 0) {
			wartoscB = true;
		}
	}
	else if(functionName.equals("CheckSumValueD")) { 
		typ = "B";
		wartoscB = false;
		BigDecimal sumToCompare = new BigDecimal(argumenty[0].wartoscL, Utils.mc);
		BigDecimal sumCalculated = new BigDecimal(0.0, Utils.mc);
		String code = "";
		String value = "";
		Integer intValue = 0;
		Integer lp = 0;
		
		Hashtable dataMap = GenApp01View.getDataFieldMap();
		Hashtable multiMap = GenApp01View.getMultiSectionMap();
		
		MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get("d2_m1");
		
		Integer liczbaSekcji = multiSekcja.getDispNumSekcji();
		for(Integer n = 0; n < liczbaSekcji; ++n) {
			// Same test as CheckSumValueC, over column d2_r3.
			value = MyFocusListener.readDataFieldValue(dataMap, "d2_r3"+":"+ n.toString());
			if(!value.equals("")) {
				sumCalculated = sumCalculated.add(new BigDecimal(Double.parseDouble(value), Utils.mc), Utils.mc);
			}
		}

		if(sumToCompare.compareTo(sumCalculated) >= 0) {
			wartoscB = true;
		}
	}
	else if(functionName.equals("CheckSumValueE")) { 
		typ = "B";
		wartoscB = false;
		BigDecimal sumToCompare = new BigDecimal(argumenty[0].wartoscL, Utils.mc);
		BigDecimal sumCalculated = new BigDecimal(0.0, Utils.mc);
		String code = "";
		String value = "";
		Integer intValue = 0;
		Integer lp = 0;
		
		Hashtable dataMap = GenApp01View.getDataFieldMap();
		Hashtable multiMap = GenApp01View.getMultiSectionMap();
		
		MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get("d3_m1");
		
		Integer liczbaSekcji = multiSekcja.getDispNumSekcji();
		for(Integer n = 0; n < liczbaSekcji; ++n) {
			value = MyFocusListener.readDataFieldValue(dataMap, "d3_r2"+":"+ n.toString());
			if(!value.equals("")) {
				sumCalculated = sumCalculated.add(new BigDecimal(Double.parseDouble(value), Utils.mc), Utils.mc);
			}
		}
			
		// CheckSumValueE sums d3_r2 over d3_m1 and needs exact equality with the first argument.
		if(sumCalculated.compareTo(sumToCompare) == 0) {
			wartoscB = true;
		}
	}
	else if(functionName.equals("CheckUnitAmountOverWoj")) { 
		typ = "B";
		wartoscB = false;
		
		Hashtable dataMap = GenApp01View.getDataFieldMap();
		Hashtable multiMap = GenApp01View.getMultiSectionMap();

		MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get("d1_m1");
		Integer liczbaSekcji = multiSekcja.getDispNumSekcji();
		
		// Arguments are symbol, unit, expected total and the name of the field to sum; rows whose
		// d1_r1 is "99" or empty are skipped.
		BigDecimal sumToCompare = new BigDecimal(argumenty[2].wartoscL, Utils.mc);
		BigDecimal sumCalculated = new BigDecimal(0.0, Utils.mc);
		
		String symbol = "";
		String unit = "";
		String woj = "";
		String value = "";
		
		for(Integer n = 0; n < liczbaSekcji; ++n) {
			
			symbol = MyFocusListener.readDataFieldValue(dataMap, "d1_r2:"+ n.toString());
			unit = MyFocusListener.readDataFieldValue(dataMap, "d1_r3:"+ n.toString());
			woj = MyFocusListener.readDataFieldValue(dataMap, "d1_r1:"+ n.toString());
			
			if(woj.equals("99") || woj.equals("")) continue;
			
			if(argumenty[0].wartoscS.equals(symbol) && argumenty[1].wartoscS.equals(unit)) {
				// The summed field is the one named by the fourth argument, read at the same
				// instance number.
				value = MyFocusListener.readDataFieldValue(dataMap, argumenty[3].wartoscS+":"+ n.toString());
				if(!value.equals("")) {
					sumCalculated = sumCalculated.add(new BigDecimal(Double.parseDouble(value), Utils.mc), Utils.mc);
				}
			}
		}
		
		if(sumCalculated.compareTo(sumToCompare) == 0) {
			wartoscB = true;
		}
	}
	else if(functionName.equals("CheckOnSectionOneList")) { 
		typ = "B";
		wartoscB = false;
		
		String code = "";
		// Codes of five characters or fewer are not looked up and give false; a longer code is
		// true when some d1_r2 value equals it.
		if(argumenty[0].wartoscS.length() > 5) {
			Hashtable dataMap = GenApp01View.getDataFieldMap();
			Hashtable multiMap = GenApp01View.getMultiSectionMap();
		
			MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get("d1_m1");
			Integer liczbaSekcji = multiSekcja.getDispNumSekcji();

			for(Integer n = 0; n < liczbaSekcji; ++n) {
				code = MyFocusListener.readDataFieldValue(dataMap, "d1_r2"+":"+ n.toString());
				if(argumenty[0].wartoscS.equals(code)) {
					wartoscB = true;
					break;
				}
			}
		}
	}
	else if(functionName.equals("IsCodeUniqueA")) { 
		// True unless the first argument appears in more than one d2_r1 value, so zero or one
		// occurrence gives true.
		typ = "B";
		wartoscB = true;
		
		String code = ""; 
		Integer count = 0;

		Hashtable dataMap = GenApp01View.getDataFieldMap();
		Hashtable multiMap = GenApp01View.getMultiSectionMap();
		
		MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get("d2_m1");
		Integer liczbaSekcji = multiSekcja.getDispNumSekcji();

		// Zliczamy wystąpienia kodu w drugiej tabeli
		for(Integer n = 0; n < liczbaSekcji; ++n) {
			code = MyFocusListener.readDataFieldValue(dataMap, "d2_r1"+":"+ n.toString());
			if(argumenty[0].wartoscS.equals(code)) {
				count += 1;
			}
		}

		// Sprawdzamy czy więcej niz jedno wystapienie
		if(count > 1) {
			wartoscB = false;
		}
		
	}
	else if(functionName.equals("IsCodeUniqueB")) { 
		// IsCodeUniqueB applies the same count to the d3_r1 values of d3_m1.
		typ = "B";
		wartoscB = true;
		
		String code = "";
		Integer count = 0;

		Hashtable dataMap = GenApp01View.getDataFieldMap();
		Hashtable multiMap = GenApp01View.getMultiSectionMap();
		
		MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get("d3_m1");
		Integer liczbaSekcji = multiSekcja.getDispNumSekcji();

		// Zliczamy wystąpienia kodu w trzeciej tabeli
		for(Integer n = 0; n < liczbaSekcji; ++n) {
			code = MyFocusListener.readDataFieldValue(dataMap, "d3_r1"+":"+ n.toString());
			if(argumenty[0].wartoscS.equals(code)) {
				count += 1;
			}
		}
		
		// Sprawdzamy czy więcej niz jedno wystapienie
		if(count > 1) {
			wartoscB = false;
		}
	}
	// HasAChild(Prod, ProdCode, Field)
	else if(functionName.equals("HasAChild")) { // Sprawdza czy ktorys z potomkow podanego produktu wystepuje w arkuszu
		typ = "B";
		wartoscB = true;
		// Stays true unless the first argument is "PKWIU_P01_W" and the product keyed by the
		// second has children; then it is true only if some row's field named by the third
		// argument holds a child code.
		if(argumenty[0].wartoscS.equals("PKWIU_P01_W")) {
			// Sprawdz ile ma dzieci
			Integer num = Dictionary.prodDictRows.get(argumenty[1].wartoscS).numOfChildren;
			if(num > 0) {
				wartoscB = false;
				// Zdobadz kody dzieci i przejrzyj wiersze na arkuszu w poszukiwaniu tychze kodow
				String code = "";
				String childCode = "";
				Hashtable dataMap = GenApp01View.getDataFieldMap();
				Hashtable multiMap = GenApp01View.getMultiSectionMap();
			
				MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get("d1_m1");
				Integer liczbaSekcji = multiSekcja.getDispNumSekcji();
		
				for(Integer m = 0; m < num; ++m) {
					childCode = Dictionary.prodDictRows.get(argumenty[1].wartoscS).getChild(m);
					for(Integer n = 0; n < liczbaSekcji; ++n) {
						code = MyFocusListener.readDataFieldValue(dataMap, argumenty[2].wartoscS+":"+ n.toString());
						if(code.equals(childCode)) {
							wartoscB = true;
							break;
						}
					}
					// The inner break leaves only the row loop; this check ends the search over
					// children once a match is found.
					if(wartoscB) break;
				}
			}
		}
	}
	// HasAParent(Prod, ProdCode, Field)
	else if(functionName.equals("HasAParent")) { // Sprawdza czy rodzic podanego produktu wystepuje w arkuszu
		typ = "B";
		wartoscB = true;
		// Checked only for "PKWIU_P01_W" codes shorter than 17 characters whose level is above 1;
		// then true only if some row's field named by the third argument holds the parent code.
		if(argumenty[0].wartoscS.equals("PKWIU_P01_W") && argumenty[1].wartoscS.length() < 17) {
			// Sprawdz jaki ma poziom i kod rodzica
			Integer level = Dictionary.prodDictRows.get(argumenty[1].wartoscS).level;
			if(level > 1) {
				String parentCode = Dictionary.prodDictRows.get(argumenty[1].wartoscS).parentCode;
				wartoscB = false;
				String code = "";
				Hashtable dataMap = GenApp01View.getDataFieldMap();
				Hashtable multiMap = GenApp01View.getMultiSectionMap();
			
				MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get("d1_m1");
				Integer liczbaSekcji = multiSekcja.getDispNumSekcji();
		
				for(Integer n = 0; n < liczbaSekcji; ++n) {
					code = MyFocusListener.readDataFieldValue(dataMap, argumenty[2].wartoscS+":"+ n.toString());
					if(code.equals(parentCode)) {
						wartoscB = true;
						break;
					}
				}
			}
		}
	}
	// GetParent(Prod, ProdCode)
	else if(functionName.equals("GetParent")) { // Zwraca kod rodzica
		typ = "S";
		wartoscS = "";
		// Gives parentCode for "PKWIU_P01_W" products and empty text otherwise.
		if(argumenty[0].wartoscS.equals("PKWIU_P01_W")) {
			wartoscS = Dictionary.prodDictRows.get(argumenty[1].wartoscS).parentCode;
		}
	}
	// CheckAllMeasureUnits(ProdCode, Code, Code, Woj)
	else if(functionName.equals("CheckAllMeasureUnits")) { // Sprawdza czy dla wszystkich wierszy, w których jest ten sam produkt, miary w poszczególnych województwach są zgodne z miarą podstawową (jeśli istnieje)
		typ = "B";
		wartoscB = true;
		
		String unitCode = "";
		String wojCode = "";
		String key = "";
		// Arguments are a product code and then the names of the code, unit and woj fields; for
		// rows holding that product, rows are counted per woj value along with hits on unit1 to
		// unit4.
		String prodCodeToCompare = argumenty[0].wartoscS;
		String currProdCode = "";
		
		String u1 = Dictionary.prodDictRows.get(argumenty[0].wartoscS).unit1;
		String u2 = Dictionary.prodDictRows.get(argumenty[0].wartoscS).unit2;
		String u3 = Dictionary.prodDictRows.get(argumenty[0].wartoscS).unit3;
		String u4 = Dictionary.prodDictRows.get(argumenty[0].wartoscS).unit4;
		
		Hashtable<String, Integer> tcu1 = new Hashtable<String, Integer>();
		Hashtable<String, Integer> tcu2 = new Hashtable<String, Integer>();
		Hashtable<String, Integer> tcu3 = new Hashtable<String, Integer>();
		Hashtable<String, Integer> tcu4 = new Hashtable<String, Integer>();
		
		// numOfCodes counts matching rows per woj; tcu1 to tcu4 count, per woj, the rows whose
		// unit equals unit1 to unit4.
		Hashtable<String, Integer> numOfCodes = new Hashtable<String, Integer>();
		
		Integer numOfUnits = 0;
		
		Hashtable dataMap = GenApp01View.getDataFieldMap();
		Hashtable multiMap = GenApp01View.getMultiSectionMap();
			
		MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get("d1_m1");
		Integer liczbaSekcji = multiSekcja.getDispNumSekcji();
		
		// Zliczamy poprawne jednostki miary dla podanego kodu
		for(Integer n = 0; n < liczbaSekcji; ++n) {
			currProdCode = MyFocusListener.readDataFieldValue(dataMap, argumenty[1].wartoscS+":"+ n.toString());
			if(prodCodeToCompare.equals(currProdCode)) {
				unitCode = MyFocusListener.readDataFieldValue(dataMap, argumenty[2].wartoscS+":"+ n.toString());
				wojCode = MyFocusListener.readDataFieldValue(dataMap, argumenty[3].wartoscS+":"+ n.toString());
				// Rows with an empty woj are grouped under the key "nn".
				if(wojCode.equals("")) wojCode = "nn";
				
				if(!numOfCodes.containsKey(wojCode)) {
					numOfCodes.put(wojCode, 1);
				}
				else {
					numOfCodes.put(wojCode, numOfCodes.get(wojCode) + 1);
				}
					
				// A row with an empty unit still counts in numOfCodes but in no unit table.
				if(!unitCode.equals("")) {
					if(!u1.equals("") && unitCode.equals(u1)) {
						if(!tcu1.containsKey(wojCode)) {
							tcu1.put(wojCode, 1);
						}
						else {
							tcu1.put(wojCode, tcu1.get(wojCode) + 1);
						}
					}
					if(!u2.equals("") && unitCode.equals(u2)) {
						if(!tcu2.containsKey(wojCode)) {
							tcu2.put(wojCode, 1);
						}
						else {
							tcu2.put(wojCode, tcu2.get(wojCode) + 1);
						}
					}
					if(!u3.equals("") && unitCode.equals(u3)) {
						if(!tcu3.containsKey(wojCode)) {
							tcu3.put(wojCode, 1);
						}
						else {
							tcu3.put(wojCode, tcu3.get(wojCode) + 1);
						}
					}
					if(!u4.equals("") && unitCode.equals(u4)) {
						if(!tcu4.containsKey(wojCode)) {
							tcu4.put(wojCode, 1);
						}
						else {
							tcu4.put(wojCode, tcu4.get(wojCode) + 1);
						}
					}
				}
			}
		}

		// Liczymy niepuste jednostki miary produktu
		if(!u1.equals("")) ++numOfUnits;
		if(!u2.equals("")) ++numOfUnits;
		if(!u3.equals("")) ++numOfUnits;
		if(!u4.equals("")) ++numOfUnits;
		
		// Sprawdzamy czy liczba wystepienia spelnajacych warunkow odpowiada liczbie ustalonych jednostek dla kodu dla kazdego wojewodztwa
		Enumeration e = numOfCodes.keys();
		// With no matching rows the enumeration is empty and the result stays true. For each woj
		// the row count is compared with numOfUnits, and each non-empty unit must appear exactly
		// once. Example: units KG and SZT with rows KG and SZT under one woj pass; rows KG and KG
		// fail, since KG is counted twice.
		while(e.hasMoreElements()) {
			key = e.nextElement().toString();

			if(numOfCodes.get(key) != numOfUnits) {
				wartoscB = false;
				break;
			}
			if(!u1.equals("")) {
				if(tcu1.get(key) == null || tcu1.get(key).intValue() != 1) {
					wartoscB = false;
					break;
				}
			}
			if(!u2.equals("")) {	
				if(tcu2.get(key) == null || tcu2.get(key).intValue() != 1) {
					wartoscB = false;
					break;
				}
			}
			if(!u3.equals("")) {
				if(tcu3.get(key) == null || tcu3.get(key).intValue() != 1) {
					wartoscB = false;
					break;
				}
			}
			if(!u4.equals("")) {
				if(tcu4.get(key) == null || tcu4.get(key).intValue() != 1) {
					wartoscB = false;
					break;
				}
			}
		}
	}
	
	// Funkcje na uzytek generatora zestawień
	
	// IsDictCode(Woj, Code)
	else if(functionName.equals("IsDictCode")) { // Zwraca true, jesli podany kod wystepuje w slowniku
		typ = "B";
		
		// Sprawdzic czy zeszyt otwarty, jesli nie to otworzyc
		if(Dictionary.isWorkbookOpen) {
			// The dictionary's workbook is opened first when Dictionary.isWorkbookOpen is false;
			// the lookup then runs in both cases.
			wartoscB = GenApp01View.dictionary.IsDictCode(argumenty[0].wartoscS, argumenty[1].wartoscS);
		}
		else {
			GenApp01View.dictionary.openExcelWorkbook();
			wartoscB = GenApp01View.dictionary.IsDictCode(argumenty[0].wartoscS, argumenty[1].wartoscS);
		}
		
		wartoscS = wartoscB.toString();
	}
	
	// GetValueFromDictionary(Woj, Code)
	else if(functionName.equals("GetValueFromDictionary")) { // Zwraca wartosc z podanego slownika dla podanego kodu
		typ = "S";
		
		// Sprawdzic czy zeszyt otwarty, jesli nie to otworzyc
		if(Dictionary.isWorkbookOpen) {
			wartoscS = GenApp01View.dictionary.GetValueFromDictionary(argumenty[0].wartoscS, argumenty[1].wartoscS);
		}
		else {
			GenApp01View.dictionary.openExcelWorkbook();
			wartoscS = GenApp01View.dictionary.GetValueFromDictionary(argumenty[0].wartoscS, argumenty[1].wartoscS);
		}
		
		// A missing value comes back as the text "Nie znaleziono".
		if(wartoscS == null) {
			wartoscS = "Nie znaleziono";
		}
	}
	
	// StartsWith(a, b)
	// Prawda jesli a zaczyna sie od b
	else if(functionName.equals("StartsWith")) {
		typ = "B";
		// True when the first argument's text starts with the second's; an empty prefix gives
		// true.
		wartoscB = argumenty[0].wartoscS.startsWith(argumenty[1].wartoscS);
		wartoscS = wartoscB.toString();
	}
	// SumaPolMultisekcji(polSum)
	// Sumuje wartosci pola o podanej nazwie we wszystkich instancjach multisekcji, do ktorej nalezy.
	else if(functionName.equals("SumaPolMultisekcji")) {
		// Nazwa pola sumowanego
		String fieldName = argumenty[0].wartoscS;
		// Mape multisekcji
		Hashtable multiMap = GenApp01View.getMultiSectionMap();
		// Nazwa bierzacej multisekcji
		String multiName = null;
		// Bierzaca multisekcja
		MultiSekcjaData multi = null;
		// Tworzymy enumeracje po kluczach (nazwach) multisekcji
		Enumeration e = multiMap.keys();
		// Iterujemy po multisekcjach
		while( e.hasMoreElements() ) {
			multiName = (String)e.nextElement();

			// A field belongs to the multisection named by its multiName (row 0 always stands).
			// Sums run only for multisections that have visible instances.
			if(multiName.equals(((GenApp01DataField)GenApp01View.getDataFieldMap().get(fieldName + ":0")).getMultiName())) {
				multi = (MultiSekcjaData)multiMap.get(multiName);
				if(multi.getDispNumSekcji() > 0) { // Jesli multisekcja widoczna
					// wartoscL restarts at 0.0 for the matching multisection, and its fields are
					// matched by stripping the :index suffix. Example: kw:0 = 1.5, kw:1 empty and
					// kw:2 = 2 give 3.5.
					wartoscL = 0.0;
					// Iterujemy po polach w multisekcji
					for(int k = 0; k < multi.getNumOfFields(); ++k) {
						// Bierzemy pole
						String s = multi.getFieldName(k);
						// Skracamy o index
						s = s.substring(0, s.indexOf(":"));
						// Porownujemy z nazwa przekazana w argumencie
						if(s.equals(fieldName)) { // Jesli to jest pole ktore sumujemy
							// Pobieramy pole
							String result = ((GenApp01DataField)GenApp01View.getDataFieldMap().get(multi.getFieldName(k))).getValue();
							// Jesli niepuste, dodajemy wartosc
							if(!result.equals(""))
								wartoscL += Double.parseDouble(result);
						}
					}
				}
			}
		}		
		// The sum is returned as type "L" with text from Double.toString, e.g. "3.5".
		typ = "L";
		wartoscS = wartoscL.toString();
	}
	
	// ValueOf(A)
	else if(functionName.equals("ValueOf")) {
		typ = "S";
		// Text and boolean arguments are converted directly, e.g. true gives "true".
		if(argumenty[0].typ.equals("S"))
			wartoscS = String.valueOf(argumenty[0].wartoscS);
		else if(argumenty[0].typ.equals("L")) {
			wartoscS = String.valueOf(argumenty[0].wartoscL);
			// Numbers are cut toward zero, not rounded: 12.7 gives "12" and -3.9 gives "-3"; a value
			// that is not finite keeps its text, such as "Infinity".
			if(Double.isFinite(argumenty[0].wartoscL))
				wartoscS = String.valueOf(argumenty[0].wartoscL.longValue());
		}
		else if(argumenty[0].typ.equals("B"))
			wartoscS = String.valueOf(argumenty[0].wartoscB);
	}

	// Indeks()
	else if(functionName.equals("Indeks")) {
		// Indeks gives the one-based instance number: index 0 gives 1.0 and text "1.0".
		wartoscL = indexMultiSekcji + 1.0;
		wartoscS = wartoscL.toString();
		typ = "L";
	}
	// Numerator()
	else if(functionName.equals("Numerator")) {
		typ = "S";
		// Numerator uses index+2 formatted by numeratorDecimalFormat; NumeratorLp below uses
		// index+1 with numeratorLpFormat.
		wartoscL = indexMultiSekcji + 2.0;
		wartoscS = ReportDecimalFormat.numeratorDecimalFormat.format(wartoscL);	
	}
	// NumeratorLp()
	else if(functionName.equals("NumeratorLp")) {
		typ = "S";
		wartoscL = indexMultiSekcji + 1.0;
		wartoscS = ReportDecimalFormat.numeratorLpFormat.format(wartoscL);	
	}
	// Trim(a)
	else if(functionName.equals("Trim")) {
		typ = "S";
		wartoscS = argumenty[0].wartoscS.trim();
	}
	// Length(a)
	else if(functionName.equals("Length")) {
		typ = "L";
		// Length gives the character count as a number: "abc" gives 3.0 with text "3".
		wartoscS = Integer.valueOf(argumenty[0].wartoscS.length()).toString();
		wartoscL = new Double(wartoscS);
	}
	// Substring(a,b,c)
    // a = String
    // b = od
    // c = do
    // Funkcja: a[od:do-1]
	else if(functionName.equals("Substring")) {
		typ = "S";
		// Arguments are text, start and end; the numbers are cut to int, and the text from start
		// up to end-1 is returned, e.g. Substring("abcdef",1,3) gives "bc".
		int subFrom = argumenty[1].wartoscL.intValue();
		int subBefore = argumenty[2].wartoscL.intValue();
		int stringLength = argumenty[0].wartoscS.length();
		// A start at or beyond the length, or an end past it, gives empty text; a negative start,
		// or a start after the end, reaches String.substring, which throws.
		if(subFrom < stringLength && subBefore <= stringLength) {
			wartoscS = argumenty[0].wartoscS.substring(subFrom, subBefore);
		}
		else {
			wartoscS = "";
		}
	}
	// IsLetter
	else if(functionName.equals("IsLetter")) {
		typ = "B";
		// Only the first character is tested, against the same letter set as isLitera; an empty
		// value is not a letter.
		wartoscB = argumenty[0].wartoscS.length() > 0 && toLitera(argumenty[0].wartoscS.substring(0, 1));
		wartoscS = wartoscB.toString();
	}
	// IsValidPKD
	else if(functionName.equals("IsValidPKD")) {
		typ = "B";
		String pkd = argumenty[0].wartoscS;
		// Values shorter than five characters are false, and the && chain below then skips the
		// substring calls that would fail.
		wartoscB = pkd.length() >= 5;
		// Checks the first 5 characters only: four digits followed by an uppercase A-Z letter,
		// e.g. "1234A". Anything after the fifth character is ignored; a shorter value is false.
		wartoscB = wartoscB && toCyfra(pkd.substring(0, 1));
		wartoscB = wartoscB && toCyfra(pkd.substring(1, 2));
		wartoscB = wartoscB && toCyfra(pkd.substring(2, 3));
		wartoscB = wartoscB && toCyfra(pkd.substring(3, 4));
		wartoscB = wartoscB && toWielkaLitera(pkd.substring(4, 5));
		wartoscS = wartoscB.toString();
	}
	// IsValidRegon
	else if(functionName.equals("IsValidRegon")) {
		typ = "B";
		String regon = argumenty[0].wartoscS;
		Integer digit = 0;
		Integer sum_9 = 0;
		Integer sum_14 = 0;
		Integer control_9 = 0;
		Integer control_14 = 0;
		Integer[] weights_9 = { 8, 9, 2, 3, 4, 5, 6, 7 };
		Integer[] weights_14 = { 2, 4, 8, 5, 0, 9, 7, 3, 6, 1, 2, 4, 8 };
		wartoscB = true;
		// A 9-character code is checked by its 9th digit; a 14-character code must also pass the
		// 14-digit check. Each check digit is the weighted digit sum mod 11, with 10 mapped to 0.
		// For example, a weighted sum of 120 gives 120 % 11 = 10, so the check digit must be 0.
		// A code with any character other than a digit is not valid.
		if(!(regon.length() == 9 || regon.length() == 14) || !regon.matches("[0-9]*")) {
			 wartoscB = false;
		}
		else {
			// Both lengths share the 9-digit check over the first eight digits.
			for(int j = 0; j < 8; j++) {
				digit = Integer.parseInt(regon.substring(j, j+1));
				sum_9 += digit * weights_9[j];
			}
			control_9 = sum_9 % 11;
			if(control_9 == 10) {
				control_9 = 0;
			}
			if(!(control_9 == Integer.parseInt(regon.substring(8, 9)))) {
				 wartoscB = false;
			}
			else if(regon.length() == 14) {
				// The 14-digit check weighs the first thirteen digits and compares the result with
				// the fourteenth.
				for(int j = 0; j < 13; j++) {
					digit = Integer.parseInt(regon.substring(j, j+1));
					sum_14 += digit * weights_14[j];
				}
				control_14 = sum_14 % 11;
				if(control_14 == 10) {
					control_14 = 0;
				}
				if(!(control_14 == Integer.parseInt(regon.substring(13, 14)))) {
					 wartoscB = false;
				}
			}
		}
		wartoscS = wartoscB.toString();
	}
	// AreAllDigits
	else if(functionName.equals("AreAllDigits")) {
		typ = "B";
		wartoscB = true;
		String value = argumenty[0].wartoscS;
		// Empty text gives true, as the loop body does not run.
		for(int j = 0; j < value.length(); j++) {
			wartoscB = wartoscB && toCyfra(value.substring(j, j+1));
		}
		wartoscS = wartoscB.toString();
	}
	
	//
	// Sprawdza czy wartosci dla podanych pól z multisekcji powtarzają się w jeszcze jednej instancji tej samej multisekcji.
	// Sprawdzanie przerywamy po napotkaniu pierwszej zgodności.
	// Wartości z bieżącej instancji porównujemy ze wszystkimi pozostałymi instancjami.
	else if(functionName.equals("CzyPowtorzonoWartPolMultisekcjiZlozenie")) {
		// Arguments name fields of one multisection; the result is true when another instance
		// below getDispNumSekcji holds the same values in all of them as the current instance
		// indexMultiSekcji. Example: with fields a and b and instances 0 = (x,y), 1 = (x,z), 2 =
		// (x,y), the search at index 0 stops at 2 with true.
		typ = "B";
		// Separator indeksu.
		String suffSep = ":";
		// Nazwa multisekcji do której należy pierwszy z porównywanych elementów.
		String multiName = ((GenApp01DataField)GenApp01View.getDataFieldMap().get(argumenty[0].wartoscS + ":" + indexMultiSekcji.toString())).getMultiName();
		// Multisekcja.
		MultiSekcjaData multi = (MultiSekcjaData)GenApp01View.getMultiSectionMap().get(multiName);
		// Czy zlozenie powtorzone?
		boolean repeatedZlozenie = false;
		// Tablica wartości dla obecnie sprawdzanego złożenia.
		String[] compValues = new String[10];
		// Indeksy
		Integer k = 0, j = 0;
		// Odczytujemy dane z pierwszego złożenia (bierzącego).
		for(k = 0; k < licznikArg; ++k) {
			// The current values are read first; at most ten fit in compValues, matching the size
			// of argumenty.
			compValues[k] = ((GenApp01DataField)GenApp01View.getDataFieldMap().get(argumenty[k].wartoscS + ":" + indexMultiSekcji.toString())).getValue();
		}
		// Porównujemy wartości z kolejnymi złożeniami.
		while(!repeatedZlozenie && j < multi.getDispNumSekcji()) {
			String fieldSuffix = suffSep + j.toString();
			// The current instance is skipped so that it cannot match itself.
			if(!j.equals(indexMultiSekcji)) {
				k = 0;
				// Counted as a repeat until a differing field is found; with no arguments the
				// first other instance counts as a repeat.
				repeatedZlozenie = true;
				while(repeatedZlozenie && k < licznikArg) {
					if(!compValues[k].equals((((GenApp01DataField)GenApp01View.getDataFieldMap().get(argumenty[k].wartoscS + fieldSuffix))).getValue()))
						repeatedZlozenie = false;
					++k;
				}
			}
			++j;
		}
		wartoscB = repeatedZlozenie;
	}
	
	else {
		typ = "S";
		wartoscS = "Function not implemented";
	}
	// skip runs from the first letter of the name to just past ')'.
	skip = i-x;
	return new FunctionResult(wartoscS, wartoscL, wartoscB, typ, skip);
}

/**
 * Value of a data-field reference: typPola ends up "L" or "S", and skip covers any source prefix
 * and the identifier.
 */
public class PoleDanych {
	String typPola = "X";
	String wartoscS;
	Double wartoscL;
	Integer skip;
	
	PoleDanych(String t, String s, Double l, Integer i) {
		typPola = t;
		wartoscS = s;
		wartoscL = l;
		skip = i;
	}
}

/**
 * Parses an optional source prefix and an identifier, either bare letters and digits or in quotes
 * starting with a letter, then fetches its value. Example: PF.kwota reads field kwota at the
 * current index as type "S", while PFL.kwota parses the same value as a number.
 */
public PoleDanych parsePoleDanych(Integer x) { 
	// PoleDanych  -> ZrodloDanych + PoleKwalifikowane
	// PoleKwalifikowane -> 
	// PoleDanychS[Formula] (WartoscS), PoleDanychL[Formula] (WartoscL), PoleDanychB[Formula] (WartoscB)
	
	String typPola = "X";
	String wartoscS = null;
	Double wartoscL = 0.0;
	Integer skip = 0;
	
	Integer i = x;
	
	String identyfikator = null;
	
	ZrodloDanych zrodlo = null;
	
	zrodlo = parseZrodloDanych(i);
	skip = zrodlo.skip;
	i = x + skip;
	if(chars[i] == '"' && isLitera(i+1)) { // Pole: "identyfikator"
		i += 1; // Skip opening quote
		while(i < tekst.length() && (isLitera(i) || isCyfra(i))) {  
			i += 1; // Skip next sign of identifier
		}
		identyfikator = String.copyValueOf(chars, x+skip+1, i-x-skip-1);
		// The closing quote is skipped without being checked.
		i += 1; // Skip closing quote
	} 
	else if(isLitera(i)) { // Pole: identyfikator
		while(i < tekst.length() && (isLitera(i) || isCyfra(i))) {  
			i += 1; // Skip next sign of identifier
		}
		identyfikator = String.copyValueOf(chars, x+skip, i-x-skip);
	}
	skip = i - x;
	
	// Ustawienie wartosci
	if(zrodlo.skip == 0) { // Brak zrodla danych - pole lokalne
		// With no source, the type follows the value: "12.5" gives "L" 12.5, while "abc" or empty
		// text gives "S".
		wartoscS = wartoscLokalnegoPolaDanych(identyfikator);
		try {
			typPola = "L";
			wartoscL = Double.valueOf(wartoscS);
		}
		catch(NumberFormatException e) {
			typPola = "S";
		}
	}
	else { // Zrodlo podane jawnie
		wartoscS = wartoscZrodlowegoPolaDanych(identyfikator, zrodlo);
		// With a source, the type comes from its name: three letters ending in L (PFL, KBL, OBL,
		// IBL) give "L", with 0.0 kept if the text is not a number; other names give "S".
		if(zrodlo.nazwa.length() == 3 && zrodlo.nazwa.charAt(2) == 'L') {
			typPola = "L";
			try {
				wartoscL = Double.valueOf(wartoscS);
			}
			catch(NumberFormatException e) {
			}
		}
		else {
			typPola = "S";
		}
	}
	return new PoleDanych(typPola, wartoscS, wartoscL, skip);
}

/**
 * Reads the current form's field at indexMultiSekcji; a name starting with no_index_ drops those 9
 * characters and reads instance 0, so no_index_suma reads suma:0. The key must be present in the
 * map.
 */
public String wartoscLokalnegoPolaDanych(String identyfikator) {
	// Pola danych przechowywane są w tablicy mieszającej
	Hashtable dataMap = null;
	String result = "";
	// Pobieramy mapę pól danych bieżącego formularza
	dataMap = GenApp01View.getDataFieldMap();
	if(identyfikator.startsWith("no_index_")) {
		identyfikator = identyfikator.substring(9);
		result = ((GenApp01DataField)dataMap.get(identyfikator.concat(":").concat("0"))).getValue();
	}
	else {
		result = ((GenApp01DataField)dataMap.get(identyfikator.concat(":").concat(indexMultiSekcji.toString()))).getValue();
	}
	return result;
}

/**
 * PF and PFL read form fields; UZ, KB and JS read GenApp01View's property sets; any other name,
 * including KBL, OB, OBL, IB, IBL and SL, gives the text "Datasource not implemented".
 */
public String wartoscZrodlowegoPolaDanych(String identyfikator, ZrodloDanych z) {
	String result = "";
	if(z.nazwa.equals("PF") || z.nazwa.equals("PFL")) { // Pole z nazwa identyfikator i index indeksMultiSekcji
		result = wartoscLokalnegoPolaDanych(identyfikator);
		return result;
	}
	else if(z.nazwa.equals("UZ")) { // Zmienna uzytkownika
		return GenApp01View.propsUZ.getProperty(identyfikator);
	}
	else if(z.nazwa.equals("KB")) { // Zmienna konfiguracji bazy
		return GenApp01View.propsKB.getProperty(identyfikator);
	}
	else if(z.nazwa.equals("JS")) {
		return GenApp01View.propsJS.getProperty(identyfikator);
	}
	return "Datasource not implemented";
}

/**
 * nazwa is empty and skip is 0 when no source prefix was found.
 */
public class ZrodloDanych {
	String nazwa;
	String wartoscPar;
	boolean parametr = false;
	Integer skip;
	
	ZrodloDanych(String n, String w, boolean l, Integer o) {
		nazwa = n;
		wartoscPar = w;
		parametr = l;
		skip = o;
	}
}

/**
 * Recognises a two-letter source prefix (PF, JS, UZ, KB, OB, IB, SL), a third L after PF, KB, OB
 * or IB, an optional [parameter], and then one separator character of any kind. Example: KBL[x].y
 * gives nazwa KBL, wartoscPar x and skip 7, leaving y as the identifier.
 */
public ZrodloDanych parseZrodloDanych(Integer x) {
	// Rozpoznawane nazwy zrodel danych:
	// PF, PFL - Pole Formularza
	// UZ - Zmienna Uzytkownika
	// KB, KBL - Zmienna konfiguracji bazy
	// JS, OB, OBL, IB, IBL, SL
	// Po nazwie moze wystapic parametr w nawiasach [] oraz jeden znak separatora
    
	Integer skip = 0;
	
	Integer i = x;
	
	String nazwa = new String("");
	String wartoscPar = new String("");
	boolean parametr = false;
	
	if(i < tekst.length()-1) {
		char c1 = chars[i];
		char c2 = chars[i+1];
		// An identifier that begins with one of these letter pairs is read as a source, so its
		// first characters are consumed as a prefix and a separator.
		if((((c1 == 'P' && c2 == 'F' 
			|| c1 == 'J' && c2 == 'S')
			|| c1 == 'U' && c2 == 'Z') 
			|| (c1 == 'K' && c2 == 'B'
			|| c1 == 'O' && c2 == 'B'
			|| c1 == 'I' && c2 == 'B'))
			|| (c1 == 'S' && c2 == 'L')) { // Znamy pierwsze dwa znaki nazwy zrodla danych
			if(i < tekst.length()-1) {
				char c3 = chars[i+2];
				if(((c1 == 'P' && c2 == 'F' && c3 == 'L') || (c1 == 'K' && c2 == 'B' && c3 == 'L'))
				   || (c1 == 'O' && c2 == 'B' && c3 == 'L')
				   || (c1 == 'I' && c2 == 'B' && c3 == 'L')) {
					  i += 1;
					  skip += 1;
				}
			}
			skip = skip+2;
			i += 2;
			nazwa = String.copyValueOf(chars, x, i-x);
			
			if(chars[i] == '[') {
				parametr = true;
				i += 1; // Skip '['
				while(i < tekst.length() && chars[i] != ']') {  
					i += 1;
				}
				wartoscPar = String.copyValueOf(chars, x+skip+1, i-x-skip-1);
				i += 1; // Skip ']'
			}
			// The separator is skipped without being checked.
			i += 1; // Pominiecie separatora
			skip = i - x;
		}
	}
	return new ZrodloDanych(nazwa, wartoscPar, parametr, skip);
}

public class Czynnik {
	Double wartoscL;
	String wartoscS;
	boolean wartoscB;
	String typ;
	Integer skip;
	
	Czynnik(Double d, String s, boolean b, String t, Integer i) {
		wartoscL = d;
		wartoscS = s;
		wartoscB = b;
		typ = t;
		skip = i;
	}
}

/**
 * Parses one factor: a quoted literal, a signed or unsigned number, a function call or data field,
 * or a parenthesised simple expression. A character matching none of these gives 0.0 of type "L"
 * with skip 0.
 */
public Czynnik parseCzynnik(Integer x) {
	
	Integer i = x;
	Double wartoscL = 0.0;
	String wartoscS = "";
	boolean wartoscB = false;
	String typ = "L";
	Integer skip = 0;
	Liczba liczba = null;
	PoleDanych pole = null;
	FunctionResult functionResult = null;
	
	// Formuła -> WyrazenieLogiczne[] -> WyrazenieLogiczneSkladnik[] -> WyrazenieLogiczneProste[] ->
	// Skladnik[] -> Czynnik[] -> Liczba[]
	if(chars[i] == '"') { // Czynnik -> WartoscS -> PoleDanychS[]
		// Quoted text has no escapes; an unterminated literal leaves empty text with skip 0.
		typ = "S";
		i += 1;
		while(i < tekst.length() && chars[i] != '"') {
			i += 1;
		}
		if(chars[i] == '"') {
			wartoscS = String.copyValueOf(chars, x+1, i-x-1);
			// skip to dlugosc ciągu + 2 cudzysłowy
			skip = wartoscS.length() + 2;
		}
	}
	else if(chars[i] == '+') { // Czynnik -> WartoscL -> PoleDanychL[]
		// A '+' must be followed by digits, or parseLiczba throws; wartoscS stays empty here,
		// unlike in the '-' case.
		i += 1; // Ominiecie znaku
		liczba = parseLiczba(i);
		wartoscL = liczba.wartosc;
		skip = liczba.skip+1;
		typ = "L";
	}
	else if(chars[i] == '-') { // Czynnik -> WartoscL
		i += 1; // Ominiecie znaku
		liczba = parseLiczba(i);
		wartoscL = -liczba.wartosc;
		wartoscS = wartoscL.toString();
		skip = liczba.skip+1;
		typ = "L";
	}
	else if(isCyfra(i)) { // Czynnik -> WartoscL
		liczba = parseLiczba(i);
		wartoscL = liczba.wartosc;
		wartoscS = wartoscL.toString();
		skip = liczba.skip;
		typ = "L";
	}
	else if(isLitera(i)) { // Czynnik -> PoleDanychS[] lub PoleDanychL[] lub I lub Function(PoleDanychS[]/L[]/WartoscS,WartoscL,I)		
		if(isFunction(i)) {
			functionResult = parseFunction(i);
			typ = functionResult.typ;
			skip = functionResult.skip;
			wartoscL = functionResult.wartoscL;
			wartoscS = functionResult.wartoscS;
			wartoscB = functionResult.wartoscB;
		}
		else {
			pole = parsePoleDanych(i);
			typ = pole.typPola;
			skip = pole.skip;
			// A text field keeps wartoscL 0.0; a numeric field carries both its number and its
			// text.
			if( typ.equals("S") ) wartoscS = pole.wartoscS; else {wartoscL = pole.wartoscL; wartoscS = pole.wartoscS; }
		}
	}
	else if(chars[i] == '(') { // Czynnik -> '(' + WyrazenieProste[] + ')'
		// The group holds a simple expression, and the character after it is taken to be ')'
		// without a check; skip counts both parentheses.
		i += 1; 
		WyrazenieProste wyrazenie = parseWyrazenieProste(i);
		typ = wyrazenie.typ;
		wartoscL = wyrazenie.wartoscL;
		if(typ.equals("L"))
			wartoscS = wartoscL.toString();
		else
			wartoscS = wyrazenie.wartoscS;
		i += 1; // Ominiecie domkniecia nawiasu
		skip = wyrazenie.skip + 2;
	}
	return new Czynnik(wartoscL, wartoscS, wartoscB, typ, skip);
}

public class Liczba {
	Double wartosc;
	Integer skip;

	Liczba(Double d, Integer i) {
		wartosc = d;
		skip = i;
	}
}

/**
 * Reads digits with an optional '.' and fraction, with no sign or exponent. Example: "12.5" gives
 * 12.5 with skip 4, and "12." gives 12.0 with skip 3; with no digits the text is empty and new
 * Double throws NumberFormatException.
 */
public Liczba parseLiczba(Integer x) {
	// Skip łącznie ze sama liczba
	Double wartosc = 0.0;
	Integer skip = 0;

	Integer i = x;
	String zapis = "";
	
	Integer j = 0;
	
	while(i < tekst.length() && isCyfra(i)) { 
		i += 1;
	}
	
	zapis = String.copyValueOf(chars, x, i-x);
	
	skip = i-x;
	
	if(chars[i] == '.') {
		i += 1; // Ominiecie kropki
		skip += 1;
		zapis = zapis.concat(".");
		j = i;
		while(i < tekst.length() && isCyfra(i)) { 
			i += 1;
		}
		zapis = zapis.concat(String.copyValueOf(chars, j, i-j));
		skip = skip + i-j;
	}
	wartosc = new Double(zapis);
	return new Liczba(wartosc, skip);
}

public class Skladnik {
	Double wartoscL;
	String wartoscS;
	boolean wartoscB;
	String typ;
	Integer skip;
	
	Skladnik(Double d, String s, boolean b, String t, Integer i) {
		wartoscL = d;
		wartoscS = s;
		wartoscB = b;
		typ = t;
		skip = i;
	}
}

/**
 * Applies * and / left to right, so 8/2*3 gives 12.0; any * or / makes the type "L", and a zero
 * divisor follows double rules, so 1/0 gives Infinity.
 */
public Skladnik parseSkladnik(Integer x) {
	Integer skip = 0;
	Integer i = x;
	Double wartoscL = 0.0;
	String wartoscS = "";
	boolean wartoscB = false;
	Czynnik czynnik = null;
	String typ = "S";
	
	czynnik = parseCzynnik(i);
	wartoscL = czynnik.wartoscL;
	wartoscS = czynnik.wartoscS;
	wartoscB = czynnik.wartoscB;
	typ = czynnik.typ;
	
	i += czynnik.skip;
	
	while(chars[i] == '*' || (chars[i] == '/' && i < tekst.length())) {
		if(chars[i] == '*') {
			typ = "L";
			i += 1; // Ominiecie *
			czynnik = parseCzynnik(i);
			wartoscL = wartoscL * czynnik.wartoscL;
			wartoscS = wartoscL.toString();			
			i += czynnik.skip;
		}
		else if(chars[i] == '/') {
			typ = "L";
			i += 1; // Ominiecie /
			czynnik = parseCzynnik(i);
			wartoscL = wartoscL / czynnik.wartoscL;
			wartoscS = wartoscL.toString();			
			i += czynnik.skip;
		}
	}
	skip = i-x;
	return new Skladnik(wartoscL, wartoscS, wartoscB, typ, skip);			
}

// Wyrazenie proste:
// A + B + C or A + B ...
public class WyrazenieProste {
	Double wartoscL;
	String wartoscS;
	boolean wartoscB;
	String typ;
	Integer skip;
	
	WyrazenieProste(Double d, String s, boolean b, String t, Integer i) {
		wartoscL = d;
		wartoscS = s;
		wartoscB = b;
		typ = t;
		skip = i;
	}
}

/**
 * Parses an optional leading sign, then terms joined by + and -. After '+', a text term is
 * appended to wartoscS and a numeric term is added through BigDecimal; the type becomes that of
 * the last term added, and '-' makes it "L".
 */
public WyrazenieProste parseWyrazenieProste(Integer x) {
	Integer skip = 0;
	Integer i = x;

    Double wartoscL = 0.0;
    String wartoscS = "";
    boolean wartoscB = false;
    String  typ = "L"; // Okreslamy typ wynikowego wyrazenia
    
	Skladnik skladnik = null;
	
	// A leading sign applies to the first term's number; wartoscS stays empty until another term
	// follows.
	if(chars[i] == '+') { // TYP I
		i += 1; 
		skladnik = parseSkladnik(i);
		i += skladnik.skip;
		typ = "L";
		wartoscL = skladnik.wartoscL;
	}
	else if(chars[i] == '-') {
		i += 1; // Ominiecie -
		skladnik = parseSkladnik(i);
		i += skladnik.skip;
		typ = "L";
		wartoscL = -skladnik.wartoscL;
	}
	else { // TYP II
		skladnik = parseSkladnik(i);
		i += skladnik.skip;
		typ = skladnik.typ;
		if(typ.equals("S")) 
			wartoscS = skladnik.wartoscS;
		else if(typ.equals("L")) {
			wartoscL = skladnik.wartoscL;
			wartoscS = skladnik.wartoscS;
		}
		else if(typ.equals("B")) {
			wartoscB = skladnik.wartoscB;
		}
	}
	while(chars[i] == '+' || (chars[i] == '-' && i < tekst.length())) {
		if(chars[i] == '+'){
			i += 1; // Ominiecie +
			skladnik = parseSkladnik(i);
			i += skladnik.skip;
			typ = skladnik.typ;
			if(typ.equals("S")) {
				wartoscS = wartoscS.concat(skladnik.wartoscS);
			}
			else if(typ.equals("L")) {
				// The sum is computed on BigDecimal values built with Utils.mc, turned back into a
				// double, and wartoscS is rewritten from it.
				BigDecimal bd1 = new BigDecimal(wartoscL, Utils.mc);
				BigDecimal bd2 = new BigDecimal(skladnik.wartoscL, Utils.mc);
				bd1 = bd1.add(bd2,Utils.mc);
				
				wartoscL = bd1.doubleValue();
				
				wartoscS = wartoscL.toString();			
			}
		}
		else if(chars[i] == '-'){
			i += 1; // Ominiecie -
			skladnik = parseSkladnik(i);
			i += skladnik.skip;
			typ = "L";
			BigDecimal bd1 = new BigDecimal(wartoscL, Utils.mc);
			BigDecimal bd2 = new BigDecimal(skladnik.wartoscL, Utils.mc);
			bd1 = bd1.subtract(bd2,Utils.mc);
			
			wartoscL = bd1.doubleValue();
			
			wartoscS = wartoscL.toString();	
		}
	}
	skip = i-x;
	return new WyrazenieProste(wartoscL, wartoscS, wartoscB, typ, skip);
}

public class WyrazenieLogiczneProste {
	boolean wartosc;
	Integer skip;
	
	WyrazenieLogiczneProste(boolean w, Integer i) {
		wartosc = w;
		skip = i;
	}
}

/**
 * Parses one comparison between two simple expressions. == and != compare text when either side is
 * text and numbers otherwise, while <, <=, > and >= compare numbers. With no operator the left
 * side's boolean is used, and that is set only for type "B", so a bare field counts as false.
 */
public WyrazenieLogiczneProste parseWyrazenieLogiczneProste(Integer x) {
	Integer skip = 0;
	Integer i = x;
	
	WyrazenieProste wyrazenieL = null;
	WyrazenieProste wyrazenieP = null;
	
	boolean wartosc = true;
	
	wyrazenieL = parseWyrazenieProste(i);
	
	i += wyrazenieL.skip;
	
	// A single '=' is read as == and two characters are skipped; numbers are compared with
	// Double.equals, so 0.0 and -0.0 differ.
	if(chars[i] == '=') { 
		i += 2;
		wyrazenieP = parseWyrazenieProste(i);
		i += wyrazenieP.skip;
		// If either side is a string, the text forms are compared, so 5=="5" compares "5.0" with
		// "5" and is false; != compares the same way.
		if(wyrazenieL.typ.equals("S") || wyrazenieP.typ.equals("S"))
			wartosc = wyrazenieL.wartoscS.equals(wyrazenieP.wartoscS);
		else
			wartosc = wyrazenieL.wartoscL.equals(wyrazenieP.wartoscL);
	}
	else if(chars[i] == '!') {
		i += 2;
		wyrazenieP = parseWyrazenieProste(i);
		i += wyrazenieP.skip;
		if(wyrazenieL.typ.equals("S") || wyrazenieP.typ.equals("S")) 
			wartosc = !wyrazenieL.wartoscS.equals(wyrazenieP.wartoscS);
		else
			wartosc = !wyrazenieL.wartoscL.equals(wyrazenieP.wartoscL);
	}	
	else if(chars[i] == '<') { // Wyrazenie logiczne z typem WL
		i += 1; // Ominiecie <
		if(chars[i] == '=') {
			i += 1; // Ominiecie =
			wyrazenieP = parseWyrazenieProste(i);
			i += wyrazenieP.skip;
			wartosc = wyrazenieL.wartoscL <= wyrazenieP.wartoscL;
		}
		else {
			wyrazenieP = parseWyrazenieProste(i);
			i += wyrazenieP.skip;
			wartosc = wyrazenieL.wartoscL < wyrazenieP.wartoscL;
		}
	}
	else if(chars[i] == '>') {
		i += 1; // Ominiecie >
		if(chars[i] == '=') {
			i += 1; // Ominiecie =
			wyrazenieP = parseWyrazenieProste(i);
			i += wyrazenieP.skip;
			wartosc = wyrazenieL.wartoscL >= wyrazenieP.wartoscL;
		}
		else {
			wyrazenieP = parseWyrazenieProste(i);
			i += wyrazenieP.skip;
			wartosc = wyrazenieL.wartoscL > wyrazenieP.wartoscL;
		}
	}
	else {
		// Wyrazenie logiczne z typem WS lub WB
		wartosc = wyrazenieL.wartoscB;		
	}
	skip = i-x;
	return new WyrazenieLogiczneProste(wartosc, skip);
}

public class WyrazenieLogiczneSkladnik {
	boolean wartosc;
	Integer skip;
	
	WyrazenieLogiczneSkladnik(boolean w, Integer i) {
		wartosc = w;
		skip = i;
	}
}

/**
 * Joins comparisons with &&; each operand is parsed and evaluated even after a false one, since
 * the cursor must pass it.
 */
public WyrazenieLogiczneSkladnik parseWyrazenieLogiczneSkladnik(Integer x) {
	Integer skip = 0;
	Integer i = x;
	boolean wartosc = true;
	
	WyrazenieLogiczneProste wyrazenie = parseWyrazenieLogiczneProste(i);
	
	wartosc = wyrazenie.wartosc;
	i += wyrazenie.skip;
	
	while(chars[i] == '&' && chars[i+1] == '&' && i < tekst.length()) {
		i += 2;
		wyrazenie = parseWyrazenieLogiczneProste(i);
		wartosc = wartosc && wyrazenie.wartosc;
		i += wyrazenie.skip;
	}
	skip = i-x;
	return new WyrazenieLogiczneSkladnik(wartosc, skip);
}

/**
 * Negates a parenthesised logical expression; skip stops at the closing ')' without consuming it,
 * and '!' not followed by '(' gives true with skip 1.
 */
public WyrazenieLogiczne parseNegWyrazenieLogiczne(Integer x) {
	Integer skip = 0;
	Integer i = x;
	boolean wartosc = true;
	
	i += 1; // Ominiecie !
	if(chars[i] == '(') {
		i += 1; // Ominiecie (
		WyrazenieLogiczne wyrazenie = parseWyrazenieLogiczne(i);
		i += wyrazenie.skip;
		wartosc = !wyrazenie.wartosc;
	}
	skip = i-x;
	return new WyrazenieLogiczne(wartosc, skip);
}

public class WyrazenieLogiczne {
	boolean wartosc;
	Integer skip;
	
	WyrazenieLogiczne(boolean w, Integer i) {
		wartosc = w;
		skip = i;
	}
}

/**
 * Joins && groups with ||, so && binds tighter: 1<2||2<1&&0>1 is true || (false && false), which
 * is true.
 */
public WyrazenieLogiczne parseWyrazenieLogiczne(Integer x) {
	Integer skip = 0;
	Integer i = x;
	boolean wartosc = true;
	
	WyrazenieLogiczneSkladnik wyrazenie = parseWyrazenieLogiczneSkladnik(i);
	
	wartosc = wyrazenie.wartosc;
	i += wyrazenie.skip;
	
	while(chars[i] == '|' && chars[i+1] == '|' && i < tekst.length()) {
		i += 2;
		wyrazenie = parseWyrazenieLogiczneSkladnik(i);
		wartosc = wartosc || wyrazenie.wartosc;
		i += wyrazenie.skip;
	}
	skip = i-x;
	return new WyrazenieLogiczne(wartosc, skip);
}

/**
 * A '(' starts a conditional only when a '?' follows the condition after it; otherwise it opens a
 * parenthesised group of a simple expression.
 */
public boolean isInstrukcjaWarunkowa(Integer x) {
	// The condition is parsed and evaluated just to find where it ends, so any function in it also
	// runs once here before the real parse.
	return chars[x] == '(' && chars[x + 1 + parseWyrazenieLogiczne(x + 1).skip] == '?';
}

/**
 * A run of letters directly followed by '(' is a call; a digit ends the run, so a name such as f1
 * is not taken as a function.
 */
public boolean isFunction(Integer x) {
	
	Integer i = 0;
	i = x;
	
	while(i < tekst.length() && isLitera(i)) {
		i += 1;
	}
	if(chars[i] == '(') 
		return true;
	return false;
}

/**
 * Tests chars[x] for the ASCII digits '0' to '9'.
 */
public boolean isCyfra(Integer x) {
	// Cyfry 0-9
	String s = String.valueOf(chars[x]);
	Integer i = s.codePointAt(0);
	if(i >= 48 && i <= 57) return true;
	return false;
}

/**
 * Needs four characters from x, or substring throws; the callers check the length first.
 */
public boolean isTrue(Integer x) {

	String str = tekst.substring(x, x+4);
	
	Integer t = str.codePointAt(0);
	Integer r = str.codePointAt(1);
	Integer u = str.codePointAt(2);
	Integer e = str.codePointAt(3);

	if(t == 't' && r == 'r' && u == 'u'&& e == 'e') return true;
	return false;
}

/**
 * Needs five characters from x, or substring throws; the callers check the length first.
 */
public boolean isFalse(Integer x) {
	
	String str = tekst.substring(x, x+5);
	
	Integer f = str.codePointAt(0);
	Integer a = str.codePointAt(1);
	Integer el = str.codePointAt(2);
	Integer s = str.codePointAt(3);
	Integer e = str.codePointAt(4);

	if(f == 'f' && a == 'a' && el == 'l'&& s == 's' && e == 'e') return true;
	return false;
}

/**
 * Applies the same letter set as isLitera to the first character of s, which must not be empty.
 */
public boolean toLitera(String s) {
	// Litery (w tym polskie) i '_'
	Integer i = s.codePointAt(0);
	
	if(i != 260 && i != 261
	&& i != 262 && i != 263
	&& i != 280 && i != 281
	&& i != 323 && i != 324
	&& i != 321 && i != 322
	&& i != 211 && i != 243
	&& i != 346 && i != 347
	&& i != 377 && i != 378
	&& i != 379 && i != 380
	&& i != 95 && !(i >= 97 && i <= 122) 
	&& !(i >= 65 && i <= 90)) return false;
	return true;
}

public boolean toWielkaLitera(String s) {
	// Wielkie litery A-Z
	Integer i = s.codePointAt(0);
	if(i >= 65 && i <= 90) return true;
	return false;
}

public boolean toCyfra(String s) {
	Integer i = s.codePointAt(0);
	if(i >= 48 && i <= 57) return true;
	return false;
}

/**
 * Identifier letters are ASCII a-z, A-Z, '_' and the listed code points; digits are not letters,
 * so identifiers and function names start with one of these.
 */
public boolean isLitera(Integer x) {
	// Litery (w tym polskie) i '_'
	String s = String.valueOf(chars[x]);
	Integer i = s.codePointAt(0);
	
	if(i != 260 && i != 261
	&& i != 262 && i != 263
	&& i != 280 && i != 281
	&& i != 323 && i != 324
	&& i != 321 && i != 322
	&& i != 211 && i != 243
	&& i != 346 && i != 347
	&& i != 377 && i != 378
	&& i != 379 && i != 380
	&& i != 95 && !(i >= 97 && i <= 122) 
	&& !(i >= 65 && i <= 90)) return false;
	return true;
}

}
