// Stand-in for the push service (a server that is not rebuilt, which sends to devices, and its
// client on this device). start starts the client for the app; setAlias binds an alias (the
// user) to this device, null unbinds it. send stands in for the server sending to an alias: it
// reaches the app as the broadcast com.selnovik.push.RECEIVED only while that alias is bound
// here; open stands in for the user opening the message last delivered (com.selnovik.push.OPENED).
package push;

import android.content.Context;
import android.content.Intent;

public class PushClient {
    private static Context sContext;
    private static String sAlias;
    private static boolean sDelivered;

    public static void start(Context context) {
        sContext = context;
    }

    public static void setAlias(String alias) {
        sAlias = alias;
    }

    public static void send(String alias) {
        if (sContext != null && alias.equals(sAlias)) {
            sDelivered = true;
            broadcast("com.selnovik.push.RECEIVED");
        }
    }

    public static void open() {
        if (sDelivered) {
            sDelivered = false;
            broadcast("com.selnovik.push.OPENED");
        }
    }

    private static void broadcast(String action) {
        sContext.sendBroadcast(new Intent(action).setPackage(sContext.getPackageName()));
    }
}
