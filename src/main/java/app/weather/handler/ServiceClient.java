package app.weather.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.weather.host.ActivityHost;

import com.drabevik.weatherservice.WeatherService;

import java.lang.ref.WeakReference;

/**
 * A screen's connection to the WeatherService. Once bound it registers (-1) with its own
 * Messenger; the service answers 1, the client says hello (1, with className), and the service's
 * replies go to MessageHandler's default kind, which hands them to host. Sending never throws: a
 * message for a service that is gone is dropped.
 */
public final class ServiceClient implements ServiceConnection {
    public final ActivityHost host;
    public final String className;
    public int connectCount;
    private final Messenger replyTo;
    private Messenger service;
    private boolean bound;

    public ServiceClient(ActivityHost host, String className) {
        this.host = host;
        this.className = className;
        MessageHandler handler = new MessageHandler(7);
        // A weak reference, so the handler does not keep this client alive.
        handler.target = new WeakReference(this);
        this.replyTo = new Messenger(handler);
    }

    public void bind(Context context) {
        // bound records whether binding was accepted, so unbind unbinds only after a bind that
        // succeeded.
        this.bound = context.bindService(new Intent(context, WeatherService.class), this, Context.BIND_AUTO_CREATE);
    }

    /** Unregisters (-2) and unbinds. */
    public void unbind(Context context) {
        if (this.bound) {
            // Sent before unbinding and before service is cleared, since send drops messages once
            // service is null.
            send(-2, null);
            context.unbindService(this);
            this.bound = false;
        }
        // Cleared even when not bound, so later messages are dropped.
        this.service = null;
        this.connectCount = 0;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.service = new Messenger(binder);
        // The count restarts with each new connection.
        this.connectCount = 0;
        send(-1, null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
        this.connectCount = 0;
    }

    public void send(int what, Bundle data) {
        Message msg = Message.obtain(null, what);
        if (data != null) {
            msg.setData(data);
        }
        send(msg);
    }

    public void sendMessage(int what, Bundle data) {
        send(what, data);
    }

    public void send(Message msg) {
        Messenger service = this.service;
        if (service == null) {
            return;
        }
        // Every message carries replyTo, so the service can answer this client.
        msg.replyTo = this.replyTo;
        try {
            service.send(msg);
        } catch (RemoteException e) {
            // A dead service is forgotten; later messages are dropped until the next connection.
            this.service = null;
        }
    }
}
