/*
 * Stand-in for the screen where the user picks a payment method, which goes through an outside payment service
 * that is not rebuilt here: an empty screen that only lets the search screens open it.
 */
package ar.edu.ixterio.semmobile.activity.mediosdepago;

import android.app.Activity;

public class MediosDePagoActivity extends Activity {
}
