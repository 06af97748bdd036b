/*
 * Runs the main settings screen for a status-bar service (StatusBarService) and a floating control
 * service (ControlService), and fills the screen with ads. onCreate binds the switches and rows,
 * restores the stored signal and battery flags, starts a native-ad cascade (Facebook, then AdMob,
 * then StartApp) and prepares two interstitials. onResume re-syncs the notification and control
 * switches with whether their services run, and most rows act only while StatusBarService runs,
 * otherwise showing the enable_inoty toast. Settings reach the service through Preferences plus
 * local broadcasts. A tap that shows an interstitial stores a pending-action code, so the close
 * callback can open the screen the user asked for.
 */
package lorsatix.notofication.manager.citadel.view.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.picker.color.ColorPickerCancelListener;
import com.picker.color.ColorPickerListener;
import com.picker.color.ColorWheel;
import com.picker.color.builder.ColorPickerBuilder;
import com.picker.color.builder.ColorPickerOkListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import app.util.ServiceUtil;
import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.ads.AdConfig;
import lorsatix.notofication.manager.citadel.util.MusicPlayer;
import lorsatix.notofication.manager.citadel.util.Preferences;
import lorsatix.notofication.manager.citadel.view.dialog.EditNameDialog;
import lorsatix.notofication.manager.citadel.view.dialog.TimeFormatDialog;
import lorsatix.notofication.manager.citadel.view.service.ControlService;
import lorsatix.notofication.manager.citadel.view.service.StatusBarService;

import java.util.ArrayList;
import java.util.List;

import me.lib.android.ui.scroll.ScrollEffectHelper;
import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Implementing View.OnClickListener lets a single onClick handle the app row and every settings
 * row that setUpListeners registers.
 */
@SuppressLint("WrongConstant")
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built during field initialization with this activity as context. loadStartAppNativeAd loads
     * into it, and startAppAdListener reads its preloaded list.
     */
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    /**
     * Holds the first StartApp native ad received. It stays null until onReceiveAd gets a
     * non-empty list, and a later empty result keeps the earlier ad.
     */
    private NativeAdDetails nativeAdDetails = null;
    /**
     * Looked up once in findSwitchViews. The notification and control switches mirror service
     * state, and the signal and battery switches mirror stored flags.
     */
    private SwitchView switchNotification, switchSignal, switchBattery, switchControl, switchAccessibility;
    private TableRow layoutApp;
    /**
     * Container for the StartApp card. It must be assigned in onCreate before any cascade step
     * runs, because the AdMob step hides it and the StartApp step shows it.
     */
    LinearLayout startUpNativeLayout;
    StartAppAd startAppInterstitial;
    private NativeAdsManager fbNativeAdsManager;
    /**
     * Keeps the current Facebook scroll view so a repeated onAdsLoaded can remove the old one
     * before adding the new one; otherwise the container would stack ad strips.
     */
    private NativeAdScrollView fbAdView;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd fbInterstitialAd;
    private Preferences preferences;
    /**
     * Codes read by the interstitial close listeners. fbPendingAction acts only on 2, the font
     * screen. adPendingAction maps 1 to the background screen, 2 to the font screen and 3 to the
     * app screen. Each show site sets its code just before show().
     */
    private int fbPendingAction, adPendingAction;

    /**
     * Card views for the StartApp ad. loadStartAppNativeAd looks them up, and startAppAdListener
     * fills them only when both are non-null.
     */
    private ImageView freeAppImage = null;
    private TextView freeAppText = null;

    /**
     * First step of the native cascade. It asks Facebook for up to 5 ads with the configured id
     * and shows them in native_ad_container. On error it passes control to the AdMob or StartApp
     * step.
     */
    private void loadFbNativeAd() {
        fbNativeAdsManager = new NativeAdsManager(this, AdConfig.fbNativeId, 5);
        fbNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Removes the previous scroll view before building a new one, so each load leaves
                // exactly one strip in the container.
                if (fbAdView != null) {
                    LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                    nativeAdContainer.removeView(fbAdView);
                }
                // The new view is built over the same manager, so it shows the ads just loaded, at
                // the 100-height layout type.
                fbAdView = new NativeAdScrollView(MainActivity.this, fbNativeAdsManager, NativeAdView.Type.HEIGHT_100);

                LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                adContainer.addView(fbAdView);
            }

            @Override
            public void onAdError(com.facebook.ads.AdError error) {
                // Falls back to AdMob when either AdMob native id is configured. With neither id,
                // it skips straight to StartApp.
                if (AdConfig.admobNativeId != "" || AdConfig.admobNativeBackupId != "") {
                    loadAdMobNativeAd();
                } else loadStartAppNativeAd();
            }
        });
        // MediaCacheFlag.ALL asks the SDK to cache all ad media before onAdsLoaded fires.
        fbNativeAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Second step of the cascade. It loads one AdMob native ad in app-install or content format
     * into fl_adplaceholder, and on failure moves on to StartApp.
     */
    private void loadAdMobNativeAd() {
        // This runs before the adsEnabled check, so the StartApp card is hidden even when ads are
        // disabled and nothing loads.
        startUpNativeLayout.setVisibility(View.GONE);
        if (AdConfig.adsEnabled) {
            com.google.android.gms.ads.AdLoader.Builder builder;
            // Uses the primary native id when set, otherwise the backup id. onAdError only calls
            // this step when at least one of the two is set.
            if (AdConfig.admobNativeId != "") {
                builder = new com.google.android.gms.ads.AdLoader.Builder(this, AdConfig.admobNativeId);
            } else {
                builder = new com.google.android.gms.ads.AdLoader.Builder(this, AdConfig.admobNativeBackupId);
            }

            // Each loaded app-install ad inflates a fresh ad_app_install view, fills it, then
            // replaces whatever the placeholder held.
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    FrameLayout frameLayout =
                            (FrameLayout) findViewById(R.id.fl_adplaceholder);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install, null);
                    populateAppInstallAd(ad, adView);
                    // Clearing first keeps only the newest ad in the placeholder, whichever format
                    // arrived earlier.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });

            // Same flow for content ads, using the ad_content layout and populateContentAd.
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    FrameLayout frameLayout =
                            (FrameLayout) findViewById(R.id.fl_adplaceholder);
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.ad_content, null);
                    populateContentAd(ad, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });

            // Default video options, attached to the native options so video app-install ads can
            // play in the MediaView.
            VideoOptions videoOptions = new VideoOptions.Builder().build();

            com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            // A load failure goes straight to the StartApp step, which is the last fallback in the
            // cascade.
            com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadStartAppNativeAd();
                }
            };

            com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(adListener).build();
            // A plain request. loadAdMobInterstitial, by contrast, adds a test-device entry.
            adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    /**
     * Each asset view is registered on the ad view before its content is set. setNativeAd comes
     * last, so the SDK attaches the ad to views that are already filled.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        // The video controller is read for every ad. hasVideoContent below decides between the
        // MediaView and the static image.
        com.google.android.gms.ads.VideoController videoController = nativeAppInstallAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());


        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());

        // Both media views exist in the layout; only one stays visible, depending on video
        // content.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // With video, the MediaView is registered and the image is hidden. Without video, the
        // first image is shown, so that branch relies on the ad supplying at least one image.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }

        // INVISIBLE rather than GONE keeps the price slot's space, so the layout doesn't shift
        // between ads with and without a price.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        // Same rule for the store label: hidden but space kept when the ad has no store.
        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        // A null rating hides the bar. Otherwise the Double rating is set as a float, then the bar
        // is shown.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Fills a content ad the same way: it registers the asset views, sets the texts and optional
     * images, then binds the ad last.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // The content ad may return no images. The check below leaves the image view as inflated
        // in that case.
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is used, even when the ad supplies several.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Check if a logo image is present and if so, add it to the ad view.
        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();
        // The logo is optional. A missing logo hides its view but keeps its space; a present one
        // is drawn and shown.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Last step of the cascade. It shows the StartApp card, looks up its image and title views,
     * and requests 3 ads with bitmaps downloaded automatically. startAppAdListener then consumes
     * the first ad.
     */
    private void loadStartAppNativeAd() {
        startUpNativeLayout.setVisibility(View.VISIBLE);
        freeAppImage = (ImageView) findViewById(R.id.imgFreeApp);
        freeAppText = (TextView) findViewById(R.id.txtFreeApp);
        if (freeAppText != null) {

        }
        freeAppImage = (ImageView) findViewById(R.id.imgFreeApp);
        freeAppText = (TextView) findViewById(R.id.txtFreeApp);
        if (freeAppText != null) {

        }
        // The listener passed here is a field, so it exists before this method can run.
        startAppNativeAd.loadAd(new NativeAdPreferences()
                .setAdsNumber(3)                // Number of ads to preload.
                .setAutoBitmapDownload(true)    // Should ImageBitmap and IconBitmap objects be automatically populated.
                .setPrimaryImageSize(3), startAppAdListener);
    }

    /**
     * Fills the StartApp card from the ad list held by startAppNativeAd. A field initializer is
     * used so every loadStartAppNativeAd call shares one listener.
     */
    private com.startapp.android.publish.adsCommon.adListeners.AdEventListener startAppAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
            // Only the first of the preloaded ads is used. An empty list leaves nativeAdDetails
            // unchanged.
            if (ads.size() > 0) {
                nativeAdDetails = ads.get(0);
            }
            // The impression is sent whenever an ad is held, even if the card views were not
            // found.
            if (nativeAdDetails != null) {
                nativeAdDetails.sendImpression(MainActivity.this);
                // Enabling the views and setting the bitmap and title makes the card show the ad.
                // Both views must exist or nothing is filled.
                if (freeAppImage != null && freeAppText != null) {
                    freeAppImage.setEnabled(true);
                    freeAppText.setEnabled(true);
                    freeAppImage.setImageBitmap(nativeAdDetails.getImageBitmap());
                    freeAppText.setText(nativeAdDetails.getTitle());
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            if (freeAppText != null) {
            }
        }
    };


    /**
     * Requests a fresh AdMob interstitial into the shared admobInterstitial. onCreate calls it
     * once after the listener is attached, and onAdClosed calls it again so the next tap has an ad
     * ready.
     */
    private void loadAdMobInterstitial() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        admobInterstitial.loadAd(adRequest);
    }

    /**
     * Set to 1 on every onResume.
     */
    private int resumeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = Preferences.getInstance(this);
        MusicPlayer.getInstance();
        // The views are found first, listeners attached next, and stored states restored last.
        findSwitchViews();
        setUpListeners();
        restoreSwitchStates();
        startUpNativeLayout = (LinearLayout) findViewById(R.id.start_up_native);
        // With ads disabled, no native ad is requested and both native containers keep their
        // layout defaults.
        if (AdConfig.adsEnabled) {
            loadFbNativeAd();
        }
        startAppInterstitial = new StartAppAd(this);
        // The Facebook interstitial is always constructed, so the font row's null check passes. It
        // only loads when ads are enabled; otherwise isAdLoaded stays false and the row opens the
        // font screen directly.
        fbInterstitialAd = new InterstitialAd(this, AdConfig.fbInterstitialId);
        if (AdConfig.adsEnabled) {
            fbInterstitialAd.loadAd();

            try {
                fbInterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void a(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void b(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                        // Load errors are only logged, with an empty tag. With no ad loaded, the
                        // font row opens its screen directly.
                        Log.d("", adError.getErrorMessage());
                    }

                    @Override
                    public void c(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                        if (fbPendingAction == 2) {
                            boolean isServiceRunning = ServiceUtil.isServiceRunning(MainActivity.this, StatusBarService.class);
                            if (isServiceRunning) {
                                startActivity(new Intent(MainActivity.this, ChangeFontActivity.class));
                                overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                                fbInterstitialAd.loadAd();
                                // The reload comes before returning, so the shared reload below
                                // doesn't run a second time.
                                return;
                            } else
                                Toast.makeText(MainActivity.this, "" + MainActivity.this.getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                        }
                        fbInterstitialAd.loadAd();
                    }

                    @Override
                    public void e(com.facebook.ads.Ad ad) {

                    }
                });
            } catch (Exception e) {

            }
        }


        // The AdMob interstitial is always constructed, so the isLoaded calls in onClick have an
        // object. Without ads it gets no unit id and no load, so isLoaded stays false and the rows
        // navigate directly.
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        if (AdConfig.adsEnabled) {
            try {
                admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);


                com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                    }

                    @Override
                    public void b() {
                    }


                    @Override
                    public void onAdClosed() {
                        if (adPendingAction == 1) {
                            startActivity(new Intent(MainActivity.this, ChangeBackground.class));
                            overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                        } else if (adPendingAction == 2) {
                            startActivity(new Intent(MainActivity.this, ChangeFontActivity.class));
                            overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                        } else if (adPendingAction == 3) {
                            startActivity(new Intent(MainActivity.this, ApplicationClass.class));
                            overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                        }
                        // Reloads after every close, so each later tap on the background, font or
                        // app row can show a new ad.
                        loadAdMobInterstitial();
                    }
                };
                admobInterstitial.setAdListener(adListener);
                // The first load runs only after the listener is attached, so onAdClosed is always
                // in place when the ad is shown.
                loadAdMobInterstitial();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Binds the row and switches by id. The accessibility switch uses the switch_noty_phone_x id.
     */
    private void findSwitchViews() {
        layoutApp = (TableRow) findViewById(R.id.layout_app);
        switchNotification = (SwitchView) findViewById(R.id.switch_noty);
        switchSignal = (SwitchView) findViewById(R.id.switch_signal);
        switchBattery = (SwitchView) findViewById(R.id.switch_battery);
        switchControl = (SwitchView) findViewById(R.id.switch_control);
        switchAccessibility = (SwitchView) findViewById(R.id.switch_noty_phone_x);
    }

    private void setUpListeners() {
        layoutApp.setOnClickListener(this);
        // isChecked is ignored: either direction opens system Settings, because notification listener
        // access can only be changed there. onResume then syncs the switch to the service state.
        switchNotification.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView view, boolean isChecked) {
                // Before Android M there is no runtime overlay grant, so the listener settings
                // open directly. From M onward, the overlay permission is required first.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                } else if (Settings.canDrawOverlays(MainActivity.this)) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                } else {
                    // Request code 2 must match the check in onActivityResult, which continues to
                    // the listener settings once overlay access is granted.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 2);
                }
            }
        });


        // Both positions open the system accessibility settings, because only the user can change
        // that access there.
        switchAccessibility.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView view, boolean isChecked) {
                if (isChecked) {
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                } else {
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                }
            }
        });

        // The stored flag is flipped rather than set from isChecked, so switch and preference must
        // start in step. The default true must match restoreSwitchStates and toggleSignal.
        switchSignal.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onCheckedChanged(SwitchView view, boolean isChecked) {
                // The signal flag only changes while StatusBarService runs, because the broadcast
                // below is meant for that service.
                boolean isServiceRunning = ServiceUtil.isServiceRunning(MainActivity.this, StatusBarService.class);
                if (isServiceRunning) {
                    preferences.putBoolean("SIGNAL", !preferences.getBoolean("SIGNAL", true));
                    sendStatusBarUpdate();
                } else {
                    // With the service stopped, the switch goes back to its previous position, so
                    // it still matches the unchanged SIGNAL flag.
                    switchSignal.setChecked(!isChecked);
                    Toast.makeText(MainActivity.this, "" + MainActivity.this.getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same flow as the signal switch, on the BATTERY flag with the same default of true.
        switchBattery.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onCheckedChanged(SwitchView view, boolean isChecked) {

                boolean isServiceRunning = ServiceUtil.isServiceRunning(MainActivity.this, StatusBarService.class);

                if (isServiceRunning) {
                    preferences.putBoolean("BATTERY", !preferences.getBoolean("BATTERY", true));
                    sendStatusBarUpdate();
                } else {
                    switchBattery.setChecked(!isChecked);
                    Toast.makeText(MainActivity.this, "" + MainActivity.this.getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Starts or stops ControlService to match the switch. The comparison makes it act only
        // when switch and service differ. For example, onResume finds the service running and sets
        // the switch to true: running true equals checked true, so nothing is started or stopped
        // again.
        switchControl.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView view, boolean isChecked) {
                boolean isServiceRunning = ServiceUtil.isServiceRunning(MainActivity.this, ControlService.class);
                if (isServiceRunning != isChecked) {
                    if (isServiceRunning) {
                        // STATUS_CONTROL is stored as false before the service is stopped.
                        preferences.putBoolean("STATUS_CONTROL", false);
                        stopService(new Intent(MainActivity.this, ControlService.class));
                    } else {
                        // Each start from this screen first resets the stored position to BOTTOM.
                        preferences.putString("POSITION_SMARTCONTROL", "BOTTOM");


                        Intent intent = new Intent(MainActivity.this, ControlService.class);
                        startService(intent);
                    }
                }
            }
        });

        // These rows all go to the shared onClick, which dispatches on the view id.
        findViewById(R.id.layout_background).setOnClickListener(this);
        findViewById(R.id.layout_icontrol).setOnClickListener(this);
        findViewById(R.id.layout_show_sign).setOnClickListener(this);
        findViewById(R.id.layout_battery).setOnClickListener(this);
        findViewById(R.id.layout_carrier).setOnClickListener(this);
        findViewById(R.id.layout_color).setOnClickListener(this);
        findViewById(R.id.layout_time_format).setOnClickListener(this);
        findViewById(R.id.layout_font).setOnClickListener(this);
    }


    /**
     * Runs once from onCreate. It sets the signal and battery switches from Preferences with the
     * same default of true that the toggles use, attaches the scroll effect to sw_noty, and shows
     * the autostart prompts.
     */
    private void restoreSwitchStates() {
        switchSignal.setChecked(preferences.getBoolean("SIGNAL", true));
        switchBattery.setChecked(preferences.getBoolean("BATTERY", true));

        ScrollView mainLayout = (ScrollView) findViewById(R.id.sw_noty);
        ScrollEffectHelper.setUp(mainLayout);
        showAutoStartPrompts();

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeFlag = 1;
        boolean isServiceRunning = ServiceUtil.isServiceRunning(this, StatusBarService.class);
        if (isServiceRunning) {
            Intent intent = new Intent(this, StatusBarService.class);
            intent.putExtra("EDIT_STT", "1");
            startService(intent);
        }
        // setChecked runs only when the switch disagrees, which avoids firing change handling for
        // a state that is already correct.
        if (switchNotification.isChecked() != isServiceRunning)
            switchNotification.setChecked(isServiceRunning);
        // The variable is reused for ControlService. The control listener sees switch and service
        // agree after this sync and does nothing.
        isServiceRunning = ServiceUtil.isServiceRunning(this, ControlService.class);
        if (switchControl.isChecked() != isServiceRunning)
            switchControl.setChecked(isServiceRunning);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_carrier:
                // Declared in this first case but visible to the later ones, because a switch body
                // is one block. Each later case assigns it before reading it.
                boolean isServiceRunning = ServiceUtil.isServiceRunning(MainActivity.this, StatusBarService.class);
                if (isServiceRunning)
                    EditNameDialog.newInstance().show(getSupportFragmentManager(), "hihi");
                else
                    Toast.makeText(MainActivity.this, "" + MainActivity.this.getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_time_format:
                isServiceRunning = ServiceUtil.isServiceRunning(MainActivity.this, StatusBarService.class);
                if (isServiceRunning)
                    TimeFormatDialog.newInstance().show(getSupportFragmentManager(), "haha");
                else
                    Toast.makeText(MainActivity.this, "" + MainActivity.this.getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_battery:
                isServiceRunning = ServiceUtil.isServiceRunning(MainActivity.this, StatusBarService.class);
                if (isServiceRunning)
                    toggleBattery();
                else
                    Toast.makeText(MainActivity.this, "" + MainActivity.this.getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_show_sign:
                isServiceRunning = ServiceUtil.isServiceRunning(MainActivity.this, StatusBarService.class);
                if (isServiceRunning)
                    toggleSignal();
                else
                    Toast.makeText(MainActivity.this, "" + MainActivity.this.getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_background:
                isServiceRunning = ServiceUtil.isServiceRunning(MainActivity.this, StatusBarService.class);
                if (isServiceRunning) {
                    // Shows the AdMob interstitial with pending code 1 when one is loaded.
                    // onAdClosed then opens the background screen. Otherwise the screen opens now.
                    if (admobInterstitial.isLoaded() && admobInterstitial != null) {
                        adPendingAction = 1;
                        admobInterstitial.show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, ChangeBackground.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                    }
                } else
                    Toast.makeText(MainActivity.this, "" + MainActivity.this.getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_color:
                isServiceRunning = ServiceUtil.isServiceRunning(MainActivity.this, StatusBarService.class);
                if (isServiceRunning)
                    openColorPicker();
                else
                    Toast.makeText(MainActivity.this, "" + MainActivity.this.getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_font:
                isServiceRunning = ServiceUtil.isServiceRunning(MainActivity.this, StatusBarService.class);
                if (isServiceRunning) {
                    // The font row prefers a loaded Facebook interstitial, then AdMob, then opens
                    // the font screen directly. Each ad path stores code 2, which its close
                    // listener turns into the font screen.
                    if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                        fbPendingAction = 2;
                        fbInterstitialAd.show();
                    } else if (admobInterstitial.isLoaded() && admobInterstitial != null) {
                        adPendingAction = 2;
                        admobInterstitial.show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, ChangeFontActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                    }
                } else
                    Toast.makeText(MainActivity.this, "" + MainActivity.this.getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_icontrol:

                // Toggles ControlService from the row and moves the switch to the new state. It
                // writes the same preferences as the control switch does.
                isServiceRunning = ServiceUtil.isServiceRunning(MainActivity.this, ControlService.class);

                if (isServiceRunning) {
                    preferences.putBoolean("STATUS_CONTROL", false);
                    stopService(new Intent(MainActivity.this, ControlService.class));
                    switchControl.setChecked(false);
                } else {
                    preferences.putString("POSITION_SMARTCONTROL", "BOTTOM");
                    Intent intent = new Intent(MainActivity.this, ControlService.class);
                    startService(intent);
                    switchControl.setChecked(true);
                }
                break;
            case R.id.layout_app:
                // The app row needs no running service. It goes through the AdMob interstitial
                // with code 3 when one is loaded, otherwise it opens directly.
                if (admobInterstitial.isLoaded() && admobInterstitial != null) {
                    adPendingAction = 3;
                    admobInterstitial.show();
                } else {
                    startActivity(new Intent(MainActivity.this, ApplicationClass.class));
                    overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                }
                break;
        }
    }


    /**
     * Shows a one-time autostart prompt on two device manufacturers, matched case-insensitively by
     * Build.MANUFACTURER. Both prompts share the ston flag, which only Yes sets, so No lets the
     * prompt come back on the next onCreate.
     */
    private void showAutoStartPrompts() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (!Preferences.getInstance(this).getBoolean("ston", false)) {
                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this);
                alertDialog1.setTitle("Notification")
                        .setMessage("Device Xiaomi need auto start permission ,you can turn on this permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The vendor settings screen may not exist on a given device.
                                // Catching the exception keeps a failed startActivity from
                                // crashing the app.
                                try {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                                // Set after the try block, so the prompt stops appearing even when
                                // opening the vendor screen failed.
                                Preferences.getInstance(MainActivity.this).putBoolean("ston", true);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }

        }

        // Same prompt flow for the second manufacturer, using a different vendor activity but the
        // same ston flag.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (!Preferences.getInstance(this).getBoolean("ston", false)) {
                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this);
                alertDialog1.setTitle("Notification")
                        .setMessage("Device Huawei need auto start permission ,you can turn on this permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.huawei.systemmanager",
                                            "com.huawei.systemmanager.optimize.process.ProtectActivity");
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                                Preferences.getInstance(MainActivity.this).putBoolean("ston", true);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Ham bat hoac tat singal
     */
    private void toggleSignal() {
        // Flips the stored signal flag, moves the switch to match, and tells the service. The
        // default of true must match restoreSwitchStates and the signal switch listener.
        boolean status = preferences.getBoolean("SIGNAL", true);
        switchSignal.setChecked(!status);
        preferences.putBoolean("SIGNAL", !status);
        sendStatusBarUpdate();
    }

    /**
     * Ham bat hoac tat battery
     */
    private void toggleBattery() {
        // Battery counterpart of toggleSignal, with the BATTERY flag and the same default of true.
        boolean status = preferences.getBoolean("BATTERY", true);
        switchBattery.setChecked(!status);
        preferences.putBoolean("BATTERY", !status);
        sendStatusBarUpdate();
    }

    /**
     * Ham mo dialog doi mau statusbar
     */
    private void openColorPicker() {
        // The stored color, defaulting to black, is captured as final so both cancel paths can
        // restore it after previews.
        final int color = preferences.getInt("SETSTATUSBAR", Color.BLACK);
        ColorPickerBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(color)
                .wheelType(ColorWheel.Type.FLOWER)
                .density(12)
                .setSecondaryColor(Color.WHITE)
                .setOnColorChangedListener(new ColorPickerListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        // Every change is broadcast as a live preview without being saved, so only
                        // Ok makes the color last.
                        broadcastStatusBarColor(selectedColor);
                    }
                })
                .setCancelListener(new ColorPickerCancelListener() {
                    @Override
                    public void onCancel(int selectedColor) {
                        // Back or a tap outside also undoes the preview.
                        broadcastStatusBarColor(color);
                    }
                })
                .setPositiveButton("Ok", new ColorPickerOkListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Ok only persists the chosen color; it sends no broadcast itself.
                        preferences.putInt("SETSTATUSBAR", selectedColor);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel rebroadcasts the color captured at opening, which reverts the
                        // preview. Nothing is saved.
                        broadcastStatusBarColor(color);
                    }
                })
                .setCancelable(true)
                .build().show();
    }


    /**
     * Ham thong bao cho service biet StatusBar co su thay doi giao dien
     */
    private void sendStatusBarUpdate() {
        // Carries no extras; it only signals that the status-bar settings changed. Receivers must
        // listen for this exact action string through the local broadcast manager.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("custom-event-name"));
    }

    /**
     * Ham thong bao StatusBar da duoc thay doi mau
     *
     * @param color Mau moi cua StatusBar
     */
    private void broadcastStatusBarColor(int color) {
        // Carries the color as an int extra named color, under the setColorStatusBar action.
        Intent intent = new Intent("setColorStatusBar");
        intent.putExtra("color", color);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // If StatusBarService still runs as the activity goes away, it is sent EDIT_STT "2". The
        // ping happens before super.onDestroy.
        if (ServiceUtil.isServiceRunning(this, StatusBarService.class)) {
            Intent intent = new Intent(this, StatusBarService.class);
            intent.putExtra("EDIT_STT", "2");
            startService(intent);
        }
        super.onDestroy();
    }
}
