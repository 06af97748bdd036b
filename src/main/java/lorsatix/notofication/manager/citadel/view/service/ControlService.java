/*
 * Runs a long-lived service that keeps a slide-up control panel in a system overlay window pinned
 * to the bottom of the screen, plus a second 1-pixel probe window that hides the panel when the
 * status bar is hidden. onCreate inflates the views, adds both windows, wires listeners and
 * registers broadcast receivers and a settings observer, in an order the later steps depend on.
 * While collapsed, the panel window is only panelHeight pixels tall; when the panel starts
 * dragging, the window grows to the full screen height and a blurred wallpaper is loaded behind
 * it. Taps write system settings (brightness, rotation, ringer), toggle Wi-Fi, Bluetooth and the
 * torch, drive the shared MusicPlayer, or collapse the panel and launch an activity after a short
 * delay. The receivers and the observer re-read system state to keep the tile icons current.
 * onDestroy undoes every registration and both windows, and low memory removes the panel and
 * schedules a restart through AlarmManager.
 */
package lorsatix.notofication.manager.citadel.view.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import lorsatix.notofication.manager.citadel.App;
import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.data.SongLibrary;
import lorsatix.notofication.manager.citadel.model.MusicTrack;
import lorsatix.notofication.manager.citadel.util.BitmapBlur;
import lorsatix.notofication.manager.citadel.util.DisplayUtils;
import lorsatix.notofication.manager.citadel.util.MusicPlayer;
import lorsatix.notofication.manager.citadel.util.Preferences;
import lorsatix.notofication.manager.citadel.util.TimeUtils;
import lorsatix.notofication.manager.citadel.util.WindowUtil;
import lorsatix.notofication.manager.citadel.view.SeeBarCustom;
import lorsatix.notofication.manager.citadel.view.SeeBarCustomBrightness;
import lorsatix.notofication.manager.citadel.view.SeeBarCustomVolume;
import lorsatix.notofication.manager.citadel.view.TextViewCustomMedium;
import lorsatix.notofication.manager.citadel.view.TextViewCustomRegular;
import lorsatix.notofication.manager.citadel.view.adapter.MusicAdapter;
import lorsatix.notofication.manager.citadel.view.adapter.ToolAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * onClick, onLongClick and onTouch are implemented once on the service and switch on the view id,
 * so tiles register the service itself as their listener; ids without a case reach default and do
 * nothing.
 */
@SuppressLint("WrongConstant")
public class ControlService extends Service implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * Preferences singleton built from the application instance; it supplies the tool-grid app
     * list and receives the STATUS_CONTROL flag in onCreate.
     */
    private Preferences prefs;
    private ImageView airplaneIcon, wifiIcon, dataIcon, bluetoothIcon, rotateBgIcon,rotateIcon, volumeIcon, autoIcon;
    private ImageView flashIcon, prevIcon, settingIcon, playIcon, nextIcon;
    private ImageView cameraIcon, calculatorIcon, timeIcon;
    private ImageView prevDetailIcon, playDetailIcon, nextDetailIcon;
    private SlidingUpPanelLayout slidingPanel;
    private RelativeLayout controlRoot,connectivityLayout;
    private LinearLayout autoLayout;
    private WindowManager windowManager;
    public ImageView slideImage;
    private Context serviceContext;
    private TextView autoText;
    private TextView timeNowText, durationText, songNameText, singerNameText;
    private TextViewCustomRegular singerNameCustom, songNameCustom;
    private SeeBarCustomBrightness brightnessBar;
    private SeeBarCustomVolume volumeBar;
    private SeeBarCustom brightnessDetailBar, volumeDetailBar;
    private SeekBar musicProgressBar;
    /**
     * Whether the torch is lit; openCamera resets it to false whenever it opens a new handle, and
     * the flash tile flips it only after setTorch returns without throwing.
     */
    private boolean flashOn;
    /**
     * Static, so the torch camera is shared across instances. The image_camera action and
     * onDestroy release it.
     */
    private static Camera camera;
    /**
     * Filled by openCamera from a newly opened camera; setTorch reads fresh parameters on every
     * call rather than using this copy.
     */
    static Camera.Parameters cameraParams;
    private AudioManager audioManager;
    private GridView toolGrid;
    private ToolAdapter toolAdapter;
    private ListView musicList;
    private ToolListReceiver toolListReceiver;
    private LinearLayout musicLayout, playMusicLayout;
    private RelativeLayout rotateLayout;
    /**
     * True once a tap has swapped the player view for the song list; it flips at the tap, before
     * the fade animation ends.
     */
    private boolean playlistShown;
    private Handler playerHandler;
    private MusicPlayer musicPlayer;
	private RingerModeReceiver ringerReceiver;
	private AirplaneModeReceiver airplaneReceiver;
    private WifiStateReceiver wifiReceiver;
	private BluetoothStateReceiver bluetoothReceiver;
	private ControlCenterReceiver controlCenterReceiver;
    private Animation playlistAnim, playMusicAnim, scaleBigAnim, scaleSmallAnim;
    /**
     * The ringer mode the volume tile last requested; when the current mode is none of the three
     * handled ones it keeps its previous value. RingerModeReceiver compares it with ringerMode.
     */
    private int nextRingerMode;
    /**
     * Ringer mode as last accepted by RingerModeReceiver; read from AudioManager in
     * registerReceivers and advanced only when a broadcast matches one step of the tile's cycle.
     */
    private int ringerMode;
    /**
     * Set by the start and end callbacks of both fade animations; while true the settings tile
     * ignores taps, so a second swap cannot start mid-fade.
     */
    private boolean animating;
    /**
     * Top of the STREAM_MUSIC scale, read once in initViews; every volume bar converts between its
     * 0–100 progress and 0..maxVolume with it.
     */
    private int maxVolume;
    /**
     * True from the first change on the main brightness bar until its touch ends; while set, the
     * detail bar's listener skips its own brightness write.
     */
    private boolean brightnessDragging;
    /**
     * Created in onCreate; it reposts itself every second until removeCallbacks runs from the
     * player's onPause or from a touch on the music progress bar.
     */
    private Runnable progressUpdater;
	/**
	 * revealView is the detail overlay grown and shrunk by startReveal and hideReveal; controlView
	 * is the content of the panel window; probeView is the 1-pixel window added by setupEdgeView.
	 */
	private View revealView, controlView, probeView;
    /**
     * Origin of the last reveal, kept so hideReveal shrinks the circle back to the point it grew
     * from.
     */
    private float revealY;
    private float revealX;
	/**
	 * Each map holds appName and packageName for an installed package whose name contains
	 * "calcul"; only packageName is read, and the calculator tile launches the first entry.
	 */
	private ArrayList<HashMap<String, Object>> calculatorApps;
    private PackageManager packageManager;
	/**
	 * Coordinates of the latest touch event on the music tile, recorded in onTouch; the music
	 * tile's long press uses them as the reveal origin.
	 */
	private float touchDownX;
	private float touchDownY;
	/**
	 * Display height in pixels, read in initViews; the panel window is resized to it while the
	 * panel is dragged.
	 */
	private int screenHeight;
    /**
     * Created in onCreate, so it posts to the service's main thread; it runs the first
     * panelSetupTask, and onDestroy removes that callback from it.
     */
    private Handler mainHandler;
    /**
     * Delay in milliseconds before the first panel styling attempt and between retries.
     */
    private int panelDelay = 20;
    // Styles the sliding panel; retried until the panel is ready
    private Runnable panelSetupTask = new Runnable() {
        @Override
        public void run() {
            try {
                // With the default height of 40 the panel height becomes 30, or 50 when a
                // navigation bar raised panelHeight to 60. Any exception from these calls reposts
                // this runnable after panelDelay ms, with no retry limit.
                slidingPanel.setPanelHeight(panelHeight - 10);
                slidingPanel.setCoveredFadeColor(Color.TRANSPARENT);
                slidingPanel.setShadowHeight(0);
            } catch (Exception e) {
                new Handler().postDelayed(this, panelDelay);
            }
        }
    };
    /**
     * The panel window's flags, the same in every branch of its layout params.
     */
    private static final int PANEL_FLAGS = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    /**
     * panelLayoutParams describe the panel window and are mutated in place (mostly height) before
     * each updateViewLayout call; edgeLayoutParams describe the probe window.
     */
    private WindowManager.LayoutParams panelLayoutParams, edgeLayoutParams;
    private int screenWidth;
    /**
     * Collapsed height of the panel window in pixels: 40 by default, 60 when initViews finds a
     * navigation bar.
     */
    private int panelHeight;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven by start requests and
        // broadcasts.
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Refreshes every toggle icon on each start.
        updateWifiIcons();
        updateAirplaneIcon();
        updateBluetoothIcon();
        updateRotationIcon();
        updateRingerIcon();
        updateAutoBrightnessIcon();
        // The restart that scheduleRestart asked for adds the overlay it removed again.
        if (controlView.getParent() == null) {
            windowManager.addView(controlView, panelLayoutParams);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reset here and filled from the display metrics in initViews.
        this.screenHeight = 0;
        mainHandler = new Handler();
        // Default collapsed height; initViews may raise it to 60 before the panel window is first
        // added.
        panelHeight = 40;
        this.serviceContext = this;
        prefs = Preferences.getInstance(App.getInstance());
        // Order below matters: progressUpdater must exist before registerReceivers installs the
        // player listener that posts it, and initViews must run before the other steps because
        // they use the views, audioManager and windowManager it assigns.
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                // Reads the player's total length and current position, shows the position as text
                // and as a percent from TimeUtils.getPercent, then reposts itself one second
                // later.
                long total = musicPlayer.getPlayer().getDuration();
                long current = musicPlayer.getPlayer().getCurrentPosition();

                timeNowText.setText(TimeUtils.formatDuration(current));
                musicProgressBar.setProgress(TimeUtils.getPercent(current, total));
                playerHandler.postDelayed(this, 1000);
            }
        };
        this.initViews();
        this.setupListeners();
        this.setupTouchListeners();
        registerReceivers();
        // Written on every creation of the service.
        prefs.putBoolean("STATUS_CONTROL", true);
        // The first styling attempt runs panelDelay ms after creation; panelSetupTask keeps
        // retrying itself until the calls succeed.
        mainHandler.postDelayed(panelSetupTask,panelDelay);
    }

    /**
     * Besides registering receivers, builds the tool and music adapters, the fade animations, the
     * music player listener and the calculator list; it needs toolGrid, musicList and
     * audioManager, which initViews assigns.
     */
    private void registerReceivers() {
        playerHandler = new Handler();
        brightnessDragging = false;
        playlistShown = false;
        animating = false;
        // Built from prefs.getApps(); ToolListReceiver later calls notifyDataSetChanged on this
        // same adapter.
        toolAdapter = new ToolAdapter(this, prefs.getApps());
        toolAdapter.setListener(new ToolAdapter.ToolSelectListener() {
            @Override
            public void onToolSelected(final int index) {
                // The panel collapses at once, and the app is launched 300 ms later.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                final String packageName = toolAdapter.getPackageAt(index);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The index is captured at tap time; an installed package is launched
                        // through its launch intent, otherwise the entry is removed from both
                        // preference lists and the grid is refreshed.
                        if (prefs.isAppInstalled(packageName)) {
                            App.getInstance().startActivity(App.getInstance().getPackageManager().getLaunchIntentForPackage(packageName));
                        } else {
                            prefs.getPackages().remove(index);
                            prefs.removeApp(index);
                            toolAdapter.notifyDataSetChanged();
                        }
                    }
                }, 300);
            }
        });
        toolGrid.setAdapter(toolAdapter);
        // Tapping a song stops current playback, loads that position and plays it.
        MusicAdapter musicAdapter = new MusicAdapter(App.getInstance(), SongLibrary.getInstance().getSongs());
        musicAdapter.setCallback(new MusicAdapter.SongCallback() {
            @Override
            public void onSongClick(int position) {
                musicPlayer.stop();
                musicPlayer.loadTrack(position);
				musicPlayer.play();
            }
        });
        musicList.setAdapter(musicAdapter);
		// Press-feedback animations, loaded once and started on whichever tile is pressed; the
		// same instances are shared by all tiles.
		scaleBigAnim = AnimationUtils.loadAnimation(getBaseContext(),R.anim.anim_scale_big);
        scaleSmallAnim = AnimationUtils.loadAnimation(getBaseContext(),R.anim.anim_scale_small_clone);
        playMusicAnim = AnimationUtils.loadAnimation(getBaseContext(),R.anim.anim_alpha_clone);
        // Both fades come from the same resource but are separate instances, so each carries its
        // own end listener.
        playlistAnim = AnimationUtils.loadAnimation(getBaseContext(),R.anim.anim_alpha_clone);
        // Fades the player view out; at its end the player is hidden and the song list fades in.
        playMusicAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                playMusicLayout.setVisibility(View.GONE);
                musicList.setVisibility(View.VISIBLE);
                musicList.startAnimation(AnimationUtils.loadAnimation(App.getInstance(),R.anim.anim_alpha_100_clone));
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        // The reverse swap: fades the song list out, then hides it and fades the player view in.
        playlistAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                musicList.setVisibility(View.GONE);
                playMusicLayout.setVisibility(View.VISIBLE);
                playMusicLayout.startAnimation(AnimationUtils.loadAnimation(App.getInstance(),R.anim.anim_alpha_100_clone));
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // The receivers below refresh an icon from live system state on each broadcast, so taps
        // and changes made elsewhere both update the tiles.
        airplaneReceiver = new AirplaneModeReceiver();
        registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiReceiver = new WifiStateReceiver();
        // The filter goes through the IntentFilter copy constructor; connectivity, Wi-Fi state and
        // signal-strength broadcasts all end in updateWifiIcons.
        registerReceiver(wifiReceiver, new IntentFilter(wifiFilter));
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        bluetoothReceiver = new BluetoothStateReceiver();
        registerReceiver(bluetoothReceiver, bluetoothFilter);
        // Watches the auto-rotate setting with notifyForDescendants true; rotationObserver runs
        // updateRotationIcon on the Handler it was created with.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);
        IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        ringerReceiver = new RingerModeReceiver();
        registerReceiver(ringerReceiver, filter);
        // Control-listener broadcasts open or close the panel window through their HIHI extra;
        // tool-list broadcasts refresh the tool grid.
        IntentFilter controlFilter = new IntentFilter();
        controlFilter.addAction("com.ios12.inotify.icontrol.center.CONTROL_LISTENER");
		controlCenterReceiver = new ControlCenterReceiver();
		registerReceiver(controlCenterReceiver,controlFilter);
        IntentFilter toolListFilter = new IntentFilter();
		toolListFilter.addAction("com.ios12.inotify.icontrol.center.CHANGE_APP_TOOL_LISTENER");
		toolListReceiver = new ToolListReceiver();
        registerReceiver(toolListReceiver, toolListFilter);
        // Baseline for the step check in RingerModeReceiver.
        ringerMode = audioManager.getRingerMode();
        musicPlayer = MusicPlayer.getInstance();
        musicPlayer.setListener(new MusicPlayer.PlayerListener() {
            @Override
            public void onTrackChanged(int position) {
                // The progress loop is posted 100 ms later unless getState returns 1, the state in
                // which the play buttons pause.
                if (musicPlayer.getState() != 1) playerHandler.postDelayed(progressUpdater, 100);
                MusicTrack track = musicPlayer.getTracks().get(position);
                String singer = track.getArtist().trim();
                String song = track.getTitle().trim();
                // Example: a 30-character title becomes its first 22 characters plus "..." (25
                // characters); the compact view then cuts that text again, 25 > 12, to 12 plus
                // "..." (15). Artists are cut the same way at 25 and 15.
                if (song.length() > 22) {
                    song = song.substring(0, 22) + "...";
                }
                if (singer.length() > 25) {
                    singer = singer.substring(0, 25) + "...";
                }
                singerNameText.setText(singer);
                songNameText.setText(song);
                String customSong = song, customSinger = singer;
                if (song.length() > 12) {
                    customSong = song.substring(0, 12) + "...";
                }
                if (singer.length() > 15) {
                    customSinger = singer.substring(0, 15) + "...";
                }
                singerNameCustom.setText(customSinger);
                songNameCustom.setText(customSong);
                // Each track change sets both play buttons to the pause icon.
                playIcon.setImageResource(R.drawable.ic_pause_clone);
                playDetailIcon.setImageResource(R.drawable.ic_pause_clone);
                // The total shown comes from the track's own duration, while the progress loop
                // reads the player's.
                durationText.setText(TimeUtils.formatTime(track.getDuration()));
            }

            @Override
            public void onPause() {
                // On pause both play buttons show the play icon and the progress loop stops until
                // the next track change or seek.
                playIcon.setImageResource(R.drawable.play_arrow);
                playDetailIcon.setImageResource(R.drawable.play_arrow);
                playerHandler.removeCallbacks(progressUpdater);
            }
        });
        calculatorApps = new ArrayList<HashMap<String, Object>>();
        packageManager = getPackageManager();
        // Scans installed packages once, at creation; the match is case-insensitive because the
        // package name is lowercased first.
        for (PackageInfo pack : packageManager.getInstalledPackages(0)) {
            if (pack.packageName.toLowerCase().contains("calcul")) {
                HashMap<String, Object> map = new HashMap();
                map.put("appName", pack.applicationInfo.loadLabel(packageManager));
                map.put("packageName", pack.packageName);
                calculatorApps.add(map);
            }
        }
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    private void initViews() {
        // maxVolume is read for STREAM_MUSIC, the stream every volume bar writes.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Inflated from the application with no parent; it becomes the content of the panel
        // window.
        this.controlView = LayoutInflater.from(App.getInstance()).inflate(R.layout.layout_control_main, null);
        this.toolGrid = this.controlView.findViewById(R.id.gridView1);
        this.playMusicLayout = this.controlView.findViewById(R.id.layout_play_music);
        this.settingIcon = this.controlView.findViewById(R.id.image_setting);
        this.musicList = this.controlView.findViewById(R.id.lv_music);
        this.controlRoot = this.controlView.findViewById(R.id.layout_control_all);
        this.screenWidth = this.serviceContext.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.serviceContext.getResources().getDisplayMetrics().heightPixels;
        this.windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        // With a navigation bar the window has a fixed 60-pixel height; without one it starts at
        // WRAP_CONTENT until the first collapse sets panelHeight. From Android O overlays use
        // TYPE_APPLICATION_OVERLAY, older versions TYPE_SYSTEM_ERROR, and both branches anchor to
        // the bottom.
        if (DisplayUtils.hasNavigationBar(this.controlView.getContext(), windowManager)) {
            panelHeight = 60;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                panelLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, PANEL_FLAGS, PixelFormat.TRANSLUCENT);
            } else {
                panelLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, PANEL_FLAGS, PixelFormat.TRANSLUCENT);
            }
            this.panelLayoutParams.gravity = Gravity.BOTTOM;
        } else {
            this.panelLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, PANEL_FLAGS, PixelFormat.TRANSLUCENT);
            this.panelLayoutParams.gravity = Gravity.BOTTOM;
        }
        // The probe window is added right after; its layout listener reads slidingPanel, so that
        // field must be assigned before the first layout pass.
        this.windowManager.addView(this.controlView, this.panelLayoutParams);
        setupEdgeView();
        this.slidingPanel = this.controlView.findViewById(R.id.sliding_layout);
        this.brightnessBar = this.controlView.findViewById(R.id.see_bar_bir);
        this.brightnessDetailBar = this.controlView.findViewById(R.id.sb_brightness_detail);
        this.volumeDetailBar = this.controlView.findViewById(R.id.sb_volume_detail);
        this.volumeBar = this.controlView.findViewById(R.id.see_bar_volume);
		this.volumeSeekBar = this.controlView.findViewById(R.id.sb_volume);
        try {
            // Brightness 0–255 is shown as 0–100: 127 gives 100 × 127/255 = 49.8, truncated to 49.
            // If the setting is missing the trace is logged and both bars keep their initial
            // progress.
            int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            brightnessBar.setProgress((int) (100 * (brightness / 255f)));
            brightnessDetailBar.setProgress((int) (100 * (brightness / 255f)));
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        // Example: volume 7 of 15 gives 7/15 × 100 = 46.7, truncated to 46; all three volume bars
        // start from this value.
        int currentVolume = (int) (((float) this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume) * 100);
        volumeBar.setProgress(currentVolume);
        volumeDetailBar.setProgress(currentVolume);
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar.setMax(100);
        this.slideImage = this.controlView.findViewById(R.id.imgSlide);
        this.airplaneIcon = this.controlView.findViewById(R.id.image_air);
        this.bluetoothIcon = this.controlView.findViewById(R.id.image_blu);
        this.dataIcon = this.controlView.findViewById(R.id.image_data);
        this.wifiIcon = this.controlView.findViewById(R.id.image_wifi);
        this.rotateIcon = this.controlView.findViewById(R.id.image_rotate);
		this.rotateBgIcon = this.controlView.findViewById(R.id.image_bg_rotate);
        this.volumeIcon = this.controlView.findViewById(R.id.image_volume);
        this.autoLayout = this.controlView.findViewById(R.id.layout_auto);
        this.rotateLayout = this.controlView.findViewById(R.id.layout_rotate);
        this.flashIcon = this.controlView.findViewById(R.id.image_flash);
        this.calculatorIcon = this.controlView.findViewById(R.id.image_cal);
        this.cameraIcon = this.controlView.findViewById(R.id.image_camera);
        this.timeIcon = this.controlView.findViewById(R.id.image_time);
        this.autoIcon = this.controlView.findViewById(R.id.image_auto);
        this.autoText = (TextViewCustomMedium) this.controlView.findViewById(R.id.txt_auto);
        this.prevIcon = this.controlView.findViewById(R.id.im_pre);
        this.playIcon = this.controlView.findViewById(R.id.im_play);
        this.nextIcon = this.controlView.findViewById(R.id.im_next);
        this.prevDetailIcon = this.controlView.findViewById(R.id.im_pre_detail);
        this.playDetailIcon = this.controlView.findViewById(R.id.im_play_detail);
        this.nextDetailIcon = this.controlView.findViewById(R.id.im_next_detail);
        this.timeNowText = this.controlView.findViewById(R.id.txt_time_now);
        this.durationText = this.controlView.findViewById(R.id.txt_duration);
        this.musicProgressBar = this.controlView.findViewById(R.id.sb_mưsic);
        this.songNameCustom = this.controlView.findViewById(R.id.tv_name_song);
        this.songNameText = this.controlView.findViewById(R.id.txt_name_song);
        this.singerNameCustom = this.controlView.findViewById(R.id.tv_singer_song);
        this.singerNameText = this.controlView.findViewById(R.id.txt_singer_song);
        this.connectivityLayout = this.controlView.findViewById(R.id.layout_control1);
        this.musicLayout = this.controlView.findViewById(R.id.layout_music);
        this.bgImage = this.controlView.findViewById(R.id.image_bg);
        this.bgImage1 = this.controlView.findViewById(R.id.image_bg1);
        // The blurred background stays hidden until the panel starts dragging.
        this.bgImage.setVisibility(View.INVISIBLE);
        this.revealView = this.controlView.findViewById(R.id.ll_reveal);
        // Any touch here shrinks the window, collapses the panel and shows the slide handle again
        // 400 ms later; returning false lets the event reach other handlers.
        this.controlView.findViewById(R.id.image_all).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                bgImage.setVisibility(View.INVISIBLE);
                panelLayoutParams.height = panelHeight;
                windowManager.updateViewLayout(controlView, panelLayoutParams);
                slidingPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideImage.setVisibility(View.VISIBLE);
                    }
                }, 400);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return false;
            }
        });
    }

    private void setupListeners() {
        this.slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onPanelSlide(View view, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState currentState) {
                // The state is compared by its enum name, ignoring case.
                String newState = currentState.toString();
                // Leaving COLLAPSED starts a fresh wallpaper blur, so one runs each time the panel
                // opens.
                if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED){
                    new WallpaperBlurTask().execute();
                }
                if (newState.equalsIgnoreCase("DRAGGING")) {
                    // While dragging, the window takes the full screen height so the panel has
                    // room to slide, the blurred background shows and the slide handle hides;
                    // COLLAPSED reverses all of this.
                    panelLayoutParams.height = screenHeight;
                    windowManager.updateViewLayout(controlView, panelLayoutParams);
                    slidingPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    bgImage.setVisibility(View.VISIBLE);
                    slideImage.setVisibility(View.GONE);
                } else if (newState.equalsIgnoreCase("COLLAPSED")) {
                    bgImage.setVisibility(View.INVISIBLE);
                    panelLayoutParams.height = panelHeight;
                    windowManager.updateViewLayout(controlView, panelLayoutParams);
                    slidingPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // The slide handle returns 400 ms after the window shrinks.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slideImage.setVisibility(View.VISIBLE);
                        }
                    }, 400);
                }
            }
        });
        this.brightnessBar.setOnTouchViewSeekBar(new SeeBarCustomBrightness.OnSeekBarTouchListener() {
            @Override
            public void onTouchStart(SeeBarCustomBrightness view) {
                // Panel sliding is disabled while a bar is held, so vertical drags move the bar
                // and not the panel; onTouchEnd turns it back on.
                slidingPanel.setTouchEnabled(false);
            }

            @Override
            public void onProgressChanged(SeeBarCustomBrightness view, int progress) {
                brightnessDragging = true;
                // Progress 0–100 is scaled to 0–255 with integer division: 50 gives 12750/100 =
                // 127, and 49 gives 124.
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (progress * 255) / 100);
                brightnessDetailBar.setProgress(progress);
            }

            @Override
            public void onTouchEnd(SeeBarCustomBrightness view) {
                brightnessDragging = false;
                // Clearing animations on the tiles drops any press scaling left on them.
                connectivityLayout.clearAnimation();
                musicLayout.clearAnimation();
                rotateLayout.clearAnimation();
                volumeIcon.clearAnimation();
                autoLayout.clearAnimation();
                slidingPanel.setTouchEnabled(true);
            }

            @Override
            public void onOpenDetail(final int posx, final int posy) {
                controlView.findViewById(R.id.layout_music_detail).setVisibility(View.GONE);
                controlView.findViewById(R.id.layout_brightness_detail).setVisibility(View.VISIBLE);
                controlView.findViewById(R.id.layout_volume_detail).setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WindowUtil.prepare(getBaseContext());
                            startReveal(posx + brightnessBar.getX(), posy + brightnessBar.getY() + controlRoot.getY());
                        }
                    }, 200);
                }
            }
        });
        this.brightnessDetailBar.setOnTouchViewSeekBar(new SeeBarCustom.OnSeekBarTouchListener() {
            @Override
            public void onTouchStart(SeeBarCustom view) {
                slidingPanel.setTouchEnabled(false);
            }

            @Override
            public void onProgressChanged(SeeBarCustom view, int progress) {
                // Skips the write while the main bar is being dragged; brightnessDragging explains
                // when that is.
                if (!brightnessDragging) {
                    Settings.System.putInt(ControlService.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, ((progress * 255) / 100));
                    brightnessBar.setProgress(progress);
                }
            }

            @Override
            public void onTouchEnd(SeeBarCustom view) {
                slidingPanel.setTouchEnabled(true);
            }
        });
        this.volumeBar.setOnTouchViewSeekBar(new SeeBarCustomVolume.OnSeekBarTouchListener() {
            @Override
            public void onTouchStart(SeeBarCustomVolume view) {
                slidingPanel.setTouchEnabled(false);
            }

            @Override
            public void onProgressChanged(SeeBarCustomVolume view, int progress) {
                // STREAM_MUSIC is the stream maxVolume was read from. Integer division
                // truncates, so progress 46 with a maximum of 15 gives 6, not 7. Flags 0 keep the
                // system volume panel hidden.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume * progress) / 100, 0);
            }

            @Override
            public void onTouchEnd(SeeBarCustomVolume view) {
                connectivityLayout.clearAnimation();
                musicLayout.clearAnimation();
                rotateLayout.clearAnimation();
                volumeIcon.clearAnimation();
                autoLayout.clearAnimation();
                slidingPanel.setTouchEnabled(true);
            }

            @Override
            public void onOpenDetail(final int posx, final int posy) {
                controlView.findViewById(R.id.layout_music_detail).setVisibility(View.GONE);
                controlView.findViewById(R.id.layout_brightness_detail).setVisibility(View.GONE);
                controlView.findViewById(R.id.layout_volume_detail).setVisibility(View.VISIBLE);
                // The detail bar is re-read from the stream before it opens, since the volume may
                // have changed elsewhere.
                volumeDetailBar.setProgress((int) (((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume) * 100));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WindowUtil.prepare(getBaseContext());
                            startReveal(posx + volumeBar.getX(), posy + volumeBar.getY() + controlRoot.getY());
                        }
                    },200);
                }
            }
        });
        this.volumeDetailBar.setOnTouchViewSeekBar(new SeeBarCustom.OnSeekBarTouchListener() {
            @Override
            public void onTouchStart(SeeBarCustom view) {
                slidingPanel.setTouchEnabled(false);
            }

            @Override
            public void onProgressChanged(SeeBarCustom view, int progress) {
                // Same 0–100 to 0..maxVolume scaling as the main volume bar.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume * progress) / 100, 0);
            }

            @Override
            public void onTouchEnd(SeeBarCustom view) {
                slidingPanel.setTouchEnabled(true);
            }
        });
        this.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's moves write the volume; syncing this bar from code does not.
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume * progress) / 100, 0);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        this.musicProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Holding the bar stops the progress loop, so updates don't move the thumb under
                // the finger.
                playerHandler.removeCallbacks(progressUpdater);
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
				// On release, a seek happens only in state 1: the percent is converted to a
				// position with TimeUtils.percentToMillis and the player's duration, and the loop
				// restarts 100 ms later; in any other state the loop stays stopped.
				if (musicPlayer.getState() == 1) {
					MusicPlayer.getInstance().getPlayer().seekTo(TimeUtils.percentToMillis(seekBar.getProgress(), musicPlayer.getPlayer().getDuration()));
					playerHandler.postDelayed(progressUpdater, 100);
				}
            }
        });
        // All tiles share the service's onClick; only the Wi-Fi and Bluetooth tiles get the
        // service's onLongClick.
        this.airplaneIcon.setOnClickListener(this);
        this.wifiIcon.setOnClickListener(this);
        this.dataIcon.setOnClickListener(this);
        this.bluetoothIcon.setOnClickListener(this);
        this.rotateLayout.setOnClickListener(this);
        this.volumeIcon.setOnClickListener(this);
        this.autoLayout.setOnClickListener(this);
        this.timeIcon.setOnClickListener(this);
        this.bluetoothIcon.setOnClickListener(this);
        this.cameraIcon.setOnClickListener(this);
        this.calculatorIcon.setOnClickListener(this);
        this.flashIcon.setOnClickListener(this);
        this.nextIcon.setOnClickListener(this);
        this.playIcon.setOnClickListener(this);
        this.prevIcon.setOnClickListener(this);
        this.nextDetailIcon.setOnClickListener(this);
        this.playDetailIcon.setOnClickListener(this);
        this.prevDetailIcon.setOnClickListener(this);
        this.settingIcon.setOnClickListener(this);
		this.musicLayout.setOnClickListener(this);
		this.connectivityLayout.setOnClickListener(this);
        this.bluetoothIcon.setOnLongClickListener(this);
        this.wifiIcon.setOnLongClickListener(this);
        this.musicLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                controlView.findViewById(R.id.layout_music_detail).setVisibility(View.VISIBLE);
                controlView.findViewById(R.id.layout_brightness_detail).setVisibility(View.GONE);
                controlView.findViewById(R.id.layout_volume_detail).setVisibility(View.GONE);
                volumeSeekBar.setProgress((int) (((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume) * 100));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WindowUtil.prepare(getBaseContext());
                            startReveal(touchDownX + musicLayout.getX(), touchDownY + controlRoot.getY());
                        }
                    }, 200);
                }
                return false;
            }
        });
        this.revealView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the overlay closes it; if the volume detail was open, the main volume
                // bar is first re-synced, since the detail bar may have changed the stream.
                if (controlView.findViewById(R.id.layout_volume_detail).getVisibility() != View.GONE) {
                    volumeBar.setProgress((int) (((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume) * 100));
                }
                hideReveal();
            }
        });
        // Swallows clicks so they don't reach the reveal view behind
        this.controlView.findViewById(R.id.layout_music_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListeners() {
		this.musicLayout.setOnTouchListener(this);
        this.connectivityLayout.setOnTouchListener(this);
        this.autoLayout.setOnTouchListener(this);
        this.airplaneIcon.setOnTouchListener(this);
        this.dataIcon.setOnTouchListener(this);
        this.bluetoothIcon.setOnTouchListener(this);
        this.wifiIcon.setOnTouchListener(this);
        this.rotateLayout.setOnTouchListener(this);
        this.prevIcon.setOnTouchListener(this);
        this.nextIcon.setOnTouchListener(this);
        this.playIcon.setOnTouchListener(this);
        this.volumeIcon.setOnTouchListener(this);
        this.musicList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While the song list is touched, panel sliding is off so list scrolling doesn't
                // drag the panel; only ACTION_DOWN and ACTION_UP toggle it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slidingPanel.setTouchEnabled(false);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    slidingPanel.setTouchEnabled(true);
                }
                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Picks the press animation by view id; the three small transport buttons animate the
        // whole music tile.
        switch (v.getId()) {
            case R.id.im_next:
                animateMusicPress(event);
                break;
            case R.id.im_play:
                animateMusicPress(event);
                break;
            case R.id.im_pre:
                animateMusicPress(event);
                break;
            case R.id.image_wifi:
            case R.id.image_blu:
            case R.id.image_data:
            case R.id.image_air:
            case R.id.layout_tool:
                animateControlPress(event);
                break;
            case R.id.layout_rotate:
                animateRotatePress(event);
                break;
            case R.id.layout_auto:
                animateAutoPress(event);
                break;
            case R.id.image_volume:
                animateVolumePress(event);
                break;
            case R.id.layout_music:
				// Only the music tile records coordinates, on every event type it receives.
				touchDownX = event.getX();
				touchDownY = event.getY();
                animateMusicPress(event);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The circle grows from radius 0 to the overlay's diagonal, so it covers the view from any
     * origin; a 1080×1920 overlay gives about 2202.9. The overlay turns visible when the animation
     * starts.
     */
    private void startReveal(float x, float y) {
        revealX = x;
        revealY = y;
        io.codetail.animation.SupportAnimator animator = io.codetail.animation.ViewAnimationUtils.createCircularReveal(revealView, (int) x, (int) y, 0, diagonalLength(revealView.getWidth(), revealView.getHeight()));
        animator.addListener(new io.codetail.animation.SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {
                revealView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd() {}
            @Override
            public void onAnimationCancel() {}
            @Override
            public void onAnimationRepeat() {}
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(600);
        animator.start();
    }

    private void hideReveal() {
        // Shrinks from the diagonal to 0 around the stored origin over 800 ms; the overlay becomes
        // invisible only when the animation ends.
        io.codetail.animation.SupportAnimator animator = io.codetail.animation.ViewAnimationUtils.createCircularReveal(revealView, (int) revealX, (int) revealY, diagonalLength(revealView.getWidth(), revealView.getHeight()), 0);
        animator.addListener(new io.codetail.animation.SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {
            }
            @Override
            public void onAnimationEnd() {
                revealView.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationCancel() {
            }
            @Override
            public void onAnimationRepeat() {
            }
        });
        animator.setDuration(800);
        animator.start();
    }

    /**
     * Length of a rectangle's diagonal: width 3 and height 4 give 5.
     */
    static float diagonalLength(int width, int height) {
        return (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
    }

    /**
     * Press pattern shared by the tiles: ACTION_DOWN scales this tile up; ACTION_UP scales it back
     * and clears animations on the other tiles. Other actions do nothing.
     */
    private void animateControlPress(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.connectivityLayout.startAnimation(scaleBigAnim);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.connectivityLayout.startAnimation(scaleSmallAnim);
            this.musicLayout.clearAnimation();
            this.rotateLayout.clearAnimation();
            this.autoLayout.clearAnimation();
            this.volumeIcon.clearAnimation();
        }
    }

    /**
     * Same pattern for the music tile, also driven by the transport buttons.
     */
    private void animateMusicPress(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.musicLayout.startAnimation(scaleBigAnim);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.musicLayout.startAnimation(scaleSmallAnim);
            this.connectivityLayout.clearAnimation();
            this.rotateLayout.clearAnimation();
            this.autoLayout.clearAnimation();
            this.volumeIcon.clearAnimation();
        }
    }

    /**
     * Same pattern for the rotation tile.
     */
    private void animateRotatePress(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.rotateLayout.startAnimation(scaleBigAnim);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.rotateLayout.startAnimation(scaleSmallAnim);
            this.connectivityLayout.clearAnimation();
            this.musicLayout.clearAnimation();
            this.autoLayout.clearAnimation();
            this.volumeIcon.clearAnimation();
        }
    }

    /**
     * Same pattern for the auto-brightness tile.
     */
    private void animateAutoPress(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.autoLayout.startAnimation(scaleBigAnim);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.autoLayout.startAnimation(scaleSmallAnim);
            this.connectivityLayout.clearAnimation();
            this.musicLayout.clearAnimation();
            this.rotateLayout.clearAnimation();
            this.volumeIcon.clearAnimation();
        }
    }

    /**
     * Same pattern for the ringer tile.
     */
    private void animateVolumePress(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.volumeIcon.startAnimation(scaleBigAnim);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.volumeIcon.startAnimation(scaleSmallAnim);
            this.autoLayout.clearAnimation();
            this.connectivityLayout.clearAnimation();
            this.musicLayout.clearAnimation();
            this.rotateLayout.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_volume:
                // Cycles NORMAL → SILENT → VIBRATE → NORMAL. For any other mode nextRingerMode
                // keeps its earlier value, which is still written below.
                switch (this.audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        this.nextRingerMode = AudioManager.RINGER_MODE_SILENT;
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        this.nextRingerMode = AudioManager.RINGER_MODE_VIBRATE;
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        this.nextRingerMode = AudioManager.RINGER_MODE_NORMAL;
                        break;
                    default:
                        break;
                }
                this.audioManager.setRingerMode(nextRingerMode);
                break;

            case R.id.im_next:
                // Both next buttons and both previous buttons call the same player methods.
                musicPlayer.playNext();
                break;
            case R.id.im_next_detail:
                musicPlayer.playNext();
                break;
            case R.id.im_play:
                // State -1 reloads the current position and plays, 1 pauses, 2 resumes; any other
                // state is ignored. The detail play button behaves the same.
                if (musicPlayer.getState() == -1) {
                    musicPlayer.loadTrack(musicPlayer.getPosition());
                    musicPlayer.play();
                } else if (musicPlayer.getState() == 1) {
                    musicPlayer.pause();
                } else if (musicPlayer.getState() == 2) {
                    musicPlayer.resume();
                }
                break;
            case R.id.im_play_detail:
                if (musicPlayer.getState() == -1) {
                    musicPlayer.loadTrack(musicPlayer.getPosition());
                    musicPlayer.play();
                } else if (musicPlayer.getState() == 1) {
                    musicPlayer.pause();
                } else if (musicPlayer.getState() == 2) {
                    musicPlayer.resume();
                }
                break;
            case R.id.im_pre:
                musicPlayer.playPrevious();
                break;
            case R.id.im_pre_detail:
                musicPlayer.playPrevious();
                break;
            case R.id.image_wifi:
                // The WifiManager comes from the application context; the tile flips the current
                // enabled state.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                } else {
                    wifiManager.setWifiEnabled(true);
                }
                break;
            case R.id.image_air:
                // Airplane mode isn't set here; 500 ms later the panel collapses and the airplane
                // settings page opens, with extras asking for that fragment without headers.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        intent.putExtra(":android:show_fragment", "com.android.settings.AirplaneModeSettings");
                        intent.putExtra(":android:no_headers", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, 500);
                break;
            case R.id.image_blu:
                // Flips the default adapter between enabled and disabled.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter.isEnabled()) {
                    adapter.disable();
                } else {
                    adapter.enable();
                }
                break;
            case R.id.image_cal:
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no matching package, or no launch intent for the first one, nothing
                        // opens.
                        if (calculatorApps.size() >= 1) {
                            Intent intent = packageManager.getLaunchIntentForPackage((String) calculatorApps.get(0).get("packageName"));
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    }
                }, 300);
                break;
            case R.id.image_camera:
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The torch's camera handle is freed before the capture activity starts.
                        releaseCamera();
                        launchAction(ControlService.this, MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }, 300);
                break;
            case R.id.image_time:
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // launchAction swallows the failure if no app handles the alarm action.
                        launchAction(ControlService.this.getBaseContext(), AlarmClock.ACTION_SET_ALARM);
                    }
                }, 100);
                break;
            case R.id.layout_rotate:
                try {
                    // The value is read once into rotate, so after 0 is written as 1 the second
                    // check still sees 0 and doesn't flip it back; values other than 0 and 1 are
                    // left alone.
                    int rotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                    if (rotate == 0) {
                        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    }
                    if (rotate == 1) {
                        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_auto:
                try {
                    // Same single-read toggle between automatic and manual, and the tile's icon,
                    // background and text color are updated here at once.
                    int brightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                    if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        autoIcon.setImageResource(R.drawable.ic_sun_w_clone);
                        autoLayout.setBackgroundResource(R.drawable.bg_black_clone);
                        autoText.setTextColor(Color.WHITE);
                    }
                    if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                        autoIcon.setImageResource(R.drawable.ic_sun_b_clone);
                        autoLayout.setBackgroundResource(R.drawable.bg_white_clone);
                        autoText.setTextColor(Color.parseColor("#777777"));
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.image_setting:
                if (!animating) {
                    // When the list is showing the player view fades back in, otherwise the list
                    // does; the icon shows which view the next tap brings.
                    if (playlistShown) {
                        settingIcon.setImageResource(R.drawable.playlist_clone);
                        musicList.startAnimation(playlistAnim);
                    } else {
                        settingIcon.setImageResource(R.drawable.play_music_clone);
                        playMusicLayout.startAnimation(playMusicAnim);
                    }
                    playlistShown = !playlistShown;
                }
                break;
            case R.id.image_flash:
                // openCamera first tries to get a handle; if that fails, setTorch tries to open
                // again. Any exception during the toggle is swallowed and flashOn is left
                // unchanged.
                openCamera();
                if (hasFlash(getBaseContext())) {
                    try {
                        if (flashOn) {
                            setTorch(false);
                            flashOn = false;
                        } else {
                            setTorch(true);
                            flashOn = true;
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(ControlService.this.getBaseContext(), "no flash!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.image_data:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        // The explicit class name targets the data usage screen of the settings
                        // package; the panel collapses 500 ms later, inside the runnable.
                        Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        i.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }, 500);
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when no handle is held; a RuntimeException from Camera.open is swallowed and
     * camera stays null.
     */
    public void openCamera() {
        if (camera == null) {
            try {
                flashOn = false;
                camera = Camera.open();
                cameraParams = camera.getParameters();
            } catch (RuntimeException e1) {
            }
        }
    }

    public Boolean hasFlash(Context context) {
        // Checks for a camera flash through the application's PackageManager.
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Turning on sets torch mode, gives the preview a dummy SurfaceTexture target and starts the
     * preview; turning off sets flash off and stops the preview but keeps the handle until
     * releaseCamera.
     */
    public void setTorch(boolean enable) {
        if (camera == null) {
            camera = Camera.open();
        }
        Camera.Parameters parameters = camera.getParameters();
        if (enable) {
            Log.i("info", "torch is turn on!");
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            try {
                camera.setPreviewTexture(new SurfaceTexture(0));
            } catch (IOException e1) {
                flashIcon.setImageResource(R.drawable.flashlight_off_clone);
                flashIcon.setBackgroundResource(R.drawable.bg_black_clone);
            }
            flashIcon.setImageResource(R.drawable.flashlight_on_clone);
            flashIcon.setBackgroundResource(R.drawable.bg_white_clone);
            camera.startPreview();
        } else {
            Log.i("info", "torch is turn off!");
            flashIcon.setImageResource(R.drawable.flashlight_off_clone);
            flashIcon.setBackgroundResource(R.drawable.bg_black_clone);
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context; any
     * failure, such as no matching activity, is swallowed.
     */
    protected static void launchAction(Context context, String action) {
        try {
            Intent it = new Intent(action);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
        }
    }

    /**
     * Wi-Fi icon follows the enabled state. The data icon is on only when an active network
     * exists, is available and Wi-Fi is disabled; with no active network, or otherwise, it is off.
     */
    private void updateWifiIcons() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo interfaceInfo = connManager.getActiveNetworkInfo();
        if (wifiManager.isWifiEnabled()) {
            wifiIcon.setImageResource(R.drawable.wifi_on_clone);
        } else {
            wifiIcon.setImageResource(R.drawable.wifi_off_clone);
        }
        if (interfaceInfo == null) {
            dataIcon.setImageResource(R.drawable.anten_off_clone);
        } else {
            if (interfaceInfo.isAvailable() && !wifiManager.isWifiEnabled()) {
                wifiIcon.setImageResource(R.drawable.wifi_off_clone);
                dataIcon.setImageResource(R.drawable.anten_on_clone);
            } else {
                dataIcon.setImageResource(R.drawable.anten_off_clone);
            }
        }
    }

    /**
     * Shows the default adapter's enabled state.
     */
    private void updateBluetoothIcon() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {
            bluetoothIcon.setImageResource(R.drawable.bluetooth_on_clone);
        } else {
            bluetoothIcon.setImageResource(R.drawable.bluetooth_off_clone);
        }
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    private void updateAirplaneIcon() {
        // AIRPLANE_MODE_ON is read from Settings.Global with default 0, so a missing value shows
        // the off icon.
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            airplaneIcon.setImageResource(R.drawable.airplane_on_clone);
        } else {
            airplaneIcon.setImageResource(R.drawable.airplane_off_clone);
        }
    }

    /**
     * Created with the instance, on a Handler for the thread constructing the service.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateRotationIcon();
        }
    };

    /**
     * Rotation 0 shows the lock icons on a white background with lock animations; 1 shows the
     * unlocked icons on black.
     */
    private void updateRotationIcon() {
        try {
            int val = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (val == 0) {
                rotateBgIcon.setImageResource(R.drawable.lock_on1_clone);
			    rotateIcon.setImageResource(R.drawable.lock_on2_clone);
                rotateLayout.setBackgroundResource(R.drawable.bg_white_clone);
                rotateIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_rotate_lock_clone));
				rotateBgIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_rotate_lock_clone));
            }
            if (val == 1) {
				rotateBgIcon.setImageResource(R.drawable.lock_off1_clone);
			    rotateIcon.setImageResource(R.drawable.lock_off2_clone);
                rotateLayout.setBackgroundResource(R.drawable.bg_black_clone);
				rotateIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_rotate_unlock_clone));
				rotateBgIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_rotate_bg_unlock_clone));
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Normal and vibrate use a white background, silent a black one; other modes leave the icon as
     * it is.
     */
    private void updateRingerIcon() {
        switch (this.audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                this.volumeIcon.setImageResource(R.drawable.ring_clone);
                this.volumeIcon.setBackgroundResource(R.drawable.bg_white_clone);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                this.volumeIcon.setImageResource(R.drawable.silent_clone);
                this.volumeIcon.setBackgroundResource(R.drawable.bg_black_clone);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                this.volumeIcon.setImageResource(R.drawable.vibrate_clone);
                this.volumeIcon.setBackgroundResource(R.drawable.bg_white_clone);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the auto tile's tap handling: manual shows the white sun on black, automatic the
     * dark sun on white.
     */
    private void updateAutoBrightnessIcon() {
        try {
            int brightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                autoIcon.setImageResource(R.drawable.ic_sun_w_clone);
                autoLayout.setBackgroundResource(R.drawable.bg_black_clone);
                autoText.setTextColor(Color.WHITE);
            }
            if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                autoIcon.setImageResource(R.drawable.ic_sun_b_clone);
                autoLayout.setBackgroundResource(R.drawable.bg_white_clone);
                autoText.setTextColor(Color.parseColor("#777777"));
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A long press on Wi-Fi or Bluetooth collapses the panel and opens that settings screen 300 ms
     * later. Returning true consumes the press, so the toggle in onClick does not also run on
     * release.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.image_wifi:
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openSettings(Settings.ACTION_WIFI_SETTINGS);
                    }
                }, 300);
                break;
            case R.id.image_blu:
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openSettings(Settings.ACTION_BLUETOOTH_SETTINGS);
                    }
                }, 300);
                break;
        }
        return true;
    }

    /**
     * Any failure to start the settings screen is swallowed.
     */
    private void openSettings(String action) {
        try {
            Intent intent = new Intent(action);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * bgImage holds the blurred wallpaper behind the open panel and bgImage1 gets the same
     * drawable; volumeSeekBar is the plain volume bar in the music detail.
     */
    private ImageView bgImage, bgImage1;
    private SeekBar volumeSeekBar;

    @Override
    public void onDestroy() {
        // Unregisters all six receivers and the rotation observer, removes both windows, cancels
        // the first styling post and frees the torch camera before super.onDestroy.
        unregisterReceiver(airplaneReceiver);
        unregisterReceiver(wifiReceiver);
        unregisterReceiver(bluetoothReceiver);
        unregisterReceiver(ringerReceiver);
        unregisterReceiver(controlCenterReceiver);
        unregisterReceiver(toolListReceiver);
        getContentResolver().unregisterContentObserver(rotationObserver);
        windowManager.removeView(controlView);
        windowManager.removeView(probeView);
        mainHandler.removeCallbacks(panelSetupTask);
        releaseCamera();
        super.onDestroy();
    }

    /**
     * Static because the camera handle is static; with no handle it does nothing.
     */
    private static void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    // A 1px full-height probe window; its top sits at 0 while the status bar is hidden,
    // in which case the panel is collapsed and hidden
    @SuppressLint("WrongConstant")
    private void setupEdgeView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            edgeLayoutParams = new WindowManager.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            edgeLayoutParams = new WindowManager.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }
        probeView = new View(this);
        edgeLayoutParams.gravity = Gravity.TOP | Gravity.START;
        probeView.setLayoutParams(edgeLayoutParams);
        probeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The probe is 1 pixel wide and full height; this runs on each layout pass of the
                // probe window.
                if (getScreenY(probeView) != 0) {
                    slidingPanel.setVisibility(View.VISIBLE);
                } else {
                    if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                    slidingPanel.setVisibility(View.GONE);
                }
            }
        });

        windowManager.addView(probeView, edgeLayoutParams);
    }

    /**
     * Returns the view's y position on screen from getLocationOnScreen.
     */
    public int getScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * The HIHI extra "OPEN" shrinks the panel window to height 0 and "CLOSE" restores panelHeight;
     * a missing extra makes getStringExtra return null, and the resulting exception is swallowed.
     */
    private class ControlCenterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("HIHI").equals("OPEN")) {
                    panelLayoutParams.height = 0;
                    windowManager.updateViewLayout(controlView, panelLayoutParams);
                }
                if (intent.getStringExtra("HIHI").equals("CLOSE")) {
                    panelLayoutParams.height = panelHeight;
					windowManager.updateViewLayout(controlView, panelLayoutParams);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tells the existing tool adapter to refresh after a tool-list change broadcast.
     */
    private class ToolListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            toolAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any Bluetooth state, connection or ACL broadcast refreshes the icon.
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBluetoothIcon();
        }
    }

    /**
     * Refreshes the icon only when the pair (ringerMode, nextRingerMode) is one step of the tile's
     * cycle, then stores the new mode. Example: NORMAL with a SILENT request updates and stores
     * SILENT; a repeat broadcast then sees SILENT with SILENT and does nothing.
     */
    private class RingerModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((ringerMode == AudioManager.RINGER_MODE_NORMAL && nextRingerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_SILENT && nextRingerMode == AudioManager.RINGER_MODE_VIBRATE) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE && nextRingerMode == AudioManager.RINGER_MODE_NORMAL)) {
                updateRingerIcon();
                ringerMode = nextRingerMode;
            }
        }
    }

    /**
     * Refreshes the airplane icon on every airplane mode change.
     */
    private class AirplaneModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAirplaneIcon();
        }
    }

    /**
     * Refreshes both the Wi-Fi and data icons.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWifiIcons();
        }
    }

    /**
     * Removes the panel window at once, ignoring any error, and sets a one-shot alarm 1000 ms of
     * elapsed time ahead that starts this service again; onStartCommand then adds the window back,
     * since it has no parent.
     */
    private void scheduleRestart() {
        try {
            windowManager.removeViewImmediate(controlView);
        } catch (Throwable err) {
        }
        Intent restartIntent = new Intent(getApplicationContext(), getClass());
        restartIntent.setPackage(getPackageName());
        ((AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, PendingIntent.getService(getApplicationContext(), 1, restartIntent, PendingIntent.FLAG_ONE_SHOT));
    }

    /**
     * Low memory triggers the remove-and-restart cycle.
     */
    @Override
    public void onLowMemory() {
        scheduleRestart();
    }

    /**
     * Loads the wallpaper off the main thread, blurs it with BitmapBlur using scale 0.05 and
     * radius 3, and sets it on both background images in onPostExecute on the main thread.
     */
    class WallpaperBlurTask extends AsyncTask<Void, Void, Drawable> {
        private float blurScale = 0.05f;
        private int blurRadius = 3;

        @Override
        protected Drawable doInBackground(Void... params) {
            Drawable wallpaperDrawable = null;
            try {
                // The drawable is cast to BitmapDrawable; any Throwable, including a failed cast,
                // gives a null result.
                wallpaperDrawable = WallpaperManager.getInstance(App.getInstance()).getDrawable();
                if (wallpaperDrawable != null) {
                    Bitmap wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                    if (wallpaperBitmap != null) {
                        Bitmap blurredBitmap = BitmapBlur.blur(wallpaperBitmap, blurScale, blurRadius);
                        if (blurredBitmap != null) {
                            // If blurring returns null, the unblurred wallpaper drawable is
                            // returned.
                            wallpaperDrawable = new BitmapDrawable(getResources(), blurredBitmap);
                        }
                    }
                }
            } catch (Throwable ex) {
                wallpaperDrawable = null;
            }
            return wallpaperDrawable;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            // A null result falls back to the bundled background on both images.
            if (result != null) {
                bgImage.setBackground(result);
                bgImage1.setBackground(result);
            } else {
                bgImage.setBackgroundResource(R.drawable.bg_clone);
                bgImage1.setBackgroundResource(R.drawable.bg_clone);
            }
        }
    }
}
