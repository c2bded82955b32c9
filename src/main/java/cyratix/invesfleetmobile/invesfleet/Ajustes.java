package cyratix.invesfleetmobile.invesfleet;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings read from the default preferences by Config (UrlMobile), ConfigSonidos (the sounds)
 * and MapaFragment (ActivarInfo).
 */
public class Ajustes extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ajustes);
    }
}
