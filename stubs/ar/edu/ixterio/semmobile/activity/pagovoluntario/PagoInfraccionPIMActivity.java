/*
 * Stand-in for the PIM payment of an infraccion, which goes through an outside payment service
 * that is not rebuilt here: an empty screen that only lets the search screens open it.
 */
package ar.edu.ixterio.semmobile.activity.pagovoluntario;

import android.app.Activity;

public class PagoInfraccionPIMActivity extends Activity {
}
