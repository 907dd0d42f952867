package ar.edu.ixterio.semmobile.util;

import java.util.Locale;

public class SEMUtil {

    /**
     * The amount in cents, the unit the payment services charge in.
     */
    public static long montoSinDecimales(double monto) {
        return Math.round(monto * 100);
    }

    /**
     * The amount with two decimals, e.g. "150.5" gives "150.50".
     */
    public static String stringMonto(String monto) {
        return String.format(Locale.US, "%.2f", stringToDouble(monto));
    }

    public static double stringToDouble(String monto) {
        return Double.parseDouble(monto.trim());
    }
}
