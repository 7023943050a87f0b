/*
 * Checks how Formula evaluates arithmetic, comparisons, logic, conditionals, text joining, field
 * references and built-in functions against a fixed set of data fields. The fields are put into
 * GenApp01View's shared data-field map once before all tests and removed after them, so every
 * formula reads the same values. The one test that needs row data adds and removes its own
 * entries. The helpers l, s and b each build a Formula and assert its result type (L, S or B)
 * before reading the matching result, so a formula yielding the wrong kind fails with its own text
 * as the message.
 */
package genapp01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The formula language, over fields t_a, t_b, t_s, t_e of the test's own.
 */
public class FormulaTest extends RunningProgram {

    /**
     * Each pair is a map key of field id, colon and row index, and the value stored for it. t_a
     * has rows 0 and 1 so index-dependent references can be told apart, and t_e holds empty text
     * for the Empty and validity checks.
     */
    private static final String[][] FIELDS = {{"t_a:0", "5"}, {"t_a:1", "7"}, {"t_b:0", "2.5"}, {"t_s:0", "ala"}, {"t_t:0", "kot"}, {"t_e:0", ""}};

    @BeforeClass
    public static void putFields() {
        // The fields go into the shared static map itself, so they stay visible to every Formula
        // until removeFields runs after the last test of the class.
        for (String[] f : FIELDS) {
            GenApp01DataField field = new GenApp01DataField();
            field.setId(f[0]);
            field.setValue(f[1]);
            GenApp01View.getDataFieldMap().put(f[0], field);
        }
    }

    @AfterClass
    public static void removeFields() {
        for (String[] f : FIELDS) {
            GenApp01View.getDataFieldMap().remove(f[0]);
        }
    }

    /**
     * Evaluates at the default row and checks the L type before reading getResultL; the formula
     * text is the assertion message.
     */
    static double l(String formula) {
        Formula f = new Formula(formula);
        assertEquals(formula, "L", f.getFormResultType());
        return f.getResultL();
    }

    /**
     * The index is passed to Formula so that references without their own row, such as a bare t_a,
     * read that row; s(formula) uses row 0.
     */
    static String s(String formula, int index) {
        Formula f = new Formula(formula, index);
        assertEquals(formula, "S", f.getFormResultType());
        return f.getResultS();
    }

    static String s(String formula) {
        return s(formula, 0);
    }

    static boolean b(String formula) {
        Formula f = new Formula(formula);
        assertEquals(formula, "B", f.getFormResultType());
        return f.isResultB();
    }

    @Test
    public void arithmeticKeepsPrecedenceParenthesesAndSigns() {
        // Precedence: 3*4 is taken before the addition, giving 14 rather than 20, and 10-4/2 gives
        // 8.
        assertEquals(14, l("2 + 3 * 4"), 0);
        assertEquals(20, l("4*(2+3)"), 0);
        assertEquals(3, l("-2+5"), 0);
        assertEquals(8, l("10-4/2"), 0);
        // A minus right after an operator is read as the sign of the next number: 2 * -3 = -6.
        assertEquals(-6, l("2*-3"), 0);
        assertEquals(3.5, l("7/2"), 0);
        // The delta is 0, and in Java double arithmetic 0.1+0.2 is not exactly 0.3, so this passes
        // only if Formula's result comes out exactly at 0.3.
        assertEquals(0.3, l("0.1+0.2"), 0);
        // Field values are used as numbers in arithmetic: 5 + 2.5 = 7.5.
        assertEquals(7.5, l("t_a+t_b"), 0);
        assertEquals(20, l("(2+3)*4"), 0);
        // (5 + 2.5) * 2 = 15.0, and ValueOf prints it without a fraction.
        assertEquals("15", s("ValueOf((t_a+t_b)*2)"));
    }

    @Test
    public void comparesNumbersAndText() {
        assertTrue(b("3>2"));
        assertFalse(b("3<2"));
        assertTrue(b("2<=2"));
        assertFalse(b("3>=4"));
        assertTrue(b("t_a==5"));
        assertTrue(b("2!=3"));
        assertTrue(b("\"a\"==\"a\""));
        assertTrue(b("\"a\"!=\"b\""));
        assertTrue(b("t_s==\"ala\""));
        assertFalse(b("t_s!=\"ala\""));
        // A number field compared with quoted text matches as text: t_a holds 5 and equals "5".
        assertTrue(b("t_a==\"5\""));
        assertFalse(b("t_a!=\"5\""));
    }

    @Test
    public void andBindsTighterThanOrAndNotNegatesAParenthesis() {
        assertFalse(b("3>2 && 1>2"));
        assertTrue(b("3>2 || 1>2"));
        // With && taken first this reads false || (true && true), which is true.
        assertTrue(b("1>2 || 2>1 && 3>2"));
        assertFalse(b("1>2 && 2>1 || 1>3"));
        assertTrue(b("!(1>2)"));
        assertFalse(b("!(3>2)"));
    }

    @Test
    public void conditionalTakesTheBranchOfItsCondition() {
        // The whole conditional is wrapped in parentheses; with t_a = 5 the first branch is taken.
        assertEquals("duzo", s("(t_a>4 ? \"duzo\" : \"malo\")"));
        assertEquals("malo", s("(t_a>9 ? \"duzo\" : \"malo\")"));
        // Branches may also be numbers: 5>9 is false, so the result is 2. The result type is not
        // asserted here.
        assertEquals(2, new Formula("(t_a>9?1:2)").getResultL(), 0);
    }

    @Test
    public void plusJoinsText() {
        assertEquals("xy", s("\"x\"+\"y\""));
        // Between two text fields, + joins them instead of adding.
        assertEquals("alakot", s("t_s+t_t"));
        assertEquals("ala!", s("t_s+\"!\""));
    }

    @Test
    public void fieldReferencesReadTheirSource() {
        assertEquals(5, l("t_a"), 0);
        // At index 1 the bare name t_a reads row 1, giving 7.
        assertEquals("7", new Formula("t_a", 1).getResultS());
        // The no_index_ form reads row 0 even when evaluated at index 1: 5, not 7.
        assertEquals("5", new Formula("no_index_t_a", 1).getResultS());
        assertEquals("7", s("PF.t_a", 1));
        // The UZ, KB and JS prefixes take a quoted key, and their values are not in FIELDS but
        // come from the running program.
        assertEquals("Jan Kowalski", s("UZ.\"uzytkownik\""));
        assertEquals("2026", s("KB.\"rok\""));
        assertEquals("123456785", s("JS.\"regon\""));
        // An unknown prefix yields an error text as the S result rather than throwing.
        assertEquals("Datasource not implemented", s("OB.x"));
    }

    @Test
    public void functionsWithoutDictionaryOrRows() {
        assertTrue(b("t_e==Empty()"));
        assertFalse(b("t_s==Empty()"));
        assertEquals(42, l("ParseInt(\"42\")"), 0);
        // ParseInt of empty text gives 0 instead of failing, and it also accepts a field: 5 + 1 =
        // 6.
        assertEquals(0, l("ParseInt(\"\")"), 0);
        assertEquals(6, l("ParseInt(t_a)+1"), 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), s("Date()"));
        assertTrue(b("StartsWith(\"abc\",\"ab\")"));
        assertFalse(b("StartsWith(\"abc\",\"b\")"));
        // ValueOf drops the fraction toward zero (12.7 gives 12, -3.9 gives -3), prints large
        // numbers without an exponent and prints 1/0 as Infinity.
        assertEquals("12", s("ValueOf(12.7)"));
        assertEquals("-3", s("ValueOf(-3.9)"));
        assertEquals("12000000", s("ValueOf(12000000)"));
        assertEquals("Infinity", s("ValueOf(1/0)"));
        assertEquals("ala", s("ValueOf(t_s)"));
        assertEquals("true", s("ValueOf(3>2)"));
        // At index 1, Indeks() and NumeratorLp() give 2, while Numerator() gives the two-digit
        // text 03.
        assertEquals(2, new Formula("Indeks()", 1).getResultL(), 0);
        assertEquals("03", s("Numerator()", 1));
        assertEquals("2", s("NumeratorLp()", 1));
        assertEquals("x", s("Trim(\"  x \")"));
        assertEquals(4, l("Length(\"abcd\")"), 0);
        // Substring takes a start and an end: 1 to 3 of abcdef is bc, and a start past the end
        // gives empty text rather than an error.
        assertEquals("bc", s("Substring(\"abcdef\",1,3)"));
        assertEquals("", s("Substring(\"abc\",5,6)"));
        // IsLetter is true for ż1 and false for 1a, so the leading character decides and ż counts
        // as a letter; empty text is not a letter.
        assertTrue(b("IsLetter(\"ż1\")"));
        assertFalse(b("IsLetter(\"1a\")"));
        assertFalse(b("IsLetter(t_e)"));
        assertTrue(b("IsValidPKD(\"1234A\")"));
        assertFalse(b("IsValidPKD(\"1234a\")"));
        assertFalse(b("IsValidPKD(t_e)"));
        // Changing only the last digit makes both the 9-digit and the 14-digit number invalid; a
        // wrong length or a non-digit also fails.
        assertTrue(b("IsValidRegon(\"123456785\")"));
        assertFalse(b("IsValidRegon(\"123456786\")"));
        assertTrue(b("IsValidRegon(\"12345678512347\")"));
        assertFalse(b("IsValidRegon(\"12345678512346\")"));
        assertFalse(b("IsValidRegon(\"12345\")"));
        assertFalse(b("IsValidRegon(\"12345678a\")"));
        assertTrue(b("AreAllDigits(\"0123\")"));
        assertFalse(b("AreAllDigits(\"12a\")"));
        // An unknown function yields an error text as its result.
        assertEquals("Function not implemented", s("Foo(1)"));
    }

    @Test
    public void rowValuesRepeatOnlyInAnotherRowWhateverItsIndex() {
        // Builds a 130-row section t_m whose values are i % 129. Rows 0 to 128 hold the distinct
        // values 0 to 128, and row 129 repeats row 0's value 0.
        MultiSekcjaData multi = new MultiSekcjaData();
        multi.setDispNumSekcji(130);
        GenApp01View.getMultiSectionMap().put("t_m", multi);
        for (int i = 0; i < 130; i++) {
            GenApp01DataField field = new GenApp01DataField();
            field.setMultiName("t_m");
            field.setValue(String.valueOf(i % 129));
            GenApp01View.getDataFieldMap().put("t_r:" + i, field);
        }
        try {
            // At index 128 no other row shares the value, while at index 129 the value 0 is found
            // on row 0.
            assertFalse(new Formula("CzyPowtorzonoWartPolMultisekcjiZlozenie(\"t_r\")", 128).isResultB());
            assertTrue(new Formula("CzyPowtorzonoWartPolMultisekcjiZlozenie(\"t_r\")", 129).isResultB());
        } finally {
            GenApp01View.getMultiSectionMap().remove("t_m");
            for (int i = 0; i < 130; i++) {
                GenApp01View.getDataFieldMap().remove("t_r:" + i);
            }
        }
    }
}
