/*
 * Stand-in for the aicare SDK's WBYService (not served), the service that would connect to a
 * scale over GATT. The app reads its scales from their advertisements only; this stand-in
 * connects to no scale, so its binder reports no connection and keeps the unit it is told.
 */
package aicare.net.cn.iweightlibrary.wby;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class WBYService extends Service {
    private final WBYBinder binder = new WBYBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class WBYBinder extends Binder {
        private byte unit;

        public void syncUnit(byte unit) {
            this.unit = unit;
        }

        public boolean isConnected() {
            return false;
        }

        public void disconnect() {
        }
    }
}
