package view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.weather.card.MenuView;

/**
 * End of MenuView.hideMenu's animation: with alsoMain the whole menu closes, otherwise only the
 * item list is taken off (a sub-panel opened from it stays).
 */
public final class MenuHideListener extends AnimatorListenerAdapter {
    public final MenuView menu;
    public final boolean alsoMain;
    public final int kind;

    public MenuHideListener(MenuView menu, boolean alsoMain, int kind) {
        this.menu = menu;
        this.alsoMain = alsoMain;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The whole menu closes only if this menu is still the container's open one; a newer menu
        // is left open.
        if (alsoMain && menu.container != null && menu.container.menu == menu) {
            menu.container.closeMenu();
        } else if (menu.scrollView != null) {
            menu.removeView(menu.scrollView);
        }
    }
}
