/*
 * Maps input p to (p - 1)^5 + 1 for every type: 0 gives 0, 0.5 gives 0.96875, 1 gives 1.
 */
package widget.pager;

import android.view.animation.Interpolator;

/**
 * A quintic interpolator that eases out.
 */
public final class QuinticEaseOutInterpolator implements Interpolator{

  public final int type;

  public QuinticEaseOutInterpolator(final int type){
    this.type = type;
  }

  public final float getInterpolation(float p){
    switch(type){
      default:
        p -= 1f;
        return p * p * p * p * p + 1;
    }
  }

}
