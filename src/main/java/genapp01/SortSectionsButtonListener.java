/*
 * Reorders the rows of a repeated form section when its sort button is pressed, sorting by one or
 * two field values picked by the button's name. The button name selects a MultiSekcjaData from the
 * view's multi-section map. The data and GUI field maps from GenApp01View hold each cell under an
 * id made of the field prefix, a colon and the row number. Every row is first copied into
 * per-column buffers keyed by a sort key, then written back in key order, so row i receives the
 * cells of the row with the i-th key.
 */
package genapp01;

import com.ixsanor.gus.reports.commons.SortedList;
import com.ixsanor.gus.reports.commons.StringComparator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;

/**
 * Expects the event source to be a JButton whose name is a key of the multi-section map. Any other
 * source fails the cast, and a name missing from the map gives a null section that fails when its
 * row count is read.
 */
public class SortSectionsButtonListener implements ActionListener{
    public void actionPerformed(ActionEvent evt) {
        sortSectionsActionPerformed(evt);
    }

    private void sortSectionsActionPerformed(java.awt.event.ActionEvent evt) {
        Hashtable multiMap =  GenApp01View.getMultiSectionMap();
        String multiName = ((JButton)evt.getSource()).getName();
        MultiSekcjaData multiSekcja = (MultiSekcjaData) multiMap.get(multiName);
        // Number of rows shown, so both passes cover rows 0 up to this count minus one.
        Integer liczbaSekcji  = multiSekcja.getDispNumSekcji();
        Hashtable guiMap = GenApp01View.getGUIFieldMap();
        Hashtable dataMap = GenApp01View.getDataFieldMap();
        String compFieldId = "";
        String compFieldId2 = "";
        Integer exceptIndex = 1;
        Integer compIndex = 2;
        Integer compIndex2 = 3;
        String compFieldPref = multiSekcja.getFieldId(compIndex);
        String compFieldPref2 = multiSekcja.getFieldId(compIndex2);
        String currentId ="";
        String d2s ="";
        String ds ="";
        String gts ="";
        String dts ="";
        String key="";
        Integer i = 0;
        int j ;
        String formatString = "";
        String fillPattern = "";
        String fillPattern2 = "";
        // Number of field ids per row, which is the column count. One data buffer and one GUI
        // buffer is made per column, indexed the same way as getFieldId.
        Integer rowLength = multiSekcja.getNumOfIds();
        Hashtable[] buffData = new Hashtable[rowLength];
        Hashtable[] buffGUI = new Hashtable[rowLength];
       // clear any existing validation errors
        GenApp01App.getApplicationView().clearValidationResult();
        for (i=0;i< rowLength ;i++) {
                buffData[i]= new Hashtable();
                buffGUI[i]= new Hashtable();
        }
        SortedList sortedList = new SortedList(new StringComparator());
         // Only these three names sort anything. For any other name the list stays empty and the
         // write-back loop changes nothing, although the validation result has already been
         // cleared.
         if (multiName.equals("d1_m1")) {
            compIndex = 3;
            compIndex2 = 4;
            compFieldPref = multiSekcja.getFieldId(compIndex);
            compFieldPref2 = multiSekcja.getFieldId(compIndex2);
            formatString = "%1$-17s%2$-3s%3$05d";
            fillPattern = "zzzzzzzzzzzzzzzzz";
            fillPattern2 = "zzz";
            for (i = 0; i < liczbaSekcji; i ++) {
                compFieldId = compFieldPref.concat(":").concat(i.toString());
                compFieldId2 = compFieldPref2.concat(":").concat(i.toString());
                ds = MyFocusListener.readDataFieldValue(dataMap, compFieldId);
                d2s = MyFocusListener.readDataFieldValue(dataMap, compFieldId2);
                // A blank field is replaced by z letters filling its whole width, so every blank
                // gets the same key text and blanks are ordered among themselves by row number.
                if (ds.equals("")) {ds = fillPattern;}
                if (d2s.equals("")) {d2s = fillPattern2;}
                // Each part is left-justified and space-padded to a fixed width (17, then 3), so
                // the second field only decides the order when the first ones are equal. A value
                // longer than its width is not cut and shifts the second part. The row number
                // ends the key, so rows with equal fields keep their order and their own values.
                key = String.format(formatString, ds, d2s, i);
                sortedList.add(key);
                for (j =0; j < rowLength ; j++ ) {
                    currentId =  multiSekcja.getFieldId(j).concat(":").concat(i.toString());
                    // Column 1 is skipped here and in the write-back, so its cells stay at their
                    // row positions while the other columns move.
                    if (j != exceptIndex) {
                        // actually read the field
                        gts = MyFocusListener.readGUIFieldValue(guiMap, currentId);
                        dts = MyFocusListener.readDataFieldValue(dataMap, currentId);
                        buffData[j].put(key, dts );
                        buffGUI[j].put(key, gts );
                    }
                }
            } //for - wypelniam bufor danymi i zapamietuje ideks elementu
        }
        else if (multiName.equals("d2_m1")) {
            compIndex = 2;
            compFieldPref = multiSekcja.getFieldId(compIndex);
            formatString = "%1$-17s%2$05d";
            fillPattern = "zzzzzzzzzzzzzzzzz";
            for (i = 0; i < liczbaSekcji; i ++) {
                compFieldId = compFieldPref.concat(":").concat(i.toString());
                ds = MyFocusListener.readDataFieldValue(dataMap, compFieldId);
                if (ds.equals("")) {ds = fillPattern;}
                // Single-field key: for example, the value abc in row 3 gives abc, fourteen
                // spaces, then 00003, and a blank value in row 3 gives seventeen z letters, then
                // 00003.
                key = String.format(formatString, ds, i);
                sortedList.add(key);
                for (j =0; j < rowLength ; j++ ) {
                    currentId =  multiSekcja.getFieldId(j).concat(":").concat(i.toString());
                    if (j != exceptIndex) {
                        // actually read the field
                        gts = MyFocusListener.readGUIFieldValue(guiMap, currentId);
                        dts = MyFocusListener.readDataFieldValue(dataMap, currentId);
                        buffData[j].put(key, dts );
                        buffGUI[j].put(key, gts );
                    }
                }
            } //for - wypelniam bufor danymi i zapamietuje ideks elementu
        }
        else if (multiName.equals("d3_m1")) {
            compIndex = 2;
            compFieldPref = multiSekcja.getFieldId(compIndex);
            formatString = "%1$-17s%2$05d";
            fillPattern = "zzzzzzzzzzzzzzzzz";
            for (i = 0; i < liczbaSekcji; i ++) {
                compFieldId = compFieldPref.concat(":").concat(i.toString());
                ds = MyFocusListener.readDataFieldValue(dataMap, compFieldId);
                if (ds.equals("")) {ds = fillPattern;}
                key = String.format(formatString, ds, i);
                sortedList.add(key);
                for (j =0; j < rowLength ; j++ ) {
                    currentId =  multiSekcja.getFieldId(j).concat(":").concat(i.toString());
                    if (j != exceptIndex) {
                        // actually read the field
                        gts = MyFocusListener.readGUIFieldValue(guiMap, currentId);
                        dts = MyFocusListener.readDataFieldValue(dataMap, currentId);
                        buffData[j].put(key, dts );
                        buffGUI[j].put(key, gts );
                    }
                }
            } //for - wypelniam bufor danymi i zapamietuje ideks elementu
        }



        // The list holds exactly one key per row, because each key ends with its own row number,
        // so position i runs over the same rows that were read.
        for (i = 0;i<sortedList.size();i++) {
            key = (String) sortedList.get(i);
            for ( j = 0; j < rowLength ; j ++) {
                // The target id uses the sorted position i, not the row the key was built from,
                // which is how the buffered cells move to their new row.
                currentId = multiSekcja.getFieldId(j).concat(":").concat(i.toString());
                if (j != exceptIndex) {
                    // Buffers are keyed by the sort key, which is unique to its row.
                    dts = (String)buffData[j].get(key);
                    gts = (String)buffGUI[j].get(key);
                    // Both maps are rewritten only from buffers filled before any write, so no
                    // cell is overwritten before its old value was read.
                    MyFocusListener.updateDataField(dataMap, currentId,dts);
                    MyFocusListener.updateGUIField(guiMap, currentId ,gts);
                 }
            } // for 0..rowLength
        } //for 0..sortedList.size()
    } /* sortSectionsActionPerformed(evt) */
}
