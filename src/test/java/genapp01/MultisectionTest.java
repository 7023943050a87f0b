/*
 * Exercises the three row sections through their buttons (adding rows up to each section's
 * maximum, removing the last row, sorting by key) and checks that the data model, the Swing rows
 * and GenApp01View's shared registries agree. Helpers reach a section's page from its button in
 * multiButtonMap and its rows panel as the page's last component. fillRows grows a section and
 * fills values by column order. column reads a column back, checking each shown value against the
 * stored one. After each test, reset leaves one empty row per section and clears validation
 * messages; ReportFileTest reuses it.
 */
package genapp01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;

import org.junit.After;
import org.junit.Test;

/**
 * The three row sections: adding, removing and sorting rows through their buttons.
 */
public class MultisectionTest extends RunningProgram {

    /**
     * Section, its page, its code column and a number column.
     */
    static final String[][] SECTIONS = {{"d1_m1", "Dział 1", "d1_r2", "d1_r6"}, {"d2_m1", "Dział 2", "d2_r1", "d2_r2"}, {"d3_m1", "Dział 3", "d3_r1", "d3_r2"}};

    /**
     * The section's row data, taken from the shared multi-section map keyed by section name.
     */
    static MultiSekcjaData multi(String sec) {
        return (MultiSekcjaData)GenApp01View.getMultiSectionMap().get(sec);
    }

    static Container page(String sec) {
        // The page is two parents above the section's entry in multiButtonMap, so these helpers
        // depend on that nesting.
        return GenApp01View.multiButtonMap.get(sec).getParent().getParent();
    }

    /**
     * The panel that holds the section's row panels.
     */
    static Container rows(String sec) {
        Container page = page(sec);
        // The rows panel is the view of the scroll pane that is the page's last component. Each of
        // its children is one row, so its component count is the row count.
        return (Container)((JScrollPane)page.getComponent(page.getComponentCount() - 1)).getViewport().getView();
    }

    /**
     * Shows the section's page and clicks its button with the text.
     */
    static void press(String sec, String text) throws Exception {
        // The button is looked up by its text first; the page is then displayed and the button
        // clicked within the same onEdt block.
        JButton button = find(page(sec), JButton.class, text);
        onEdt(() -> {
            GenApp01View.displayPane(page(sec));
            button.doClick();
            return null;
        });
    }

    static List<String> rowIds(String sec, int row) {
        List<String> ids = new ArrayList<String>();
        // Ids are in MultiSekcjaData's column order, each with the row appended, for example
        // d1_r2:1 for the code column on row 1.
        for (int c = 0; c < multi(sec).getNumOfIds(); c++) {
            ids.add(multi(sec).getFieldId(c) + ":" + row);
        }
        return ids;
    }

    /**
     * Fills the section's rows, adding rows as needed; each row gives its column values in the
     * order of MultiSekcjaData's column ids, null leaving a column as it is.
     */
    static void fillRows(String sec, String[]... rows) throws Exception {
        // Rows are only ever added here, so a section that already has more rows than given keeps
        // the extra ones untouched.
        while (multi(sec).getDispNumSekcji() < rows.length) {
            press(sec, "Dodaj wiersz");
        }
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                if (rows[r][c] != null) {
                    // Column c maps to getFieldId(c), so the value arrays passed in must follow
                    // that order.
                    fill(multi(sec).getFieldId(c) + ":" + r, rows[r][c]);
                }
            }
        }
    }

    /**
     * Joins the column's stored values over all displayed rows with commas; values A, B, C, empty,
     * empty give A,B,C,,.
     */
    static String column(String sec, String id) throws Exception {
        StringBuilder values = new StringBuilder();
        for (int r = 0; r < multi(sec).getDispNumSekcji(); r++) {
            values.append(values.length() == 0 ? "" : ",").append(asShownValue(id + ":" + r));
        }
        return values.toString();
    }

    private static String asShownValue(String id) throws Exception {
        // The component must show the stored value in the form asShown gives it; the stored value
        // is returned.
        assertEquals(id, asShown(id, data(id)), shown(id));
        return data(id);
    }

    @After
    public void backToOneEmptyRow() throws Exception {
        // Runs after every test so the next one starts with each section at one empty row.
        reset();
    }

    /**
     * Every section back to one empty row, and no validation messages.
     */
    static void reset() throws Exception {
        for (String[] s : SECTIONS) {
            // Removes one row per press until one is left.
            while (multi(s[0]).getDispNumSekcji() > 1) {
                press(s[0], "Usuń ostatni wiersz");
            }
            for (String id : rowIds(s[0], 0)) {
                fill(id, "");
            }
        }
        // Validation messages raised by emptying the fields are cleared last.
        onEdt(() -> {
            GenApp01App.getApplicationView().clearValidationResult();
            return null;
        });
    }

    @Test
    public void addingARowAppendsAWorkingRowUpToTheMaximum() throws Exception {
        for (String[] s : SECTIONS) {
            String sec = s[0];
            press(sec, "Dodaj wiersz");
            // One press gives two row panels and a displayed count of 2.
            assertEquals(2, rows(sec).getComponentCount());
            assertEquals(2, (int)multi(sec).getDispNumSekcji());
            // Each new id must be registered wherever a field lives: in the data map, as a
            // component four parents inside row panel 1, in the page's contents list and in the
            // sequence list, with its index set to 1.
            for (String id : rowIds(sec, 1)) {
                assertTrue(id, GenApp01View.getDataFieldMap().containsKey(id));
                assertSame(id, rows(sec).getComponent(1), ((Component)gui(id)).getParent().getParent().getParent().getParent());
                assertTrue(id, ((List)GenApp01View.getPageContentsMap().get(s[1])).contains(id));
                assertTrue(id, GenApp01View.getSequenceList().contains(id));
                assertEquals(id, 1, ((GenApp01DataField)GenApp01View.getDataFieldMap().get(id)).getIndeks().intValue());
            }
            // getNumOfFields counts fields over all rows: columns times two rows.
            assertEquals(rowIds(sec, 1).size() * 2, multi(sec).getNumOfFields().intValue());
            assertNotNull(find(rows(sec), JButton.class, s[2] + ":1"));
            // Column 1 numbers rows from one: row 1 shows 2, and later row 9 holds 10.
            assertEquals("2", shown(multi(sec).getFieldId(1) + ":1"));

            // The new row's fields behave like those of the first row: 3,5 is stored as 3.50, and
            // leaving the code empty gives exactly one validation message for that field.
            typeAndLeave(s[3] + ":1", "3,5");
            assertEquals("3.50", data(s[3] + ":1"));
            typeAndLeave(s[2] + ":1", "");
            assertEquals(1, ValidationTest.messages(s[2] + ":1").size());

            // Starting from two rows with a maximum of 10, eight more presses fill the section.
            // The extra press after that adds nothing, so there are still 10 panels and no row-10
            // id.
            for (int n = 2; n < multi(sec).getMaxNumSekcji(); n++) {
                press(sec, "Dodaj wiersz");
            }
            assertEquals("10", data(multi(sec).getFieldId(1) + ":9"));
            press(sec, "Dodaj wiersz");
            assertEquals(10, rows(sec).getComponentCount());
            assertFalse(GenApp01View.getDataFieldMap().containsKey(s[2] + ":10"));
        }
    }

    @Test
    public void removingDropsTheLastRowDownToTheFirst() throws Exception {
        for (String[] s : SECTIONS) {
            String sec = s[0];
            press(sec, "Dodaj wiersz");
            press(sec, "Dodaj wiersz");
            // The third row panel is kept so the test can check it has left the rows panel after
            // removal.
            Component lastRow = rows(sec).getComponent(2);
            press(sec, "Usuń ostatni wiersz");
            assertEquals(2, rows(sec).getComponentCount());
            assertFalse(lastRow.getParent() == rows(sec));
            assertEquals(2, (int)multi(sec).getDispNumSekcji());
            assertEquals(rowIds(sec, 0).size() * 2, multi(sec).getNumOfFields().intValue());
            // Every id of the removed row must be gone from the data, GUI, background-colour,
            // page-contents and sequence registries, so that no stale entry remains.
            for (String id : rowIds(sec, 2)) {
                assertFalse(id, GenApp01View.getDataFieldMap().containsKey(id));
                assertFalse(id, GenApp01View.getGUIFieldMap().containsKey(id));
                assertFalse(id, GenApp01View.defaultComponentBkColorMap.containsKey(id));
                assertFalse(id, ((List)GenApp01View.getPageContentsMap().get(s[1])).contains(id));
                assertFalse(id, GenApp01View.getSequenceList().contains(id));
            }
            // The second removal leaves only row 0, and the third press changes nothing; row 0's
            // fields stay.
            press(sec, "Usuń ostatni wiersz");
            press(sec, "Usuń ostatni wiersz");
            assertEquals(1, rows(sec).getComponentCount());
            assertTrue(GenApp01View.getDataFieldMap().containsKey(s[2] + ":0"));
        }
    }

    @Test
    public void sortingOrdersRowsByTheirKeyWithEmptyKeysLast() throws Exception {
        // d1_r0, d1_lp, d1_r3, d1_r2, d1_r1, d1_r6
        fillRows("d1_m1", new String[] {"C", null, "kg", "15.12.10-00.00.01", "14", "1"},
                new String[] {"", null, "", "", "", "2"},
                new String[] {"B", null, "t", "15.11.11-00.00.02", "30", "3"},
                new String[] {"A", null, "t", "15.11.11-00.00.02", "02", "4"},
                new String[] {"", null, "", "", "", "5"});
        // The empty code on row 1 raises a validation message, which must be gone once every
        // section has been sorted.
        typeAndLeave("d1_r2:1", "");
        assertFalse(ValidationTest.messages(null).isEmpty());
        fillRows("d2_m1", new String[] {"", null, "74.12.11-00.00", "1", "0"},
                new String[] {"", null, "", "2", "0"},
                new String[] {"", null, "17.30.10-10.00", "3", "1"});
        fillRows("d3_m1", new String[] {"", null, "", "1"},
                new String[] {"", null, "15.12.10-00.00.01", "2"},
                new String[] {"", null, "15.11.11-00.00.02", "3"});

        // Rows move whole with their d1_r2 key. Empty keys go last in their earlier order (d1_r6 2
        // then 5), and d1_lp is numbered again from 1 to 5.
        for (String[] s : SECTIONS) {
            press(s[0], "Sortuj");
        }
        assertTrue(ValidationTest.messages(null).isEmpty());
        assertEquals("15.11.11-00.00.02,15.11.11-00.00.02,15.12.10-00.00.01,,", column("d1_m1", "d1_r2"));
        assertEquals("02,30,14,,", column("d1_m1", "d1_r1"));
        assertEquals("A,B,C,,", column("d1_m1", "d1_r0"));
        assertEquals("t,t,kg,,", column("d1_m1", "d1_r3"));
        assertEquals("4,3,1,2,5", column("d1_m1", "d1_r6"));
        assertEquals("1,2,3,4,5", column("d1_m1", "d1_lp"));
        // In d2, 17.30.10-10.00 sorts before 74.12.11-00.00 and the empty key goes last, carrying
        // d2_r2 3, 1, 2 with them.
        assertEquals("17.30.10-10.00,74.12.11-00.00,", column("d2_m1", "d2_r1"));
        assertEquals("3,1,2", column("d2_m1", "d2_r2"));
        assertEquals("1,0,0", column("d2_m1", "d2_r3"));
        assertEquals("15.11.11-00.00.02,15.12.10-00.00.01,", column("d3_m1", "d3_r1"));
        assertEquals("3,2,1", column("d3_m1", "d3_r2"));
        assertEquals("1,2,3", column("d3_m1", "d3_lp"));
    }

    static boolean b(String formula, int index) {
        // Boolean result at the given row index, without checking the result type.
        return new Formula(formula, index).isResultB();
    }

    static boolean b(String formula) {
        return b(formula, 0);
    }

    @Test
    public void formulaFunctionsReadTheRows() throws Exception {
        String p = "15.11.11-00.00.02";
        // All five d1 rows share code p, while their units, d1_r1 values and d1_r6 amounts vary,
        // and row 3's amount is empty.
        fillRows("d1_m1", new String[] {"", null, "t", p, "14", "2"},
                new String[] {"", null, "t", p, "30", "1.5"},
                new String[] {"", null, "t", p, "99", "7"},
                new String[] {"", null, "kg", p, "14", ""},
                new String[] {"", null, "t", p, "14", "0.5"});
        fillRows("d2_m1", new String[] {"", null, "74.12.11-00.00", "1", "0.1"},
                new String[] {"", null, "74.12.11-00.00", "2", "0.2"},
                new String[] {"", null, "17.30.10-10.00", "", ""});
        fillRows("d3_m1", new String[] {"", null, p, "1"}, new String[] {"", null, p, "2"});

        // Sum of d1_r6 over the rows: 2 + 1.5 + 7 + empty + 0.5 = 11, so the empty value adds
        // nothing.
        assertEquals(11, new Formula("SumaPolMultisekcji(\"d1_r6\")").getResultL(), 0);
        // Row 0's pair (p, 14) recurs on rows 3 and 4, while row 1's pair (p, 30) appears nowhere
        // else.
        assertTrue(b("CzyPowtorzonoWartPolMultisekcjiZlozenie(\"d1_r2\",\"d1_r1\")", 0));
        assertFalse(b("CzyPowtorzonoWartPolMultisekcjiZlozenie(\"d1_r2\",\"d1_r1\")", 1));
        // Adding d1_r3 to the key makes row 3 (p, 14, kg) distinct from rows 0 and 4, which have
        // t.
        assertFalse(b("CzyPowtorzonoWartPolMultisekcjiZlozenie(\"d1_r2\",\"d1_r1\",\"d1_r3\")", 3));

        // Each boundary is checked from both sides: C passes at 3 and 10 but not 2.99, D at 0.3
        // but not 0.29, and E at 3 but not 4.
        assertTrue(b("CheckSumValueC(3)"));
        assertTrue(b("CheckSumValueC(10)"));
        assertFalse(b("CheckSumValueC(2.99)"));
        assertTrue(b("CheckSumValueD(0.3)"));
        assertFalse(b("CheckSumValueD(0.29)"));
        assertTrue(b("CheckSumValueE(3)"));
        assertFalse(b("CheckSumValueE(4)"));

        // The d1 rows with code p and unit t have d1_r6 amounts 2 + 1.5 + 7 + 0.5 = 11; the check
        // holds with 4 and fails with 11.
        assertTrue(b("CheckUnitAmountOverWoj(\"" + p + "\",\"t\",4,\"d1_r6\")"));
        assertFalse(b("CheckUnitAmountOverWoj(\"" + p + "\",\"t\",11,\"d1_r6\")"));

        // p is on the d1 rows and 15.12.10-00.00.01 is not; after row 0's code is set to 15.1,
        // looking up 15.1 still fails.
        assertTrue(b("CheckOnSectionOneList(\"" + p + "\")"));
        assertFalse(b("CheckOnSectionOneList(\"15.12.10-00.00.01\")"));
        fill("d1_r2:0", "15.1");
        assertFalse(b("CheckOnSectionOneList(\"15.1\")"));

        // IsCodeUniqueA is false for the code on two d2 rows and true for the code on one.
        // IsCodeUniqueB is false for p, which is on both d3 rows.
        assertFalse(b("IsCodeUniqueA(\"74.12.11-00.00\")"));
        assertTrue(b("IsCodeUniqueA(\"17.30.10-10.00\")"));
        assertFalse(b("IsCodeUniqueB(\"" + p + "\")"));
        assertTrue(b("IsCodeUniqueB(\"15.12.10-00.00.01\")"));
    }
}
