/*
 * Municipality settings read by Gson: the currency symbol placed before amounts, the two
 * voluntary-payment flags that decide whether the pay button shows, and the payment method keys.
 */
package ar.edu.ixterio.semmobile.model;

public class Municipio {

    private String simboloMoneda;
    private boolean pagoVoluntarioHabilitado;
    private boolean pagoVoluntarioConsulta;
    /**
     * One payment method key, or several separated by commas.
     */
    private String metodoPago;

    public String getMetodoPago() {
        return metodoPago;
    }

    public boolean getPagoVoluntarioConsulta() {
        return pagoVoluntarioConsulta;
    }

    public boolean getPagoVoluntarioHabilitado() {
        return pagoVoluntarioHabilitado;
    }

    public String getSimboloMoneda() {
        return simboloMoneda;
    }
}
