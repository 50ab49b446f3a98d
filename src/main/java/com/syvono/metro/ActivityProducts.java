/*
 * Lists other apps with a download button for each. One shared click listener maps the tapped
 * button's id to a store package id and opens that store page. showDownloadIntent first tries a
 * market: URI, which an installed store app handles. If no activity can take it, it falls back to
 * the same listing over http in a browser.
 */
package com.syvono.metro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ActivityProducts extends Activity {

    /**
     * Package ids appended unchanged to the store URIs; each must match its listing's id exactly.
     */
    private static final String SMSPANELPACKAGE = "smspanel.project";
    private static final String IRANKARPACKAGE = "biz.irankar.android_project";
    private static final String SMSBANKPACKAGE = "ir.iransmspanel.android.sms_bank";
    private static final String IPLOCATIONPACKAGE = "project.android.IPToLocation";
    private static final String LEGALBANKPACKAGE= "project.android.legal_bank";
    private static final String KHOMSPACKAGE= "ir.hesabesal.khoms";
    private static final String NAMESPACKAGE="com.syvono.names";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        Button btnSMSPanelDownload = (Button) findViewById(R.id.btnDownloadSMSPanel);
        Button btnIranKarDownload = (Button) findViewById(R.id.btnDownloadIrankar);
        Button btnSMSBankDownload = (Button) findViewById(R.id.btnDownlaodSMSBank);
        Button btnIPLocationDownload = (Button) findViewById(R.id.btnDownloadIPLocation);
        Button btnLegalBankDownload = (Button) findViewById(R.id.btnDownloadLegalBank);
        Button btnKhomsDownload = (Button) findViewById(R.id.btnDownloadKhoms);
        Button btnNamesDownload = (Button) findViewById(R.id.btnDownloadNames);

        View.OnClickListener myClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This stays empty only for an id with no case, and all seven registered buttons
                // have one.
                String packageName = "";
                switch (view.getId()){
                    case R.id.btnDownloadSMSPanel :
                        packageName = SMSPANELPACKAGE;
                        break;
                    case R.id.btnDownloadIrankar :
                        packageName = IRANKARPACKAGE;
                        break;
                    case R.id.btnDownlaodSMSBank :
                        packageName = SMSBANKPACKAGE;
                        break;
                    case R.id.btnDownloadIPLocation :
                        packageName = IPLOCATIONPACKAGE;
                        break;
                    case R.id.btnDownloadLegalBank :
                        packageName = LEGALBANKPACKAGE;
                        break;
                    case R.id.btnDownloadKhoms :
                        packageName = KHOMSPACKAGE;
                        break;
                    case R.id.btnDownloadNames :
                        packageName = NAMESPACKAGE;
                }
                showDownloadIntent(packageName);

            }
        };

        // Only these seven buttons get the listener, so the switch has a case for every id it can
        // receive.
        btnSMSPanelDownload.setOnClickListener(myClickListener);
        btnIranKarDownload.setOnClickListener(myClickListener);
        btnSMSBankDownload.setOnClickListener(myClickListener);
        btnIPLocationDownload.setOnClickListener(myClickListener);
        btnLegalBankDownload.setOnClickListener(myClickListener);
        btnKhomsDownload.setOnClickListener(myClickListener);
        btnNamesDownload.setOnClickListener(myClickListener);

    }


    public void showDownloadIntent(String packageName) {

        String googlePlayAddress = "http://play.google.com/store/apps/details?id=";
        String marketAddress = "market://details?id=";

        // ActivityNotFoundException means no installed app handles market: links. The http address
        // then opens the web listing for the same package id instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketAddress + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayAddress + packageName)));
        }
    }
}
