package action;

import android.content.DialogInterface;

import app.weather.card.MenuView;

/**
 * The accept action of the offer shown after the settings close (kind 3): opens the unlock panel
 * on a fresh menu.
 */
public final class MenuAction implements Runnable, DialogInterface.OnClickListener {
    public final int kind;
    public final MenuView menu;

    public MenuAction(int kind, MenuView menu) {
        this.kind = kind;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (kind == 3 && menu.container != null) {
            menu.container.showMenu(true).showPictures(null);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        run();
    }
}
