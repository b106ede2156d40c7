/*
 * Client-side Binder proxy for the IVideoController interface. Each supported call takes a Parcel
 * from BaseProxy, writes any argument into it, and sends it with a fixed transaction code.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.S5;

import ipc.BaseProxy;

public final class VideoControllerProxy extends BaseProxy implements VideoControllerApi {


  public VideoControllerProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.ads.internal.client.IVideoController", 1);
  }

  @Override
  public final float getDuration() {
    throw null;
  }

  @Override
  public final float getCurrentTime() {
    throw null;
  }

  @Override
  public final float getAspectRatio() {
    throw null;
  }

  @Override
  public final void setVideoLifecycleCallbacks(VideoLifecycleCallbacks videoLifecycleCallbacks) {
    Parcel data = obtainData();
    S5.e(data, videoLifecycleCallbacks);
    // Transaction code 8 registers the callbacks, and no reply is read for it.
    transact(data, 8);
  }

  @Override
  public final VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
    VideoLifecycleCallbacks callbacks;
    // Transaction code 11 fetches the registered callbacks; a null binder in the reply means none
    // are set.
    Parcel reply = transactWithReply(obtainData(), 11);
    IBinder strongBinder = reply.readStrongBinder();
    if (strongBinder == null) {
      callbacks = null;
    } else {
      // queryLocalInterface returns the object itself when the binder lives in this process, so it
      // is used directly; otherwise a new VideoLifecycleCallbacks wraps the remote binder.
      IInterface queryLocalInterface =
          strongBinder.queryLocalInterface(
              "com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
      if (queryLocalInterface instanceof VideoLifecycleCallbacks) {
        callbacks = (VideoLifecycleCallbacks) queryLocalInterface;
      } else {
        callbacks = new VideoLifecycleCallbacks(strongBinder);
      }
    }
    // The reply is recycled only after the binder has been read out of it.
    reply.recycle();
    return callbacks;
  }
}
