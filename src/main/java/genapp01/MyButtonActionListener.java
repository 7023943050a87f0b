/*
 * Opens a dictionary dialog when a dictionary button is clicked. The button's name is a field id,
 * and the dictionary id of that field in the shared data map selects one of four static dialogs in
 * GenApp01View. Before a dialog is shown, the target field id and a description field id are
 * written into the static fields of that dialog's class.
 */
package genapp01;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;

public class MyButtonActionListener implements ActionListener {

    public void actionPerformed(ActionEvent evt) {
        myButtonActionPerformed(evt);
    }

    private void myButtonActionPerformed(ActionEvent evt) {
        Hashtable dataMap = GenApp01View.getDataFieldMap();
        String fieldId = ((JButton)evt.getSource()).getName();
        String slownikId = ((GenApp01DataField)(dataMap.get(fieldId))).getSlownikId();
        // The button name must contain ":". The suffix from the first ":" is appended to a fixed
        // prefix: with this dictionary, a button "abc:3" gives fieldDescId "d1_r0:3".
        if (slownikId.equals("PKWIU_P01_W")) {
            DisplayProdDictionary.fieldId = fieldId;
            DisplayProdDictionary.fieldDescId = "d1_r0".concat(DisplayProdDictionary.fieldId.substring(DisplayProdDictionary.fieldId.indexOf(":")));
            GenApp01View.dispProdDict.setVisible(true);
        }
        else if (slownikId.equals("JM_P01")) {
            DisplayJMDictionary.fieldId = fieldId;
            DisplayJMDictionary.fieldDescId = "";
            // This dialog gets no description field. Its model is built from the value of the
            // "d1_r2" field with the same suffix, so that field must exist in the data map.
            GenApp01View.dispJMDict.setModel (((GenApp01DataField)(dataMap.get("d1_r2".concat(DisplayJMDictionary.fieldId.substring(DisplayJMDictionary.fieldId.indexOf(":")))))).getValue());
            GenApp01View.dispJMDict.setVisible(true);
        }
        else if (slownikId.equals("PKWIU_P01_WU")) {
            DisplayServDictionary.fieldId = fieldId;
            DisplayServDictionary.fieldDescId = "d2_r0".concat(DisplayServDictionary.fieldId.substring(DisplayServDictionary.fieldId.indexOf(":")));
            GenApp01View.dispServDict.setVisible(true);
        }
        else if (slownikId.equals("PKWIU_P01_W_CHOSEN")) {
            DisplayChosenProdDictionary.fieldId = fieldId;
            DisplayChosenProdDictionary.fieldDescId = "d3_r0".concat(DisplayChosenProdDictionary.fieldId.substring(DisplayChosenProdDictionary.fieldId.indexOf(":")));
            // The dialog is shown only when setModel reports true.
            if (GenApp01View.dispChosenProdDict.setModel()) {
                GenApp01View.dispChosenProdDict.setVisible(true);
            }
        }
    }
}
