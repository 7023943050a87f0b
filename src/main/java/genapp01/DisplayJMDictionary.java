package genapp01;

import java.awt.Frame;
import java.util.ArrayList;

/**
 * Jednostki miary wyrobu z tego samego wiersza (setModel).
 */
public class DisplayJMDictionary extends DictionaryDialog {

    public static String fieldId = "";
    public static String fieldDescId = "";

    public DisplayJMDictionary(Frame owner) {
        super(owner, "Jednostki miary", () -> fieldId, () -> fieldDescId);
    }

    /**
     * Lists the units (unit1..unit4) of the product, each named from the unit sheet.
     */
    public void setModel(String productCode) {
        ArrayList<String> entries = new ArrayList<String>();
        DictionaryRowImage row = Dictionary.prodDictRows.get(productCode);
        // A code that is not in the product sheet gives an empty list.
        if (row != null) {
            for (String unit : new String[] {row.unit1, row.unit2, row.unit3, row.unit4}) {
                // Empty unit slots are skipped; a unit missing from the unit sheet gets a blank
                // name.
                if (!unit.equals("")) {
                    entries.add(unit + " " + Dictionary.unitDictRows.getOrDefault(unit, ""));
                }
            }
        }
        setEntries(entries);
    }
}
