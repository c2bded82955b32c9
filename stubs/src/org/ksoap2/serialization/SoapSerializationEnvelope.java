// Stand-in for ksoap2-android's SoapSerializationEnvelope: a SOAP 1.1 envelope whose Body is the
// SoapObject given to setOutputSoapObject.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** true: the Body element carries its namespace as the default one, as a .NET service expects. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    protected void writeBody(StringBuilder out) {
        if (bodyOut instanceof SoapObject) {
            ((SoapObject) bodyOut).write(out, dotNet);
        }
    }
}
