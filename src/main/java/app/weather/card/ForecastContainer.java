/*
 * Page that composes a current-weather card and an hour grid, either of which may be absent, and
 * fans lifecycle calls out to them: binding, refresh flags, attach state, hiding and release. The
 * primary child receives real method calls for refresh and activity, while the secondary mostly
 * just has its fields set. The container's animator is the primary child's, and every forward is
 * null-checked.
 */
package app.weather.card;

import android.util.SparseArray;

import app.animation.AnimatedView;
import app.weather.ui.MainPagerLayout;

import com.drabevik.weatherservice.db.DBItem;

public final class ForecastContainer extends ScreenLayout {
   public CurrentWeatherCard primaryChild;
   public HourGridView secondaryChild;

   @Override
   public final boolean isRefreshNeeded() {
      return this.needsRefresh;
   }

   @Override
   public final void setPaddingEnabled(boolean enabled) {
      // Each child gets the same flag so padding stays consistent across the page.
      this.paddingEnabled = enabled;
      // The primary child only has its field set, so nothing here recomputes its padding, unlike
      // the secondary, which runs its own setPaddingEnabled.
      if (this.primaryChild != null) this.primaryChild.paddingEnabled = enabled;
      if (this.secondaryChild != null) this.secondaryChild.setPaddingEnabled(enabled);
   }

   @Override
   public final void prepare() {
   }

   @Override
   public final void release() {
      // Only the primary runs its own release; the container references of the secondary and of
      // this container are simply dropped.
      if (this.primaryChild != null) {
         this.primaryChild.release();
      }

      if (this.secondaryChild != null) {
         this.secondaryChild.layoutContainer = null;
      }

      this.layoutContainer = null;
   }

   @Override
   public final void onActiveChanged(boolean active) {
      if (this.primaryChild != null) {
         this.primaryChild.onActiveChanged(active);
      }
   }

   @Override
   public final void restoreState(SparseArray state) {
      if (this.primaryChild != null) {
         this.primaryChild.getClass();
      }

      if (this.secondaryChild != null) {
         this.secondaryChild.getClass();
      }
   }

   @Override
   public AnimatedView getAnimator() {
      // Returns null when there is no primary child, so callers must handle a container without an
      // animator.
      return this.primaryChild != null ? this.primaryChild.getAnimator() : null;
   }

   @Override
   public final void bindItem(DBItem item) {
      if (this.primaryChild != null) {
         this.primaryChild.bindItem(item);
      }

      if (this.secondaryChild != null) {
         this.secondaryChild.bindItem(item);
      }
   }

   @Override
   public final void clearRefresh(boolean isApplied) {
      // The container flag is cleared before forwarding. The primary runs its own clearRefresh
      // with the same argument, while the hour grid only has its flag reset.
      this.needsRefresh = false;
      if (this.primaryChild != null) {
         this.primaryChild.clearRefresh(isApplied);
      }

      if (this.secondaryChild != null) {
         this.secondaryChild.needsRefresh = false;
      }
   }

   @Override
   public final void applyState(boolean firstTime) {
      // Mirrors clearRefresh: the flag is set on all three, and only the primary runs its own
      // applyState.
      this.needsRefresh = true;
      if (this.primaryChild != null) {
         this.primaryChild.applyState(firstTime);
      }

      if (this.secondaryChild != null) {
         this.secondaryChild.needsRefresh = true;
      }
   }

   @Override
   public final void markDetached() {
      // Attach and detach only toggle the visible fields; no views are added or removed.
      if (this.primaryChild != null) {
         this.primaryChild.visible = false;
      }

      if (this.secondaryChild != null) {
         this.secondaryChild.visible = false;
      }

      this.visible = false;
   }

   @Override
   public final void markAttached() {
      this.visible = true;
      if (this.primaryChild != null) {
         this.primaryChild.visible = true;
      }

      if (this.secondaryChild != null) {
         this.secondaryChild.visible = true;
      }
   }

   @Override
   public final void onShow() {
   }

   @Override
   public final void onHide() {
      if (this.primaryChild != null) {
         this.primaryChild.onHide();
      }

      if (this.secondaryChild != null) {
         this.secondaryChild.getClass();
      }
   }

   @Override
   public final void onSizeChanged(int w, int h, int ow, int oh) {
      super.onSizeChanged(w, h, ow, oh);
      // The task is posted only on a real size change, not when the reported width and height
      // match the old ones. Posting runs it later on the view's message queue rather than inside
      // this callback.
      if (w != ow || h != oh) {
         this.post(new com.google.android.gms.internal.consent_sdk.PostedTask(18, this));
      }
   }

   public ForecastContainer(MainPagerLayout parent) {
      super(parent);
   }
}
