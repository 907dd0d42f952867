/*
 * One infraccion as Gson fills it: its acta, plate, check date and fine id, a pagar flag from the
 * server, and its list of expirations with amounts. That list can be empty, and fineId is a
 * nullable Long.
 */
package ar.edu.ixterio.semmobile.model;

import java.util.List;

public class Infraccion {

    private String acta;
    private String licensePlateNumber;
    private String checkDate;
    private Long fineId;
    private boolean pagar;
    private List<VencimientoInfraccion> expirations;

    public String getActa() {
        return acta;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public List<VencimientoInfraccion> getExpirations() {
        return expirations;
    }

    public Long getFineId() {
        return fineId;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public boolean getPagar() {
        return pagar;
    }
}
