/*
 * Tests the report validator by registering one text field under a fixed id in the view's data and
 * GUI maps, attaching a single configured validator and reading the messages that validateField
 * returns. The helpers w and number build the validator, with the condition "true" so it runs
 * unless a test changes it. validate replaces whatever field the id held before each call, and
 * removeField clears both maps after each test. message reduces the result to the first message
 * text, or null when the value passes.
 */
package genapp01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixsanor.gus.reports.validation.ReportValidationError;
import com.ixsanor.gus.reports.validation.ReportValidationException;
import com.ixsanor.gus.reports.validation.ReportValidationMessage;
import com.ixsanor.gus.reports.validation.ReportValidationWarning;
import com.ixsanor.gus.reports.validation.ReportValidator;

import java.util.List;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * ReportValidator's rules, by validator type, over a text field t_v:0 of the test's own.
 */
public class ReportValidatorTest extends RunningProgram {

    /**
     * The only field id these tests register; formulas and message templates refer to the field as
     * t_v.
     */
    private static final String ID = "t_v:0";

    /**
     * Runs after each test, so a field left by one test is never seen by the next or by other test
     * classes sharing the running program.
     */
    @After
    public void removeField() {
        GenApp01View.getDataFieldMap().remove(ID);
        GenApp01View.getGUIFieldMap().remove(ID);
    }

    /**
     * The condition "true" makes the validator always apply; a null second argument keeps the
     * validator's default message, as the required test shows next to a custom one.
     */
    static GenApp01DataWalidator w(String type, String komunikat) {
        GenApp01DataWalidator w = new GenApp01DataWalidator(type);
        w.setWarunekWalidacji("true");
        w.setKomunikat(komunikat);
        return w;
    }

    static GenApp01DataWalidator w(String type) {
        return w(type, null);
    }

    /**
     * The bounds are inclusive: with 5, 2, 0, 100 the values "0" and "100" pass while "100.5" and
     * "-1" fail.
     */
    static GenApp01DataWalidator number(String type, int precyzja, int skala, double min, double max) {
        GenApp01DataWalidator w = w(type);
        w.setPrecyzja(precyzja);
        w.setSkala(skala);
        w.setWartoscMin(min);
        w.setWartoscMax(max);
        return w;
    }

    /**
     * The message texts that validating the value gives, the whole-report way or the field way.
     */
    static List<ReportValidationMessage> validate(String value, boolean wholeReport, GenApp01DataWalidator w) throws Exception {
        GenApp01DataField field = new GenApp01DataField(ID, "PoleTekst", value, 0);
        GenApp01View.getSequenceList().remove(ID);
        field.addWalidator(w);
        GenApp01View.getDataFieldMap().put(ID, field);
        // The component gets the same value as the data field, so either source the validator
        // reads holds it.
        GenApp01View.getGUIFieldMap().put(ID, new JTextField(value));
        // True is the whole-report way and false the field way; formula validators report only in
        // the whole-report way.
        return ReportValidator.getInstance().validateField(ID, wholeReport);
    }

    static String message(String value, GenApp01DataWalidator w) throws Exception {
        List<ReportValidationMessage> list = validate(value, true, w);
        // Each field carries one validator, so the first message is the only one that matters.
        return list.isEmpty() ? null : list.get(0).getMessage();
    }

    @Test
    public void requiredRejectsEmptyAndBlank() throws Exception {
        assertEquals("To pole jest wymagane, nie może być puste.", message("", w("WalidatorWymagany")));
        assertEquals("Podaj x.", message("  ", w("WalidatorWymagany", "Podaj x.")));
        assertEquals(null, message("x", w("WalidatorWymagany")));
        // A required failure is an error by default and a warning once setUznaniowy(true) is set.
        assertTrue(validate("", true, w("WalidatorWymagany")).get(0) instanceof ReportValidationError);
        GenApp01DataWalidator warning = w("WalidatorWymagany");
        warning.setUznaniowy(true);
        assertTrue(validate("", true, warning).get(0) instanceof ReportValidationWarning);
    }

    @Test
    public void maskMatchesTheWholeValueAndLetsEmptyPass() throws Exception {
        GenApp01DataWalidator w = w("WalidatorMaska");
        w.setMaska("[0-9]+");
        // An empty value passes the mask without being matched; "12a" fails because the pattern
        // must cover the whole value, not a prefix.
        assertEquals(null, message("", w));
        assertEquals(null, message("123", w));
        assertEquals("Format tego pola jest niepoprawny.", message("12a", w));
    }

    @Test
    public void numberChecksParsingPrecisionScaleAndRange() throws Exception {
        GenApp01DataWalidator w = number("WalidatorLiczba", 5, 2, 0, 100);
        assertEquals("Wprowadź poprawną wartość liczbową.", message("abc", w));
        // Unlike the mask, the number validator rejects an empty value.
        assertEquals("Wprowadź poprawną wartość liczbową.", message("", w));
        assertEquals(null, message("99.99", w));
        // Six integer digits give the precision suffix, while "1.234", with one decimal more than
        // scale 2, gets only the plain text.
        assertEquals("Wprowadź poprawną wartość liczbową. (Błąd precyzji)", message("123456", w));
        // Four digits fit precision 4 with the sign not counted, and the value lies inside the
        // negative range -100 to 0.
        assertEquals(null, message("-12.45", number("WalidatorLiczba", 4, 2, -100, 0)));
        assertEquals("Wprowadź poprawną wartość liczbową.", message("1.234", w));
        assertEquals(null, message("0", w));
        assertEquals(null, message("100", w));
        assertEquals("Wprowadź poprawną wartość liczbową.", message("100.5", w));
        assertEquals("Wprowadź poprawną wartość liczbową.", message("-1", w));
    }

    @Test
    public void nonNegativeNumberLetsEmptyAndZeroPass() throws Exception {
        // Infinite bounds leave only the non-negative rule: empty and zero pass, "-1" gets its own
        // text and non-numeric input the plain one.
        GenApp01DataWalidator w = number("WalidatorLiczbaNU", 5, 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        assertEquals(null, message("", w));
        assertEquals(null, message("0", w));
        assertEquals("Wprowadź poprawną wartość liczbową większą od 0.", message("-1", w));
        assertEquals("Wprowadź poprawną wartość liczbową.", message("x", w));
    }

    @Test
    public void lengthBoundsAreInclusive() throws Exception {
        GenApp01DataWalidator w = w("WalidatorDlugosc");
        w.setDlugoscMin(3);
        w.setDlugoscMax(5);
        // Lengths 3 to 5 pass inclusively, so two and six characters fail.
        assertEquals("Nieprawidłowa długość pola.", message("ab", w));
        assertEquals(null, message("abc", w));
        assertEquals(null, message("abcde", w));
        assertEquals("Nieprawidłowa długość pola.", message("abcdef", w));
    }

    @Test
    public void emailNeedsOneAtADotAndPlainCharacters() throws Exception {
        GenApp01DataWalidator w = w("WalidatorEmail");
        assertEquals(null, message("jan.kos@firma.pl", w));
        for (String bad : new String[] {"", "firma.pl", "a@b@c.pl", "@b.pl", "a@b", "a b@c.pl"}) {
            // The bad address is the assertion's message, so a failure names the input that
            // passed.
            assertEquals(bad, "Wprowadź poprawny adres e-mail.", message(bad, w));
        }
    }

    @Test
    public void formulaRunsOnlyInTheWholeReportAndExpandsItsMessage() throws Exception {
        GenApp01DataWalidator w = w("WalidatorFormula");
        w.setFormulaWalidacji("Length(t_v)>2");
        // A failing formula gives no message in the field way.
        assertTrue(validate("ab", false, w).isEmpty());
        assertEquals("Formuła nie została spełniona.", message("ab", w));
        assertEquals(null, message("abc", w));
        w.setKomunikat("Długość {Length(t_v)}, tekst {Trim(t_v)}, puste {Empty()}.");
        // Each braced expression is evaluated and quoted: Length gives the double 2.0, Trim the
        // text and Empty() gives 'brak'.
        assertEquals("Długość '2.0', tekst 'ab', puste 'brak'.", message("ab", w));
    }

    @Test
    public void aFalseConditionSkipsTheValidator() throws Exception {
        GenApp01DataWalidator w = w("WalidatorWymagany");
        w.setWarunekWalidacji("1>2");
        // A false condition skips the required check entirely, so even an empty value passes.
        assertEquals(null, message("", w));
    }

    @Test
    public void anUnknownTypeOrAMissingFieldCannotBeValidated() throws Exception {
        try {
            validate("x", true, w("WalidatorNieznany"));
            fail();
        } catch (ReportValidationException expected) {
        }
        // An unregistered id and the empty id both throw ReportValidationException instead of
        // returning an empty list.
        for (String id : new String[] {"t_brak:0", ""}) {
            try {
                ReportValidator.getInstance().validateField(id, true);
                fail(id);
            } catch (ReportValidationException expected) {
            }
        }
    }
}
