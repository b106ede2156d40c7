/*
 * Starts the owner card's animator when any message arrives and ignores the message's contents.
 * The prepared flag is set before the start, so later messages do nothing until something clears
 * that flag.
 */
package app.anim;

import android.os.Message;

import app.animation.AnimatedView;
import app.weather.card.CurrentWeatherCard;

import com.lanrano.helper.HelperCallback;

public final class CardListener implements HelperCallback {
   public final CurrentWeatherCard owner;

   public CardListener(CurrentWeatherCard owner) {
      this.owner = owner;
   }

   @Override
   public final void handleMessage(Message msg) {
      AnimatedView animator = this.owner.animator;
      if (animator != null) {
         if (!animator.prepared) {
            animator.prepared = true;
            animator.startAnimation(false);
         }

      }
   }
}
