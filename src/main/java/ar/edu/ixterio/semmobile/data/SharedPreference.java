/*
 * Supplies the Municipio settings. A JSON copy saved in the default SharedPreferences is read
 * first, and the copy bundled in the app's raw resources is the fallback.
 */
package ar.edu.ixterio.semmobile.data;

import android.content.Context;
import android.preference.PreferenceManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.util.JsonUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class SharedPreference {

    private final Context context;

    public SharedPreference(Context context) {
        this.context = context;
    }

    /**
     * The Municipio saved as JSON under "municipio"; until one is saved, the one shipped in
     * res/raw/municipio.json.
     */
    public Municipio getMunicipio() {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("municipio", null);
        // Once anything is saved under "municipio", the bundled file is no longer read.
        if (json != null) {
            return JsonUtils.gson().fromJson(json, Municipio.class);
        }
        Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.municipio), StandardCharsets.UTF_8);
        return JsonUtils.gson().fromJson(reader, Municipio.class);
    }
}
