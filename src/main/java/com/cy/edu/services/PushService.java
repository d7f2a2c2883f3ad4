package com.cy.edu.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    /**
     * Bound service whose onBind always throws, so bindService on it fails; only startService
     * usage can work.
     */
    public PushService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
