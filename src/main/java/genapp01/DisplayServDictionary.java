/*
 * Service dialog, filled once at construction from the PKWIU_P01_WU sheet; the static ids choose
 * the fields a pick fills.
 */
package genapp01;

import java.awt.Frame;

/**
 * Usługi z arkusza PKWIU_P01_WU.
 */
public class DisplayServDictionary extends DictionaryDialog {

    public static String fieldId = "";
    public static String fieldDescId = "";

    public DisplayServDictionary(Frame owner) {
        super(owner, "Słownik usług", () -> fieldId, () -> fieldDescId);
        setEntries(sheetEntries("PKWIU_P01_WU"));
    }
}
