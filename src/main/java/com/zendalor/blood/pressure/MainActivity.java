/*
 * Simulates a fingerprint blood-pressure scan: holding a finger on the scanner image starts a
 * sweep animation, a blinking thumb and a sound, while a Timer counts three ticks on the UI
 * thread. Lifting the finger before the sweep reports ended aborts the scan with a message;
 * otherwise random systolic and diastolic numbers are sent to ResultActivity and this activity
 * finishes. The touch listener, the timer ticks and hasEnded share the flags Release_Finger,
 * end_timer and anim_stop to settle which side finished first. Sounds go through MyAudio, and
 * Chk_player stops the current clip before each new one. Interstitial and banner ads load on
 * start, and back opens a dialog for rating, other apps, sharing or exit.
 */
package com.zendalor.blood.pressure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements Animation.AnimationListener {

    ImageView ScanPad, thumbPic, up_down_line;
    TextView textView;
    Button btn_Result;
    RelativeLayout layout_relative;

    MediaPlayer myPlayer;
    Animation anim_sequence, first_anim_sequence, anim_blink;
    Vibrator shake;

    /**
     * Last value returned by hasEnded; the ACTION_UP branch reads it to tell a completed scan,
     * whose result was already launched, from an aborted one.
     */
    boolean anim_stop = false;
    int counter = 0;
    SoundPool soundPool;
    public static String package_name;

    /**
     * Release_Finger marks that the finger lifted before the third tick; end_timer marks that the
     * third tick fired with the finger still down, so ACTION_UP skips its own hasEnded call and
     * end sound.
     */
    boolean Release_Finger = false, end_timer = false;
    /**
     * One Timer serves the activity; each press schedules a fresh TimerTask on it. onDestroy
     * cancels it, which ends its thread.
     */
    Timer timer = new Timer();
    /**
     * Created on the main thread along with the activity, so runnables posted to it from the Timer
     * thread run on the UI thread, where views and flags may be touched.
     */
    Handler handler = new Handler();
    TimerTask Task_timer;
    /**
     * Ticks seen by the current TimerTask; reset to 0 on each press and after the third tick.
     */
    int num_counter;
    private InterstitialAd interstitialAd;
    private AdRequest adrequest;
    private InterstitialAd backPressInterstitialAd;
    private AdRequest backPressAdRequest;
    AdView adView;
    int touch_adv_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        package_name = getApplicationContext().getPackageName();


        //============Interstitial ads ============================//

        interstitialAd = new InterstitialAd(MainActivity.this);

        interstitialAd.setAdUnitId(getResources().getString(
                R.string.adid));

        adrequest = new AdRequest.Builder().build();

        // Shows the start interstitial as soon as it finishes loading, without any user action.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(adrequest);

        //============ Banner ad ============================//
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // ============ Interstitial ads OnBackPress ============================//
        backPressInterstitialAd = new InterstitialAd(MainActivity.this);

        backPressInterstitialAd.setAdUnitId(getResources().getString(
                R.string.adid));

        backPressAdRequest = new AdRequest.Builder().build();

        // Loaded once here; onBackPressed and dialog item 0 call loadAd again before calling show.
        backPressInterstitialAd.loadAd(backPressAdRequest);


        ScanPad = findViewById(R.id.scanner);
        up_down_line = findViewById(R.id.up_down_line);
        thumbPic = findViewById(R.id.thumb_image);
        // Hidden until a finger touches the scanner.
        thumbPic.setVisibility(View.GONE);

        textView = findViewById(R.id.btn_result);
        anim_sequence = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.sequential);

        first_anim_sequence = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.sequential1);

        textView.setText("Waiting for your Finger to Scan");

        // The listener is set on both anim_sequence and anim_blink, so onAnimationEnd runs when
        // either of them ends.
        anim_sequence.setAnimationListener(this);
        anim_blink = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.blink);
        anim_blink.setAnimationListener(this);

        ScanPad.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press starts a scan; any clip still playing is stopped first so the scan sound
                // does not overlap it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Chk_player();

                    touch_adv_count++;


                    up_down_line.startAnimation(anim_sequence);
                    up_down_line.setImageResource(R.drawable.line);
                    thumbPic.setVisibility(View.VISIBLE);
                    thumbPic.startAnimation(anim_blink);
                    textView.setText("Scanning in progress. . .");
                    textView.setTextColor(Color.GREEN);
                    up_down_line.setVisibility(View.VISIBLE);
                    // Starts the three-tick countdown that decides when a held finger completes
                    // the scan.
                    DoTime_task();

                    MyAudio.playAudio(MainActivity.this, R.raw.scan);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    thumbPic.clearAnimation();
                    thumbPic.setVisibility(View.GONE);
                    up_down_line.setVisibility(View.GONE);
                    // end_timer still false means the third tick has not fired, so the release
                    // ends the scan here: Release_Finger tells a later tick not to finish it, and
                    // hasEnded decides whether the sweep had already ended.
                    if (!end_timer) {
                        Release_Finger = true;
                        hasEnded();

                        Chk_player();
                        MyAudio.playAudio(MainActivity.this, R.raw.end_sound);

                    }

                    // anim_stop true means hasEnded found the animation finished and
                    // ResultActivity was already started, so the pending ticks are cancelled
                    // (the third would open it again) and the flags are cleared.
                    if (anim_stop) {
                        stopTask();

                        Release_Finger = false;
                        end_timer = false;
                    } else {
                        Release_Finger = false;
                        end_timer = false;

                        stopTask();

                        Chk_player();
                        textView.setText("Finger place again");
                        textView.setTextColor(Color.RED);

                        MyAudio.playAudio(MainActivity.this,
                                R.raw.abborted_sound);

                        anim_sequence.cancel();
                    }
                }
                // Returning true consumes the event; without that, the view would not receive the
                // ACTION_UP that ends the scan.
                return true;
            }
        });

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both animations report here, so when either ends, both are reset and the line switches
        // to its transparent image.
        if (animation != null) {
            anim_sequence.reset();
            anim_blink.reset();
        }
        up_down_line.setImageResource(R.drawable.transparent_line);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public boolean hasEnded() {

        // Reads the sweep animation's ended state; nothing is shown unless it reports true.
        anim_stop = anim_sequence.hasEnded();

        if (anim_stop) {
            textView.setText("Scanning Complete");
            textView.setTextColor(Color.WHITE);

            counter++;

            // The readings are random, not measured: nextInt(70)+100 gives 100..169 and
            // nextInt(35)+75 gives 75..109, so draws of 20 and 10 yield 120 over 85.
            int Systolic = new Random().nextInt(70) + 100;
            int Diastolic = new Random().nextInt(35) + 75;

            showResult(Systolic, Diastolic);
        }

        return anim_stop;
    }

    public void showResult(int systolic, int diastolic) {

        Intent intent = new Intent(MainActivity.this, ResultActivity.class);
        // The extra keys must match the ones ResultActivity reads; finish removes this screen so
        // back from the result does not return to it.
        intent.putExtra("systolic", systolic);
        intent.putExtra("diastolic", diastolic);
        startActivity(intent);
        finish();
    }

    public void DoTime_task() {
        num_counter = 0;
        // TimerTask.run executes on the Timer's own thread, so each tick only posts to handler and
        // does its work on the UI thread.
        Task_timer = new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        num_counter++;

                        // With a 500 ms delay and a 1300 ms period, ticks land about 500, 1800 and
                        // 3100 ms after the press; the third ends the countdown and cancels the
                        // task so no fourth tick follows.
                        if (num_counter == 3) {
                            num_counter = 0;
                            Task_timer.cancel();

                            // The finger is still down at the third tick: end_timer is set so the
                            // later ACTION_UP does not repeat the end, the end sound plays, and
                            // the result is attempted.
                            if (!Release_Finger) {
                                end_timer = true;
                                Chk_player();
                                MyAudio.playAudio(MainActivity.this,
                                        R.raw.end_sound);
                                hasEnded();
                            } else {

                                // The finger was already lifted, so only the flags are cleared.
                                Release_Finger = false;
                                end_timer = false;
                            }
                        }
                    }
                });
            }
        };

        timer.schedule(Task_timer, 500, 1300);
    }

    public void stopTask() {
        // Task_timer is null until the first press; cancelling a TimerTask that is already
        // cancelled has no effect.
        if (Task_timer != null)
            Task_timer.cancel();
    }

    public void Chk_player() {
        // Stops and releases the current clip when MyAudio's flag says one is playing, so the next
        // clip does not overlap it.
        if (MyAudio.IsAudioPlaying()) {

            MyAudio.stopAudio();
        }
    }

    public void showBackDialog() {
        Resources res = this.getResources();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialogBuilder.setTitle(R.string.app_name);

        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        // Item indexes follow the order of R.array.backdialog: 0 opens this app's store page, 1
        // searches the publisher's apps, 2 shares a store link, 3 closes the activity.
        alertDialogBuilder.setItems(res.getStringArray(R.array.backdialog),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        if (item == 0) {
                            backPressInterstitialAd.loadAd(backPressAdRequest);
                            backPressInterstitialAd.show();
                            final String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id="
                                                + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id="
                                                + appPackageName)));
                            }
                        } else if (item == 1) {
                            try {
                                startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://search?q=pub:samplestudio")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/search?q=samplestudio&hl=en")));
                            }
                        } else if (item == 3) {
                            finish();
                        } else if (item == 2) {

                            Intent sharingIntent = new Intent(
                                    Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // Uses the static package_name set in onCreate.
                            String shareBody = "https://play.google.com/store/apps/details?id="
                                    + package_name;
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    "Fingerprint Blood Pressure Detector");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            startActivity(Intent
                                    .createChooser(sharingIntent, "Share via"));

                        }
                    }
                });
        // Create & show dialog
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // countDilaog is fixed at 0, so back always shows the dialog plus the back-press
        // interstitial, and super.onBackPressed is not reached; leaving goes through dialog item
        // 3.
        int countDilaog = 0;

        if (countDilaog == 0) {
            showBackDialog();
            backPressInterstitialAd.loadAd(backPressAdRequest);
            backPressInterstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

}
