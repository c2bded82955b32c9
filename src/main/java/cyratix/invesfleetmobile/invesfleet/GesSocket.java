/*
 * Runs as a supervising thread that keeps one InvesSocket alive. On each pass of run, about five
 * seconds apart, it creates the socket if none exists. It restarts the socket when it is neither
 * connected nor connecting. Once 30 s have passed since In.InicioEnvio, it sends "#002" if the
 * previous one was answered, or restarts the socket if not. SetHandler and SetDatosConexion must
 * be called before start, because Iniciar passes their values to each new socket.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.os.Handler;
import android.util.Log;

public class GesSocket extends Thread {
    public InvesSocket In;
    /**
     * volatile so that a false value written by Detener on another thread is seen by the run loop.
     */
    public volatile boolean Running = true;
    public boolean PermitirEnvio = true;
    
    public Handler oHandler;
    public boolean Iniciado = false;
    
    public String _UsuarioId = "";
    public String _UUID = ""; 
    
    public GesSocket() {
      }

    public void SetHandler(Handler pHandler){
        this.oHandler = pHandler;
    }
    
    public void SetDatosConexion(String pUsuarioId, String pUUID){
        _UsuarioId = pUsuarioId;
        _UUID = pUUID;
    }
    
    /**
     * In is null until Iniciar has run, so call this only after the thread has created a socket.
     */
    public boolean GetConectado(){
        return In.Conectado;
    }
        
    public void Cerrar(){
        Detener();
    }

    public void Reiniciar(){
        Log.i("Socket", "GesSocket ReIniciar");
        // Only stops a connected socket and never starts one; the run loop does that while Running
        // is true. sleep here is the static Thread.sleep, so it pauses whichever thread calls
        // Reiniciar.
        if((In != null) && (In.Conectado == true)){
            In.Detener();
        
            try {
                sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void Detener(){
        Log.i("Socket", "GesSocket Iniciar");
        // Cleared before Reiniciar so the loop exits at its next check instead of restarting the
        // socket.
        Running = false;
        Reiniciar();
    }
    
    public void Iniciar(){
        Log.i("Socket", "GesSocket Iniciar");
        // Each call replaces In with a new socket; the previous instance is not stopped here.
        In = new InvesSocket();
        In.SetDatosConexion(oHandler, _UsuarioId, _UUID);
        In.start();
        Log.i("Socket", "GesSocket Iniciado");
        Iniciado = true;
    }
    
    @Override
    public void run(){
        while(Running){
            if(In == null){
                //Inicializacion
                Iniciar();
            }else{
                //Socket ya creado
                if((!In.Conectado) && (!In.Conectando)){
                    //Conectar
                    Iniciar();
                }
                // Checks the socket just created; if it has not yet reported connecting, it is
                // stopped and replaced after five seconds.
                if((!In.Conectado) && (!In.Conectando)){
                    //Parar
                    In.Detener();
                    //Esperar 5 segundos
                    try {
                        sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }                    
                    //Iniciar
                    Iniciar();
                }
                // For example, when InicioEnvio is 10,000 ms in the past nothing is sent, and at
                // 35,000 ms the check passes. UltimaContestada must be set back to true elsewhere
                // before the next check, or the socket is restarted.
                if((In.Conectado) && (!In.Conectando) && ((System.currentTimeMillis() - In.InicioEnvio) >= 30000)){
                    if(In.UltimaContestada == true){
                    	In.UltimaContestada = false;
                        In.Enviar("#002");
                    }
                    else{
                        //Parar
                        In.Detener();
                        //Esperar 5 segundos
                        try {
                            sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }                    
                        //Arrancar
                        Iniciar();
                    }
                }
            }
            try {
                sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }            
        }
        // A socket started after Detener, or still connecting when it was called, is stopped here
        // so none is left running once the loop ends.
        if (In != null)
            In.Detener();
    }
}
