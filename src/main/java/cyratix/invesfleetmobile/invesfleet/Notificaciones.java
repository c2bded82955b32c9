/*
 * Keeps a fixed table of eight app notifications, each with its own channel, sound and id, and
 * decides at each check which of them is posted. The constructor fills the table, registers the
 * channel group and one channel per entry on Android O and later, and then prebuilds each
 * Notification, so the table must exist before the channels and notifications are made. Callers
 * only flag entries with ActivarNotificacion or DesActivarNotificacion, and
 * ComprobarNotificaciones later posts or cancels them. The entry at index 1 is checked first;
 * otherwise the entries from index 2 onward are shown one per check in rotation, tracked by
 * IndUltimaNotificacionActivada.
 */
package cyratix.invesfleetmobile.invesfleet;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class Notificaciones {
    private Context _Context;

    public enum TipoNotificacion
    {
        CambioEstado,
        Mensajes,
        Demoras,
        Pendientes,
        Nuevas,
        PasaaProgramada,
        ErrorAutenticar,
        InicioAplicacion
    }
    /**
     * Per-notification state: Activar means a caller wants the entry shown and Activada means it
     * is marked as posted. SonarSoloUnaVez entries clear their own Activar after one showing.
     * NotifyId is the id used for both notify and cancel.
     */
    class NotificacionData
    {
        public TipoNotificacion Tipo;
        public boolean Activar= false;
        public boolean Activada= false;
        public String ChannelId = "";
        public String ChannelName = "";
        public String Descripcion = "";
        public int soundResId = 0;
        public int NotifyId = 0;
        public int Importancia = 0;
        public boolean IconoVisible = false;
        public Notification Notificacion;
        public NotificationChannel Canal = null;
        public boolean SonarSoloUnaVez = false;
    }
    public ArrayList<NotificacionData> aNotificaciones=new ArrayList<NotificacionData>();
    /**
     * Count of entries added in CrearArrayNotificaciones; ComprobarActivar scans up to it rather
     * than the list size, so the two must match.
     */
    private int NroNotificaciones= 0;

    public NotificationChannel jChannel;
    public boolean PermitirActivarNotificaciones= true;
    private NotificationManager nMgr;
    /**
     * Index of the entry most recently posted by the check cycle, or -1 when none; the cycle only
     * ever stores 1 or a value of 2 and above.
     */
    public int IndUltimaNotificacionActivada= -1;

    public static Notification notification;

    public Notificaciones(Context c) {
        _Context= c;

        nMgr = (NotificationManager) _Context.getSystemService(Context.NOTIFICATION_SERVICE);

        CrearGrupoNotificaciones();

        CrearArrayNotificaciones();
        CrearCanalNotificaciones();

        CrearNotificaciones();
    }
    public void CrearGrupoNotificaciones(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Groups exist only from API 26, hence the version check; this id must equal the
            // string passed to setGroup for each channel, or the channels name a group that was
            // never created.
            String GrupoId = "IdCanal";
            String GrupoName = "cyratix.invesfleetmobile.invesfleet.NOTIFICACIONES";

            NotificationChannelGroup group = new NotificationChannelGroup(GrupoId, GrupoName);
            nMgr.createNotificationChannelGroup(group);
        }
    }
    public void CrearCanalNotificaciones()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for(NotificacionData n: aNotificaciones)
            {
                // One channel per entry, keyed by ChannelId; Android keeps a channel's sound and
                // importance as first created, so later changes to these fields have no effect for
                // an id already registered on the device.
                n.Canal = new NotificationChannel(n.ChannelId, n.ChannelName, n.Importancia);

//  Configure the notification channel.
                n.Canal.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                n.Canal.setDescription(n.Descripcion);
                n.Canal.enableLights(true);
                n.Canal.setLightColor(Color.GRAY);
                n.Canal.enableVibration(true);

                n.Canal.setGroup("IdCanal");
                Uri aSonar;
                String v= "android.resource://" + _Context.getPackageName() + "/" + n.soundResId;
                aSonar=Uri.parse(v);
                // A zero resource id marks a silent entry, so the channel gets no sound instead of
                // a URI to a resource that does not exist.
                if(n.soundResId==0)
                    n.Canal.setSound(null, null);
                else {
                    AudioAttributes att = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();
                    n.Canal.setSound(aSonar,att);
                }

                nMgr.createNotificationChannel(n.Canal);

            }

        }

    }
    public void CrearNotificaciones()
    {
        for(NotificacionData n: aNotificaciones)
        {
            n.Notificacion= CrearNotificacion(n);
        }
    }
    /**
     * Builds the Notification once, and every later post reuses this object. The content intent
     * opens whatever InvesFleetService._intent targets, and all entries share request code 0.
     */
    public Notification CrearNotificacion(NotificacionData data) {
        NotificationCompat.Builder b = new NotificationCompat.Builder(_Context, data.ChannelId);

         PendingIntent pIntent = PendingIntent.getActivity(_Context, 0, InvesFleetService._intent ,0);
        // Only the second setContentInfo call takes effect; it overwrites the empty value set just
        // before it.
        b.setContentTitle("InvesFleet")
                .setWhen(System.currentTimeMillis())
                .setContentText(data.Descripcion)
                .setContentInfo("")
                .setContentInfo(data.Descripcion)
                .setContentIntent(pIntent);

        b.setSmallIcon(R.drawable.ic_notification);
        // Before API 26 there are no channels, so sound and vibration go on the notification
        // itself, and entries with a sound are also made ongoing. The vibration pattern waits 1000
        // ms, vibrates for 500 ms, then pauses for 1000 ms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        if(data.soundResId!=0) {
            Uri aSonar;
            String v= "android.resource://" + _Context.getPackageName() + "/" + data.soundResId;
            aSonar=Uri.parse(v);

            b.setSound(aSonar);
            b.setOngoing(true);
        } else {
            b.setSound(null);
        }
        b.setVibrate(new long[]{1000, 500, 1000});
        } else {
            // From API 26 the sound comes from the entry's channel, and each notification is
            // marked as the summary of the shared group.
            b.setGroup("IdCanal");
            b.setGroupSummary(true);
        }

        return b.build();
    }
    /**
     * Entry point of each check: index 1 (Nuevas) is examined first, and the rotation in Comprobar
     * runs only when that entry was not posted.
     */
    public void ComprobarNotificaciones() {
        boolean b;

        b=ComprobarSiHayPrioritarias(1);
        if(!b) {
            Comprobar();
        }
    }
    /**
     * Rotation step: the previously posted entry is withdrawn if its caller cleared it or if it
     * sounds only once, and then the next requested entry after it is posted. Example: if the last
     * posted index is 3 and Activar is set on 2 and 5, this call posts 5. On the next call the
     * scan from 6 finds nothing, so ComprobarActivar(1) restarts at 2 and posts it. With nothing
     * requested, the index returns to -1.
     */
    public void Comprobar() {
        //Si la ultima activada es false
        //Si ya se mostro esa notificacion
        if(IndUltimaNotificacionActivada!=-1)
            if(!aNotificaciones.get(IndUltimaNotificacionActivada).Activar ||
                    aNotificaciones.get(IndUltimaNotificacionActivada).SonarSoloUnaVez) {
                //Solo se le avisa una vez si ya sono no debe sonar mas
                if (aNotificaciones.get(IndUltimaNotificacionActivada).SonarSoloUnaVez)
                    aNotificaciones.get(IndUltimaNotificacionActivada).Activar = false;

                aNotificaciones.get(IndUltimaNotificacionActivada).Activada = false;
                nMgr.cancel(aNotificaciones.get(IndUltimaNotificacionActivada).NotifyId);
            }
        if(!ComprobarActivar(IndUltimaNotificacionActivada))
            if(!ComprobarActivar(1))
                IndUltimaNotificacionActivada= -1;
    }

    /**
     * Posts the first entry after ind that has Activar set, records it as the last posted and
     * returns true. An ind of -1 is treated as 1, so the scan starts at index 2 or later and
     * entries 0 and 1 stay outside the rotation. Entries that are passed over, are marked posted
     * and are no longer requested get cancelled along the way. Returns false when nothing after
     * ind is requested.
     */
    public boolean ComprobarActivar(int ind) {
        boolean b;

        if(ind==-1)
            ind= 1;

        b= true;
        for(int i= ind+1; i< NroNotificaciones; i++)
            if(aNotificaciones.get(i).Activar)
            {
                aNotificaciones.get(i).Activada= true;
                nMgr.notify(aNotificaciones.get(i).NotifyId, aNotificaciones.get(i).Notificacion);
                IndUltimaNotificacionActivada= i;
                return b;
            } else {
                if(aNotificaciones.get(i).Activada&&!aNotificaciones.get(i).Activar)
                    nMgr.cancel(aNotificaciones.get(i).NotifyId);
            }
        b= false;
        return b;
    }

    /**
     * Handles the single entry at ind outside the rotation. If it is requested, it is posted on
     * every check (only once for SonarSoloUnaVez entries) and becomes the last posted. If it is
     * not requested but is marked posted, it is cancelled. Returns true only when the entry was
     * posted, which makes ComprobarNotificaciones skip the rotation.
     */
    public boolean ComprobarSiHayPrioritarias(int ind) {
        boolean b= false;
        if(!aNotificaciones.get(ind).Activar) {
            if (aNotificaciones.get(ind).Activada) {
                aNotificaciones.get(ind).Activada = false;
                nMgr.cancel(aNotificaciones.get(ind).NotifyId);
            }
        } else {
            if(aNotificaciones.get(ind).Activar) {
                nMgr.notify(aNotificaciones.get(ind).NotifyId, aNotificaciones.get(ind).Notificacion);
                if (aNotificaciones.get(ind).SonarSoloUnaVez) {
                    aNotificaciones.get(ind).Activar = false;
                }
                b = true;
                IndUltimaNotificacionActivada = ind;
            }
        }
        return b;
    }

    /**
     * Only marks the first entry of type t as requested and returns its prebuilt Notification;
     * nothing is posted until the next check. Returns null once activation has been blocked or
     * when no entry has that type.
     */
    public Notification ActivarNotificacion(TipoNotificacion t) {
            if(PermitirActivarNotificaciones){
                for(NotificacionData n: aNotificaciones)
                {
                    if(n.Tipo==t) {
                        n.Activar= true;
                        return n.Notificacion;
                    }
                }
                return null;
             } else {
            return null;
        }
    }
    /**
     * Clears the request flag only; a later check removes the posted notification.
     */
    public void DesActivarNotificacion(TipoNotificacion t) {
        for (NotificacionData n : aNotificaciones) {
            if (n.Tipo == t) {
                n.Activar = false;
                break;
            }
        }
    }
    /**
     * Blocks every later ActivarNotificacion call and cancels each entry's id, leaving the request
     * flags as they are. Exceptions from cancel are ignored, so one failing id does not stop the
     * rest from being cancelled.
     */
    public void DesActivarTodasNotificaciones() {
        PermitirActivarNotificaciones= false;
        IndUltimaNotificacionActivada= -1;

        for(NotificacionData n:aNotificaciones)
        {
            try {
                nMgr.cancel(n.NotifyId);
            } catch(Exception e){}
        }
    }

    /**
     * Fills the table in a fixed order that the check methods use by position: 0 InicioAplicacion,
     * 1 Nuevas, 2 CambioEstado, 3 PasaaProgramada, 4 Mensajes, 5 Demoras, 6 Pendientes, 7
     * ErrorAutenticar. Only the first entry uses low importance and starts marked as posted; all
     * later ones use default importance.
     */
    public void CrearArrayNotificaciones()
    {
        int Importancia= NotificationManager.IMPORTANCE_LOW;
        NotificacionData n;

        n= new NotificacionData();
        n= new NotificacionData();

        n.Activada= true;
        n.Tipo = TipoNotificacion.InicioAplicacion;
        n.ChannelId = "Invesfleet";
        n.ChannelName = "Inicio Aplicación";
        n.Descripcion = "Sistema de control de flotas";
        n.soundResId = 0;
        // NotifyId reuses a string resource id, which gives each entry its own int for notify and
        // cancel.
        n.NotifyId = R.string.NotifiInicioAplicacion;
        n.Importancia = Importancia;
        n.IconoVisible = true;
        NroNotificaciones++;
        aNotificaciones.add(n);

        Importancia = NotificationManager.IMPORTANCE_DEFAULT;
        n= new NotificacionData();
        n.Tipo = TipoNotificacion.Nuevas;
        n.ChannelId = "NuevaOrden";
        n.ChannelName = "Nuevas Ordenes";
        n.Descripcion = "Recibida nueva orden";
        n.soundResId = R.raw.nueva_orden;
        n.NotifyId = R.string.NotifiNuevaOrden;
        n.Importancia = Importancia;
        NroNotificaciones++;
        aNotificaciones.add(n);

        n= new NotificacionData();
        n.Tipo = TipoNotificacion.CambioEstado;
        n.ChannelId = "CambioEstado";
        n.ChannelName = "Cambio Estado Orden";
        n.Descripcion = "Orden cambió de estado";
        n.soundResId= R.raw.ring;
        n.NotifyId = R.string.NotifiCambioEstado;
        n.Importancia = Importancia;
        n.SonarSoloUnaVez = true;
        NroNotificaciones++;
        aNotificaciones.add(n);

        n= new NotificacionData();
        n.Tipo = TipoNotificacion.PasaaProgramada;
        n.ChannelId = "OrdenProgramada";
        n.ChannelName = "Orden pasa de programada";
        n.Descripcion = "Orden programada a Activa";
        n.soundResId= R.raw.alarm_clock;
        n.NotifyId = R.string.NotifiOrdenProgramada;
        n.Importancia = Importancia;
        n.SonarSoloUnaVez= true;
        NroNotificaciones++;
        aNotificaciones.add(n);

        n= new NotificacionData();
        n.Tipo = TipoNotificacion.Mensajes;
        n.ChannelId = "MensajeRecibido";
        n.ChannelName = "Recibido mensaje";
        n.Descripcion = "Recibido mensaje";
        n.soundResId = R.raw.ringin;
        n.NotifyId = R.string.NotifiMensajeRecibido;
        n.Importancia = Importancia;
        NroNotificaciones++;
        aNotificaciones.add(n);

        n= new NotificacionData();
        n.Tipo = TipoNotificacion.Demoras;
        n.ChannelId = "Demoras";
        n.ChannelName = "Demoras";
        n.Descripcion = "Orden con demora";
        n.soundResId = R.raw.demora;
        n.NotifyId = R.string.NotifiDemoras;
        n.Importancia = Importancia;
        NroNotificaciones++;
        aNotificaciones.add(n);
        n= new NotificacionData();
        n.Tipo = TipoNotificacion.Pendientes;
        n.ChannelId = "OrdenesPendientes";
        n.ChannelName = "Ordenes pendientes";
        n.Descripcion = "Existen ordenes pendientes";
        n.soundResId = R.raw.sonido_pendientes;
        n.NotifyId = R.string.NotifiOrdenesPendientes;
        n.Importancia = Importancia;
        NroNotificaciones++;
        aNotificaciones.add(n);

        n= new NotificacionData();
        n.Tipo = TipoNotificacion.ErrorAutenticar;
        n.ChannelId = "ErrorAutenticacion";
        n.ChannelName = "Error al autenticar";
        n.Descripcion = "Error al autenticar";
        n.soundResId= R.raw.ringin;
        n.NotifyId = R.string.NotifiErrorAutenticacion;

        n.Importancia = Importancia;
        NroNotificaciones++;
        aNotificaciones.add(n);
    }
}
