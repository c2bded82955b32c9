package cyratix.invesfleetmobile.invesfleet;

import android.app.Application;

public class App extends Application {
}
