package genapp01;

import java.io.Serializable;

/**
 * Serializable description of one form field: its value, its formulas, its dictionary criteria and
 * up to ten validators.
 */
public class GenApp01DataField implements Serializable {

    private String type = null;
    private String value = null;
    private String id = null;
    private Integer indeks = 0;
    private Boolean automatyczne = false;
    private Boolean korekta = false;
    private Integer seqNumber = 0;
    /**
     * Number of validator slots used; walidators holds at most ten.
     */
    private int numOfWalidators = 0;
    private GenApp01DataWalidator walidators[];
    private String formulaWidocznosci = null;
    private String formulaWartosci = null;
    private String format = "";
    /**
     * A new field has a default length of 10.
     */
    private Integer dlugosc = 10;
    private String wartoscDomyslna = null;
    private String ustawWartoscDomyslna = null;
    private String formulaEdycji = null;
    private String rodzaj = null;
    private String slownikId = null;
    private String kryteriumOd = null;
    private String kryteriumDo = null;
    private boolean pojedynczy = true;
    private boolean zawezWgKoduRodzica = true;
    /**
     * Group type defaults to "default".
     */
    private String buttonGroupType = "default";
    private boolean buttonGroupAuto = false;
    private String multiName = null;

    public boolean isButtonGroupAuto() {
        return buttonGroupAuto;
    }

    public void setButtonGroupAuto(boolean buttonGroupAuto) {
        this.buttonGroupAuto = buttonGroupAuto;
    }

    public String getMultiName() {
        return multiName;
    }

    public void setMultiName(String multiName) {
        this.multiName = multiName;
    }

    /**
     * The no-argument constructor leaves walidators null, so addWalidator and getWalidator fail on
     * such an object until the array is set.
     */
    public GenApp01DataField() {
    }

    /**
     * Registering the id in the view's shared sequence list has a side effect: each field built
     * this way is added to that list, and building the same id twice adds it twice.
     */
    public GenApp01DataField(String id_I, String type_I, String value_I, Integer sequenceId) {
        setId(id_I);
        setType(type_I);
        setValue(value_I);
        // Room for ten validators; an eleventh addWalidator throws ArrayIndexOutOfBoundsException.
        walidators = new GenApp01DataWalidator[10];
        GenApp01View.getSequenceList().add(id_I);
        setSeqNumber(sequenceId);
    }

    /**
     * Set the value of id
     *
     * @param id_I new value of id
     */
    public void setId(String id_I) {
        this.id = id_I;
    }

    /**
     * Get the value of id
     *
     * @return the value of id
     */
    public String getId() {
        return id;
    }

    /**
     * Set the value of type
     *
     * @param type_I new value of type
     */
    public void setType(String type_I) {
        this.type = type_I;
    }

    /**
     * Get the value of type
     *
     * @return the value of type
     */
    public String getType() {
        return type;
    }

    /**
     * Set the value of value
     *
     * @param value new value of value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Get the value of value
     *
     * @return the value of value
     */
    public String getValue() {
        return value;
    }

    /**
     * Get the value of formulaWidocznosci
     *
     * @return the value of formulaWidocznosci
     */
    public String getFormulaWidocznosci() {
        return formulaWidocznosci;
    }

    /**
     * Set the value of formulaWidocznosci
     *
     * @param formulaWidocznosci new value of formulaWidocznosci
     */
    public void setFormulaWidocznosci(String formulaWidocznosci) {
        this.formulaWidocznosci = formulaWidocznosci;
    }

    /**
     * Get the value of formulaWartosci
     *
     * @return the value of formulaWartosci
     */
    public String getFormulaWartosci() {
        return formulaWartosci;
    }

    /**
     * Set the value of formulaWartosci
     *
     * @param formulaWartosci new value of formulaWartosci
     */
    public void setFormulaWartosci(String formulaWartosci) {
        this.formulaWartosci = formulaWartosci;
    }

    /**
     * Get the value of format
     *
     * @return the value of format
     */
    public String getFormat() {
        return format;
    }

    /**
     * Set the value of format
     *
     * @param format new value of format
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Get the value of dlugosc
     *
     * @return the value of dlugosc
     */
    public Integer getDlugosc() {
        return dlugosc;
    }

    /**
     * Set the value of dlugosc
     *
     * @param dlugosc new value of dlugosc
     */
    public void setDlugosc(Integer dlugosc) {
        this.dlugosc = dlugosc;
    }

    /**
     * Get the value of wartoscDomyslna
     *
     * @return the value of wartoscDomyslna
     */
    public String getWartoscDomyslna() {
        return wartoscDomyslna;
    }

    /**
     * Set the value of wartoscDomyslna
     *
     * @param wartoscDomyslna new value of wartoscDomyslna
     */
    public void setWartoscDomyslna(String wartoscDomyslna) {
        this.wartoscDomyslna = wartoscDomyslna;
    }

    /**
     * Get the value of ustawWartoscDomyslna
     *
     * @return the value of ustawWartoscDomyslna
     */
    public String getUstawWartoscDomyslna() {
        return ustawWartoscDomyslna;
    }

    /**
     * Set the value of ustawWartoscDomyslna
     *
     * @param ustawWartoscDomyslna new value of ustawWartoscDomyslna
     */
    public void setUstawWartoscDomyslna(String ustawWartoscDomyslna) {
        this.ustawWartoscDomyslna = ustawWartoscDomyslna;
    }

    /**
     * Get the value of formulaEdycji
     *
     * @return the value of formulaEdycji
     */
    public String getFormulaEdycji() {
        return formulaEdycji;
    }

    /**
     * Set the value of formulaEdycji
     *
     * @param formulaEdycji new value of formulaEdycji
     */
    public void setFormulaEdycji(String formulaEdycji) {
        this.formulaEdycji = formulaEdycji;
    }

    /**
     * Get the value of indeks
     *
     * @return the value of indeks
     */
    public Integer getIndeks() {
        return indeks;
    }

    /**
     * Set the value of indeks
     *
     * @param indeks new value of indeks
     */
    public void setIndeks(Integer indeks) {
        this.indeks = indeks;
    }

    /**
     * Get the value of automatyczne
     *
     * @return the value of automatyczne
     */
    public Boolean getAutomatyczne() {
        return automatyczne;
    }

    /**
     * Set the value of automatyczne
     *
     * @param automatyczne new value of automatyczne
     */
    public void setAutomatyczne(boolean automatyczne) {
        this.automatyczne = automatyczne;
    }

    /**
     * Get the value of korekta
     *
     * @return the value of korekta
     */
    public Boolean getKorekta() {
        return korekta;
    }

    /**
     * Set the value of korekta
     *
     * @param korekta new value of korekta
     */
    public void setKorekta(boolean korekta) {
        this.korekta = korekta;
    }

    /**
     * Get the value of seqNumber
     *
     * @return the value of seqNumber
     */
    public Integer getSeqNumber() {
        return seqNumber;
    }

    /**
     * Set the value of seqNumber
     *
     * @param seqNumber new value of seqNumber
     */
    public void setSeqNumber(Integer seqNumber) {
        this.seqNumber = seqNumber;
    }

    /**
     * Get the value of rodzaj
     *
     * @return the value of rodzaj
     */
    public String getRodzaj() {
        return rodzaj;
    }

    /**
     * Set the value of rodzaj
     *
     * @param rodzaj new value of rodzaj
     */
    public void setRodzaj(String rodzaj) {
        this.rodzaj = rodzaj;
    }

    /**
     * Get the value of slownikId
     *
     * @return the value of slownikId
     */
    public String getSlownikId() {
        return slownikId;
    }

    /**
     * Set the value of slownikId
     *
     * @param slownikId new value of slownikId
     */
    public void setSlownikId(String slownikId) {
        this.slownikId = slownikId;
    }

    /**
     * Get the value of kryteriumOd
     *
     * @return the value of kryteriumOd
     */
    public String getKryteriumOd() {
        return kryteriumOd;
    }

    /**
     * Set the value of kryteriumOd
     *
     * @param kryteriumOd new value of kryteriumOd
     */
    public void setKryteriumOd(String kryteriumOd) {
        this.kryteriumOd = kryteriumOd;
    }

    /**
     * Get the value of buttonGroupType
     *
     * @return the value of buttonGroupType
     */
    public String getButtonGroupType() {
        return buttonGroupType;
    }

    /**
     * Set the value of buttonGroupType
     *
     * @param buttonGroupType new value of buttonGroupType
     */
    public void setButtonGroupType(String buttonGroupType) {
        this.buttonGroupType = buttonGroupType;
    }

    public String getKryteriumDo() {
        return kryteriumDo;
    }

    public void setKryteriumDo(String kryteriumDo) {
        this.kryteriumDo = kryteriumDo;
    }

    /**
     * Get the value of pojedynczy
     *
     * @return the value of pojedynczy
     */
    public boolean getPojedynczy() {
        return pojedynczy;
    }

    /**
     * Set the value of pojedynczy
     *
     * @param pojedynczy new value of pojedynczy
     */
    public void setPojedynczy(boolean pojedynczy) {
        this.pojedynczy = pojedynczy;
    }

    /**
     * Get the value of zawezWgKoduRodzica
     *
     * @return the value of zawezWgKoduRodzica
     */
    public boolean getZawezWgKoduRodzica() {
        return zawezWgKoduRodzica;
    }

    /**
     * Set the value of zawezWgKoduRodzica
     *
     * @param zawezWgKoduRodzica new value of zawezWgKoduRodzica
     */
    public void setZawezWgKoduRodzica(boolean zawezWgKoduRodzica) {
        this.zawezWgKoduRodzica = zawezWgKoduRodzica;
    }

    /**
     * The number of validators added.
     */
    public int getNumOfWalidators() {
        return numOfWalidators;
    }

    /**
     * Slots at or above getNumOfWalidators() are null; an index of ten or more throws.
     */
    public GenApp01DataWalidator getWalidator(int i) {
        return walidators[i];
    }

    /**
     * Adds to the next free slot; the count is raised only after the store succeeds.
     */
    public void addWalidator(GenApp01DataWalidator walidator) {
        walidators[getNumOfWalidators()] = walidator;
        numOfWalidators++;
    }

}
