/*
 * Shows a modal list of "code name" entries and, on OK, writes the picked entry's code and name
 * into two form fields, in the data field map and on screen. Subclasses fill the list with
 * setEntries and pass suppliers that read their own static ids. The ids are therefore read only
 * when OK is pressed, so those statics must hold the target field ids by then.
 */
package genapp01;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.List;
import java.util.Vector;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jxl.Sheet;

/**
 * Modalne okno słownika: lista pozycji "kod nazwa". Wybrana pozycja wpisuje kod do pola fieldId,
 * a nazwę do pola fieldDescId (gdy niepuste), w danych i na ekranie; oba identyfikatory podaje
 * podklasa, która trzyma je w swoich polach statycznych.
 */
public class DictionaryDialog extends JDialog {

    protected JList list = new JList();
    private Supplier<String> fieldId;
    private Supplier<String> fieldDescId;

    public DictionaryDialog(Frame owner, String title, Supplier<String> fieldId, Supplier<String> fieldDescId) {
        // The dialog is modal, so setVisible(true) blocks its caller until OK or Anuluj hides it.
        super(owner, title, true);
        this.fieldId = fieldId;
        this.fieldDescId = fieldDescId;
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Anuluj");
        okButton.addActionListener(evt -> pick());
        // Anuluj only hides the dialog and leaves both fields unchanged.
        cancelButton.addActionListener(evt -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(600, 400);
        setLocationRelativeTo(owner);
    }

    protected void setEntries(List<String> entries) {
        list.setListData(new Vector<String>(entries));
    }

    private void pick() {
        String entry = (String)list.getSelectedValue();
        if (entry != null) {
            // The code ends at the first space: "15.11.11-00.00.02 Tusze wołowe świeże" gives code
            // "15.11.11-00.00.02" and name "Tusze wołowe świeże"; an entry without a space is all
            // code with an empty name.
            int space = entry.indexOf(" ");
            setField(fieldId.get(), space < 0 ? entry : entry.substring(0, space));
            // An empty description id means only the code field is filled.
            if (!fieldDescId.get().equals("")) {
                setField(fieldDescId.get(), space < 0 ? "" : entry.substring(space + 1));
            }
        }
        // OK with nothing selected still closes the dialog and writes nothing.
        setVisible(false);
    }

    private static void setField(String id, String value) {
        MyFocusListener.updateDataField(GenApp01View.getDataFieldMap(), id, value);
        MyFocusListener.updateGUIField(GenApp01View.getGUIFieldMap(), id, value);
    }

    /**
     * Every row of the sheet but the header, as "code name".
     */
    protected static List<String> sheetEntries(String sheetName) {
        Vector<String> entries = new Vector<String>();
        Sheet sheet = Dictionary.workbook.getSheet(sheetName);
        // Row 0 is the header; column 0 holds the code and column 1 the name.
        for (int i = 1; i < sheet.getRows(); i++) {
            entries.add(sheet.getCell(0, i).getContents() + " " + sheet.getCell(1, i).getContents());
        }
        return entries;
    }
}
