package genapp01;

import java.math.MathContext;

/**
 * Shared helpers of the form.
 */
public class Utils {

    /**
     * Context of the BigDecimal sums in Formula: 16 significant digits, so that amounts read from
     * doubles (0.1 + 0.2) add up to the double of their total (0.3).
     */
    public static final MathContext mc = MathContext.DECIMAL64;
}
