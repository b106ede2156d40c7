/*
 * Animated weather icon that swaps sky scenes. setCondition builds a scene for a stored item and
 * starts a background thread with it. handleMessage receives a scene, compares it with the last
 * recorded condition, and either adopts it directly or stages a transition from the current scene.
 * setRunType(2) follows both paths.
 */
package app.anim;

import android.content.Context;
import android.os.Message;

import app.animation.AnimatedView;
import app.scene.SkyScene;
import app.weather.handler.MessageHandler;

import com.lanrano.helper.HelperCallback;
import com.drabevik.weatherservice.db.DBItem;

public final class WeatherIconView extends AnimatedView implements HelperCallback {
   public int conditionVariant;
   public boolean conditionNight;
   public int conditionCode;
   public MessageHandler conditionHandler;
   public SkyScene currentCondition;
   public SkyScene pendingCondition;

   public WeatherIconView(Context context) {
      super(context);
   }

   @Override
   public final void handleMessage(Message msg) {
      SkyScene scene = (SkyScene) msg.obj;
      this.pendingCondition = scene;
      boolean newNight = scene.night;
      int newVariant = scene.variant;
      // Identical style, variant and night flag means no transition: the scene becomes current at
      // stage 3. Otherwise it stays pending at stage 1, the old scene goes to stage 2, and the
      // recorded condition is updated so the next identical scene is adopted directly.
      if (this.conditionCode == scene.style && this.conditionVariant == newVariant && this.conditionNight == newNight) {
         this.currentCondition = scene;
         scene.setStage(3);
         this.pendingCondition = null;
      } else {
         scene.setStage(1);
         if (this.currentCondition != null) {
            this.currentCondition.setStage(2);
         }

         this.conditionCode = scene.style;
         this.conditionVariant = newVariant;
         this.conditionNight = newNight;
      }

      this.setRunType(2);
   }

   public void setCondition(DBItem item) {
      SkyScene scene = SkyScene.create(this.getContext(), item.getConditionCode(), item.getConditionVariant(), item.isNight());
      new Thread(new kotlinx.coroutines.android.d(15, this, scene, false)).start();
   }
}
