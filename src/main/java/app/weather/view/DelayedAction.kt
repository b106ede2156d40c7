/*
 * Bundles a numeric case and an object into one Runnable; when run is called, the matching branch
 * casts the object and applies one step to it: rebuilding layout params and side margins, opening
 * or tearing down a search overlay, restoring consent page views, ending a pager scroll or drag,
 * draining a backup queue, or closing out an ad. Both fields are fixed at construction, so a given
 * pair always takes the same branch.
 */
package app.weather.view

import swan.ui.ActivityFlag
import app.ads.AdHolder
import android.widget.RelativeLayout
import androidx.work.ImageLoader
import app.weather.backup.WeatherBackupClient
import com.lanrano.ads.Admob
import com.drabevik.swan.WeatherActivity2
import image.loader.IconSpec
import widget.pager.PagerView
import app.consent.ui.ConsentPage
import app.consent.ui.SettingsPager
import app.consent.ui.ThemePreviewView
import widget.ScrollTouchView
import util.DeviceUtils

/**
 * Each taskType casts target to one fixed type. A mismatched pair throws ClassCastException in
 * run, and any taskType not listed below does nothing.
 */
class DelayedAction(val taskType: Int, val target: Any) : Runnable {

    override fun run() {

        // Values 14 through 19, and any other value not listed, match no branch and change
        // nothing.
        when (taskType) {

            0 -> {
                val view = target as SearchBarView
                // When container is null the params are not rebuilt.
                view.container?.layoutParams =
                    view.createLayoutParams(view.helper, false)
            }

            1 -> {
                val listener = target as overlay.OverlayShowListener
                // The bar comes from the listener's view field, so this second cast can still fail
                // after the first one succeeded.
                val bar = listener.view as SearchBarView

                bar.searchInput?.showKeyboard()
                bar.host?.setIsOnAddLocation(true)

                val voice = bar.voiceButton
                // Voice input starts only when the button exists and toggled is set, and only
                // after the keyboard is shown and the host flag is set.
                if (voice != null && listener.toggled) {
                    voice.performClick()
                }
            }

            2 -> {
                val holder = target as overlay.OverlayFadeListener
                // The bar sits two listeners deep: the outer listener's target is another fade
                // listener, whose target is the bar.
                val bar = (holder.target as overlay.OverlayFadeListener).target as SearchBarView

                // Both flags are cleared before the bar is removed and the overlay reference
                // dropped; when host is null none of this happens.
                bar.host?.apply {
                    setAddLocationInHiding(false)
                    setIsOnAddLocation(false)

                    removeView(bar)
                    overlay = null
                }
            }

            3 -> {
                val view = target as ThemePickerView
                view.container?.layoutParams =
                    view.createHeaderParams(view.helper)
            }

            4 -> {
                val image = target as SizedImageView
                val holder = image.owner
                holder.loadPreview(holder.selectedTheme)
            }

            5 -> {
                val view = target as SettingsView
                view.header?.layoutParams =
                    view.createHeaderParams(view.helper)

                // One computed value is used for both side margins, and assigning layoutParams
                // back applies the edited margins.
                val margin = view.menu.computeRadius(view.layoutContainer.isLandscape)

                view.scrollView?.let { scroll ->
                    val params = scroll.layoutParams as RelativeLayout.LayoutParams
                    params.leftMargin = margin
                    params.rightMargin = margin
                    scroll.layoutParams = params
                }
            }

            6 -> {
                val view = target as KeepAwakeView

                val titleParams = view.title.layoutParams as RelativeLayout.LayoutParams?
                val progressParams =
                    view.progressBar.layoutParams as RelativeLayout.LayoutParams?

                if (titleParams != null && progressParams != null) {
                    // Margins are fractions of the current height; a height of 1000 gives a title
                    // top margin of 300 and a progress bottom margin of 100. If either params
                    // object is null, neither view is changed.
                    titleParams.topMargin = (view.height * 0.3f).toInt()
                    view.title.layoutParams = titleParams

                    progressParams.bottomMargin = (view.height * 0.1f).toInt()
                    view.progressBar.layoutParams = progressParams
                }
            }

            7 -> {
                val view = target as SubscriptionPanel

                view.headerRow?.layoutParams =
                    view.createHeaderParams(view.helper)

                // Works like case 5, but the landscape flag comes from the host's container.
                val margin = view.host.computeRadius(view.host.getContainer().isLandscape)

                view.optionsScroll?.let { scroll ->
                    val params =
                        scroll.layoutParams as RelativeLayout.LayoutParams
                    params.leftMargin = margin
                    params.rightMargin = margin
                    scroll.layoutParams = params
                }
            }

            8 -> {
                val preview = target as ThemePreviewView
                val helper = preview.host.getRes()

                // Asks for one icon size of 100 dp square, converted with the host density.
                ImageLoader.load(
                    preview.context,
                    arrayOf(
                        IconSpec(
                            DeviceUtils.dpToPx(helper.density, 100),
                            DeviceUtils.dpToPx(helper.density, 100),
                            0
                        )
                    ),
                    ThemePreviewView.namesOf(preview),
                    preview
                )
            }

            9 -> {
                val listener = target as TypedAnimatorListener
                val screen = listener.extra as ConsentPage
                // extra holds the page, and target holds the pager that is removed from it.
                screen.removeView(listener.target as SettingsPager)
            }

            10 -> {
                val listener = target as FadeOutListener
                val screen = listener.target as ConsentPage

                // Sets translation to 0 and alpha to 1 on all four views.
                screen.iconView.translationX = 0f
                screen.iconView.alpha = 1f

                screen.subtitleView.translationX = 0f
                screen.subtitleView.alpha = 1f

                screen.titleView.translationX = 0f
                screen.titleView.alpha = 1f

                screen.optionList.translationX = 0f
                screen.optionList.alpha = 1f
            }

            11 -> {
                val view = target as ScrollTouchView
                view.dragging = false
            }

            12 -> {
                val client = target as WeatherBackupClient
                client.processQueue()
            }

            13 -> {
                val pager = target as PagerView
                // The scroll state is set to 0 before completeScroll runs.
                pager.setScrollState(0)
                pager.completeScroll()
            }

            20 -> {
                // The shared current ad is cleared before the activity is told.
                Admob.currentAd = null

                val holder = target as AdHolder
                val flag = holder.callback.target as ActivityFlag

                val activity: WeatherActivity2 = flag.activity
                val value = flag.enabled

                // adClosed is set before onAdFinished receives the flag's enabled value.
                activity.adClosed = true
                activity.onAdFinished(value)
            }
        }
    }
}
