/*
 * Read-only Binder interface for an ad's metadata: items, text fields, extras and a video
 * controller handle.
 */
package ads.client;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

public interface AdMetadata extends IInterface {

  List getItems();

  String getDescription();

  Bundle getExtras();

  String getIdentifier();

  VideoControllerHandle getController();

  String getSource();
}
