/*
 * Lists the infracciones of the plate in the extra "patente". On first creation it adds a tagged
 * BuscarInfraccionesFragment and starts a BuscarInfraccionesTask with that plate as its single
 * parameter. A recreated Activity reuses the fragment it finds by tag and starts nothing. Results
 * replace the list, and failures become a toast.
 */
package ar.edu.ixterio.semmobile.activity.pagovoluntario;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ar.edu.ixterio.semmobile.fragment.BuscarInfraccionesFragment;
import ar.edu.ixterio.semmobile.model.Infraccion;
import ar.edu.ixterio.semmobile.tasks.BuscarInfraccionesTask;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;

import java.util.HashMap;
import java.util.List;

/**
 * Lists the infracciones of the plate in the extra "patente".
 */
public class BuscarInfraccionesActivity extends AppCompatActivity implements TaskCallbacks {

    private static final String TAG_FRAGMENT = "buscar_infracciones";

    private BuscarInfraccionesFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = (BuscarInfraccionesFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            fragment = new BuscarInfraccionesFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, TAG_FRAGMENT).commitNow();
            HashMap<String, Object> params = new HashMap<>();
            // A missing extra stores null here; the task's URL encoding then throws, and the error
            // arrives in onTaskFailed.
            params.put("patente", getIntent().getStringExtra("patente"));
            fragment.start(new BuscarInfraccionesTask(this), params);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onTaskFinished(Object result) {
        // Clearing first makes each result replace the rows instead of adding to them.
        fragment.clearList();
        fragment.addAllLast((List<Infraccion>) result);
    }

    @Override
    public void onTaskFailed(Exception error) {
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
