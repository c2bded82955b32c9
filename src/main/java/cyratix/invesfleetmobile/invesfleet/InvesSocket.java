/*
 * Keeps one TCP connection to a fleet server on its own thread and reports the connection state to
 * a Handler. Callers set the handler and identity with SetDatosConexion before start(). run() then
 * connects, sends an identification line through Enviar and reads replies until Conectado turns
 * false. Every state report goes through CambiarEstado, which sets the static
 * InvesFleetService.SocketConectado flag and posts SOCKET_CONECTADO or SOCKET_DESCONECTADO.
 * Detener and the finally block of run() both close the socket, and closing it makes a blocked
 * read throw.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class InvesSocket extends Thread {
	/**
	 * Time in milliseconds of the latest Enviar call, taken before the write is attempted.
	 */
	public long InicioEnvio;
	public Handler mHandler;
	/**
	 * Volatile because run() writes it on the socket thread while Detener and Enviar can write it
	 * from other threads.
	 */
	public volatile boolean Conectando;
	public InputStream nis;
	public OutputStream nos;
	public Socket nsocket;
	/**
	 * Loop condition of the read loop in run(); Detener, a failed Enviar, end of stream or a read
	 * error clear it, and the loop stops.
	 */
	public volatile boolean Conectado = false;
	public boolean Running = true;
	public Handler jHandler;
	/**
	 * Set true at construction and on each "#001" or "#OK" reply.
	 */
	public boolean UltimaContestada;
	public String _UsuarioId;
	public String _UUID;
	
	/**
	 * The identity strings start empty, so without SetDatosConexion the identification line is
	 * sent with empty fields.
	 */
	public InvesSocket()
	{
		Conectando = false;
		InicioEnvio = 0;
		UltimaContestada = true;
		_UsuarioId = "";
		_UUID = "";
	}
	/**
	 * jHandler must be set before start(), because CambiarEstado posts to it and a null handler
	 * only gets logged.
	 */
	public void SetHandler(Handler jhandler)
	{
		jHandler = jhandler;
	}

	public void SetDatosConexion(Handler jhandler,String usuarioId, String UUID)
	{
		_UsuarioId = usuarioId;
		_UUID = UUID;
		jHandler = jhandler;
	}
	
	
	public void Detener()
	{
		Log.i("Socket", "Deteniendo socket");
		// Cleared before closing so the read loop ends instead of going round again; the finally
		// block in run() then reports the disconnect a second time.
		Conectado=false;
		CambiarEstado(false);
		try
		{
			if (nsocket!=null)
				nsocket.close();
		}
		catch(Exception ex)
		{
			Log.e("Socket", "Error Deteniendo socket");
		}
	}
	
	
	/**
	 * The reported state comes from the Conectado field, not from nuevoestado, so every caller
	 * sets Conectado first.
	 */
	public void CambiarEstado(boolean nuevoestado)
	{
		String estado = "";
		if (Conectado)
			estado="Conectado";
		else
			estado="Desconectado";
		
		Log.i("Socket", "Cambiando estado a " + estado);

		try
		{
			if (Conectado)
			{
				InvesFleetService.SocketConectado = true;
				jHandler.obtainMessage(InvesFleetService.SOCKET_CONECTADO, -1, -1).sendToTarget();
			}
			else
			{
				InvesFleetService.SocketConectado = false;
				jHandler.obtainMessage(InvesFleetService.SOCKET_DESCONECTADO, -1, -1).sendToTarget();
			}
		}
		catch(Exception ex)
		{
			Log.e("Socket", "Cambiando estado a " + estado);
		}
	}
	
	public void run() {
		InetSocketAddress oSocketAddresses = null;
		Conectado = false;
		
		
		Log.i("Socket", "Iniciando GesSocket");
		try {
			
			Conectando = true;
			if (InvesFleetService.DestinoWeb.equals("T"))
				oSocketAddresses = new InetSocketAddress("www.fleetserver.example", 3000);
			else
				oSocketAddresses = new InetSocketAddress("www.fleetserver.example", 3000);

			nsocket = new Socket();
			// Blocks for up to 5000 ms; a timeout or refused connection throws an IOException and
			// goes straight to finally.
			nsocket.connect(oSocketAddresses, 5000);
			if (nsocket.isConnected()) 
			{
				Conectado = true;
				CambiarEstado(true);
				nis = nsocket.getInputStream();
				nos = nsocket.getOutputStream();
				
				// Mensaje de identificación: usuario y UUID
				final String cad = "#004," + _UsuarioId + "," + _UUID + ",";
				Conectando = false;
				int bytesRead;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Each read takes at most 256 bytes and is matched on its own, so a marker split
				// across two reads is not recognised.
				final byte[] buffer = new byte[256];
				Enviar(cad);
				while ((Conectado))
				{
					try 
					{
						// Blocks until data arrives; -1 means the server closed the stream.
						bytesRead = nis.read(buffer, 0, buffer.length);
						if (bytesRead==-1)
						{
							Conectado = false;
							break;
						}
						baos.write(buffer, 0, bytesRead);
						// Decoded with the platform default charset.
						String result = new String(buffer, 0, bytesRead);
						Log.i("Socket", "Recibido: "+ result);
						
						// "#001" re-reports the connected state and also posts
						// HAY_MENSAJES_PENDIENTES; "#OK" only re-reports it. A chunk that holds
						// both markers is handled as "#001".
						if (result.contains("#001"))
						{
							baos.flush();
							Conectado = true;
							UltimaContestada = true;
							CambiarEstado(true);
							jHandler.obtainMessage(InvesFleetService.HAY_MENSAJES_PENDIENTES, -1, -1).sendToTarget();
						}
						else if (result.contains("#OK"))
						{
							baos.flush();
							Conectado = true;
							UltimaContestada = true;
							CambiarEstado(true);

						}
					}
					catch(Exception e1)
					{
						Log.e("Socket", "GesSocket (Bucle)" + e1.getMessage());
						// A failed read means the link is gone, so the loop ends as on -1.
						Conectado = false;
					}
					

					
					try {
						// Waits two seconds after every read, so replies that arrive during the
						// wait come back together in the next chunk of up to 256 bytes.
						Thread.sleep(2000);
						
					} catch (InterruptedException ex) {
						Log.e("Socket", "Error al enviar dato: " + ex.getMessage());
					}

				}

			}
		}
		catch(UnknownHostException ex)
		{
			Log.e("Socket", "GesSocket Run " + ex.getMessage());
		}
		catch(IOException ex2)
		{
			Log.e("Socket", "GesSocket Run " + ex2.getMessage());
		}
		finally
		{
			// Runs whether or not the connection was made, so the handler always gets a final
			// disconnected report and the socket is closed.
			Conectando = false;
			Conectado = false;
			CambiarEstado(false);
			try
			{
				if (nsocket!=null)
					nsocket.close();
			}
			catch(IOException ex3)
			{
			}
		}
	}

	/**
	 * Writes the string's bytes in the default charset and adds no terminator. Any failure,
	 * including nsocket or nos still being null before the connection exists, clears both flags
	 * and reports a disconnect, which also ends the read loop.
	 */
	public void Enviar(String cad)
	{
		try
			{
				Log.i("Socket", "Enviando dato: " + cad);
				InicioEnvio = System.currentTimeMillis();
				if (nsocket.isConnected())
					nos.write(cad.getBytes());
				else
					Conectado = false;
				Log.i("Socket", "Dato Enviado.");
			}
			catch(Exception e1)
			{
				Log.e("Socket", "Error al enviar dato: " + e1.getMessage());
				Conectando = false;
				Conectado = false;
				CambiarEstado(false);
			}

	}
}
