/*
 * Activity that closes itself right after creation and shows nothing.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.os.Bundle;

public class IntentNotificacion extends AppCompatActivityB {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }


}
