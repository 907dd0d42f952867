package ar.edu.ixterio.semmobile.model;

/**
 * The vehicle's plate, handed from screen to screen as JSON.
 */
public class Matricula {

    private String patente;
}
