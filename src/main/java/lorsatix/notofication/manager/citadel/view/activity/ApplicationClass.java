/*
 * Lets the user pick which installed apps go into a short selected list, and fills spare screen
 * space with native ads. onCreate reads the stored selection and binds the two RecyclerViews. A
 * background task then gathers launchable apps that are not selected and attaches their adapter to
 * the lower list on the UI thread. Picking an app there stores it in Preferences (at most 8) and
 * shows it at the end of the selected list, while removing one reverses this by position; both
 * broadcast a change. Ads try Facebook native ads first, then AdMob, then a StartApp fallback, and
 * each step is started from the previous step's failure callback.
 */
package lorsatix.notofication.manager.citadel.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.ads.AdConfig;
import lorsatix.notofication.manager.citadel.model.AppInfoHolder;
import lorsatix.notofication.manager.citadel.util.Preferences;
import lorsatix.notofication.manager.citadel.view.adapter.AppControlAdapter;
import lorsatix.notofication.manager.citadel.view.adapter.AppListAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongConstant")
public class ApplicationClass extends AppCompatActivity {

    /**
     * Used on the background thread to list installed apps and test each one for a launch intent.
     */
    private PackageManager packageManager;
    private Preferences prefs;
    /**
     * Package names read from Preferences in onCreate, before setupAppLists hands them to the
     * selected-list adapter; isAppSelected and the size checks also read this list.
     */
    private ArrayList<String> selectedPackages;

    /**
     * Filled by LoadAppsTask's background step with launchable apps that are not already selected.
     */
    private ArrayList<AppInfoHolder> installedApps;

    private RecyclerView otherAppsList, selectedAppsList;
    /**
     * Stays null until LoadAppsTask's background step builds it, and is attached to otherAppsList
     * only in onPostExecute.
     */
    private AppListAdapter appListAdapter;
    private AppControlAdapter selectedAppsAdapter;

    // Native Ads
    private NativeAdsManager fbNativeAdsManager;

    /**
     * The Facebook scroll view currently inside native_ad_container, kept so that a later load can
     * remove it before adding its replacement.
     */
    private NativeAdScrollView fbAdView;

    /**
     * Visible only while no app is selected; each visibility change of selectedAppsList flips it
     * the other way.
     */
    private RelativeLayout adContainer;
    /**
     * Built while the activity is being constructed, with the activity as its context; it only
     * loads when showFallbackAd asks it to.
     */
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    /**
     * First ad of the last StartApp load that returned any ads; null until such a load.
     */
    private NativeAdDetails nativeAdDetails = null;

    /**
     * Holds the StartApp fallback ad; loadAdmobNativeAd hides it and showFallbackAd shows it.
     */
    LinearLayout startUpNativeLayout;

    /**
     * Null until showFallbackAd looks it up; the StartApp listener fills it only when both this
     * field and freeAppTitle are set.
     */
    private ImageView freeAppImage = null;

    private TextView freeAppTitle = null;

    /**
     * Starts the ad chain: asks Facebook for native ads and, on error, moves on to AdMob or to the
     * StartApp fallback.
     */
    private void loadFbNativeAd() {
        // Requests up to 5 ads, which are shown together in one scroll view.
        fbNativeAdsManager = new NativeAdsManager(this, AdConfig.facebookId, 5);
        fbNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Removes the previous scroll view first, so that a repeated onAdsLoaded replaces
                // the ads instead of stacking a second row.
                if (fbAdView != null) {
                    ((LinearLayout) findViewById(R.id.native_ad_container)).removeView(fbAdView);
                }
                // Uses the fixed HEIGHT_120 template for each ad in the scroll view.
                fbAdView = new NativeAdScrollView(ApplicationClass.this, fbNativeAdsManager, NativeAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(fbAdView);
            }

            @Override
            public void onAdError(com.facebook.ads.AdError error) {
                // Picks the next step from the two AdMob ids in AdConfig: the StartApp fallback
                // when the check matches, otherwise an AdMob request.
                if (AdConfig.admobNativeId == "" && AdConfig.admobNativeBackupId == "") {
                    showFallbackAd();
                } else {
                    loadAdmobNativeAd();
                }
            }
        });
        // MediaCacheFlag.ALL has the SDK cache the ads' media before it reports them as loaded.
        fbNativeAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Hides the StartApp layout, then, when ads are enabled, requests one AdMob native ad in
     * either the app-install or the content format; a load failure leads to showFallbackAd.
     */
    private void loadAdmobNativeAd() {

        // LinearLayout hide
        startUpNativeLayout.setVisibility(View.GONE);

        if (AdConfig.adsEnabled) {
            com.google.android.gms.ads.AdLoader.Builder builder;
            // Uses the primary AdMob native id when the check passes, otherwise the backup id.
            if (AdConfig.admobNativeId != "") {
                builder = new com.google.android.gms.ads.AdLoader.Builder(this, AdConfig.admobNativeId);
            } else {
                builder = new com.google.android.gms.ads.AdLoader.Builder(this, AdConfig.admobNativeBackupId);
            }
            // Both formats are registered, so whichever kind AdMob serves is inflated into its own
            // layout.
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install, null);
                    populateAppInstallAd(appInstallAd, adView);
                    // Clears the placeholder first so that it only ever holds the newest ad.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.ad_content, null);
                    populateContentAd(contentAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
            // Default video options; populateAppInstallAd later checks for video content itself.
            VideoOptions videoOptions = new VideoOptions.Builder().build();
            com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);
            com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Any AdMob failure ends the chain at the StartApp fallback.
                    showFallbackAd();
                }
            };
            com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(adListener).build();
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .build();
            adLoader.loadAd(adRequest);
        }
    }

    /**
     * Registers each asset view with the AdMob view, fills it from the ad, then binds the ad with
     * setNativeAd, which must come after registration.
     */
    private void populateAppInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {

        VideoController videoController = appInstallAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Registration tells the SDK which child view shows which asset; the getters below return
        // these same views.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                appInstallAd.getIcon().getDrawable());
        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView previewImageView = (ImageView) adView.findViewById(R.id.appinstall_image);
        // Video ads play in the MediaView with the still image hidden; other ads hide the
        // MediaView and show the first image.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            previewImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(previewImageView);
            mediaView.setVisibility(View.GONE);
            previewImageView.setImageDrawable(
                    appInstallAd.getImages().get(0).getDrawable());
        }
        // Missing price, store or rating uses INVISIBLE rather than GONE, so the view keeps its
        // space and the layout does not shift.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }
        if (appInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());
        }
        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Binding last lets the SDK see every registered view.
        adView.setNativeAd(appInstallAd);
    }

    /**
     * Fills the content-ad layout the same way as populateAppInstallAd, setting the image only
     * when the ad has one and hiding the logo when it has none.
     */
    private void populateContentAd(NativeContentAd contentAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = contentAd.getImages();

        // With an empty image list the image view keeps whatever the inflated layout gave it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = contentAd.getLogo();
        // INVISIBLE keeps the logo's space in the layout.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(contentAd);
    }

    /**
     * Handles StartApp results: takes the first ad, records an impression, and fills the fallback
     * image and title.
     */
    private AdEventListener adEventListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
            // When a load returns no ads, the ad from an earlier load stays in nativeAdDetails and
            // is shown again.
            if (ads.size() > 0) {
                nativeAdDetails = ads.get(0);
            }
            if (nativeAdDetails != null) {
                // Reports an impression for the ad before it is drawn into the fallback views.
                nativeAdDetails.sendImpression(ApplicationClass.this);

                // The views are null until showFallbackAd has looked them up; in that case only
                // the impression is sent.
                if (freeAppImage != null && freeAppTitle != null) {
                    freeAppImage.setEnabled(true);
                    freeAppTitle.setEnabled(true);

                    // Reads the bitmap downloaded by the SDK because showFallbackAd turned on
                    // setAutoBitmapDownload.
                    freeAppImage.setImageBitmap(nativeAdDetails.getImageBitmap());
                    freeAppTitle.setText(nativeAdDetails.getTitle());
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            if (freeAppTitle != null) {
            }
        }
    };

    /**
     * Last step of the ad chain: shows the fallback layout, finds its image and title views, then
     * asks StartApp for native ads that adEventListener renders.
     */
    private void showFallbackAd() {
        startUpNativeLayout.setVisibility(View.VISIBLE);
        freeAppImage = (ImageView) findViewById(R.id.imgFreeApp);
        freeAppTitle = (TextView) findViewById(R.id.txtFreeApp);
        if (freeAppTitle != null) {
        }
        freeAppImage = (ImageView) findViewById(R.id.imgFreeApp);
        freeAppTitle = (TextView) findViewById(R.id.txtFreeApp);
        if (freeAppTitle != null) {
        }
        // Asks for 3 ads with bitmaps downloaded automatically; adEventListener uses only the
        // first.
        startAppNativeAd.loadAd(new NativeAdPreferences()
                .setAdsNumber(3)
                .setAutoBitmapDownload(true)
                .setPrimaryImageSize(3), adEventListener);
    }

    /**
     * Order matters here: the stored selection is read before the lists are set up, views are
     * bound before setupAppLists uses them, and the fallback layout is found before any ad
     * callback touches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        packageManager = getPackageManager();

        // Must come before setupAppLists, which passes this list to the selected-list adapter and
        // reads its size.
        selectedPackages = Preferences.getInstance(this).getSelectedApps();

        prefs = Preferences.getInstance(this);

        bindViews();
        setupAppLists();

        // Must be assigned before loadFbNativeAd runs, because its callbacks hide or show this
        // layout.
        startUpNativeLayout = (LinearLayout) findViewById(R.id.start_up_native);

        // Initialize AdMob/Facebook ad if able
        if (AdConfig.adsEnabled) {
            // Ads load only when AdConfig enables them; without them the Facebook, AdMob and
            // StartApp steps never start.
            loadFbNativeAd();
        }
    }

    /**
     * Looks up the two lists, the ad container and the page's ScrollView; setupAppLists relies on
     * these fields being set.
     */
    private void bindViews() {

        otherAppsList = (RecyclerView) findViewById(R.id.rv_app_other);


        adContainer = (RelativeLayout) findViewById(R.id.adn);

        selectedAppsList = (RecyclerView) findViewById(R.id.rv_app);

        ScrollView scrollView = (ScrollView) findViewById(R.id.nestscroll);

        me.lib.android.ui.scroll.ScrollEffectHelper.setUp(scrollView);
    }

    /**
     * Gives both lists vertical layouts, starts loading the unselected apps, and wires the
     * selected list's removal callback.
     */
    private void setupAppLists() {

        LinearLayoutManager otherAppsLM = new LinearLayoutManager(this);
        otherAppsLM.setOrientation(LinearLayoutManager.VERTICAL);
        otherAppsList.setLayoutManager(otherAppsLM);
        otherAppsList.setNestedScrollingEnabled(false);
        otherAppsList.setItemAnimator(new d.a.a.a.b_2());

        LinearLayoutManager selectedAppsLM = new LinearLayoutManager(this);
        selectedAppsLM.setOrientation(LinearLayoutManager.VERTICAL);
        selectedAppsList.setLayoutManager(selectedAppsLM);
        selectedAppsList.setNestedScrollingEnabled(false);
        selectedAppsList.setItemAnimator(new d.a.a.a.b_2());

        // The task starts before selectedAppsAdapter is assigned below; its pick listener only
        // reads that field when the user taps an app, which happens after this method has
        // returned.
        new LoadAppsTask().execute();

        selectedAppsAdapter = new AppControlAdapter(ApplicationClass.this, selectedPackages);
        selectedAppsAdapter.setCallback(new AppControlAdapter.ControlCallback() {
            @Override
            public void onItemRemoved(int position, String packageName) {
                // Removal is by position, so position must match the order of the stored list.
                prefs.removeApp(position);
                // Put the app back in the other list so it can be picked again. Until that list
                // has loaded there is none to put it in.
                if (appListAdapter != null) appListAdapter.addApp(packageName);
                // With nothing left selected, the selected list gives its place to the ad
                // container.
                if (selectedPackages.size() == 0) {
                    selectedAppsList.setVisibility(View.INVISIBLE);
                    adContainer.setVisibility(View.VISIBLE);
                }
                // Tells broadcast receivers that the set of chosen apps has changed.
                sendBroadcast(new Intent("com.ios12.inotify.icontrol.center.CHANGE_APP_TOOL_LISTENER"));
            }
        });
        selectedAppsList.setAdapter(selectedAppsAdapter);

        // On start-up with apps already stored, the selected list is shown in place of the ad
        // container.
        if (selectedPackages.size() > 0) {
            selectedAppsList.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only apps that have a launch intent and are not in selectedPackages, wrapping each one
     * with false; for example, an app with no launcher entry or one already selected is left out.
     */
    private ArrayList<AppInfoHolder> filterLaunchableApps(List<ApplicationInfo> apps) {
        ArrayList<AppInfoHolder> filteredApps = new ArrayList<>();
        for (ApplicationInfo appInfo : apps) {
            try {
                // getLaunchIntentForPackage returns null for packages with no launcher activity,
                // and those are dropped.
                Intent launchIntent = packageManager.getLaunchIntentForPackage(appInfo.packageName);
                if (launchIntent != null && !isAppSelected(appInfo.packageName)) {
                    filteredApps.add(new AppInfoHolder(appInfo, false));
                }
            } catch (Exception e) {
                // A failure on one package is logged and that package is skipped, so the rest of
                // the list still loads.
                e.printStackTrace();
            }
        }
        return filteredApps;
    }

    /**
     * Linear scan with exact string equality; returns false for an empty selection.
     */
    private boolean isAppSelected(String packageName) {
        boolean selected = false;
        for (int i = 0; i < selectedPackages.size(); i++) {
            if (selectedPackages.get(i).equals(packageName)) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    /**
     * Builds the unselected-apps list and its adapter off the UI thread, then attaches the adapter
     * in onPostExecute on the UI thread.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Both the app list and its adapter are built here; appListAdapter stays null until this
         * step finishes.
         */
        @SuppressLint("WrongConstant")
        @Override
        protected Void doInBackground(Void... params) {
            /**
             * Load all installed apps in a background thread
             */

            installedApps = filterLaunchableApps(packageManager.getInstalledApplications(
                    PackageManager.GET_META_DATA));
            appListAdapter = new AppListAdapter(ApplicationClass.this, installedApps);
            appListAdapter.setListener(new AppListAdapter.AppRemoveListener() {
                @Override
                public boolean onRemove(String packageName) {
                    // Refuses the pick once 8 apps are selected, shows a toast and returns false
                    // to report the refusal.
                    if (selectedPackages.size() == 8) {
                        Toast.makeText(ApplicationClass.this, "Max 8 applications", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // The pick is stored first and then shown at the end of the selected list.
                    prefs.addApp(packageName);
                    selectedAppsAdapter.showLast(packageName);
                    // The first pick swaps the ad container out for the selected list.
                    if (selectedPackages.size() > 0) {
                        selectedAppsList.setVisibility(View.VISIBLE);
                        adContainer.setVisibility(View.GONE);
                    }
                    // Same broadcast as on removal, so receivers learn about additions too.
                    sendBroadcast(new Intent("com.ios12.inotify.icontrol.center.CHANGE_APP_TOOL_LISTENER"));
                    return true;
                }
            });

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        /**
         * Runs on the UI thread once doInBackground returns, so the list appears only after all
         * apps are gathered.
         */
        protected void onPostExecute(Void param) {

            // Set the adapter
            otherAppsList.setAdapter(appListAdapter);

            super.onPostExecute(param);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the custom exit animation in place of the default transition.
        overridePendingTransition(R.anim.left1_clone, R.anim.left2_clone);
    }
}
