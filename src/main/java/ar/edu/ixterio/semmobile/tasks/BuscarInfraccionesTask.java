/*
 * Fetches the infracciones of one plate with a GET of the base URL plus
 * "infracciones?licensePlateNumber=" and the encoded plate, parsed into a List of Infraccion.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.model.Infraccion;
import ar.edu.ixterio.semmobile.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the SEM server for the infracciones of the plate in params' "patente".
 */
public class BuscarInfraccionesTask implements Task {

    private final String url;

    public BuscarInfraccionesTask(Context context) {
        url = context.getString(R.string.url_servidor);
    }

    @Override
    public Object execute(HashMap<String, Object> params) throws Exception {
        // Encoding keeps spaces and symbols in the plate from breaking the query, e.g. "AB 123"
        // becomes "AB+123"; a null patente makes encode throw.
        String patente = URLEncoder.encode((String) params.get("patente"), "UTF-8");
        return JsonUtils.<List<Infraccion>>fromUrl(url + "infracciones?licensePlateNumber=" + patente, new TypeToken<List<Infraccion>>() { }.getType());
    }
}
