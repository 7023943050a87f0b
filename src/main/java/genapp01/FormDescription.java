package genapp01;

import java.io.Serializable;

/**
 * Serializable holder of a form's symbol, wersja and nazwa; all three are null until set.
 */
public class FormDescription implements Serializable {

    private String symbol = null;
    private String wersja = null;
    private String nazwa = null;

    public FormDescription() {
    }

    /**
     * All three values go through the setters, so any rule added to a setter also applies here.
     */
    public FormDescription(String symbol, String wersja, String nazwa) {
        setSymbol(symbol);
        setWersja(wersja);
        setNazwa(nazwa);
    }

    /**
     * Set the value of symbol
     *
     * @param symbol new value of symbol
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Get the value of symbol
     *
     * @return the value of symbol
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * Set the value of wersja
     *
     * @param wersja new value of wersja
     */
    public void setWersja(String wersja) {
        this.wersja = wersja;
    }

    /**
     * Get the value of wersja
     *
     * @return the value of wersja
     */
    public String getWersja() {
        return wersja;
    }

    /**
     * Set the value of nazwa
     *
     * @param nazwa new value of nazwa
     */
    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    /**
     * Get the value of nazwa
     *
     * @return the value of nazwa
     */
    public String getNazwa() {
        return nazwa;
    }

}
