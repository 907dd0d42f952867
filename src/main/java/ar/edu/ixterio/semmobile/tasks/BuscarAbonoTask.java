/*
 * Fetches the abonos on sale with a GET of the base URL plus "abonos" and parses the reply into a
 * List of Abono; params are ignored.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.model.Abono;
import ar.edu.ixterio.semmobile.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * Asks the SEM server for the abonos on sale.
 */
public class BuscarAbonoTask implements Task {

    private final String url;

    public BuscarAbonoTask(Context context) {
        // Paths are appended with no separator, so the base URL resource must end in a slash.
        url = context.getString(R.string.url_servidor);
    }

    @Override
    public Object execute(HashMap<String, Object> params) throws Exception {
        return JsonUtils.<List<Abono>>fromUrl(url + "abonos", new TypeToken<List<Abono>>() { }.getType());
    }
}
