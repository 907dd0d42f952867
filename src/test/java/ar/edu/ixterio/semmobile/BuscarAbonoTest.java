/*
 * Robolectric checks of the abono search screen. Before each test it opens BuscarAbonoActivity
 * with a plate as the JSON extra and waits until the search task stops running. The tests then
 * check the rows built from the reply: their texts, the formatted amount and the alternating
 * backgrounds. They also check that recreating the Activity keeps the list and builds rows on the
 * new Activity. Finally, pressing pay must open ComprarAbonoActivity with the same matricula and
 * the chosen abono, and close the search screen.
 */
package ar.edu.ixterio.semmobile;

import static ar.edu.ixterio.semmobile.Pantallas.abrir;
import static ar.edu.ixterio.semmobile.Pantallas.esperar;
import static ar.edu.ixterio.semmobile.Pantallas.fila;
import static ar.edu.ixterio.semmobile.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import ar.edu.ixterio.semmobile.activity.comprarabono.BuscarAbonoActivity;
import ar.edu.ixterio.semmobile.activity.comprarabono.ComprarAbonoActivity;
import ar.edu.ixterio.semmobile.fragment.BuscarAbonoFragment;
import ar.edu.ixterio.semmobile.model.Abono;
import ar.edu.ixterio.semmobile.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuscarAbonoTest {

    /**
     * The purchase intent must carry this exact string, so it is compared as text, not parsed.
     */
    private static final String MATRICULA = "{\"patente\":\"AB123CD\"}";

    private BuscarAbonoActivity pantalla;
    private BuscarAbonoFragment lista;

    @Before
    public void buscar() throws InterruptedException {
        pantalla = abrir(BuscarAbonoActivity.class, "matricula", MATRICULA);
        lista = (BuscarAbonoFragment) Pantallas.lista(pantalla);
        // esperar polls until isRunning turns false, which SEMAsyncTask sets just before it
        // delivers the result.
        esperar(lista::isRunning);
    }

    private int fondo(int posicion) {
        // Works only while the row's comercio background is a ColorDrawable; any other drawable
        // makes the cast throw.
        return ((ColorDrawable) fila(lista, posicion).findViewById(R.id.comercio).getBackground()).getColor();
    }

    @Test
    public void listaLosAbonosEnFranjas() {
        assertEquals(3, lista.getListAdapter().getCount());
        View mensual = fila(lista, 2);
        assertEquals("Abono mensual", texto(mensual, R.id.valueNombre));
        assertEquals("Costanera", texto(mensual, R.id.valueZona));
        assertEquals("Mensual", texto(mensual, R.id.valueTipo));
        // The amount is shown with two decimals, so "3200.50" appears even if the server sends
        // fewer digits.
        assertEquals("3200.50", texto(mensual, R.id.valueMonto));
        // Backgrounds alternate by position: row 0 is white and row 1 is colorButtonOption.
        assertEquals(ContextCompat.getColor(pantalla, R.color.white), fondo(0));
        assertEquals(ContextCompat.getColor(pantalla, R.color.colorButtonOption), fondo(1));
    }

    @Test
    public void alRotarLasFilasSeArmanEnLaPantallaNueva() {
        pantalla.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The same fragment survives recreate and moves to the new Activity, so rows must be
        // inflated with the current Activity's context, not the finished one.
        assertNotSame(pantalla, lista.getActivity());
        assertEquals(3, lista.getListAdapter().getCount());
        assertSame(lista.getActivity(), fila(lista, 0).getContext());
    }

    @Test
    public void comprarAbreComprarAbonoConLaMatriculaYElAbono() {
        fila(lista, 2).findViewById(R.id.buttonPagar).performClick();
        Intent compra = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(ComprarAbonoActivity.class.getName(), compra.getComponent().getClassName());
        assertEquals(MATRICULA, compra.getStringExtra("matricula"));
        assertEquals("Abono mensual", JsonUtils.gson().fromJson(compra.getStringExtra("abono"), Abono.class).getNombre());
        // Starting the purchase also finishes the search screen.
        assertTrue(pantalla.isFinishing());
    }
}
