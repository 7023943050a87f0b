/*
 * Saves the report through the Zapisz sprawozdanie menu item and reads it back through Otwórz
 * sprawozdanie, driving the file chooser each one opens. fillReport puts a complete report into
 * the form, with chosen header values and a row count per section. values() snapshots every field
 * in the sequence list, so a save, a reopen or a refused open can be compared against it. Files go
 * to a JUnit temporary folder, and the sections are reset after each test.
 */
package genapp01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving the report to an XML file and opening it again, through the menu.
 */
public class ReportFileTest extends RunningProgram {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void reset() throws Exception {
        MultisectionTest.reset();
    }

    /**
     * Picks the file in the chooser with the title, or cancels it for null.
     */
    static void choose(String title, File file) throws Exception {
        // Waits for the dialog with that title to appear and then acts on the JFileChooser inside
        // it. Afterwards it waits for the dialog to close and calls refocus and waitForTasks, so
        // callers read the state only once the chooser is gone.
        waitFor(() -> dialog(title) != null);
        Dialog d = dialog(title);
        JFileChooser chooser = find(d, JFileChooser.class, null);
        onEdt(() -> {
            // Null means cancel, which save(null) and open(null) use to show that nothing changes.
            if (file == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
            return null;
        });
        waitFor(() -> !d.isShowing());
        refocus();
        waitForTasks();
    }

    static void save(File file) throws Exception {
        menu("Zapisz sprawozdanie");
        choose("Zapisz sprawozdanie", file);
    }

    static void open(File file) throws Exception {
        menu("Otwórz sprawozdanie");
        choose("Otwórz sprawozdanie", file);
    }

    static Map<String, String> values() {
        // Keys are the sequence list's id:row entries, and every field is included, even empty
        // ones, so map equality compares the whole form.
        Map<String, String> values = new HashMap<String, String>();
        for (Object id : GenApp01View.getSequenceList()) {
            values.put((String)id, data((String)id));
        }
        return values;
    }

    static void fillReport(String regon, String okres, String dzialalnosc, int rows1, int rows2, int rows3) throws Exception {
        // Starts from ValidationTest's valid report and then sets the header; przyczyna gets text
        // only when dzialalnosc is 2.
        for (String[] v : ValidationTest.VALID_REPORT) {
            fill(v[0], v[1]);
        }
        fill("regon:0", regon);
        fill("okres:0", okres);
        fill("dzialalnosc:0", dzialalnosc);
        fill("przyczyna:0", dzialalnosc.equals("2") ? "Przestój" : "");
        for (int n = 0; n < Math.max(rows1, 1); n++) {
            MultisectionTest.fillRows("d1_m1", new String[0]);
        }
        String[][] d1 = new String[rows1][];
        for (int r = 0; r < rows1; r++) {
            // Columns follow d1's order, so the last value is d1_r6: r + 0.5 (2.5 on row 2),
            // except empty on row 1 for M02. d1_r1 is 14 on even rows and empty on odd ones.
            d1[r] = new String[] {"Wyrób " + okres + r, null, "t", "15.11.11-00.00.02", r % 2 == 0 ? "14" : "", r == 1 && okres.equals("M02") ? "" : String.valueOf(r + 0.5)};
        }
        String[][] d2 = new String[rows2][];
        for (int r = 0; r < rows2; r++) {
            d2[r] = new String[] {"Usługa " + okres + r, null, "74.12.11-00.00", String.valueOf(r * 10), ""};
        }
        String[][] d3 = new String[rows3][];
        for (int r = 0; r < rows3; r++) {
            // For K1 the d3 number column is left empty.
            d3[r] = new String[] {"", null, "15.11.11-00.00.02", okres.equals("K1") ? "" : String.valueOf(r + 1)};
        }
        MultisectionTest.fillRows("d1_m1", d1);
        MultisectionTest.fillRows("d2_m1", d2);
        MultisectionTest.fillRows("d3_m1", d3);
    }

    @Test
    public void savingWritesEveryFieldOnceWithItsValueAndIndex() throws Exception {
        // With three d1 rows, row 2's d1_r6 is 2 + 0.5, saved as 2.5.
        fillReport("123456785", "M02", "1", 3, 2, 1);
        File file = new File(folder.getRoot(), "raport.xml");
        save(file);

        // The root carries the report's symbol, version and name. Each Pole element has id, indeks
        // and wartosc, which are joined back into id:indeks keys.
        Element root = new SAXReader().read(file).getRootElement();
        assertEquals("P-01", root.attributeValue("symbol"));
        assertEquals("1", root.attributeValue("wersja"));
        assertEquals("Meldunek o produkcji wyrobów i usług", root.attributeValue("nazwa"));
        List<Element> pola = root.element("Elementy").elements("Pole");
        Map<String, String> saved = new HashMap<String, String>();
        for (Element pole : pola) {
            saved.put(pole.attributeValue("id") + ":" + pole.attributeValue("indeks"), pole.attributeValue("wartosc"));
        }
        // Matching the Pole count with the sequence list and the map with values() shows each
        // field is written exactly once with its current value.
        assertEquals(GenApp01View.getSequenceList().size(), pola.size());
        assertEquals(values(), saved);
        assertEquals("2.5", saved.get("d1_r6:2"));
    }

    @Test
    public void openingASavedReportBringsBackItsValuesAndRows() throws Exception {
        fillReport("12345678500000", "M02", "2", 3, 2, 2);
        File file = new File(folder.getRoot(), "raport.xml");
        save(file);
        Map<String, String> saved = values();
        // The 14-digit regon is expected to come back as its first nine digits, so the snapshot is
        // changed to match before the compare.
        saved.put("regon:0", "123456785");

        // A different report is filled before opening, with d1, d2 and d3 at 4, 1 and 3 rows, so
        // the open must replace every value and bring the row counts back to 3, 2 and 2.
        fillReport("987654321", "K1", "1", 4, 1, 3);
        open(file);

        assertEquals(saved, values());
        for (String id : saved.keySet()) {
            // Every field's display must also match its restored value in the form asShown gives.
            assertEquals(id, asShown(id, saved.get(id)), shown(id));
        }
        assertEquals(3, MultisectionTest.rows("d1_m1").getComponentCount());
        assertEquals(2, MultisectionTest.rows("d2_m1").getComponentCount());
        assertEquals(2, MultisectionTest.rows("d3_m1").getComponentCount());
        assertEquals("M02", shown("okres:0"));
        assertEquals("2", shown("dzialalnosc:0"));
        assertTrue(((java.awt.Component)gui("przyczyna:0")).isVisible());
    }

    @Test
    public void aFileThatIsNoReportOrACancelledChooserChangesNothing() throws Exception {
        fillReport("123456785", "M01", "1", 2, 1, 1);
        Map<String, String> before = values();
        File file = folder.newFile("notatka.xml");
        // A file that is not XML at all: opening it shows a message naming the file, answered with
        // OK, and the form keeps its values.
        Files.write(file.toPath(), "to nie jest sprawozdanie".getBytes("UTF-8"));
        menu("Otwórz sprawozdanie");
        choose("Otwórz sprawozdanie", file);
        assertTrue(answer("Otwórz sprawozdanie", "OK").contains("notatka.xml"));
        assertEquals(before, values());

        // Well-formed XML with another symbol is refused in the same way.
        Document other = org.dom4j.DocumentHelper.createDocument();
        other.addElement("Sprawozdanie").addAttribute("symbol", "Z-99").addElement("Elementy");
        Files.write(file.toPath(), other.asXML().getBytes("UTF-8"));
        open(file);
        answer("Otwórz sprawozdanie", "OK");
        assertEquals(before, values());

        // Cancelling either chooser leaves the values and the two d1 rows as they were.
        open(null);
        save(null);
        assertEquals(before, values());
        assertEquals(2, MultisectionTest.rows("d1_m1").getComponentCount());
    }
}
