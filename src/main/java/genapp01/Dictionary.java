/*
 * Reads code dictionaries from an Excel workbook through the jxl library and keeps them in static
 * tables shared by every instance. The four-argument constructor opens the workbook, loads the
 * product and service sheets into code-keyed rows linked to their parents, loads the unit sheet as
 * a code-to-text map and fills prodOut. The one-argument constructor only records the file name.
 * openExcelWorkbook must therefore run before IsDictCode or GetValueFromDictionary, which scan the
 * shared workbook directly.
 */
package genapp01;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class Dictionary {

    /**
     * Static, like workbook and filename, so opening or closing through one instance affects all
     * of them.
     */
    static boolean isWorkbookOpen = false;
    WorkbookSettings ws = null;
    
    static Workbook workbook = null;
    static String filename = null;

    /**
     * Keyed by the code in column 0; a repeated code replaces the earlier row.
     */
    static Hashtable<String, DictionaryRowImage> prodDictRows = new Hashtable<String, DictionaryRowImage>();
    static Hashtable<String, DictionaryRowImage> servDictRows = new Hashtable<String, DictionaryRowImage>();

    static Hashtable<String, String> unitDictRows = new Hashtable<String, String>();

    static ArrayList<String> prodOut = new ArrayList();

    /**
     * Resets the shared flag, so the next openExcelWorkbook reads the file again even if a
     * workbook was already open.
     */
    public Dictionary(String fileName) {
        isWorkbookOpen = false;
        filename = fileName;

    }

    /**
     * The workbook stays open after loading; closeExcelWorkbook is not called here.
     */
    public Dictionary(String fileName, String prodSheetName, String servSheetName, String unitSheetName) {
        String key = "";
        String parent = "";
        Integer level = 0;

        isWorkbookOpen = false;
        filename = fileName;
        openExcelWorkbook();

        Sheet sheet = workbook.getSheet(prodSheetName);
        Integer length = sheet.getRows();
        // Row 0 is skipped as a header. Column 6 must hold an integer, or parseInt throws and
        // loading stops.
        for (Integer i = 1; i < length; i++) {
            key = sheet.getCell(0, i).getContents();
            level = Integer.parseInt(sheet.getCell(6, i).getContents());
            parent = sheet.getCell(5, i).getContents();
            prodDictRows.put(key, new DictionaryRowImage(key, parent,
                    level,
                    sheet.getCell(8, i).getContents(),
                    sheet.getCell(10, i).getContents(),
                    sheet.getCell(12, i).getContents(),
                    sheet.getCell(14, i).getContents(),
                    sheet.getCell(15, i).getContents()));
            // A child is linked only at level 2 or deeper with a non-empty parent. The parent's
            // row must come earlier in the sheet so that its entry already exists in the table.
            if (level > 1 && parent.equals("") == false) {
                // znalazł rodzica
                // dopisanie obecnego wiersza do listy dzieci ojca
                prodDictRows.get(parent).addChild(key);
            }
        }

        // The service sheet uses the same column layout and parent rule as the product sheet.
        sheet = workbook.getSheet(servSheetName);
        length = sheet.getRows();
        for (Integer i = 1; i < length; i++) {
            key = sheet.getCell(0, i).getContents();
            level = Integer.parseInt(sheet.getCell(6, i).getContents());
            parent = sheet.getCell(5, i).getContents();
            servDictRows.put(key, new DictionaryRowImage(key, parent,
                    level,
                    sheet.getCell(8, i).getContents(),
                    sheet.getCell(10, i).getContents(),
                    sheet.getCell(12, i).getContents(),
                    sheet.getCell(14, i).getContents(),
                    sheet.getCell(15, i).getContents()));
            if (level > 1 && parent.equals("") == false) {
                // znalazł rodzica
                // dopisanie obecnego wiersza do listy dzieci ojca
                servDictRows.get(parent).addChild(key);
            }

        }

        sheet = workbook.getSheet(unitSheetName);
        length = sheet.getRows();
        for (Integer i = 1; i < length; i++) {
            key = sheet.getCell(0, i).getContents();
            // Only columns 0 and 1 are read, mapping code to text.
            unitDictRows.put(key, sheet.getCell(1, i).getContents());
        }

        // prodOut is static and is not cleared here, so each construction appends these entries
        // again.
        prodOut.add("15.11.11-00.00.02");
        prodOut.add("15.11.13-00.00.01");
        prodOut.add("15.11.15-00.00.01");
        prodOut.add("15.11.17-00.00.01");
        prodOut.add("15.11.18-00.00.03");
        prodOut.add("15.61.00-00.00.01");
        prodOut.add("15.61.00-00.00.02");
        prodOut.add("15.61.00-00.00.03");
        prodOut.add("17.30.10-10.00");
        prodOut.add("17.30.10-21.00");
        prodOut.add("17.30.10-22.00");
        prodOut.add("17.30.10-23.00");
        prodOut.add("17.30.10-24.00");
        prodOut.add("17.30.10-25.00");
        prodOut.add("17.30.10-26.00");
        prodOut.add("17.30.10-27.00");
        prodOut.add("17.30.10-28.00");
        prodOut.add("17.30.21-10.00");
        prodOut.add("17.30.21-20.00");
        prodOut.add("17.30.21-30.00");
        prodOut.add("17.30.21-40.00");
        prodOut.add("17.30.21-50.00");
        prodOut.add("17.30.21-60.00");
        prodOut.add("17.30.21-70.00");
        prodOut.add("17.30.21-80.00");
        prodOut.add("17.30.21-90.00");
        prodOut.add("17.30.22-10.00");
        prodOut.add("17.30.22-20.00");
        prodOut.add("17.30.22-30.00");
        prodOut.add("17.30.22-40.00");
        prodOut.add("17.30.22-50.00");
        prodOut.add("17.30.22-60.00");
        prodOut.add("17.30.22-70.00");
        prodOut.add("17.30.22-80.00");
        prodOut.add("17.30.22-90.00");
        prodOut.add("17.30.30-10.00");
        prodOut.add("17.30.30-20.00");
        prodOut.add("17.30.30-30.00");
        prodOut.add("17.30.30-40.00");
        prodOut.add("17.30.30-50.00");
        prodOut.add("17.30.30-60.00");
        prodOut.add("17.30.30-70.00");
        prodOut.add("17.30.30-80.00");
        prodOut.add("17.30.30-90.00");
        prodOut.add("17.30.40-10.00");
        prodOut.add("17.30.40-20.00");
        prodOut.add("17.30.40-30.00");
        prodOut.add("17.30.40-40.00");
        prodOut.add("17.30.40-50.00");
        prodOut.add("17.30.40-60.00");
        prodOut.add("17.30.40-70.00");
        prodOut.add("17.30.40-80.00");
        prodOut.add("17.30.40-90.00");
        prodOut.add("17.30.40-95.00");        
    }
    
    /**
     * An open error is printed and thrown on as an IllegalStateException with the error as its
     * cause; the flag stays false and workbook keeps its previous value, possibly null.
     */
    public void openExcelWorkbook(){
        // Does nothing when the shared flag is already set, so repeated calls open the file once.
        if (isWorkbookOpen == false) {
            try {
                ws = new WorkbookSettings();
                workbook = Workbook.getWorkbook(new File(filename), ws);
                isWorkbookOpen = true;
            } catch (IOException e) {
                e.printStackTrace();
                throw new IllegalStateException(filename, e);
            } catch (BiffException e) {
                e.printStackTrace();
                throw new IllegalStateException(filename, e);
            }
        }        
    }
    /**
     * The flag is cleared even when nothing was open; the workbook reference is kept.
     */
    public void closeExcelWorkbook(){
        if (isWorkbookOpen == true) {
            workbook.close();
        }
        isWorkbookOpen = false;        
    }
    
    /**
     * Linear scan of column 0 from row 1 with an exact, case-sensitive match; the workbook must
     * already be open.
     */
    public boolean IsDictCode(String dictName, String code) {

        Sheet sheet = workbook.getSheet(dictName);
        Integer length = sheet.getRows();

        for (Integer i = 1; i < length; i++) {
            Cell cell = sheet.getCell(0, i);
            String y = cell.getContents();
            if (y.equals(code)) {
                return true;
            }
        }
        return false;

    }
    
     /**
      * Same scan as IsDictCode; returns column 1 of the first matching row.
      */
     public String GetValueFromDictionary(String dictName, String code) {

        Sheet sheet = workbook.getSheet(dictName);
        Integer length = sheet.getRows();

        for (Integer i = 1; i < length; i++) {
            Cell cell = sheet.getCell(0, i);
            String y = cell.getContents();
            if (y.equals(code)) {
                cell = sheet.getCell(1, i);
                return cell.getContents();
            }
        }
        // When no row matches, callers get null rather than an empty string.
        return null;

    }

}
