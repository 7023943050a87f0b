/*
 * Checks the program after start-up. The header page exists, and each data field in the model file
 * has a data object and a component. Its stored and on-screen values must match the file, and
 * answering NIE to the exit question keeps the window open.
 */
package genapp01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;

import javax.swing.JFrame;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

public class AppStartTest extends RunningProgram {

    /**
     * Finds a page by its component name; null when no page has that name.
     */
    static Component page(String name) {
        for (Component c : GenApp01View.trescPanel.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void startsWithTheHeaderPageFilledFromTheModelFile() throws Exception {
        assertNotNull(page("Nagłówek"));
        Document model = new SAXReader().read(new File("formularz/formularz_model.xml"));
        for (Element n : model.getRootElement().elements("object")) {
            if (!n.attributeValue("class").equals("genapp01.GenApp01DataField")) {
                continue;
            }
            // The id is the object's first string; for fields without a value formula the third
            // string is the expected value.
            String id = n.elements("string").get(0).getText();
            GenApp01DataField field = (GenApp01DataField)GenApp01View.getDataFieldMap().get(id);
            assertNotNull(id, field);
            assertNotNull(id, gui(id));
            if (!n.asXML().contains("formulaWartosci")) {
                assertEquals(id, n.elements("string").get(2).getText(), field.getValue());
            }
            // The screen must show the value as asShown formats it, including calculated fields.
            assertEquals(id, asShown(id, field.getValue()), shown(id));
        }
    }

    @Test
    public void exitAsksFirstAndNoKeepsTheProgramRunning() throws Exception {
        JFrame frame = GenApp01App.getApplicationView().getFrame();
        menu("Wyjście");
        // NIE closes the question without quitting.
        answer("Wyjście z aplikacji", "NIE");
        assertTrue(frame.isShowing());
    }
}
