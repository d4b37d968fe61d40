package com.dallenix.android.fsmMobileOffice2.SyncAdapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dallenix.android.fsmMobileOffice2.Authenticator;

/**
 * Bound service through which the account framework reaches the {@link Authenticator}.
 */
public class AuthenticatorService extends Service {
    private Authenticator _authenticator;

    @Override
    public void onCreate() {
        _authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return _authenticator.getIBinder();
    }
}
