// Stand-in for the customised Linphone SDK: the SDK's own background service.
package org.linphone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LinphoneService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
