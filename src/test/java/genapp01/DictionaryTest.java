/*
 * Drives the running program through its dictionary buttons and checks what the four dialogs list
 * and what a pick writes. It then validates reports against the workbook, reads the workbook's
 * structure directly, and evaluates the formula functions that consult it. Rows are filled through
 * MultisectionTest.fillRows and cleared after each test. Dialog steps go through the event thread
 * or the helpers here, because a showing modal dialog blocks its caller.
 */
package genapp01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The dictionary workbook, its four pick dialogs and the formula functions that read it.
 */
public class DictionaryTest extends RunningProgram {

    /**
     * A product code from the workbook whose units are t and szt, used across the tests.
     */
    static final String P = "15.11.11-00.00.02";

    @After
    public void reset() throws Exception {
        // Clears the sections after each test so that rows filled by one test do not reach the
        // next.
        MultisectionTest.reset();
    }

    /**
     * Clicks the dictionary button of the field, as the user does on its page.
     */
    static void openDictionary(String id) throws Exception {
        JButton button = find(GenApp01View.trescPanel, JButton.class, id);
        focus(button);
        // doClick is queued rather than run here because the button opens a modal dialog; the test
        // thread must stay free to answer it.
        SwingUtilities.invokeLater(button::doClick);
    }

    static List<Object> entries(DictionaryDialog dialog) throws Exception {
        // The list model is read on the event thread, like other Swing state.
        return onEdt(() -> {
            List<Object> list = new ArrayList<Object>();
            ListModel model = dialog.list.getModel();
            for (int i = 0; i < model.getSize(); i++) {
                list.add(model.getElementAt(i));
            }
            return list;
        });
    }

    /**
     * Picks the entry in the open dialog and closes it with the button.
     */
    static void pick(DictionaryDialog dialog, String entry, String button) throws Exception {
        waitFor(dialog::isShowing);
        onEdt(() -> {
            // setSelectedValue matches by equal string, so the entry must match the list text
            // exactly; true scrolls it into view.
            dialog.list.setSelectedValue(entry, true);
            return null;
        });
        // The dialog is closed by clicking the named button in the window that bears its title.
        answer(dialog.getTitle(), button);
    }

    @Test
    public void pickingAnEntryFillsTheCodeAndItsNameCancellingNothing() throws Exception {
        // Two empty rows in section d1_m1.
        MultisectionTest.fillRows("d1_m1", new String[0], new String[0]);
        for (String row : new String[] {"0", "1"}) {
            // Each row is picked into separately, so the code goes into the row whose button
            // opened the dialog.
            openDictionary("d1_r2:" + row);
            pick(GenApp01View.dispProdDict, P + " Tusze wołowe świeże", "OK");
            assertEquals(P, data("d1_r2:" + row));
            assertEquals(P, shown("d1_r2:" + row));
            assertEquals("Tusze wołowe świeże", data("d1_r0:" + row));
            assertEquals("Tusze wołowe świeże", shown("d1_r0:" + row));

            openDictionary("d1_r2:" + row);
            // Anuluj must leave the code and name from the previous pick.
            pick(GenApp01View.dispProdDict, "15.12.10-00.00.01 Kurczęta całe świeże", "Anuluj");
            assertEquals(P, data("d1_r2:" + row));
            assertEquals("Tusze wołowe świeże", shown("d1_r0:" + row));
        }
        MultisectionTest.fillRows("d2_m1", new String[0], new String[0]);
        // For services, the code goes to d2_r1 and the name to d2_r0 of the same row.
        openDictionary("d2_r1:1");
        pick(GenApp01View.dispServDict, "74.12.11-00.00 Usługi w zakresie audytu", "OK");
        assertEquals("74.12.11-00.00", shown("d2_r1:1"));
        assertEquals("Usługi w zakresie audytu", data("d2_r0:1"));
    }

    @Test
    public void theUnitDialogListsTheUnitsOfTheRowsProduct() throws Exception {
        // Values follow the column order d1_r0, d1_lp, d1_r3, d1_r2; row 0 holds product P and row
        // 1 holds 15.12.10-00.00.01.
        MultisectionTest.fillRows("d1_m1", new String[] {"", null, "", P}, new String[] {"", null, "", "15.12.10-00.00.01"});
        openDictionary("d1_r3:1");
        waitFor(GenApp01View.dispJMDict::isShowing);
        // The units of row 1's product, each followed by its name from the unit sheet.
        assertEquals(Arrays.asList("kg kilogram", "szt sztuka"), entries(GenApp01View.dispJMDict));
        pick(GenApp01View.dispJMDict, "szt sztuka", "OK");
        // Only the unit code is written; the row's product code stays as it was.
        assertEquals("szt", data("d1_r3:1"));
        assertEquals("szt", shown("d1_r3:1"));
        assertEquals("15.12.10-00.00.01", data("d1_r2:1"));

        openDictionary("d1_r3:0");
        waitFor(GenApp01View.dispJMDict::isShowing);
        // Row 0 lists P's units t and szt, so the list follows the row that opened the dialog.
        assertEquals(Arrays.asList("t tona", "szt sztuka"), entries(GenApp01View.dispJMDict));
        answer(GenApp01View.dispJMDict.getTitle(), "Anuluj");
    }

    @Test
    public void theChosenProductDialogListsSectionOnesProductsAndOnlyThen() throws Exception {
        openDictionary("d3_r1:0");
        // With no products in section 1 the dialog must stay hidden; the empty task flushes the
        // queued click, and the pause leaves time for a dialog to appear.
        onEdt(() -> null);
        Thread.sleep(300);
        assertFalse(GenApp01View.dispChosenProdDict.isShowing());

        // Four rows: P, an empty code, P again, and 15.12.10-00.00.01.
        MultisectionTest.fillRows("d1_m1", new String[] {"", null, "", P}, new String[] {"", null, "", ""},
                new String[] {"", null, "", P}, new String[] {"", null, "", "15.12.10-00.00.01"});
        openDictionary("d3_r1:0");
        waitFor(GenApp01View.dispChosenProdDict::isShowing);
        // The empty code and the repeated P give no entries; the codes keep their row order and
        // each is named from the product sheet.
        assertEquals(Arrays.asList(P + " Tusze wołowe świeże", "15.12.10-00.00.01 Kurczęta całe świeże"), entries(GenApp01View.dispChosenProdDict));
        pick(GenApp01View.dispChosenProdDict, "15.12.10-00.00.01 Kurczęta całe świeże", "OK");
        assertEquals("15.12.10-00.00.01", shown("d3_r1:0"));
        assertEquals("Kurczęta całe świeże", data("d3_r0:0"));
    }

    @Test
    public void validationChecksRowsAgainstTheWorkbook() throws Exception {
        // A valid report with two bad values appended: unit kg for P's row and region code 77.
        String[][] report = Arrays.copyOf(ValidationTest.VALID_REPORT, ValidationTest.VALID_REPORT.length + 2);
        report[report.length - 2] = new String[] {"d1_r3:0", "kg"};
        report[report.length - 1] = new String[] {"d1_r1:0", "77"};
        // The summary reports errors, with one message on each bad field.
        assertTrue(ValidationTest.validate(report).contains("BŁĘDNE"));
        assertEquals("Jednostka 'kg' nie jest jednostką tego wyrobu.", ValidationTest.messages("d1_r3:0").get(0).getMessage());
        assertEquals("Nieznany kod województwa.", ValidationTest.messages("d1_r1:0").get(0).getMessage());

        // An unknown product code is reported on the code, and its row's unit gets no message of
        // its own.
        String[][] unknown = {{"d1_r2:0", "15.99.99-00.00.01"}, {"d1_r1:0", ""}};
        ValidationTest.validate(unknown);
        assertEquals("Kodu '15.99.99-00.00.01' nie ma w słowniku wyrobów.", ValidationTest.messages("d1_r2:0").get(0).getMessage());
        assertTrue(ValidationTest.messages("d1_r3:0").isEmpty());

        // P with a unit but no region draws the region message on d1_r1:0.
        String[][] noWoj = {{"d1_r2:0", P}, {"d1_r3:0", "t"}};
        ValidationTest.validate(noWoj);
        assertEquals("Dla tego wyrobu podaj województwo.", ValidationTest.messages("d1_r1:0").get(0).getMessage());
    }

    @Test
    public void theWorkbookIsReadIntoParentsChildrenLevelsAndUnits() {
        DictionaryRowImage group = Dictionary.prodDictRows.get("15.11");
        assertEquals("15.1", group.getParent());
        assertEquals(2, group.level.intValue());
        assertEquals(Arrays.asList(P, "15.11.12-00.00.01"), group.children);
        assertEquals(P, group.getChild(0));
        // Asking for a child past the last one gives "" rather than failing.
        assertEquals("", group.getChild(2));
        DictionaryRowImage product = Dictionary.prodDictRows.get(P);
        assertEquals(Arrays.asList("t", "szt", "", "", "W"), Arrays.asList(product.unit1, product.unit2, product.unit3, product.unit4, product.colW));
        assertEquals(Arrays.asList("17.30.10-10.00", "17.30.51-00.00"), Dictionary.servDictRows.get("17.30").children);
        assertEquals("tona", Dictionary.unitDictRows.get("t"));
        assertTrue(GenApp01View.dictionary.IsDictCode("Woj", "14"));
        assertFalse(GenApp01View.dictionary.IsDictCode("Woj", "15"));
        assertEquals("mazowieckie", GenApp01View.dictionary.GetValueFromDictionary("Woj", "14"));
        // The plain lookup gives null for an unknown code, while the formula function below gives
        // "Nie znaleziono".
        assertNull(GenApp01View.dictionary.GetValueFromDictionary("JM_P01", "xx"));

        // finally puts back the shared Dictionary.filename and isWorkbookOpen so that later tests
        // read the real workbook.
        String file = Dictionary.filename;
        try {
            new Dictionary("formularz/brak.xls", "PKWIU_P01_W", "PKWIU_P01_WU", "JM_P01");
            fail();
        } catch (IllegalStateException e) {
            // A missing workbook fails with an IllegalStateException that wraps the
            // FileNotFoundException.
            assertTrue(e.getCause() instanceof FileNotFoundException);
        } finally {
            Dictionary.filename = file;
            Dictionary.isWorkbookOpen = true;
        }
    }

    /**
     * Evaluates a formula and returns its boolean result.
     */
    static boolean b(String formula) {
        return new Formula(formula).isResultB();
    }

    /**
     * Wraps a value in double quotes for use as a string literal in a formula.
     */
    static String q(String s) {
        return "\"" + s + "\"";
    }

    @Test
    public void formulaFunctionsAnswerFromTheWorkbook() {
        // P takes szt but not kg, and P looked up in the service sheet has no units.
        assertTrue(b("IsUnitCodeValid(\"PKWIU_P01_W\"," + q(P) + ",\"szt\")"));
        assertFalse(b("IsUnitCodeValid(\"PKWIU_P01_W\"," + q(P) + ",\"kg\")"));
        assertFalse(b("IsUnitCodeValid(\"PKWIU_P01_WU\"," + q(P) + ",\"t\")"));
        // P needs a region: it fails without one and passes with "14", while 15.11.12-00.00.01
        // passes without a region.
        assertFalse(b("CheckWojYes(\"\"," + q(P) + ")"));
        assertTrue(b("CheckWojYes(\"14\"," + q(P) + ")"));
        assertTrue(b("CheckWojYes(\"\",\"15.11.12-00.00.01\")"));
        assertFalse(b("CheckWojNo(\"14\",\"15.11.12-00.00.01\")"));
        assertTrue(b("CheckWojNo(\"14\"," + q(P) + ")"));
        assertTrue(b("CheckFirstMeasureUnit(" + q(P) + ",\"t\")"));
        assertFalse(b("CheckFirstMeasureUnit(" + q(P) + ",\"szt\")"));
        assertFalse(b("CheckProduct(\"17.30.10-10.00\")"));
        assertTrue(b("CheckProduct(\"74.12.11-00.00\")"));
        assertFalse(b("CheckProductInList(\"17.30.51-00.00\")"));
        assertTrue(b("CheckProductInList(\"17.30.10-10.00\")"));
        assertFalse(b("CheckProductInListB(" + q(P) + ")"));
        assertTrue(b("CheckProductInListB(\"15.11.12-00.00.01\")"));
        assertFalse(b("CheckProductOutList(\"17.30.10-10.00\")"));
        assertTrue(b("CheckProductOutList(\"17.30.51-00.00\")"));
        assertFalse(b("CheckValueForProductOutList(\"15.11.12-00.00.01\",\"t\")"));
        assertTrue(b("CheckValueForProductOutList(" + q(P) + ",\"t\")"));
        // GetParent gives the code one level up, so P gives "15.11".
        assertEquals("15.11", new Formula("GetParent(\"PKWIU_P01_W\"," + q(P) + ")").getResultS());
        assertTrue(b("IsDictCode(\"Woj\",\"14\")"));
        assertFalse(b("IsDictCode(\"Woj\",\"15\")"));
        assertEquals("mazowieckie", new Formula("GetValueFromDictionary(\"Woj\",\"14\")").getResultS());
        assertEquals("Nie znaleziono", new Formula("GetValueFromDictionary(\"Woj\",\"77\")").getResultS());
    }

    @Test
    public void formulaFunctionsCompareTheRowsWithTheWorkbook() throws Exception {
        // d1_r0, d1_lp, d1_r3, d1_r2, d1_r1, d1_r6
        MultisectionTest.fillRows("d1_m1", new String[] {"", null, "", "15.11", "14", "5"},
                new String[] {"", null, "t", P, "14", "2"},
                new String[] {"", null, "szt", P, "14", "1"},
                new String[] {"", null, "", "15.12", "30", "7"});
        // True for 15.11 because its child P is entered in the rows.
        assertTrue(b("HasAChild(\"PKWIU_P01_W\",\"15.11\",\"d1_r2\")"));
        assertFalse(b("HasAChild(\"PKWIU_P01_W\",\"15.12\",\"d1_r2\")"));
        assertTrue(b("HasAChild(\"PKWIU_P01_W\"," + q(P) + ",\"d1_r2\")"));
        // False while 15.11's parent 15.1 is missing from the rows; the second fill adds 15.1 and
        // the same check passes.
        assertFalse(b("HasAParent(\"PKWIU_P01_W\",\"15.11\",\"d1_r2\")"));
        assertTrue(b("HasAParent(\"PKWIU_P01_W\"," + q(P) + ",\"d1_r2\")"));
        assertTrue(b("CheckSumValueB(\"15.1\",5,\"14\")"));
        assertFalse(b("CheckSumValueB(\"15.1\",12,\"14\")"));
        assertTrue(b("CheckAllMeasureUnits(" + q(P) + ",\"d1_r2\",\"d1_r3\",\"d1_r1\")"));

        // Four empty rows, then 15.1 with value 10, and P with unit t in region 30 with value 3.
        MultisectionTest.fillRows("d1_m1", new String[0], new String[0], new String[0], new String[0],
                new String[] {"", null, "", "15.1", "", "10"}, new String[] {"", null, "t", P, "30", "3"});
        assertTrue(b("HasAParent(\"PKWIU_P01_W\",\"15.11\",\"d1_r2\")"));
        assertTrue(b("CheckSumValueA(10)"));
        assertFalse(b("CheckSumValueA(15)"));
        assertFalse(b("CheckAllMeasureUnits(" + q(P) + ",\"d1_r2\",\"d1_r3\",\"d1_r1\")"));
    }
}
