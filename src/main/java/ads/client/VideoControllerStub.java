/*
 * Binder client that sends playVideo as transaction 1 and setVideoEvents as transaction 2, writing
 * the event into the Parcel first; the descriptor and type come from whoever constructs it.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.S5;

import ipc.BaseProxy;

public final class VideoControllerStub extends BaseProxy implements VideoControllerStubApi {
  @Override // ads.client.VideoControllerStubApi
  public final void setVideoEvents(VideoEvent videoEvent) {
    Parcel data = obtainData();
    S5.c(data, videoEvent);
    transact(data, 2);
  }

  @Override // ads.client.VideoControllerStubApi
  public final void playVideo() {
    transact(obtainData(), 1);
  }

  public VideoControllerStub(IBinder binder, String descriptor, int type) {
    super(binder, descriptor, type);
  }
}
