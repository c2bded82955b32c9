/*
 * Builds the fixed list of six states with labels from the Context's string resources, and derives
 * a lookup and label arrays from it. The list is rebuilt on every call, so each method reads the
 * resources again and returns fresh objects.
 */
package cyratix.invesfleetmobile.invesfleet.xsds;

import android.content.Context;

import cyratix.invesfleetmobile.invesfleet.App;
import cyratix.invesfleetmobile.invesfleet.R;

import java.util.ArrayList;

public class EstadosRVTCCollection {

    private Context _Context;

    public EstadosRVTCCollection(Context context) {
        _Context = context;
    }

    /**
     * Looks up by list position. This works because ListaEstadosRVTC adds the states in the order
     * of their codes 0 to 5, so Get(3) returns Confirmado. An Id outside 0..5 throws
     * IndexOutOfBoundsException, and a null Id throws on unboxing.
     */
    public EstadosRVTC Get(Integer Id) {
        return ListaEstadosRVTC().get(Id);
    }

    public ArrayList<EstadosRVTC> ListaEstadosRVTC() {

        ArrayList<EstadosRVTC> mValues = new ArrayList<EstadosRVTC>();
        App mApp = new App();

        mValues.add(new EstadosRVTC(EstadosRVTC.NoComunicar, _Context.getString(R.string.rVtcNoComunicar), R.color.FomentoPendiente, R.color.Blanco));
        mValues.add(new EstadosRVTC(EstadosRVTC.PendienteComunicacion, _Context.getString(R.string.rVtcPteComunicacion), R.color.FomentoPendiente, R.color.Blanco));
        mValues.add(new EstadosRVTC(EstadosRVTC.Comunicado, _Context.getString(R.string.rVtcComunicado), R.color.FomentoComunicado, R.color.Blanco));
        mValues.add(new EstadosRVTC(EstadosRVTC.Confirmado, _Context.getString(R.string.rVtcConfirmado), R.color.FomentoConfirmado, R.color.Negro));
        mValues.add(new EstadosRVTC(EstadosRVTC.Anulado, _Context.getString(R.string.rVtcAnulado), R.color.FomentoAnulado, R.color.Blanco));
        mValues.add(new EstadosRVTC(EstadosRVTC.ErrorComunicacion, _Context.getString(R.string.rVtcErrorcomunicacion), R.color.FomentoErrorComunicacion, R.color.Blanco));

        return mValues;
    }

    /**
     * With bPrimerElemento true, only the first two labels (NoComunicar, PendienteComunicacion)
     * are returned; otherwise all six are. The break stops the loop once the array is full.
     */
    public String[] ListaEstadosRVTCString(boolean bPrimerElemento) {
        int iPos = 0;
        String Values[];
        if (bPrimerElemento) {
            Values = new String[2];
        } else {
            Values = new String[ListaEstadosRVTC().size()];
        }

        for (EstadosRVTC element : ListaEstadosRVTC()) {
            Values[iPos] = element.toString();
            iPos++;
            if (iPos == Values.length)
                break;
        }

        return Values;
    }
}
