/*
 * Spinner that notifies its listener even when setSelection picks the item that is already
 * selected; it keeps the listener in its own field and never passes it to the base class.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

public class MySpinner extends AppCompatSpinner {
    AdapterView.OnItemSelectedListener listener;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // Because the base class never gets the listener, only this call notifies it, and it
        // passes null views and id 0.
        if (position == getSelectedItemPosition() && listener != null) {
            listener.onItemSelected(null, null, position, 0);
        }
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
