package ar.edu.ixterio.semmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the search screens as the app does, against the SEM server stand-in (stubs/db.json),
 * and reads their rows.
 */
final class Pantallas {

    /**
     * Saves the preferences given as key, value pairs, then opens the screen with one String extra.
     */
    static <A extends Activity> A abrir(Class<A> pantalla, String extra, String valor, String... preferencias) {
        for (int i = 0; i < preferencias.length; i += 2) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(preferencias[i], preferencias[i + 1]).commit();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), pantalla).putExtra(extra, valor);
        return Robolectric.buildActivity(pantalla, intent).setup().get();
    }

    static ListFragment lista(FragmentActivity pantalla) {
        return (ListFragment) pantalla.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Waits for the running task's result to be delivered on the main thread.
     */
    static void esperar(java.util.function.BooleanSupplier corriendo) throws InterruptedException {
        for (int i = 0; i < 1000 && corriendo.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    static View fila(ListFragment lista, int posicion) {
        return lista.getListAdapter().getView(posicion, null, lista.getListView());
    }
}
