/*
 * Product dialog, filled once at construction from the PKWIU_P01_W sheet; the static ids choose
 * the fields a pick fills.
 */
package genapp01;

import java.awt.Frame;

/**
 * Wyroby z arkusza PKWIU_P01_W.
 */
public class DisplayProdDictionary extends DictionaryDialog {

    public static String fieldId = "";
    public static String fieldDescId = "";

    public DisplayProdDictionary(Frame owner) {
        super(owner, "Słownik wyrobów", () -> fieldId, () -> fieldDescId);
        setEntries(sheetEntries("PKWIU_P01_W"));
    }
}
