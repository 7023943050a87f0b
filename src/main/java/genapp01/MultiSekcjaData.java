/*
 * Holds the settings for one type of multisection section: its id, the tab name, the lower, upper
 * and default section counts, and a counter of sections whose fields have been displayed. It also
 * keeps two lists, of field names and of field ids, whose sizes are mirrored in numOfFields and
 * numOfIds. The add and remove methods keep those counters in step with the lists, and the
 * counters have no setters. setDefaultNumSekcji also resets the displayed counter.
 * NewSectionButtonListener reads that counter as the number of the next section and then
 * increments it, so calling setDefaultNumSekcji after sections were added overwrites the count.
 */
package genapp01;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Klasa przechowuje konfiguracje danych związanych z danym typem sekcji multisekcji.
 */
public class MultiSekcjaData implements Serializable  {

    private String id = null;
    private Integer iloscSekcji = 0;
    /**
     * Raw lists. The getters cast entries back to String, which holds because the only adders take
     * a String.
     */
    private ArrayList fieldNames;
    private ArrayList fieldIds;
    /**
     * Cached size of fieldNames, recomputed by addFieldName and removeFieldName; numOfIds plays
     * the same role for fieldIds.
     */
    private Integer numOfFields = 0;
    private Integer numOfIds = 0;
    /**
     * Integer.MAX_VALUE leaves the count practically unbounded. NewSectionButtonListener stops
     * adding sections once dispNumSekcji equals this value.
     */
    private Integer maxNumSekcji = Integer.MAX_VALUE;
    private Integer minNumSekcji = 0;
    private Integer defaultNumSekcji = 0;
    /**
     * Licznik sekcji, do ktorych wyswietlono pola.
     */
    private Integer dispNumSekcji = 0;
    private String pageName = "";

    /**
     * Nazwa zakładki gdzie zadeklarowana jest multisekcja.
     */
    public String getPageName() {
        return pageName;
    }

    /**
     * Ustawia nazwę zakładki gdzie deklarowana jest multisekcja.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public MultiSekcjaData() {
        this.fieldNames = new ArrayList();
        this.fieldIds = new ArrayList();
    }

    public Integer getDefaultNumSekcji() {
        return this.defaultNumSekcji;
    }

    /**
     * Copying the default into dispNumSekcji makes it the number of the next added section. For
     * example, a default of 2 means the first click adds section 2.
     */
    public void setDefaultNumSekcji(Integer defaultNumSekcji) {
        this.defaultNumSekcji = defaultNumSekcji;
        // inicjalizacja zmiennej pomocniczej przy okazji.
        this.setDispNumSekcji(defaultNumSekcji);
    }

    public Integer getDispNumSekcji() {
        return this.dispNumSekcji;
    }

    public void setDispNumSekcji(Integer dispNumSekcji) {
        this.dispNumSekcji = dispNumSekcji;
    }

    public Integer getMaxNumSekcji() {
        return this.maxNumSekcji;
    }

    public void setMaxNumSekcji(Integer maxNumSekcji) {
        this.maxNumSekcji = maxNumSekcji;
    }

    public Integer getMinNumSekcji() {
        return this.minNumSekcji;
    }

    public void setMinNumSekcji(Integer minNumSekcji) {
        this.minNumSekcji = minNumSekcji;
    }

    public Integer getNumOfFields() {
        return this.numOfFields;
    }

    public Integer getNumOfIds() {
        return this.numOfIds;
    }
  
    public String getId() {
        return id;
    }
  
    public void setId (String id) {
        this.id = id;
    }

    public Integer getIloscSekcji() {
        return iloscSekcji;
    }

    public void setIloscSekcji(Integer iloscSekcji) {
        this.iloscSekcji = iloscSekcji;
    }
  
    /**
     * Backed by ArrayList.get, so an index outside 0 to numOfIds-1 throws
     * IndexOutOfBoundsException.
     */
    public String getFieldId(int index) {
        return (String) this.fieldIds.get(index);
    }

    public void addFieldId(String fieldId) {
        this.fieldIds.add(fieldId);
        this.numOfIds = fieldIds.size();
    }

    /**
     * Removes only the first equal entry and does nothing when the id is absent. The counter is
     * recomputed in both cases.
     */
    public void removeFieldId(String fieldId) {
        this.fieldIds.remove(fieldId);
        this.numOfIds = fieldIds.size();
    }

    public String getFieldName(int index) {
        return (String) this.fieldNames.get(index);
    }

    public void addFieldName(String fieldName) {
        this.fieldNames.add(fieldName);
        this.numOfFields = fieldNames.size();
    }

    /**
     * Only the first equal entry is removed.
     */
    public void removeFieldName(String fieldName) {
        this.fieldNames.remove(fieldName);
        this.numOfFields = fieldNames.size();
    }
}
