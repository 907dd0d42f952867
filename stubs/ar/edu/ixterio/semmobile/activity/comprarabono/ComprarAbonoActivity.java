/*
 * Stand-in for the screen that buys an abono, which goes through an outside payment service
 * that is not rebuilt here: an empty screen that only lets the search screens open it.
 */
package ar.edu.ixterio.semmobile.activity.comprarabono;

import android.app.Activity;

public class ComprarAbonoActivity extends Activity {
}
