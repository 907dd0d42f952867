/*
 * Shows the abonos on sale for the plate in the JSON extra "matricula". On first creation it adds
 * a tagged BuscarAbonoFragment and starts a BuscarAbonoTask through it with empty params. When
 * recreation finds that fragment again by tag, nothing is added or restarted. The fragment reports
 * back through TaskCallbacks: a result replaces the list rows, and a failure shows its message as
 * a toast.
 */
package ar.edu.ixterio.semmobile.activity.comprarabono;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ar.edu.ixterio.semmobile.fragment.BuscarAbonoFragment;
import ar.edu.ixterio.semmobile.model.Abono;
import ar.edu.ixterio.semmobile.model.Matricula;
import ar.edu.ixterio.semmobile.tasks.BuscarAbonoTask;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Lists the abonos on sale for the Matricula in the extra "matricula" (JSON).
 */
public class BuscarAbonoActivity extends AppCompatActivity implements TaskCallbacks {

    private static final String TAG_FRAGMENT = "buscar_abono";

    private BuscarAbonoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = (BuscarAbonoFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            fragment = new BuscarAbonoFragment();
            // commitNow attaches the fragment synchronously, so it is already in place when start
            // is called on the next line.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, TAG_FRAGMENT).commitNow();
            fragment.start(new BuscarAbonoTask(this), new HashMap<String, Object>());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onTaskFinished(Object result) {
        // The Matricula is parsed again on every result and given to the rows together with the
        // abonos, so each row can pass it on.
        Matricula matricula = JsonUtils.gson().fromJson(getIntent().getStringExtra("matricula"), Matricula.class);
        fragment.clearList();
        fragment.addAllLast((List<Abono>) result, matricula);
    }

    @Override
    public void onTaskFailed(Exception error) {
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
