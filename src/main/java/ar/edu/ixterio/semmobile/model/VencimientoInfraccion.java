/*
 * One expiration of an infraccion: its date, the amount as the server's text, and the amount to
 * charge in cents, a Long that may be absent.
 */
package ar.edu.ixterio.semmobile.model;

public class VencimientoInfraccion {

    private String expirationDate;
    private String computedValue;
    /**
     * The amount in cents.
     */
    private Long computedValueToCharge;

    public String getComputedValue() {
        return computedValue;
    }

    public Long getComputedValueToCharge() {
        return computedValueToCharge;
    }

    public String getExpirationDate() {
        return expirationDate;
    }
}
