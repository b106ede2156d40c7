/*
 * Binder interface for video playback callbacks: state changes, seeking to a position, and generic
 * video events.
 */
package ads.client;

import android.os.IInterface;

public interface VideoListener extends IInterface {

  void onVideoReplay();

  void onVideoMute();

  void onVideoUnmute();

  void onVideoPause();

  void onVideoEnd();

  void onVideoStart();

  void onVideoResume();

  void seekTo(int seek);

  void onEventReceived(VideoEvent event);
}
