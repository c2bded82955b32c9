package cyratix.invesfleetmobile.invesfleet;

import android.util.Log;

import java.io.IOException;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Runs one SOAP call on a separate thread and waits for it for at most Timeout seconds.
 */
public class GestorEnviosWebServices extends Thread
{
	public String lsoapAction="";
	public SoapSerializationEnvelope lenvelope=null;
	public JSONObject JsonResult=null;
	public String ErrorResult="";
	public String StringResult="";
	public int Timeout=90;

	//Indica si el envio sigue en curso
	private volatile boolean Corriendo=true;
	private long InicioEnvio=0;
	public String pURL="";
	public Thread t = new Thread(this);

	GestorEnviosWebServices()
	{
	}

	public void run()
	{
		ClassLoader classLoader = t.getContextClassLoader();
		t.setContextClassLoader(classLoader);

		//a partir de aqui ejecutamos los hilos para mandar..

		InicioEnvio = System.currentTimeMillis();
		//cada vez que hay que enviar pedimos un thread
		Enviar NuevoEnvio = new Enviar();
		NuevoEnvio.start();

		//Se espera hasta que termine el envio o se agote el tiempo
		while(Corriendo && (System.currentTimeMillis()-InicioEnvio<=Timeout*1000))
		{
			try {Thread.sleep(1000);} catch (InterruptedException e) { e.printStackTrace();}
		}
		Corriendo=false;
	}

	public JSONObject mCall(String soapAction,SoapSerializationEnvelope envelope)
	{
		JSONObject result=null;

		HttpTransportSE h_t = new HttpTransportSE(pURL);
		// With ksoap2, responseDump is only filled when debug is true, and the JSON is read from
		// it.
		h_t.debug = true;

		try
		{
			h_t.call(soapAction, envelope);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		String responsews = h_t.responseDump;

		//Se extrae el JSON contenido en la respuesta
		if(responsews!=null){if(responsews.indexOf("{")!=-1 && responsews.lastIndexOf("}")!=-1)
		{
			try
			{
				Log.d("mCall", responsews);
				// Keeps the text from the first '{' to the last '}' inclusive, so "<r>{"a":1}</r>"
				// gives {"a":1}.
				StringResult = responsews.substring(responsews.indexOf("{"),responsews.lastIndexOf("}")+1);
				result = new JSONObject(StringResult);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}  else {ErrorResult = responsews; Log.e("mCall", responsews);}}

		return result;
	}

	//Hilo que realiza el envio
	public class Enviar extends Thread
	{
		Thread Thr = new Thread(this);
		Enviar()
		{
		}
		public void run()
		{
			ClassLoader classLoader = Thr.getContextClassLoader();
			Thr.setContextClassLoader(classLoader);

			try
			{
				JsonResult = mCall(lsoapAction,lenvelope);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Runs even when mCall throws, so the waiting loop in the outer run ends early.
			Corriendo=false;
		}
	}
}
