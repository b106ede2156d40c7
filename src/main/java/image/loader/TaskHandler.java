/*
 * Handles bitmap-loading messages when mode is 0 and otherwise acts as a plain Handler, except
 * that mode 3 routes dispatch through dispatchMessageDirect. In mode 0 each message carries a
 * LoadResult: what 1 delivers null for that index and ends the chain, what 2 delivers the loaded
 * bitmaps and then starts a BitmapLoadTask thread for the next file name with this handler passed
 * along, so names load one at a time in order; other what codes are ignored.
 */
package image.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TaskHandler extends Handler{

  public final int mode;

  public TaskHandler(){
    super();
    mode = 0;
  }
  
  public TaskHandler(final Looper looper, final int mode){
    super(looper);
    this.mode = mode;
    switch(mode){
      case 2:
        break;
      case 3:
        Looper.getMainLooper();
        break;
      case 4:
        Looper.getMainLooper();
        break;
      default:
        Looper.getMainLooper();
        break;
    }
  }
  
  public TaskHandler(final Looper looper, final Callback callback, final int mode){
    super(looper, callback);
    this.mode = mode;
  }
  
  public void handleMessage(final Message msg){
    switch(mode){
      case 0:
        final LoadResult result = (LoadResult)msg.obj;
        switch(msg.what){
          case 1:
            result.callback.deliverBitmaps(result.index, null);
            break;
          case 2:
            result.callback.deliverBitmaps(result.index, result.bitmaps);
            // Load the next entry, if any, on a new thread.
            if(result.index < result.fileNames.length - 1){
              new Thread(new BitmapLoadTask(
                result.index + 1, result.context,
                result.specs, result.fileNames, result.callback,
                this)).start();
            }
            break;
        }
        return;
      default:
        super.handleMessage(msg);
        return;
        
    }
  }
  
  public void dispatchMessage(final Message msg){
    switch(mode){
      case 3:
        dispatchMessageDirect(msg);
        return;
      default:
        super.dispatchMessage(msg);
    }
  }
  
  public void dispatchMessageDirect(final Message msg){
    super.dispatchMessage(msg);
  }

}
