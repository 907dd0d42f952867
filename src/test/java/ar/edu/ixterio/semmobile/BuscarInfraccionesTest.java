/*
 * Robolectric checks of the infraccion search for plate AB123CD. They cover the row texts and the
 * currency symbol from a saved or bundled Municipio. They check that the fragment refuses a second
 * task while one runs, and how a failed task is reported. The pay button's visibility must be
 * reset on every bind. Tests also check which payment screen pressing pay opens, and with which
 * extras, for one payment method, several methods, or a saved tipo_pago. Amounts travel both as
 * text and in cents, with the cents value falling back to the amount when no charge value is
 * given.
 */
package ar.edu.ixterio.semmobile;

import static ar.edu.ixterio.semmobile.Pantallas.abrir;
import static ar.edu.ixterio.semmobile.Pantallas.esperar;
import static ar.edu.ixterio.semmobile.Pantallas.fila;
import static ar.edu.ixterio.semmobile.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import ar.edu.ixterio.semmobile.activity.mediosdepago.MediosDePagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.BuscarInfraccionesActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionDecidirActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionMPActivity;
import ar.edu.ixterio.semmobile.fragment.BuscarInfraccionesFragment;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BuscarInfraccionesTest {

    private BuscarInfraccionesActivity pantalla;
    private BuscarInfraccionesFragment lista;

    /**
     * Opens the search for plate AB123CD; its rows: A-1001 (pagar, two expirations), A-1002 (pagar,
     * no charge value), A-1003 (no expirations).
     */
    private void buscar(String... preferencias) throws InterruptedException {
        // Preferences are saved before the screen opens, so SharedPreference.getMunicipio and the
        // payment choice read them on the first bind.
        pantalla = abrir(BuscarInfraccionesActivity.class, "patente", "AB123CD", preferencias);
        lista = (BuscarInfraccionesFragment) Pantallas.lista(pantalla);
        esperar(lista::isRunning);
    }

    private static boolean botonVisible(View fila) {
        return fila.findViewById(R.id.buttonPagar).getVisibility() == View.VISIBLE;
    }

    private Intent pagar(int posicion) {
        fila(lista, posicion).findViewById(R.id.buttonPagar).performClick();
        assertTrue(pantalla.isFinishing());
        return shadowOf(pantalla).getNextStartedActivity();
    }

    @Test
    public void listaLasInfraccionesDeLaPatente() throws Exception {
        buscar();
        assertEquals(3, lista.getListAdapter().getCount());
        View primera = fila(lista, 0);
        assertEquals("AB123CD", texto(primera, R.id.valuePatente));
        assertEquals("2026-11-02 10:15", texto(primera, R.id.valueFechaInfraccion));
        assertEquals("A-1001", texto(primera, R.id.valueActa));
        assertEquals("2026-12-02", texto(primera, R.id.valueFechaVencimiento));
        // The row shows the symbol joined to the server text unformatted, "$" plus "1500.5", while
        // the payment extras use "1500.50".
        assertEquals("$1500.5", texto(primera, R.id.valueMonto));
        View sinVencimientos = fila(lista, 2);
        assertEquals("A-1003", texto(sinVencimientos, R.id.valueActa));
        // With no expirations, the date and amount fields are left blank rather than failing.
        assertEquals("", texto(sinVencimientos, R.id.valueFechaVencimiento));
        assertEquals("", texto(sinVencimientos, R.id.valueMonto));
    }

    @Test
    public void elMunicipioGuardadoReemplazaAlDelArchivo() throws Exception {
        buscar("municipio", "{\"simboloMoneda\":\"U$S \",\"pagoVoluntarioHabilitado\":true,\"metodoPago\":\"decidir\"}");
        // The saved symbol keeps its trailing space, so "U$S " plus "1500.5" gives "U$S 1500.5".
        assertEquals("U$S 1500.5", texto(fila(lista, 0), R.id.valueMonto));
    }

    @Test
    public void unaTareaALaVez() throws Exception {
        buscar();
        // The latch is never counted down, so the first task blocks and keeps the fragment
        // running.
        CountDownLatch nunca = new CountDownLatch(1);
        Task espera = params -> {
            nunca.await();
            return null;
        };
        lista.start(espera, new HashMap<String, Object>());
        // A start while a task is running is ignored; getmTask still returns the blocked task.
        lista.start(params -> null, new HashMap<String, Object>());
        assertSame(espera, lista.getmTask());
        // cancel must clear the running flag itself, because the blocked task never reaches
        // onPostExecute.
        lista.cancel();
        assertFalse(lista.isRunning());

        lista.start(params -> {
            throw new IOException("sin conexión");
        }, new HashMap<String, Object>());
        // The failing task's message becomes the toast, and the list keeps its 3 rows because
        // onTaskFailed leaves it alone.
        esperar(lista::isRunning);
        assertFalse(lista.isRunning());
        assertEquals("sin conexión", ShadowToast.getTextOfLatestToast());
        assertEquals(3, lista.getListAdapter().getCount());
    }

    @Test
    public void alRotarLasFilasSeArmanEnLaPantallaNueva() throws Exception {
        buscar();
        pantalla.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(pantalla, lista.getActivity());
        assertEquals(3, lista.getListAdapter().getCount());
        assertSame(lista.getActivity(), fila(lista, 0).getContext());
    }

    /**
     * Rebinds a row view into another position, the way ListView recycles views, to check that
     * each bind sets visibility both ways.
     */
    private View bind(int posicion, View fila) {
        return lista.getListAdapter().getView(posicion, fila, lista.getListView());
    }

    @Test
    public void reglaDelBotonPagar() throws Exception {
        buscar();
        View fila = fila(lista, 0);
        assertTrue(botonVisible(fila));
        // A-1003 hides the button in the reused view, and binding A-1001 into that view shows it
        // again.
        assertFalse(botonVisible(bind(2, fila)));
        assertTrue(botonVisible(bind(0, fila)));
        // Voluntary payment enabled but with pagoVoluntarioConsulta true hides the button; a
        // default Municipio, with both flags false, hides it too.
        lista.setMunicipio(JsonUtils.gson().fromJson("{\"pagoVoluntarioHabilitado\":true,\"pagoVoluntarioConsulta\":true}", Municipio.class));
        assertFalse(botonVisible(bind(0, fila)));
        lista.setMunicipio(new Municipio());
        assertFalse(botonVisible(fila(lista, 0)));
    }

    @Test
    public void pagaConElUnicoMetodoDelMunicipio() throws Exception {
        buscar();
        // The bundled municipio has a single method, so paying goes straight to
        // PagoInfraccionMPActivity.
        Intent pago = pagar(0);
        assertEquals(PagoInfraccionMPActivity.class.getName(), pago.getComponent().getClassName());
        assertEquals("A-1001", pago.getStringExtra("acta"));
        assertEquals("1500.50", pago.getStringExtra("monto"));
        // montoPagar comes from the expiration's amount to charge: 1500.50 in cents is 150050.
        assertEquals(150050L, pago.getLongExtra("montoPagar", 0));
        assertEquals(5001L, pago.getLongExtra("fineId", 0));
    }

    @Test
    public void sinValorACobrarPagaElMontoEnCentavos() throws Exception {
        buscar();
        // A-1002 has no computedValueToCharge, so its amount is converted to cents instead;
        // 2300.00 gives 230000.
        assertEquals(230000L, pagar(1).getLongExtra("montoPagar", 0));
    }

    @Test
    public void conVariosMetodosDecideElTipoDePago() throws Exception {
        String varios = "{\"simboloMoneda\":\"$\",\"pagoVoluntarioHabilitado\":true,\"metodoPago\":\"mercadopago,decidir\"}";
        buscar("municipio", varios);
        // With several methods, paying opens MediosDePagoActivity as a payment, not a credit
        // top-up, and sends the amount as raw text.
        Intent medios = pagar(0);
        assertEquals(MediosDePagoActivity.class.getName(), medios.getComponent().getClassName());
        assertFalse(medios.getBooleanExtra("cargaCredito", true));
        assertTrue(medios.getBooleanExtra("iniciarPago", false));
        assertEquals("A-1001", medios.getStringExtra("acta"));
        assertEquals("1500.5", medios.getStringExtra("monto"));
        assertEquals(5001L, medios.getLongExtra("fineId", 0));

        // The municipio saved by the previous buscar stays in preferences; a saved tipo_pago of
        // "decidir" then skips the choice and opens PagoInfraccionDecidirActivity with the
        // formatted amount.
        buscar("tipo_pago", "decidir");
        Intent decidir = pagar(0);
        assertEquals(PagoInfraccionDecidirActivity.class.getName(), decidir.getComponent().getClassName());
        assertEquals("1500.50", decidir.getStringExtra("monto"));
    }
}
