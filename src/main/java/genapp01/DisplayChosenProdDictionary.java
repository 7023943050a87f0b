package genapp01;

import java.awt.Frame;
import java.util.ArrayList;

/**
 * Wyroby wpisane w wierszach działu 1 (setModel).
 */
public class DisplayChosenProdDictionary extends DictionaryDialog {

    public static String fieldId = "";
    public static String fieldDescId = "";

    public DisplayChosenProdDictionary(Frame owner) {
        super(owner, "Wyroby z działu 1", () -> fieldId, () -> fieldDescId);

    }

    /**
     * Lists the distinct product codes entered in the rows of section d1_m1, named from the
     * product sheet; false when there are none.
     */
    public boolean setModel() {
        // codes remembers what is already listed, so each product appears once, at its first row.
        ArrayList<String> codes = new ArrayList<String>();
        ArrayList<String> entries = new ArrayList<String>();
        MultiSekcjaData multiSekcja = (MultiSekcjaData)GenApp01View.getMultiSectionMap().get("d1_m1");
        for (Integer n = 0; n < multiSekcja.getDispNumSekcji(); n++) {
            String code = MyFocusListener.readDataFieldValue(GenApp01View.getDataFieldMap(), "d1_r2:" + n);
            // Rows without a code are skipped.
            if (!code.equals("") && !codes.contains(code)) {
                codes.add(code);
                String name = GenApp01View.dictionary.GetValueFromDictionary("PKWIU_P01_W", code);
                // A code missing from the product sheet is listed with a blank name.
                entries.add(code + " " + (name == null ? "" : name));
            }
        }
        setEntries(entries);
        // False when no row has a code, so the caller need not show an empty dialog.
        return !entries.isEmpty();
    }
}
