/*
 * One abono row as Gson reads it: name, zone, type and total amount, with the total kept as the
 * server's text.
 */
package ar.edu.ixterio.semmobile.model;

public class Abono {

    private String nombre;
    private Zona zona;
    private String tipo;
    private String montoTotal;

    public String getMontoTotal() {
        return montoTotal;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTipo() {
        return tipo;
    }

    public Zona getZona() {
        return zona;
    }
}
