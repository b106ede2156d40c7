/*
 * Callback contract with three hooks: resume, pause and destroy.
 */
package app.screen;

public interface LifecycleObserver {

	void onDestroy();

	void onResume();

	void onPause();

}
