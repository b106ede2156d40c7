/*
 * Builds a settings menu page whose list holds four fixed rows plus an optional GDPR row and an
 * optional privacy policy row, each tied to a position starting at 1. populate must run first: it
 * adds the rows, records the optional rows' positions in gdprIndex and privacyIndex, and fills the
 * header for position 1. onPositionChanged rewrites the icon, title and subtitle header for
 * whichever position is highlighted. applySetting acts on the current position: it stacks a child
 * page over this one and slides this page's header and list away, calls into the consent SDK
 * classes, or views the privacy policy link. advance closes the menu's theme panel with a
 * shrinking circular reveal.
 */
package app.consent.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewAnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.consent_sdk.l_2;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;

import java.util.ArrayList;
import java.util.Stack;

import callbacks.ResultCallback;
import app.weather.card.MenuView;
import app.weather.card.RevealListener;
import share.IntentUtil;
import app.weather.ui.MainPagerLayout;
import app.weather.view.FadeOutListener;
import util.DeviceUtils;
import util.PrefsUtil;

public final class ConsentPage extends SettingsPager {
    /**
     * unitsPage, locationPage, backgroundPage and notificationPage keep the last child page opened
     * from rows 1, 2, 3 and 4; applySetting replaces the field each time that row is applied.
     */
    public SettingsPage unitsPage;
    public SettingsPage locationPage;
    /**
     * Position of the GDPR row, assigned only when populate adds that row, and compared against
     * the position in onPositionChanged and applySetting.
     */
    public int gdprIndex;
    /**
     * Position of the privacy policy row: 6 when the GDPR row is present, 5 when it is not, and
     * left unassigned when populate skips the row.
     */
    public int privacyIndex;
    public ThemePreviewView backgroundPage;
    public SettingsPage notificationPage;

    /**
     * Labels indexed by the stored background preference and read when position 3 is shown;
     * nothing in this class assigns it, so it must be set by then.
     */
    public String[] choices;

    public ConsentPage(MenuView host) {
        super(host);
    }

    @Override
    public final void populate(){
        MenuView menu= host;

        ((ScrollView)optionList.getParent()).requestFocus();

        int textColor= android.graphics.Color.WHITE;

        // Each row is a full-width, 75 dp tall, vertically centered white label with 10 dp left
        // padding and text size 20 set through helper; every row below repeats this setup.
        TextView row= new TextView(this.getContext());
        row.setPadding(DeviceUtils.dpToPx(helper.density, 10),0,0,0);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTypeface(menu.getActivity().getTypeface());
        helper.setTextSize(row,20);
        row.setText(getContext().getString(R.string.congrats_clock_title));
        row.setTextColor(textColor);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
        optionList.addView(row);

        String consentText= getContext().getString(R.string.consent_gathering_consent_others);
        row= new TextView(this.getContext());
        row.setPadding(DeviceUtils.dpToPx(helper.density, 10),0,0,0);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTypeface(menu.getActivity().getTypeface());
        helper.setTextSize(row,20);
        // Only the text before the first newline becomes the row label, so the string must contain
        // a newline or substring throws; onPositionChanged shows the rest as the subtitle.
        row.setText(consentText.substring(0, consentText.indexOf("\n")));
        row.setTextColor(textColor);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
        optionList.addView(row);

        row= new TextView(this.getContext());
        row.setPadding(DeviceUtils.dpToPx(helper.density, 10),0,0,0);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTypeface(menu.getActivity().getTypeface());
        helper.setTextSize(row,20);
        row.setText(getContext().getString(R.string.floating_choices_title));
        row.setTextColor(textColor);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
        optionList.addView(row);

        row= new TextView(this.getContext());
        row.setPadding(DeviceUtils.dpToPx(helper.density, 10),0,0,0);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTypeface(menu.getActivity().getTypeface());
        helper.setTextSize(row,20);
        row.setText(getContext().getString(R.string.pref_actionbar_title));
        row.setTextColor(textColor);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
        optionList.addView(row);

        // Optional entries take the next free positions after the four fixed ones.
        int rowCount= 4;

        WeatherActivity2 activity= menu.getActivity();
        // The GDPR row is added only when the activity's privacyOptionsRequired flag is set.
        if(activity.privacyOptionsRequired){
            row= new TextView(this.getContext());
            row.setPadding(DeviceUtils.dpToPx(helper.density, 10),0,0,0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTypeface(menu.getActivity().getTypeface());
            helper.setTextSize(row,20);
            row.setText("GDPR");
            row.setTextColor(textColor);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
            // Pre-increment: with rowCount at 4 this row gets position 5, and the privacy row, if
            // added, then gets 6.
            gdprIndex= ++rowCount;
            optionList.addView(row);
        }

        Intent policyIntent= new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-vendor.example/privacypolicy_weather.html"));
        // The privacy policy row is added only when IntentUtil.canHandle returns true for this
        // view intent.
        if(IntentUtil.canHandle(getContext(), policyIntent)){
            row= new TextView(this.getContext());
            row.setPadding(DeviceUtils.dpToPx(helper.density, 10),0,0,0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTypeface(menu.getActivity().getTypeface());
            helper.setTextSize(row,20);
            row.setText(R.string.about_privacy_policy);
            row.setTextColor(textColor);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
            privacyIndex= ++rowCount;
            optionList.addView(row);
        }

        // Fills the header for the first row so the page opens showing it.
        onPositionChanged(1);
    }

    @Override
    public final boolean applySetting(){
        // Reports false until populate's list exists; after that the method returns true even when
        // the position matches no row.
        if(optionList==null){
            return false;
        }

        int selectedPosition= position;
        if(selectedPosition==1){
            // Rows 1, 2 and 4 each build a SettingsPage with a different int argument; the page is
            // pushed onto its own history stack when that stack exists, added full-size as a
            // child, then shown through animateOut.
            SettingsPage page= new SettingsPage(host, 2);
            Stack history= page.history;
            if (history != null) {
                history.push(page);
            }
            unitsPage= page;

            unitsPage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            addView(unitsPage);

            animateOut(unitsPage);
        } else if(selectedPosition==2){
            SettingsPage page= new SettingsPage(host, 0);
            Stack history= page.history;
            if (history != null) {
                history.push(page);
            }
            locationPage = page;
            locationPage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            addView(locationPage);
            animateOut(locationPage);
        } else if(selectedPosition==3){
            // Row 3 opens a ThemePreviewView whose title is set to the same string as the row
            // label before the page is pushed and shown.
            ThemePreviewView page= new ThemePreviewView(host);
            page.title= page.getContext().getString(R.string.floating_choices_title);
            Stack history= page.history;

            if(history !=null){
                history.push(page);
            }

            backgroundPage = page;
            backgroundPage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            addView(backgroundPage);
            animateOut(backgroundPage);
        } else if(selectedPosition==4){
            SettingsPage page= new SettingsPage(host, 1);
            Stack history= page.history;
            if (history != null) {
                history.push(page);
            }
            notificationPage = page;
            notificationPage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            addView(notificationPage);
            animateOut(notificationPage);
        } else {
            // The optional positions are 5 or above, so these checks cannot collide with the fixed
            // rows 1 to 4 handled above.
            if (position == gdprIndex) {
                WeatherActivity2 activity= host.getActivity();
                // The GDPR row passes an object built from the activity, together with a
                // ResultCallback, into the consent SDK call chain.
                com.google.android.gms.internal.location.c formActivity= new com.google.android.gms.internal.location.c(11, activity);
                ResultCallback failureListener= new ResultCallback();
                ((l_2) com.google.android.gms.internal.consent_sdk.c.c(activity).n.a()).a(formActivity, failureListener);
            } else {
                if (position == privacyIndex) {
                    // Any exception from starting the viewer is swallowed, so a failed start
                    // leaves the screen unchanged.
                    try{
                        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-vendor.example/privacypolicy_weather.html"));
                        getContext().startActivity(intent);
                    }catch(Exception e){}
                }
            }
        }

        return true;
    }

    @Override
    public final void onPositionChanged(int pos){
        // Each position sets its own icon, title and subtitle; a position matching no branch
        // leaves the header as it was.
        if(pos==1){
            setStepContent(
                getContext().getString(R.string.congrats_clock_title),
                "",
                helper.getDrawable(R.drawable.m_ic_24_info_outline_white, -1)
            );
        } else if(pos==2){
            // Worked split: a string "A\nB\nC" gives the title "A" and the subtitle "B\nC", since
            // only the first newline divides them.
            String consentText= getContext().getString(R.string.consent_gathering_consent_others);
            setStepContent(
                consentText.substring(0, consentText.indexOf("\n")),
                consentText.substring(consentText.indexOf("\n") + 1),
                helper.getDrawable(R.drawable.m_ic_24_policy_white, -1)
            );
        } else if(pos==3){
            // Position 3 writes the header views directly, so it repeats the null guard that
            // setStepContent applies.
            if(iconView!=null && titleView!=null && subtitleView!=null){
                WeatherActivity2 context= (WeatherActivity2) getContext();
                // The cast needs the page's context to be a WeatherActivity2; the background index
                // is an int stored under "background" in the "newv_" preferences and defaults to
                // MenuView.itemCount when absent.
                int itemIndex= PrefsUtil.getPrefs(context, "newv_").getInt("background", MenuView.itemCount);

                titleView.setText(getContext().getString(R.string.floating_choices_title));
                // An index outside choices leaves the previous subtitle in place.
                if(itemIndex< choices.length && itemIndex >=0){
                    subtitleView.setText(choices[itemIndex]);
                }
                iconView.setImageDrawable(helper.getDrawable(R.drawable.ic_pencil_ruler, -1));
            }
        } else if(pos==4){
            // Title and description are joined with a newline and split again at the first
            // newline, so the title "T" and the description "D" come back as "T" and "D"; a
            // newline inside the title would move its tail into the subtitle.
            String actionbarText= getContext().getString(R.string.pref_actionbar_title) + "\n" + getContext().getString(R.string.show_actionbar_desc);
            setStepContent(
                actionbarText.substring(0, actionbarText.indexOf("\n")),
                actionbarText.substring(actionbarText.indexOf("\n") + 1),
                helper.getDrawable(R.drawable.ic_menu_card, -1)
            );
        } else if(pos==gdprIndex){
            setStepContent(
                "GDPR",
                "Change consent",
                helper.getDrawable(R.drawable.m_ic_24_policy_white, -1)
            );
        } else if(pos==privacyIndex){
            setStepContent(
                getContext().getString(R.string.about_privacy_policy),
                "Open Privacy Policy",
                helper.getDrawable(R.drawable.m_ic_24_policy_white, -1)
            );
        }
    }

    /**
     * Slides the icon, subtitle, title and option list 30 dp left while fading them out, and fades
     * the given pager in from transparent; all of these start together in one AnimatorSet, and a
     * FadeOutListener built with this page listens to the set.
     */
    public final void animateOut(SettingsPager pager){
        ArrayList<Animator> animators= new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(iconView, "translationX", -DeviceUtils.dpToPx(helper.density, 30)));
        animators.add(ObjectAnimator.ofFloat(iconView, "alpha", 0));
        animators.add(ObjectAnimator.ofFloat(subtitleView, "translationX", -DeviceUtils.dpToPx(helper.density, 30)));
        animators.add(ObjectAnimator.ofFloat(subtitleView, "alpha", 0));
        animators.add(ObjectAnimator.ofFloat(titleView, "translationX", -DeviceUtils.dpToPx(helper.density, 30)));
        animators.add(ObjectAnimator.ofFloat(titleView, "alpha", 0));
        animators.add(ObjectAnimator.ofFloat(optionList, "translationX", -DeviceUtils.dpToPx(helper.density, 30)));
        animators.add(ObjectAnimator.ofFloat(optionList, "alpha", 0));
        animators.add(ObjectAnimator.ofFloat(pager, "alpha", 0, 1).setDuration(200));

        AnimatorSet set= new AnimatorSet();
        set.setDuration(400);
        set.playTogether(animators);
        set.addListener(new FadeOutListener(5,this));
        set.start();
    }

    /**
     * The first argument goes to titleView and the second to subtitleView. This does nothing until
     * all three header views exist.
     */
    public final void setStepContent(String header, String body, Drawable icon){
        if(this.iconView==null || titleView==null || subtitleView==null){
            return;
        }

        this.iconView.setImageDrawable(icon);
        titleView.setText(header);
        subtitleView.setText(body);
    }

    @Override
    public final void advance(){
        MenuView menu= host;
        MainPagerLayout container= menu.container;
        // The reveal runs only when the menu has a theme panel and is not busy; otherwise advance
        // does nothing.
        if(menu.themePanel !=null){
            if(!menu.busy){
                WeatherActivity2 activity= menu.getActivity();
                // onMenuClosing is called before the reveal starts, not when it ends.
                activity.onMenuClosing();

                ConsentPage page= menu.themePanel;

                // The circle is centered on the menu button's x and 10 dp below its y, and shrinks
                // over 300 ms from a radius equal to the menu's larger side down to 0; it animates
                // themePanel, which need not be this page.
                Animator animator= ViewAnimationUtils.createCircularReveal(page, container.getButtonMenuX(),
                container.getButtonMenuY() + DeviceUtils.dpToPx(menu.helper.density, 10),
                Math.max(menu.getWidth(), menu.getHeight()), 0.0F);
                animator.setDuration(300L);
                animator.addListener(new RevealListener(menu, 4));

                animator.start();
            }
        }
    }
}
