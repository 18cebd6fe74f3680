/*
 * Settings screen for the two live wallpapers, whose controls each write one SharedPreferences key
 * and then call notifySettingsChange() to flag the change through C. onCreateView() wires the
 * controls, registers the fragment with ActivityMain as its listener, and calls updateUI() to load
 * the stored values back with their defaults. Colour choices are handed to ActivityMain's popup
 * picker, and the swatches are redrawn through fragmentWallpaperLiveUpdateSwatches(). The preview
 * buttons open the system live wallpaper chooser through an activity result launcher, and a
 * confirmed choice shows a preloaded interstitial ad. A native ad is loaded into a template in the
 * layout, and the interstitial reloads itself after each show and retries failed loads.
 */
package com.dalteno.slankclockwidget;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * The interface lets ActivityMain reach this fragment to refresh the swatches after a colour is
 * picked elsewhere.
 */
public class FragmentWallpaperLive extends Fragment implements ActivityMain.FragmentWallpaperLiveInterface {
    Context context;
    SharedPreferences pref;
    /**
     * These bars store their raw progress index, not a converted count or scale.
     */
    SeekBar seekBarButterflyCount, seekBarButterflyScale, seekBarLoveCount, seekBarLoveScale;
    TextView textViewAniButterflyColor, textViewAniButterflyBackgroundColor, textViewLoveColor, textViewLoveBackgroundColor;
    private TextView textViewKeepAlive;
    private SwitchCompat switchResolutionHigh, switchSmoothEdges, switchShowPaused;
    private SeekBar seekBarKeepAlive;
    private String[] keepAliveStrings;
    /**
     * Null while no interstitial is ready. It is set when a load succeeds and cleared as soon as
     * the ad is shown.
     */
    private InterstitialAd mInterstitialAd;
    private ActivityMain activityMain;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the delayed retries run there.
     */
    private final Handler adLoadHandler = new Handler();
    /**
     * Counts consecutive failed interstitial loads. It is reset by a successful load, and retries
     * stop once it passes 10.
     */
    private int adLoadFailCounter = 0;
    /**
     * Kept only so that onDestroyView() can release the ad that is currently displayed.
     */
    private NativeAd nativeAd;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The settings are kept in a private preferences file under this fixed name, and every key
        // below lives in it.
        pref = context.getSharedPreferences("slankclockwidget_v2.2", Context.MODE_PRIVATE);
        // The cast throws ClassCastException if the host activity is not ActivityMain.
        activityMain = (ActivityMain) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView() starts the loads again.
        adLoadHandler.removeCallbacksAndMessages(null);
        // Releases the native ad that is shown in the template of the view being destroyed.
        if (nativeAd != null) nativeAd.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper_live, container, false);

        // The native ad callback keeps this view so it can find the template later, once the ad
        // arrives.
        initializeNativeAd(view);
        initializeInterstitialAd();

        seekBarButterflyCount = view.findViewById(R.id.seekBarButterflyCount);
        seekBarButterflyCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is written only when the thumb is released, so a drag makes one write
                // rather than one write per step.
                pref.edit().putInt("ani_butterfly_count", seekBar.getProgress()).apply();
                notifySettingsChange();
            }
        });

        seekBarButterflyScale = view.findViewById(R.id.seekBarButterflyScale);
        seekBarButterflyScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pref.edit().putInt("ani_butterfly_scale", seekBar.getProgress()).apply();
                notifySettingsChange();
            }
        });

        textViewAniButterflyColor = view.findViewById(R.id.textViewAniButterflyColor);
        // The picker receives the key, the same default that updateColorSwatches() uses, and a
        // title string.
        textViewAniButterflyColor.setOnClickListener(v ->
                popUpColorPicker("ani_butterfly_color", AniButterfly.COLOR_SEED_DEFAULT, R.string.ani_butterfly_color_picker));

        textViewAniButterflyBackgroundColor = view.findViewById(R.id.textViewAniButterflyBackgroundColor);
        textViewAniButterflyBackgroundColor.setOnClickListener(v ->
                popUpColorPicker("ani_butterfly_background_color", AniButterfly.BACKGROUND_COLOR_DEFAULT, R.string.ani_butterfly_background_color_picker));

        Button buttonAniButterflyPreview = view.findViewById(R.id.buttonAniButterflyView);
        // The name is relative and is appended to the package name in runLiveWallpaper().
        buttonAniButterflyPreview.setOnClickListener(v -> runLiveWallpaper(".AniButterfly"));

        seekBarLoveCount = view.findViewById(R.id.seekBarLoveCount);
        seekBarLoveCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pref.edit().putInt("ani_love_count", seekBar.getProgress()).apply();
                notifySettingsChange();
            }
        });

        seekBarLoveScale = view.findViewById(R.id.seekBarLoveScale);
        seekBarLoveScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pref.edit().putInt("ani_love_scale", seekBar.getProgress()).apply();
                notifySettingsChange();
            }
        });

        textViewLoveColor = view.findViewById(R.id.textViewLoveColor);
        textViewLoveColor.setOnClickListener(v ->
                popUpColorPicker("ani_love_color", AniLove.COLOR_SEED_DEFAULT, R.string.ani_love_color_picker));

        textViewLoveBackgroundColor = view.findViewById(R.id.textViewLoveBackgroundColor);
        textViewLoveBackgroundColor.setOnClickListener(v ->
                popUpColorPicker("ani_love_background_color", AniLove.BACKGROUND_COLOR_DEFAULT, R.string.ani_love_background_color_picker));

        Button buttonAniLovePreview = view.findViewById(R.id.buttonAniLoveView);
        buttonAniLovePreview.setOnClickListener(v -> runLiveWallpaper(".AniLove"));

        switchResolutionHigh = view.findViewById(R.id.switchResolutionHigh);
        // The listeners are attached before updateUI() runs, so a setChecked() there that changes
        // the state fires this listener too, writing the same value back and flagging a change.
        switchResolutionHigh.setOnCheckedChangeListener((v, isChecked) -> {
            // 0 = low resolution, 1 = high resolution
            int resolution = 0;
            if(isChecked) {
                resolution = 1;
            }

            // The value is stored as an int rather than a boolean, and updateUI() treats only 1 as
            // checked.
            pref.edit().putInt("ani_global_resolution", resolution).apply();
            notifySettingsChange();
        });

        switchSmoothEdges = view.findViewById(R.id.switchSmoothEdges);
        switchSmoothEdges.setOnCheckedChangeListener((v, isChecked) -> {
            pref.edit().putBoolean("ani_global_smooth_edges", isChecked).apply();
            notifySettingsChange();
        });

        // Each progress value indexes this array, so the seek bar's maximum must not exceed its
        // length minus one, or setText throws ArrayIndexOutOfBoundsException.
        keepAliveStrings = getResources().getStringArray(R.array.ani_keep_alive_strings);
        textViewKeepAlive = view.findViewById(R.id.textViewKeepAlive);
        seekBarKeepAlive = view.findViewById(R.id.seekBarKeepAlive);
        seekBarKeepAlive.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A programmatic setProgress() in updateUI() also calls this with fromUser false,
                // and updateUI() sets the label itself.
                if(fromUser)
                    textViewKeepAlive.setText(keepAliveStrings[progress]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pref.edit().putInt("ani_global_keep_alive", seekBar.getProgress()).apply();
                notifySettingsChange();
            }
        });

        switchShowPaused = view.findViewById(R.id.switchShowPaused);
        switchShowPaused.setOnCheckedChangeListener((v, isChecked) -> {
            pref.edit().putBoolean("ani_global_show_paused", isChecked).apply();
            notifySettingsChange();
        });

        if(activityMain != null)
            activityMain.setFragmentWallpaperLiveListener(this);

        updateUI();

        return view;
    }

    /**
     * Each swatch reads its key with the same default that its picker receives, so an unset colour
     * shows the colour the picker starts from.
     */
    private void updateColorSwatches() {
        int swatchColor = pref.getInt("ani_butterfly_color", AniButterfly.COLOR_SEED_DEFAULT);
        textViewAniButterflyColor.setCompoundDrawablesWithIntrinsicBounds(null, null, getTintedDrawable(swatchColor), null);

        swatchColor = pref.getInt("ani_butterfly_background_color", AniButterfly.BACKGROUND_COLOR_DEFAULT);
        textViewAniButterflyBackgroundColor.setCompoundDrawablesWithIntrinsicBounds(null, null, getTintedDrawable(swatchColor), null);

        swatchColor = pref.getInt("ani_love_color", AniLove.COLOR_SEED_DEFAULT);
        textViewLoveColor.setCompoundDrawablesWithIntrinsicBounds(null, null, getTintedDrawable(swatchColor), null);

        swatchColor = pref.getInt("ani_love_background_color", AniLove.BACKGROUND_COLOR_DEFAULT);
        textViewLoveBackgroundColor.setCompoundDrawablesWithIntrinsicBounds(null, null, getTintedDrawable(swatchColor), null);
    }

    private Drawable getTintedDrawable(int color) {
        // Each call returns a new Drawable object, but it still shares its constant state with the
        // other copies.
        Drawable swatch = ContextCompat.getDrawable(context, R.drawable.color_swatch);
        if (swatch == null) { return null; }
        // The swatches share one drawable state until mutate(); without it every swatch would
        // show the colour filtered last.
        swatch.mutate();
        // BlendModeColorFilter exists only from API 29 (Q), so older devices use the equivalent
        // PorterDuff MULTIPLY filter. MULTIPLY scales each swatch channel by the colour's channel,
        // so a white pixel takes the chosen colour exactly.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
            swatch.setColorFilter(new BlendModeColorFilter(color, BlendMode.MULTIPLY));
        } else {
            swatch.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
        return swatch;
    }

    private void updateUI() {
        // Every progress value defaults to index 2 when nothing has been saved.
        seekBarButterflyCount.setProgress(pref.getInt("ani_butterfly_count", 2));
        seekBarButterflyScale.setProgress(pref.getInt("ani_butterfly_scale", 2));
        seekBarLoveCount.setProgress(pref.getInt("ani_love_count", 2));
        seekBarLoveScale.setProgress(pref.getInt("ani_love_scale", 2));
        int keepAliveProgress = pref.getInt("ani_global_keep_alive", 2);
        seekBarKeepAlive.setProgress(keepAliveProgress);
        // A stored value outside the string array's range would throw here, before the view is
        // returned.
        textViewKeepAlive.setText(keepAliveStrings[keepAliveProgress]);
        switchResolutionHigh.setChecked(pref.getInt("ani_global_resolution", 0) == 1);
        switchSmoothEdges.setChecked(pref.getBoolean("ani_global_smooth_edges", false));
        // Show-paused defaults to on, unlike smooth edges, which defaults to off.
        switchShowPaused.setChecked(pref.getBoolean("ani_global_show_paused", true));
        updateColorSwatches();
    }

    private void popUpColorPicker(String prefName, int prefDefault, int stringId) {
        if(activityMain != null)
            activityMain.getColorFromPopupColorPicker(prefName, prefDefault, stringId, 3);
    }

    private void notifySettingsChange() {
        // This only raises the flag in C and does not restart the wallpaper.
        C.setLiveWallpaperSettingsChanged();
    }

    /**
     * The component name is the package name followed by serviceName, so ".AniButterfly" resolves
     * to a class in the app's root package; a class elsewhere would not be found.
     */
    private void runLiveWallpaper(String serviceName) {
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        String classPath = packageName + serviceName;
        ComponentName cn = new ComponentName(packageName, classPath);

        intent.setAction( WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER );
        intent.putExtra( WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn );
        try {
            // If no activity handles the intent, launch() throws, and the user sees a toast
            // instead.
            activityResultLauncher.launch(intent);
        } catch (Exception ex) {
            Toast.makeText(context, R.string.ani_start_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * registerForActivityResult() must be called before the fragment is created, which a field
     * initializer guarantees.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled chooser neither flags a change nor shows an ad.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    notifySettingsChange();
                    if(mInterstitialAd != null)
                        mInterstitialAd.show(activityMain);
                }
            }
    );

    private void initializeInterstitialAd() {
        // Cleared first so that a used or stale ad cannot be shown while the next one loads.
        mInterstitialAd = null;
        InterstitialAd.load(activityMain, "INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                adLoadFailCounter = 0;
                // This callback chains the reloads: a dismissed or failed show starts the next
                // load.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        initializeInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        initializeInterstitialAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is shown, so the same ad can never be shown
                        // twice.
                        mInterstitialAd = null;
                    }
                });
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                d("Interstitial Ad failed to load. Reason: " + loadAdError.getMessage());
                adLoadFailCounter++;
                // The retries continue through the 10th consecutive failure, each 45 s apart. The
                // 11th failure gives up, which allows at most about 7.5 minutes of retrying until
                // the next onCreateView().
                if(adLoadFailCounter <= 10)
                    reloadAd();
                else
                    mInterstitialAd = null;
            }
        });
    }

    /**
     * The retry runs on the handler's thread 45 s later, unless the view is destroyed first.
     */
    void reloadAd() {
        // Only this runnable is cancelled by removeCallbacksAndMessages(null) in onDestroyView().
        adLoadHandler.postDelayed(this::initializeInterstitialAd, 45000);
    }

    private void initializeNativeAd(View view) {
        // ****************** Intialize Native Ad **************
        new AdLoader.Builder(activityMain, "NATIVE_AD_UNIT_ID")
                .forNativeAd(nativeAd -> {
                    // Show the ad.

                    // If this callback occurs after the activity is destroyed, you must call
                    // destroy and return or you may get a memory leak.
                    if (activityMain.isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }

                    NativeTemplateStyle styles = new
                            NativeTemplateStyle.Builder().build();

                    // The template is looked up in the view that was passed when the load started,
                    // not in the fragment's current view.
                    TemplateView template = view.findViewById(R.id.my_template_2);
                    template.setStyles(styles);
                    template.setNativeAd(nativeAd);
                    template.setVisibility(View.VISIBLE);
                    // Stored after the ad is displayed, so onDestroyView() can destroy it.
                    this.nativeAd = nativeAd;
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Log the failure.
                        d("Native ad load error: " + adError.getMessage());
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build().loadAd(new AdRequest.Builder().build());
    }

    private void d(String message) {
        // The tag and prefix let this screen's messages be filtered in logcat.
        Log.d("SLNK", "[FLVE] " + message);
    }

    @Override
    public void fragmentWallpaperLiveUpdateSwatches() {
        updateColorSwatches();
    }
}
