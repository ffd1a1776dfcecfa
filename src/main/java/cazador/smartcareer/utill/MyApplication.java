/*
 * At process start, opens the stored preferences, copies the saved language into
 * Constance.IS_ARABIC and gets the analytics instance. The static fields stay null until onCreate
 * has run.
 */
package cazador.smartcareer.utill;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the app-wide preferences, analytics and video cache.
 */
public class MyApplication extends Application {

    public static Preferances preferances;
    public static FirebaseAnalytics mFirebaseAnalytics;

    private HttpProxyCacheServer proxy;

    /**
     * The video cache of the application, created on first use.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast works only when the context's application is this class.
        MyApplication app = (MyApplication) context.getApplicationContext();
        // The cache server is made on the first call, and the same one is returned on every later
        // call.
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferances = new Preferances(this);
        // This needs the Preferances created on the line above. Afterwards IS_ARABIC holds "true"
        // or "false", never null.
        Constance.IS_ARABIC = preferances.getLanguage();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}
