// Stand-in for the Places SDK's Autocomplete: builds the Intent that asks for a place search and
// reads the chosen place from the result Intent. No search screen exists; whoever plays the
// search (a test) answers with createResultIntent(place) and RESULT_OK.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    public static final String ACTION_AUTOCOMPLETE = "com.google.android.libraries.places.widget.AUTOCOMPLETE";
    /** String extra of the request: the AutocompleteActivityMode's name. */
    public static final String EXTRA_MODE = "places.mode";
    /** String list extra of the request: the names of the requested Place.Fields. */
    public static final String EXTRA_FIELDS = "places.fields";
    /** Parcelable extra of the result: the chosen Place. */
    public static final String EXTRA_PLACE = "places.place";
    /** Status code of a failed search (CommonStatusCodes.ERROR). */
    private static final int ERROR = 13;

    private Autocomplete() {
    }

    public static final class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) {
                names.add(field.name());
            }
            Intent intent = new Intent(ACTION_AUTOCOMPLETE);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_MODE, mode.name());
            intent.putStringArrayListExtra(EXTRA_FIELDS, names);
            return intent;
        }
    }

    /** The result Intent that hands place back to the screen that asked (with RESULT_OK). */
    public static Intent createResultIntent(Place place) {
        return new Intent().putExtra(EXTRA_PLACE, place);
    }

    /** The Place put in by createResultIntent, or null. */
    @SuppressWarnings("deprecation")
    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    /** The status of a search that did not end with a place. */
    public static Status getStatusFromIntent(Intent intent) {
        return new Status(ERROR);
    }
}
