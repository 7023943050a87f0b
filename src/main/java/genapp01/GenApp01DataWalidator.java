package genapp01;

import java.io.Serializable;

/**
 * Serializable validation rule for a field: its type, message, mask and formula, with numeric and
 * length limits.
 */
public class GenApp01DataWalidator implements Serializable {

    private String walType = null;
    private String komunikat = null;
    private boolean uznaniowy = false;
    private String zastosowanie = null;
    private String warunekWalidacji = null;
    private String maska = null;
    private String formulaWalidacji = null;
    private Integer precyzja = 0;
    private Integer skala = 0;
    /**
     * With infinite max and min as defaults, an unset value range accepts any number.
     */
    private Double wartoscMax = Double.POSITIVE_INFINITY;
    private Double wartoscMin = Double.NEGATIVE_INFINITY;
    /**
     * The length defaults are inverted, min 100 above max 0, so a check that uses them unchanged
     * cannot pass until both are set.
     */
    private Integer dlugoscMin = 100;
    private Integer dlugoscMax = 0;

    /**
     * Leaves walType null; use the one-argument constructor or setWalType to give a type.
     */
    public GenApp01DataWalidator() {

    }

    /**
     * Only the type is set; all other rules keep their defaults.
     */
    public GenApp01DataWalidator(String walType_I) {
        setWalType(walType_I);
    }

    /**
     * Set the value of walType
     *
     * @param walType_I new value of walType
     */
    public void setWalType(String walType_I) {
        this.walType = walType_I;
    }

    /**
     * Get the value of walType
     *
     * @return the value of walType
     */
    public String getWalType() {
        return walType;
    }

    /**
     * Set the value of komunikat
     *
     * @param komunikat new value of komunikat
     */
    public void setKomunikat(String komunikat) {
        this.komunikat = komunikat;
    }

    /**
     * Get the value of komunikat
     *
     * @return the value of komunikat
     */
    public String getKomunikat() {
        return komunikat;
    }

    /**
     * Set the value of uznaniowy
     *
     * @param uznaniowy new value of uznaniowy
     */
    public void setUznaniowy(boolean uznaniowy) {
        this.uznaniowy = uznaniowy;
    }

    /**
     * Get the value of uznaniowy
     *
     * @return the value of uznaniowy
     */
    public boolean getUznaniowy() {
        return uznaniowy;
    }

    /**
     * Get the value of zastosowanie
     *
     * @return the value of zastosowanie
     */
    public String getZastosowanie() {
        return zastosowanie;
    }

    /**
     * Set the value of zastosowanie
     *
     * @param zastosowanie new value of zastosowanie
     */
    public void setZastosowanie(String zastosowanie) {
        this.zastosowanie = zastosowanie;
    }

    /**
     * Get the value of warunekWalidacji
     *
     * @return the value of warunekWalidacji
     */
    public String getWarunekWalidacji() {
        return warunekWalidacji;
    }

    /**
     * Set the value of warunekWalidacji
     *
     * @param warunekWalidacji new value of warunekWalidacji
     */
    public void setWarunekWalidacji(String warunekWalidacji) {
        this.warunekWalidacji = warunekWalidacji;
    }

    /**
     * Get the value of maska
     *
     * @return the value of maska
     */
    public String getMaska() {
        return maska;
    }

    /**
     * Set the value of maska
     *
     * @param maska new value of maska
     */
    public void setMaska(String maska) {
        this.maska = maska;
    }

    /**
     * Get the value of formulaWalidacji
     *
     * @return the value of formulaWalidacji
     */
    public String getFormulaWalidacji() {
        return formulaWalidacji;
    }

    /**
     * Set the value of formulaWalidacji
     *
     * @param formulaWalidacji new value of formulaWalidacji
     */
    public void setFormulaWalidacji(String formulaWalidacji) {
        this.formulaWalidacji = formulaWalidacji;
    }

    /**
     * Get the value of precyzja
     *
     * @return the value of precyzja
     */
    public Integer getPrecyzja() {
        return precyzja;
    }

    /**
     * Set the value of precyzja
     *
     * @param precyzja new value of precyzja
     */
    public void setPrecyzja(Integer precyzja) {
        this.precyzja = precyzja;
    }

    /**
     * Get the value of skala
     *
     * @return the value of skala
     */
    public Integer getSkala() {
        return skala;
    }

    /**
     * Set the value of skala
     *
     * @param skala new value of skala
     */
    public void setSkala(Integer skala) {
        this.skala = skala;
    }

    /**
     * Get the value of wartoscMax
     *
     * @return the value of wartoscMax
     */
    public Double getWartoscMax() {
        return wartoscMax;
    }

    /**
     * Set the value of wartoscMax
     *
     * @param wartoscMax new value of wartoscMax
     */
    public void setWartoscMax(Double wartoscMax) {
        this.wartoscMax = wartoscMax;
    }

    /**
     * Get the value of wartoscMin
     *
     * @return the value of wartoscMin
     */
    public Double getWartoscMin() {
        return wartoscMin;
    }

    /**
     * Set the value of wartoscMin
     *
     * @param wartoscMin new value of wartoscMin
     */
    public void setWartoscMin(Double wartoscMin) {
        this.wartoscMin = wartoscMin;
    }

    /**
     * Get the value of dlugoscMax
     *
     * @return the value of dlugoscMax
     */
    public Integer getDlugoscMax() {
        return dlugoscMax;
    }

    /**
     * Set the value of dlugoscMax
     *
     * @param dlugoscMax new value of dlugoscMax
     */
    public void setDlugoscMax(Integer dlugoscMax) {
        this.dlugoscMax = dlugoscMax;
    }

    /**
     * Get the value of dlugoscMin
     *
     * @return the value of dlugoscMin
     */
    public Integer getDlugoscMin() {
        return dlugoscMin;
    }

    /**
     * Set the value of dlugoscMin
     *
     * @param dlugoscMin new value of dlugoscMin
     */
    public void setDlugoscMin(Integer dlugoscMin) {
        this.dlugoscMin = dlugoscMin;
    }

}
