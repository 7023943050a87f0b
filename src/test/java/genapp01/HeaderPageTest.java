/*
 * Drives the header page's Swing controls as a user would and checks both the value stored in the
 * data model and what the controls show. Text fields are typed into and left, check boxes are
 * clicked and the combo box is set, each through RunningProgram's helpers. The assertions read
 * data() for the stored value and gui() or shown() for the component.
 */
package genapp01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The header page's fields as the user fills them in.
 */
public class HeaderPageTest extends RunningProgram {

    @Test
    public void textLeftInAFieldIsStoredAndEnterMovesOn() throws Exception {
        typeAndLeave("regon:0", "123456785");
        assertEquals("123456785", data("regon:0"));
        typeAndLeave("nazwa:0", "Zakład Mięsny");
        assertEquals("Zakład Mięsny", data("nazwa:0"));
        // The person field is stored in upper case: jan kos becomes JAN KOS.
        typeAndLeave("osoba:0", "jan kos");
        assertEquals("JAN KOS", data("osoba:0"));

        JTextField email = (JTextField)gui("email:0");
        type("email:0", "a@b.pl");
        onEdt(() -> {
            // Enter is sent as a key release. Waiting for focus to leave the field shows that
            // Enter moves focus on, and only then is the stored value checked.
            key(email, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, '\n');
            return null;
        });
        waitFor(() -> !email.isFocusOwner());
        onEdt(() -> null);
        assertEquals("a@b.pl", data("email:0"));
    }

    @Test
    public void tickingABoxStoresItsCodeAndShowsTheReasonOnlyForNo() throws Exception {
        Component przyczyna = (Component)gui("przyczyna:0");
        // Code 2 is stored and makes the przyczyna field visible, and code 1 hides it again.
        click("dzialalnosc:0=2");
        assertEquals("2", data("dzialalnosc:0"));
        assertTrue(przyczyna.isVisible());
        click("dzialalnosc:0=1");
        assertEquals("1", data("dzialalnosc:0"));
        assertFalse(przyczyna.isVisible());

        JComboBox okres = (JComboBox)gui("okres:0");
        onEdt(() -> {
            // Selecting the item M02 luty stores only its leading code, M02.
            okres.setSelectedItem("M02 luty");
            return null;
        });
        assertEquals("M02", data("okres:0"));
    }

    private static void click(String boxName) throws Exception {
        // The box is found by name anywhere in the frame's content pane and clicked inside onEdt.
        JCheckBox box = find(GenApp01App.getApplicationView().getFrame().getContentPane(), JCheckBox.class, boxName);
        onEdt(() -> {
            box.doClick();
            return null;
        });
    }

    @Test
    public void aNumberLeftInAFieldIsStoredAndTheTotalRecalculated() throws Exception {
        // A comma is accepted as the decimal separator and the value is stored with two decimals.
        // The total razem becomes wyroby plus uslugi, 12.5 + 0.25 = 12.75, and its text field
        // shows the same.
        typeAndLeave("wyroby:0", "12,5");
        assertEquals("12.50", data("wyroby:0"));
        typeAndLeave("uslugi:0", "0.25");
        assertEquals("0.25", data("uslugi:0"));
        assertEquals(12.75, Double.parseDouble(data("razem:0")), 0);
        assertEquals("12.75", ((JTextField)gui("razem:0")).getText());

        // Clearing uslugi stores empty text, and the total drops back to 12.5.
        typeAndLeave("uslugi:0", "");
        assertEquals("", data("uslugi:0"));
        assertEquals(12.5, Double.parseDouble(data("razem:0")), 0);
    }

    @Test
    public void theUserVariableFieldShowsTheValueOfTheUserVariablesFile() throws Exception {
        assertEquals("Jan Kowalski", data("uzytkownik:0"));
        assertEquals("Jan Kowalski", shown("uzytkownik:0"));
    }
}
