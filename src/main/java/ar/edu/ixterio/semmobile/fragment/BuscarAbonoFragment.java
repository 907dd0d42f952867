/*
 * Shows a list of Abono rows in a ListFragment that is retained across configuration changes, and
 * when a row's pay button is tapped it opens ComprarAbonoActivity with the current Matricula and
 * that Abono as JSON, then finishes the host. A background Task is run through SEMAsyncTask with
 * the host's TaskCallbacks. start and cancel use the mRunning flag so that only one run is active
 * at a time, and setRunning from FragmentTask lets a holder of the fragment change that flag.
 * Results come in through addAllLast, which also records the Matricula that later purchases use.
 * The adapter's backing list object is carried over each time the fragment attaches to a new
 * Activity, so loaded rows survive a rotation.
 */
package ar.edu.ixterio.semmobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.comprarabono.ComprarAbonoActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.Abono;
import ar.edu.ixterio.semmobile.model.Matricula;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuscarAbonoFragment extends ListFragment implements FragmentTask {

    /**
     * Last task handed to start, kept so getmTask can report it.
     */
    private Task mTask;
    /**
     * True from start until cancel or setRunning(false). While it is true, start does nothing.
     */
    private boolean mRunning;
    /**
     * Async task for the current run. It is null after cancel.
     */
    private SEMAsyncTask mCasquiAsyncTask;
    /**
     * Host Activity cast in onAttach and passed to every SEMAsyncTask this fragment creates.
     */
    private TaskCallbacks mCallbacks;
    /**
     * Set by addAllLast and read when a row's pay button is clicked, not when the row is drawn.
     */
    private Matricula matricula;
    private Municipio municipio;

    /**
     * Both objects are serialized with the shared Gson from JsonUtils into String extras
     * "matricula" and "abono", which the receiver must parse with a matching model. Finishing the
     * host means Back does not return to this list.
     */
    private void comprarAbono(Matricula matricula, Abono abono) {
        Intent intent = new Intent().setClass(getActivity(), ComprarAbonoActivity.class);
        intent.putExtra("matricula", JsonUtils.gson().toJson(matricula));
        intent.putExtra("abono", JsonUtils.gson().toJson(abono));
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Appends after any existing rows rather than replacing them, so call clearList first for a
     * fresh result set. The Matricula is stored after the append, so every row, old rows included,
     * buys against this latest value.
     */
    public void addAllLast(List<Abono> lista, Matricula matricula) {
        ((AbonoAdapter) getListAdapter()).addAllLast(lista);
        setMatricula(matricula);
    }

    /**
     * Does nothing when no run is active. Dropping the reference and clearing the flag lets the
     * next start launch a new task.
     */
    public void cancel() {
        if (mRunning) {
            mCasquiAsyncTask.cancel(true);
            mCasquiAsyncTask = null;
            mRunning = false;
        }
    }

    public void clearList() {
        ((AbonoAdapter) getListAdapter()).clearList();
    }

    public Matricula getMatricula() {
        return matricula;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public Task getmTask() {
        return mTask;
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This check runs only below API 23. The Context overload below repeats it on every
        // version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // For SDK < 23 host Activity must implement TaskCallbacks
            if (activity instanceof TaskCallbacks) {
                mCallbacks = (TaskCallbacks) activity;
            } else {
                throw new IllegalStateException("Activity must implement the TaskCallbacks interface.");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Host Activity must implement TaskCallbacks
        if (context instanceof TaskCallbacks) {
            mCallbacks = (TaskCallbacks) context;
        } else {
            throw new IllegalStateException("Activity must implement the TaskCallbacks interface.");
        }
        // The retained instance outlives its Activity, so a new one gets its own adapter over the
        // same rows.
        if (getListAdapter() != null) {
            // The old adapter's list is wrapped rather than copied, so existing rows stay. The new
            // adapter keeps the new Activity as its context, which getView casts when it inflates
            // rows.
            setListAdapter(new AbonoAdapter(context, ((AbonoAdapter) getListAdapter()).getAbonos()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this Fragment across configuration changes in the host Activity.
        setRetainInstance(true);
        // Municipio is read once per fragment instance. Because the instance is retained, it is
        // not read again on rotation unless setMunicipio is called.
        SharedPreference sp = new SharedPreference(getActivity());
        municipio = sp.getMunicipio();
        // Starts empty. This list object is the one that addAllLast and clearList mutate later.
        setListAdapter(new AbonoAdapter(getActivity(), new ArrayList<Abono>()));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setMatricula(Matricula matricula) {
        this.matricula = matricula;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    @Override
    public void setRunning(Boolean mRunning) {
        this.mRunning = mRunning;
    }

    public void setmTask(Task mTask) {
        this.mTask = mTask;
    }

    @SuppressWarnings("unchecked")
    public void start(Task task, HashMap<String, Object> taskParams) {
        if (!mRunning) {
            setmTask(task);
            // Kick off the task.
            mCasquiAsyncTask = new SEMAsyncTask(mCallbacks, this);
            mCasquiAsyncTask.executeTask(mTask, taskParams);
            mRunning = true;
        }
    }

    /**
     * Keeps its own reference to the same list it passes to ArrayAdapter, so changing abonos and
     * calling notifyDataSetChanged updates what the list view shows.
     */
    private class AbonoAdapter extends ArrayAdapter<Abono> {
        private Context context;
        private List<Abono> abonos;

        private AbonoAdapter(@NonNull Context context, List<Abono> abonos) {
            super(context, R.layout.fragment_buscar_abono, abonos);
            setContext(context);
            setAbonos(abonos);
        }

        private void addAllLast(List<Abono> lista) {
            abonos.addAll(lista);
            notifyDataSetChanged();
        }

        private void clearList() {
            abonos.clear();
            notifyDataSetChanged();
        }

        public List<Abono> getAbonos() {
            return abonos;
        }

        public Context getContext() {
            return context;
        }

        /**
         * A recycled row reuses its ViewHolder. The click listener is replaced on every bind so
         * that it captures the Abono now shown at this position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Abono rowData = getItem(position);
            if (convertView == null) {
                // Casting to Activity requires an Activity context, which onCreate and onAttach
                // supply.
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.fragment_buscar_abono, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.getNombre().setText(rowData.getNombre());
            holder.getZona().setText(rowData.getZona().getNombre());
            holder.getTipo().setText(rowData.getTipo());
            holder.getMonto().setText(rowData.getMontoTotal());
            holder.getBoton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comprarAbono(getMatricula(), rowData);
                }
            });
            RelativeLayout layout = holder.mRow.findViewById(R.id.comercio);
            // Odd positions (1, 3, 5…) get colorButtonOption and even positions get white. Both
            // branches set a colour because a recycled row keeps its previous background.
            if (position % 2 == 1) {
                layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorButtonOption));
            } else {
                layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }
            return convertView;
        }

        public void setAbonos(List<Abono> abonos) {
            this.abonos = abonos;
        }

        public void setContext(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Looks up each child view once, on first access, and caches it for later binds of the
         * same row.
         */
        private class ViewHolder {

            private View mRow;

            private TextView nombre = null;
            private TextView zona = null;
            private TextView tipo = null;
            private TextView monto = null;
            private FloatingActionButton pagar = null;

            private ViewHolder(View row) {
                mRow = row;
            }

            public FloatingActionButton getBoton() {
                if (pagar == null) {
                    pagar = mRow.findViewById(R.id.buttonPagar);
                }
                return pagar;
            }

            public TextView getMonto() {
                if (monto == null) {
                    monto = mRow.findViewById(R.id.valueMonto);
                }
                return monto;
            }

            public TextView getNombre() {
                if (nombre == null) {
                    nombre = mRow.findViewById(R.id.valueNombre);
                }
                return nombre;
            }

            public TextView getTipo() {
                if (tipo == null) {
                    tipo = mRow.findViewById(R.id.valueTipo);
                }
                return tipo;
            }

            public TextView getZona() {
                if (zona == null) {
                    zona = mRow.findViewById(R.id.valueZona);
                }
                return zona;
            }
        }
    }
}
