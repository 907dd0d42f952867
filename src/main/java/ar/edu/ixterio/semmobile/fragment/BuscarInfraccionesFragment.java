package ar.edu.ixterio.semmobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.mediosdepago.MediosDePagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionDecidirActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionEcopagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionEpagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionMPActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionPIMActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionTodoPagoActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.Infraccion;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuscarInfraccionesFragment extends ListFragment implements FragmentTask {

    private Task mTask;
    private boolean mRunning;
    private SEMAsyncTask mCasquiAsyncTask;
    private TaskCallbacks mCallbacks;
    /**
     * Loaded from SharedPreference in onCreate. getView reads its currency symbol, payment flags
     * and method list on every bind.
     */
    private Municipio municipio;

    /**
     * Maps a method name to its per-method helper, always using the first expiration, so the
     * Infraccion needs at least one expiration. "ecopago" and "ecash" share a branch. Only the
     * ecopago and epagos branches also pass getComputedValueToCharge. An unrecognized name does
     * nothing.
     */
    private void asignarMetodoPago(String metodoPago, Infraccion infraccion) {
        switch (metodoPago) {
            case "mercadopago":
                pagarInfraccionMP(infraccion.getActa(), infraccion.getExpirations().get(0).getComputedValue(), infraccion.getFineId());
                break;
            case "decidir":
                pagarInfraccionDecidir(infraccion.getActa(), infraccion.getExpirations().get(0).getComputedValue(), infraccion.getFineId());
                break;
            case "ecopago":
            case "ecash":
                pagarInfraccionEcoPago(infraccion.getActa(), infraccion.getExpirations().get(0).getComputedValue(), infraccion.getExpirations().get(0).getComputedValueToCharge(), infraccion.getFineId());
                break;
            case "todopago":
                pagarInfraccionTodoPago(infraccion.getActa(), infraccion.getExpirations().get(0).getComputedValue(), infraccion.getFineId());
                break;
            case "pim":
                pagarInfraccionPIM(infraccion.getActa(), infraccion.getExpirations().get(0).getComputedValue(), infraccion.getFineId());
                break;
            case "epagos":
                pagarInfraccionEPagos(infraccion.getActa(), infraccion.getExpirations().get(0).getComputedValue(), infraccion.getExpirations().get(0).getComputedValueToCharge(), infraccion.getFineId());
                break;
            default:
                break;
        }
    }

    /**
     * Used by the row click handler. It maps method names to Activities the same way as
     * asignarMetodoPago, but sends one set of extras to all of them: "monto" formatted by
     * SEMUtil.stringMonto, "montoPagar", and "fineId".
     */
    private void pagarInfraccion(String metodo, String acta, String monto, Long montoPagar, Long fineId) {
        Intent intent = null;
        switch (metodo) {
            case "mercadopago":
                intent = new Intent().setClass(getActivity(), PagoInfraccionMPActivity.class);
                break;
            case "decidir":
                intent = new Intent().setClass(getActivity(), PagoInfraccionDecidirActivity.class);
                break;
            case "ecopago":
            case "ecash":
                intent = new Intent().setClass(getActivity(), PagoInfraccionEcopagoActivity.class);
                break;
            case "todopago":
                intent = new Intent().setClass(getActivity(), PagoInfraccionTodoPagoActivity.class);
                break;
            case "pim":
                intent = new Intent().setClass(getActivity(), PagoInfraccionPIMActivity.class);
                break;
            case "epagos":
                intent = new Intent().setClass(getActivity(), PagoInfraccionEpagoActivity.class);
                break;
            default:
                break;
        }
        intent.putExtra("acta", acta);
        intent.putExtra("monto", SEMUtil.stringMonto(monto));
        // When no amount to charge is given, montoPagar is computed from the monto string itself:
        // parsed with stringToDouble, then passed through montoSinDecimales.
        intent.putExtra("montoPagar", montoPagar == null ? SEMUtil.montoSinDecimales(SEMUtil.stringToDouble(monto)) : montoPagar);
        intent.putExtra("fineId", fineId);
        startActivity(intent);
        getActivity().finish();
    }

    private void pagarInfraccionDecidir(String acta, String monto, Long fineId) {
        Intent intent = new Intent().setClass(getActivity(), PagoInfraccionDecidirActivity.class);
        intent.putExtra("acta", acta);
        intent.putExtra("monto", SEMUtil.stringMonto(monto));
        intent.putExtra("fineId", fineId);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Unlike pagarInfraccion, this adds a "$ " prefix to the formatted monto and passes montoPagar
     * unchanged, even when it is null. The EcoPago helper below does the same.
     */
    private void pagarInfraccionEPagos(String acta, String monto, Long montoPagar, Long fineId) {
        Intent intent = new Intent().setClass(getActivity(), PagoInfraccionEpagoActivity.class);
        intent.putExtra("acta", acta);
        intent.putExtra("monto", "$ " + SEMUtil.stringMonto(monto));
        intent.putExtra("montoPagar", montoPagar);
        intent.putExtra("fineId", fineId);
        startActivity(intent);
        getActivity().finish();
    }

    private void pagarInfraccionEcoPago(String acta, String monto, Long montoPagar, Long fineId) {
        Intent intent = new Intent().setClass(getActivity(), PagoInfraccionEcopagoActivity.class);
        intent.putExtra("acta", acta);
        intent.putExtra("monto", "$ " + SEMUtil.stringMonto(monto));
        intent.putExtra("montoPagar", montoPagar);
        intent.putExtra("fineId", fineId);
        startActivity(intent);
        getActivity().finish();
    }

    private void pagarInfraccionMP(String acta, String monto, Long fineId) {
        Intent intent = new Intent().setClass(getActivity(), PagoInfraccionMPActivity.class);
        intent.putExtra("acta", acta);
        intent.putExtra("monto", SEMUtil.stringMonto(monto));
        intent.putExtra("fineId", fineId);
        startActivity(intent);
        getActivity().finish();
    }

    private void pagarInfraccionPIM(String acta, String monto, Long fineId) {
        Intent intent = new Intent().setClass(getActivity(), PagoInfraccionPIMActivity.class);
        intent.putExtra("acta", acta);
        intent.putExtra("monto", SEMUtil.stringMonto(monto));
        intent.putExtra("fineId", fineId);
        startActivity(intent);
        getActivity().finish();
    }

    private void pagarInfraccionTodoPago(String acta, String monto, Long fineId) {
        Intent intent = new Intent().setClass(getActivity(), PagoInfraccionTodoPagoActivity.class);
        intent.putExtra("acta", acta);
        intent.putExtra("monto", SEMUtil.stringMonto(monto));
        intent.putExtra("fineId", fineId);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Appends after existing rows. Call clearList first when a new search should replace them.
     */
    public void addAllLast(List<Infraccion> lista) {
        ((InfraccionesAdapter) getListAdapter()).addAllLast(lista);
    }

    /**
     * Does nothing when no run is active. Clearing the reference and flag lets start launch again.
     */
    public void cancel() {
        if (mRunning) {
            mCasquiAsyncTask.cancel(true);
            mCasquiAsyncTask = null;
            mRunning = false;
        }
    }

    public void clearList() {
        ((InfraccionesAdapter) getListAdapter()).clearList();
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
        // This check runs only below API 23. The Context overload repeats it on every version.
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
            // The old adapter's list is wrapped rather than copied, so loaded rows stay. The new
            // adapter holds the new Activity, which getView casts to inflate rows.
            setListAdapter(new InfraccionesAdapter(context, ((InfraccionesAdapter) getListAdapter()).getInfracciones()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this Fragment across configuration changes in the host Activity.
        setRetainInstance(true);
        // Municipio is read once per fragment instance. Because the instance is retained, a
        // rotation does not refresh it.
        SharedPreference sp = new SharedPreference(getActivity());
        municipio = sp.getMunicipio();
        // Starts empty. addAllLast and clearList mutate this same list object afterwards.
        setListAdapter(new InfraccionesAdapter(getActivity(), new ArrayList<Infraccion>()));
    }

    @Override
    public void onDetach() {
        super.onDetach();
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
     * Holds the same list it passes to ArrayAdapter, so changing infracciones and calling
     * notifyDataSetChanged updates the list view.
     */
    private class InfraccionesAdapter extends ArrayAdapter<Infraccion> {
        private Context context;
        private List<Infraccion> infracciones;

        private InfraccionesAdapter(@NonNull Context context, List<Infraccion> infracciones) {
            super(context, R.layout.fragment_buscar_infracciones, infracciones);
            setContext(context);
            setInfracciones(infracciones);
        }

        private void addAllLast(List<Infraccion> lista) {
            infracciones.addAll(lista);
            notifyDataSetChanged();
        }

        private void clearList() {
            infracciones.clear();
            notifyDataSetChanged();
        }

        public Context getContext() {
            return context;
        }

        public List<Infraccion> getInfracciones() {
            return infracciones;
        }

        /**
         * Binds one Infraccion to a recycled or newly inflated row, sets the pay button's
         * visibility and click action for this row, then sets the row's background colour.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Infraccion rowData = getItem(position);
            if (convertView == null) {
                // Casting to Activity requires an Activity context, which onCreate and onAttach
                // supply.
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.fragment_buscar_infracciones, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.getPatente().setText(rowData.getLicensePlateNumber());
            holder.getFecha().setText(rowData.getCheckDate());
            holder.getActa().setText(rowData.getActa());
            // Shows only the first expiration. A row with no expirations gets empty date and
            // amount fields.
            holder.getFechaVencimiento().setText(rowData.getExpirations().size() > 0 ? rowData.getExpirations().get(0).getExpirationDate() : "");
            // The currency symbol is concatenated directly with the raw value: a symbol "$" and a
            // value "1500.00" display as "$1500.00", with no space or reformatting.
            holder.getMonto().setText(rowData.getExpirations().size() > 0 ? getMunicipio().getSimboloMoneda() + rowData.getExpirations().get(0).getComputedValue() : "");
            FloatingActionButton pagar = holder.getBoton();
            // Pay button rule: when voluntary payment is disabled, or both enabled and consulta is
            // on, the button is hidden. When it is enabled and consulta is off, the row's
            // getPagar() decides between show and hide.
            if (!getMunicipio().getPagoVoluntarioHabilitado() || !getMunicipio().getPagoVoluntarioConsulta()) {
                if (getMunicipio().getPagoVoluntarioHabilitado() && !getMunicipio().getPagoVoluntarioConsulta()) {
                    // Every branch calls show or hide, because a recycled row may still be in the
                    // state of the item it showed before.
                    if (rowData.getPagar()) {
                        pagar.show();
                        // Replaced on every bind so the click acts on the Infraccion now shown at
                        // this position.
                        pagar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getMunicipio().getMetodoPago().split(",").length > 1) {
                                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(InfraccionesAdapter.this.getContext());
                                    String tipo_pago = sharedPref.getString("tipo_pago", "todos");
                                    if (tipo_pago.equals("todos")) {
                                        Intent comprarCreditos = new Intent(getActivity(), MediosDePagoActivity.class);
                                        comprarCreditos.putExtra("cargaCredito", Boolean.FALSE);
                                        comprarCreditos.putExtra("iniciarPago", Boolean.TRUE);
                                        comprarCreditos.putExtra("acta", rowData.getActa());
                                        comprarCreditos.putExtra("monto", rowData.getExpirations().get(0).getComputedValue());
                                        comprarCreditos.putExtra("fineId", rowData.getFineId());
                                        startActivity(comprarCreditos);
                                        // Applied right after startActivity so the switch fades.
                                        // The host is then finished, so Back does not return to
                                        // this list.
                                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        getActivity().finish();
                                    } else {
                                        // The saved preference string is used directly as the
                                        // method name, so it must match one of the names in
                                        // pagarInfraccion's switch.
                                        pagarInfraccion(tipo_pago,
                                                rowData.getActa(),
                                                rowData.getExpirations().get(0).getComputedValue(),
                                                rowData.getExpirations().get(0).getComputedValueToCharge(),
                                                rowData.getFineId());
                                    }
                                } else {
                                    pagarInfraccion(getMunicipio().getMetodoPago(),
                                            rowData.getActa(),
                                            rowData.getExpirations().get(0).getComputedValue(),
                                            rowData.getExpirations().get(0).getComputedValueToCharge(),
                                            rowData.getFineId());
                                }
                            }
                        });
                    } else {
                        pagar.hide();
                    }
                } else {
                    pagar.hide();
                }
            } else {
                pagar.hide();
            }

            RelativeLayout layout = holder.mRow.findViewById(R.id.comercio);
            // Odd positions get colorButtonOption and even positions get white. Both branches set
            // a colour because recycled rows keep their previous background.
            if (position % 2 == 1) {
                layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorButtonOption));
            } else {
                layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }
            return convertView;
        }

        public void setContext(@NonNull Context context) {
            this.context = context;
        }

        public void setInfracciones(List<Infraccion> infracciones) {
            this.infracciones = infracciones;
        }

        /**
         * Finds each child view on first access and caches it, so repeated binds of a recycled row
         * skip findViewById.
         */
        private class ViewHolder {

            private View mRow;

            private TextView patente = null;
            private TextView fecha = null;
            private TextView acta = null;
            private TextView fechaVencimiento = null;
            private TextView monto = null;
            private FloatingActionButton pagar = null;

            private ViewHolder(View row) {
                mRow = row;
            }

            public TextView getActa() {
                if (acta == null) {
                    acta = mRow.findViewById(R.id.valueActa);
                }
                return acta;
            }

            public FloatingActionButton getBoton() {
                if (pagar == null) {
                    pagar = mRow.findViewById(R.id.buttonPagar);
                }
                return pagar;
            }

            public TextView getFecha() {
                if (fecha == null) {
                    fecha = mRow.findViewById(R.id.valueFechaInfraccion);
                }
                return fecha;
            }

            public TextView getFechaVencimiento() {
                if (fechaVencimiento == null) {
                    fechaVencimiento = mRow.findViewById(R.id.valueFechaVencimiento);
                }
                return fechaVencimiento;
            }

            public TextView getMonto() {
                if (monto == null) {
                    monto = mRow.findViewById(R.id.valueMonto);
                }
                return monto;
            }

            public TextView getPatente() {
                if (patente == null) {
                    patente = mRow.findViewById(R.id.valuePatente);
                }
                return patente;
            }
        }
    }
}
