/*
 * Robolectric tests that start the app's launcher activity and drive its finger-scan screen from
 * outside. Touches go to the scanner view, and the test checks the status text, its colour, the
 * sound in MyAudio.mediaPlayer and the ResultActivity intent. The back menu's rate, more-apps,
 * share and exit items are also covered. The scan's ticks run on a real Timer thread and reach the
 * activity through the main looper, so timing tests sleep in real time and then idle the looper.
 * Each test gets a fresh app, controller and activity from the @Before method.
 */
package com.zendalor.blood.pressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private ActivityController<? extends MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startFromLauncher() throws Exception {
        // Every data source gets 300 ms of length and no preparation delay. It is set before setup
        // so that every player this test creates has media info.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(300, 0));
        app = RuntimeEnvironment.getApplication();
        // The activity comes from the manifest's launcher entry, not a fixed class; asSubclass
        // throws ClassCastException if that entry is not MainActivity or a subclass of it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends MainActivity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(MainActivity.class);
        // setup() takes the activity through create, start, resume and visible, so views, ads and
        // listeners exist before any test runs.
        controller = Robolectric.buildActivity(launcher, launch).setup();
        activity = controller.get();
    }

    @Test
    public void startShowsWaitingPadAndLoadsAds() {
        assertEquals("Waiting for your Finger to Scan", status().getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scanner).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.thumb_image).getVisibility());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // Both interstitials read as loaded because the ad stub marks an ad loaded inside loadAd,
        // which proves onCreate requested both.
        assertTrue(ad("interstitialAd").isLoaded());
        assertTrue(ad("backPressInterstitialAd").isLoaded());
    }

    @Test
    public void heldFingerCompletesScanAtThirdTick() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        assertEquals("Scanning in progress. . .", status().getText().toString());
        assertEquals(Color.GREEN, status().getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.up_down_line).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.thumb_image).getVisibility());
        assertTrue(activity.findViewById(R.id.thumb_image).getAnimation() != null);
        assertEquals(R.raw.scan, playing());

        // Idling runs only what is already posted to the main looper; the result screen must not
        // open yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitForThirdTick();

        assertEquals(R.raw.end_sound, playing());
        assertEquals("Scanning Complete", status().getText().toString());
        assertResultOpened();
    }

    @Test
    public void liftAfterAnimationOpensResultOnce() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        touch(MotionEvent.ACTION_UP);
        assertResultOpened();

        waitForThirdTick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void earlyLiftAbortsAndNextPressScansAgain() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertEquals("Finger place again", status().getText().toString());
        assertEquals(Color.RED, status().getCurrentTextColor());
        assertEquals(R.raw.abborted_sound, playing());

        waitForThirdTick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        touch(MotionEvent.ACTION_DOWN);
        assertEquals("Scanning in progress. . .", status().getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        touch(MotionEvent.ACTION_UP);
        assertResultOpened();
    }

    @Test
    public void backShowsMenuDialogAndAd() {
        AlertDialog dialog = backMenu();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals(app.getString(R.string.app_name), shadow.getTitle().toString());
        assertEquals(R.drawable.ic_launcher, shadow.getIconId());
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.backdialog)),
                Arrays.asList(shadow.getItems()));
        assertTrue(ad("backPressInterstitialAd").isLoaded());
    }

    @Test
    public void rateAndMoreAppsOpenStoreOrWebPage() {
        String pkg = app.getPackageName();
        assertEquals("http://play.google.com/store/apps/details?id=" + pkg,
                menuItem(0, false).getDataString());
        assertEquals("https://play.google.com/store/search?q=samplestudio&hl=en",
                menuItem(1, false).getDataString());
        assertEquals("market://details?id=" + pkg, menuItem(0, true).getDataString());
        assertEquals("market://search?q=pub:samplestudio", menuItem(1, true).getDataString());
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        Intent chooser = menuItem(2, false);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Fingerprint Blood Pressure Detector", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void exitFinishesScanScreenAndEndsItsTimer() {
        menuItem(3, false);
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertThrows(IllegalStateException.class, () -> activity.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    private TextView status() {
        // The btn_result view carries the scan status text and colour that the tests check.
        return activity.findViewById(R.id.btn_result);
    }

    private InterstitialAd ad(String field) {
        // The interstitial fields are read by reflection, so a renamed field fails here, not at
        // compile time.
        return ReflectionHelpers.getField(activity, field);
    }

    private int playing() {
        return shadowOf(MyAudio.mediaPlayer).getSourceResId();
    }

    private void touch(int action) {
        // The event has down and event time 0 and sits at 0,0. It goes to the scanner view, so
        // that view's touch handling receives it.
        activity.findViewById(R.id.scanner).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** The ticks come from a real Timer thread and are posted to the main looper. */
    private void waitForThirdTick() throws InterruptedException {
        // 3400 ms of real time lets the Timer thread reach its third tick; idling then runs the
        // ticks it posted.
        Thread.sleep(3400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertResultOpened() {
        // getNextStartedActivity takes the intent off the queue, so the assertNull below proves
        // only one activity was started.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        int systolic = result.getIntExtra("systolic", 0);
        int diastolic = result.getIntExtra("diastolic", 0);
        // The readings are random, so only the inclusive ranges 100 to 169 and 75 to 109 are
        // checked.
        assertTrue(systolic >= 100 && systolic <= 169);
        assertTrue(diastolic >= 75 && diastolic <= 109);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private AlertDialog backMenu() {
        activity.onBackPressed();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks a menu item; only a browser resolves web links, and a store app market links if any. */
    private Intent menuItem(int item, boolean storeApp) {
        // Checking is on only for the rate and more-apps items (0 and 1). There startActivity
        // fails for any intent that no registered activity resolves, which drives the activity's
        // choice between market and web links.
        shadowOf(app).checkActivities(item < 2);
        // The browser is always registered for http and https, so web links always resolve.
        resolve("browser", "http", "https");
        if (storeApp) {
            resolve("store", "market");
        }
        // The click goes to the dialog's item listener with this index.
        shadowOf(backMenu()).clickOnItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void resolve(String name, String... schemes) {
        // A fake package and activity, for example "store" and "store.View", that exist only in
        // the shadow package manager.
        ComponentName component = new ComponentName(name, name + ".View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents passed to startActivity only match filters that carry CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        // The activity must be registered before a filter can be attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
