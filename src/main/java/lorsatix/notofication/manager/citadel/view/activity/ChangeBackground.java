/*
 * Lets the user set the notification background, either from images bundled in the background
 * assets folder or from a gallery or camera picture. Tapping a grid tile stores type 1 with the
 * asset's file name, while a picked picture stores type 2 with its Uri; either way a broadcast
 * announces the change. The gallery button first shows a loaded Facebook or AdMob interstitial and
 * opens the picker from that ad's close callback through a pending flag, or opens the picker at
 * once when no ad is ready. Each interstitial reloads after closing so that the next tap can show
 * one.
 */
package lorsatix.notofication.manager.citadel.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.RecyclerItemTouchListener;
import lorsatix.notofication.manager.citadel.ads.AdConfig;
import lorsatix.notofication.manager.citadel.util.Preferences;
import lorsatix.notofication.manager.citadel.view.adapter.BackgroundAdapter;
import lorsatix.notofication.manager.citadel.view.croppickimage.ImagePicker;

import java.io.File;
import java.io.IOException;

import me.lib.android.ui.scroll.ScrollEffectHelper;

public class ChangeBackground extends AppCompatActivity {

    private RecyclerView backgroundList;
    private Preferences prefs;
    private BackgroundAdapter backgroundAdapter;
    /**
     * Wraps backgroundAdapter with Facebook native ads; stays null when ads are disabled.
     */
    private me.timos.thuanle.fbnativeadadapter.FBNativeAdAdapter gridAdapter;
    /**
     * Asset file names; a tapped grid position indexes this array directly.
     */
    private String[] backgroundFiles;

    private StartAppAd startAppAd;
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Set to 2 just before the matching interstitial is shown; the close callback opens the
     * gallery picker only when it finds 2.
     */
    private int pendingAdmobPick, pendingFbPick;

    /**
     * Loads the next AdMob interstitial; called once at start and again after each one closes.
     */
    private void loadAdmobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        admobInterstitial.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_background);

        this.prefs = Preferences.getInstance(this);

        setupViews();

        startAppAd = new StartAppAd(this);

        // Uses AdConfig.facebookRewardedId as the interstitial's placement id.
        facebookInterstitial = new InterstitialAd(this, AdConfig.facebookRewardedId);
        // Load a new interstitial ad if able
        if (AdConfig.adsEnabled) {
            facebookInterstitial.loadAd();
            try {
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void c(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                        // Opens the gallery picker only if this ad was shown from the gallery
                        // button.
                        if (pendingFbPick == 2) {
                            new ImagePicker(ChangeBackground.this, 0)
                                    .setResultListener(new ImagePicker.ResultListener() {
                                        @SuppressLint("WrongConstant")
                                        @Override
                                        public void onResult(Uri path) {
                                            // Type 2 marks a picked picture; its Uri string goes
                                            // under bg_gallery, and the grid path stores type 1
                                            // with bg_default instead.
                                            ChangeBackground.this.prefs.putInt("type_bg_noti", 2);
                                            ChangeBackground.this.prefs.putString("bg_gallery", path.toString());
                                            broadcastBackgroundChange();

                                            // Broadcasts a media scan for the picture's file path.
                                            scanMediaFile(path.getPath());

                                            Toast.makeText(ChangeBackground.this, "Set up successful", Toast.LENGTH_SHORT).show();
                                        }
                                    }).setFileName("BG_" + System.currentTimeMillis()).setDirectory(getPackageName()).setToolbarColor(Color.CYAN).setCancelListener(new ImagePicker.CancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            }).start();
                        }
                        // Reloads right after closing, so that the next gallery tap can show a new
                        // ad.
                        facebookInterstitial.loadAd();
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                        // Errors are only logged; with no ad loaded, the gallery button opens the
                        // picker directly.
                        Log.d("", error.getErrorMessage());
                    }

                    @Override
                    public void a(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void b(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void e(com.facebook.ads.Ad ad) {

                    }
                });
            }catch (Exception e){

            }
        }

        // Created even when ads are disabled, because the gallery click handler calls isLoaded on
        // it; if it never loads, the picker opens directly.
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        if (AdConfig.adsEnabled) {
            try {
                admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
                admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Opens the gallery picker only when the gallery button set the flag to 2
                        // before showing this ad.
                        if (pendingAdmobPick != 1 && pendingAdmobPick == 2) {
                            new ImagePicker(ChangeBackground.this, 0).setResultListener(new ImagePicker.ResultListener() {
                                @SuppressLint("WrongConstant")
                                @Override
                                public void onResult(Uri path) {
                                    ChangeBackground.this.prefs.putInt("type_bg_noti", 2);
                                    ChangeBackground.this.prefs.putString("bg_gallery", path.toString());
                                    broadcastBackgroundChange();

                                    scanMediaFile(path.getPath());

                                    Toast.makeText(ChangeBackground.this, "Set up successful", Toast.LENGTH_SHORT).show();
                                }
                            }).setFileName("BG_" + System.currentTimeMillis()).setDirectory(getPackageName()).setToolbarColor(Color.CYAN).setCancelListener(new ImagePicker.CancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            }).start();
                        }
                        // Reloads after closing so that a later gallery tap can show an ad again.
                        loadAdmobInterstitial();
                    }

                    @Override
                    public void b() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }
                });
                loadAdmobInterstitial();
            }catch (Exception e){

            }
        }
    }

    /**
     * Builds the background grid and its tap handling, then wires the gallery and camera buttons.
     */
    private void setupViews() {

        backgroundList = (RecyclerView) findViewById(R.id.gr_background);

        // An IOException gives an empty array, so the grid shows no asset tiles.
        backgroundFiles = listAssets("background");

        backgroundAdapter = new BackgroundAdapter(this, backgroundFiles);

        // Three columns; each item's width comes from the span lookup below.
        GridLayoutManager grid = new GridLayoutManager(this, 3);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0, 7, 14 and so on take one column, and every other position fills the
                // full row of 3.
                return position % 7 == 0 ? 1 : 3;
            }
        });
        if (AdConfig.adsEnabled) {
            // Places a Facebook native ad among the background items, with an interval of 6, and
            // lets ad rows span the grid.
            gridAdapter = me.timos.thuanle.fbnativeadadapter.FBNativeAdAdapter.Builder.with(AdConfig.facebookId, backgroundAdapter).adItemInterval(6).enableSpanRow(grid).build();
        }

        backgroundList.setLayoutManager(grid);
        // Without ads the grid shows the backgrounds' own adapter.
        backgroundList.setAdapter(gridAdapter != null ? gridAdapter : backgroundAdapter);

        backgroundList.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), backgroundList, new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Marks the tile as selected, stores type 1 and the asset name, then
                    // broadcasts.
                    ChangeBackground.this.backgroundAdapter.setSelectedIndex(position);
                    ChangeBackground.this.prefs.putInt("type_bg_noti", 1);
                    ChangeBackground.this.prefs.putString("bg_default", backgroundFiles[position]);
                    broadcastBackgroundChange();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        ScrollEffectHelper.setUp(backgroundList, RecyclerView.VERTICAL);

        // Gallery flow: a loaded Facebook ad wins, then a loaded AdMob ad; with neither, the
        // picker opens immediately.
        findViewById(R.id.layout_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    pendingFbPick = 2;
                    facebookInterstitial.show();
                } else if (!admobInterstitial.isLoaded() || admobInterstitial == null) {
                    new ImagePicker(ChangeBackground.this, 0).setResultListener(new ImagePicker.ResultListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onResult(Uri path) {
                            ChangeBackground.this.prefs.putInt("type_bg_noti", 2);
                            ChangeBackground.this.prefs.putString("bg_gallery", path.toString());
                            broadcastBackgroundChange();

                            scanMediaFile(path.getPath());

                            Toast.makeText(ChangeBackground.this, "Set up successful", Toast.LENGTH_SHORT).show();
                        }
                    }).setFileName("BG_" + System.currentTimeMillis()).setDirectory(getPackageName()).setToolbarColor(Color.CYAN).setCancelListener(new ImagePicker.CancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    }).start();
                } else {
                    // The picker opens from the AdMob close callback once this flag is seen.
                    pendingAdmobPick = 2;
                    ChangeBackground.this.admobInterstitial.show();
                }
            }
        });


        // The camera button shows no ad and opens the picker with 1 where the gallery paths pass
        // 0; results are stored the same way as gallery picks.
        findViewById(R.id.layout_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ImagePicker(ChangeBackground.this, 1).setResultListener(new ImagePicker.ResultListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onResult(Uri path) {
                        ChangeBackground.this.prefs.putInt("type_bg_noti", 2);
                        ChangeBackground.this.prefs.putString("bg_gallery", path.toString());
                        broadcastBackgroundChange();

                        scanMediaFile(path.getPath());

                        Toast.makeText(ChangeBackground.this, "Set up successful", Toast.LENGTH_SHORT).show();
                    }
                }).setFileName("BG_" + System.currentTimeMillis()).setDirectory(getPackageName()).setUseTimestamp(false).setToolbarColor(Color.CYAN).start();
            }
        });
    }

    /**
     * Returns the file names under the given assets folder, or an empty array when listing fails.
     */
    public String[] listAssets(String path) {
        String[] list = new String[0];
        try {
            list = getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Tells broadcast receivers that the background settings have changed.
     */
    private void broadcastBackgroundChange() {
        sendBroadcast(new Intent("com.ios12.inotify.icontrol.center.BACKGROUND_LISTENER"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left1_clone, R.anim.left2_clone);
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri built from the path, asking the
     * media scanner to index that file.
     */
    private void scanMediaFile(String path) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(scanIntent);
    }
}
