// Stand-in for the Maps SDK's MapFragment: the app only declares a field of this type.
package com.google.android.gms.maps;

import android.app.Fragment;

public class MapFragment extends Fragment {
}
