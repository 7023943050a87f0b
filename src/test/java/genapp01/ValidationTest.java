/*
 * Tests validation through the running program's interface: typing into a field and leaving it,
 * the menu item that validates the whole report, and the combo box that lists the messages.
 * messages reads the combo box on the event thread and filters it by cause id. validate sets
 * values straight in the data map, clicks the menu item, answers the information dialog it opens
 * and waits for background tasks before returning the dialog's text. All tests share one running
 * program, so field values persist from one test to the next.
 */
package genapp01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixsanor.gus.reports.validation.ReportValidationMessage;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * Validation of a field as it is left, of the whole report from the menu, and the message list.
 */
public class ValidationTest extends RunningProgram {

    /**
     * Values the menu validation accepts with no message; wyroby 10 and uslugi 5 are the two parts
     * of the total that a later test pushes over its limit.
     */
    static final String[][] VALID_REPORT = {{"regon:0", "123456785"}, {"nazwa:0", "Zakład"}, {"osoba:0", "JAN"},
        {"email:0", "a@b.pl"}, {"dzialalnosc:0", "1"}, {"przyczyna:0", ""}, {"okres:0", "M01"}, {"wyroby:0", "10"}, {"uslugi:0", "5"},
        {"d1_r2:0", "15.11.11-00.00.02"}, {"d1_r3:0", "t"}, {"d1_r1:0", "14"}, {"d1_r6:0", "5"},
        {"d2_r1:0", "74.12.11-00.00"}, {"d2_r2:0", "1"}, {"d2_r3:0", "0"}, {"d3_r1:0", "15.11.11-00.00.02"}, {"d3_r2:0", "1"}};

    static JComboBox messageList() {
        return find(GenApp01App.getApplicationView().getFrame().getContentPane(), JComboBox.class, "validationComboBox");
    }

    static List<ReportValidationMessage> messages(String id) throws Exception {
        return onEdt(() -> {
            List<ReportValidationMessage> list = new ArrayList<ReportValidationMessage>();
            for (int i = 0; i < messageList().getItemCount(); i++) {
                ReportValidationMessage msg = (ReportValidationMessage)messageList().getItemAt(i);
                // A null id keeps every message in the list.
                if (id == null || msg.getCauseObjectId().equals(id)) {
                    list.add(msg);
                }
            }
            return list;
        });
    }

    static Color background(String id) {
        return ((Component)gui(id)).getBackground();
    }

    /**
     * Fills the fields and runs the menu's validation; returns the dialog's text.
     */
    static String validate(String[][] values) throws Exception {
        for (String[] v : values) {
            fill(v[0], v[1]);
        }
        // The click is queued on the event thread so that the modal dialog it opens can be
        // answered by the next step.
        menu("Waliduj sprawozdanie");
        String answer = answer("Informacja", "OK");
        // Waiting here lets the message list and backgrounds settle before the caller checks them.
        waitForTasks();
        return answer;
    }

    @Test
    public void aFieldLeftWithABadValueIsMarkedUntilItIsRight() throws Exception {
        // Five digits fail the REGON rule when the field is left, and the field turns pink.
        typeAndLeave("regon:0", "12345");
        assertEquals("REGON ma 9 albo 14 cyfr.", messages("regon:0").get(0).getMessage());
        assertEquals(Color.PINK, background("regon:0"));
        // Typing alone, without leaving, restores the field's default background.
        type("regon:0", "1");
        assertEquals(GenApp01View.defaultComponentBkColorMap.get("regon:0"), background("regon:0"));
        typeAndLeave("regon:0", "123456785");
        assertTrue(messages("regon:0").isEmpty());

        typeAndLeave("osoba:0", "");
        assertEquals("Podaj osobę do kontaktu.", messages("osoba:0").get(0).getMessage());
        // An empty contact person gets this yellow colour rather than pink.
        assertEquals(new Color(243, 255, 159), background("osoba:0"));

        // Of the sixteen digits typed, the data value keeps only the first fourteen.
        typeAndLeave("regon:0", "1234567851234799");
        assertEquals("12345678512347", data("regon:0"));
    }

    @Test
    public void theMenuValidatesTheWholeReport() throws Exception {
        assertEquals("<HTML><B>SPRAWOZDANIE POPRAWNE", validate(VALID_REPORT));
        assertTrue(messages(null).isEmpty());

        // The total becomes 2000000 + 5 = 2000005.0, over 1000000, which gives the discretionary
        // message on razem:0 instead of an error.
        typeAndLeave("wyroby:0", "2000000");
        assertTrue(validate(new String[0][]).contains("ZAWIERA BŁĘDY UZNANIOWE"));
        assertEquals("Przychody razem '2000005.0' przekraczają 1000000 - sprawdź dane.", messages("razem:0").get(0).getMessage());

        // Every field of the valid report, blanked, so each required rule fails.
        String[][] empty = new String[VALID_REPORT.length][];
        for (int i = 0; i < empty.length; i++) {
            empty[i] = new String[] {VALID_REPORT[i][0], ""};
        }
        assertTrue(validate(empty).contains("SPRAWOZDANIE BŁĘDNE"));
        assertEquals("To pole jest wymagane, nie może być puste.", messages(null).get(0).getMessage());
        assertEquals(Color.PINK, background("regon:0"));
        // After the failing validation the focus goes to regon:0, or will once the main window is
        // focused again.
        waitForFocus((Component)gui("regon:0"));
        assertFalse(GenApp01App.getApplicationView().isRaportValid());
    }

    @Test
    public void pickingAMessageFocusesItsFieldAndFocusSelectsTheFieldsMessage() throws Exception {
        String[][] noName = {{"nazwa:0", ""}, {"okres:0", ""}};
        validate(noName);
        ReportValidationMessage nazwa = messages("nazwa:0").get(0);
        onEdt(() -> {
            // Picking a message in the list moves the focus to the field it names.
            messageList().setSelectedItem(nazwa);
            return null;
        });
        waitForFocus((Component)gui("nazwa:0"));

        focus((Component)gui("okres:0"));
        onEdt(() -> null);
        // Focusing a field selects its own message in the list.
        assertEquals(messages("okres:0").get(0), messageList().getSelectedItem());
    }
}
