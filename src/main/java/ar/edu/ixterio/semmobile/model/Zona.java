/*
 * The zone an abono applies to; it holds only its name.
 */
package ar.edu.ixterio.semmobile.model;

public class Zona {

    private String nombre;

    public String getNombre() {
        return nombre;
    }
}
