/*
 * Shows the two numbers MainActivity passed as the intent extras "systolic" and "diastolic",
 * together with a banner ad and an interstitial that shows itself once it has loaded. The
 * scan-again button and the back key both lead to a new MainActivity.
 */
package com.zendalor.blood.pressure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ResultActivity extends Activity {

    TextView systolic_Result, diastolic_Result;

    Button btn_tryAgain, btn_rateMe, btn_callannouncer, btn_FireScreen,
            btn_moreApps;
    int systolic, diastolic;
    private InterstitialAd interstitialAd;
    private AdRequest adrequest;
    public static String package_name;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.displayresult);

        // ============Interstitial ads ============================//

        interstitialAd = new InterstitialAd(ResultActivity.this);

        interstitialAd.setAdUnitId(getResources().getString(R.string.adid));

        adrequest = new AdRequest.Builder().build();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        interstitialAd.loadAd(adrequest);

        // ============ Banner ad ============================//

        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        systolic_Result = findViewById(R.id.sys_result);
        diastolic_Result = findViewById(R.id.dias_result);
        btn_tryAgain = findViewById(R.id.ScanAgain);

        // A static field of this class, separate from MainActivity.package_name.
        package_name = getApplicationContext().getPackageName();

        Bundle extra = getIntent().getExtras();

        // With no extras, both fields keep their default value of 0, and "0" is displayed.
        if (extra != null) {
            systolic = extra.getInt("systolic");
            diastolic = extra.getInt("diastolic");
        }
        // Concatenating with "" turns the int into text; passing the int to setText directly would
        // treat it as a string resource id.
        systolic_Result.setText("" + systolic);
        diastolic_Result.setText("" + diastolic);

        btn_tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultActivity.this,
                        MainActivity.class);
                startActivity(intent);
                // Finishing here keeps the result screen off the back stack behind the new scan.
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // countDilaog is fixed at 0, so back always starts MainActivity first, and
        // super.onBackPressed then finishes this activity.
        int countDilaog = 0;
        if (countDilaog == 0) {
            Intent intent = new Intent(ResultActivity.this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
