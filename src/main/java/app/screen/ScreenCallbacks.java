/*
 * Base screen contract of four operations: prepare, show, hide and release.
 */
package app.screen;

public interface ScreenCallbacks {

	void prepare();

	void show();

	void hide();

	void release();
}
