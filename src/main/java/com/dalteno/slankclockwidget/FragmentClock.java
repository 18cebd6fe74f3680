/*
 * Settings screen for the clock widget: every control writes one value to a private
 * SharedPreferences file and then calls updateAllWidgets, which refreshes the host activity's
 * preview and raises a "clock_update_now" flag. updateUI runs the other way, reading each key back
 * (with its default) to set switches, radio buttons, seek bars, selection marks and colour
 * swatches. onAttach must run first, since it caches the context, preferences, widget manager and
 * host activity that every later step uses. onCreateView binds the views and their listeners,
 * starts a repeating check that shows or hides the install button, and loads a native ad;
 * onDestroyView stops that check and frees the ad. Colours are picked through the host activity,
 * which can call fragmentClockUpdateSwatches through the listener registered here so the swatches
 * are redrawn from the stored values.
 */
package com.dalteno.slankclockwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Implements the activity's clock interface so the activity can ask this fragment to redraw its
 * colour swatches after a colour has been chosen elsewhere.
 */
public class FragmentClock extends Fragment implements ActivityMain.FragmentClockInterface {
    private final int ONE_SECOND = 1000; // in milliseconds
    private final int ONE_MINUTE = ONE_SECOND*60; // in milliseconds
    private final int THREE_MINUTES = ONE_MINUTE*3; // in milliseconds
    private final int FIFTEEN_MINUTES = ONE_MINUTE*15; // in milliseconds

    private boolean isAbleOpenAlarms = false;
    private boolean inflatedUI = false;

    private Context context;
    private PackageManager packageManager;
    /**
     * Holds all of this screen's settings; the keys used below ("clock_base_shape", "clock_hands",
     * "clock_date_format" and so on) are its only contents as far as this class is concerned, and
     * each is read back with its own default.
     */
    private SharedPreferences pref;
    private Resources resources;
    /**
     * Cached in onAttach and read by the install-button poll every 3000 ms, so it must be set
     * before onCreateView starts that poll.
     */
    private AppWidgetManager appWidgetManager;

    /**
     * Set by casting the attached context, so this fragment can only be hosted by ActivityMain;
     * the cast throws ClassCastException for any other host.
     */
    private ActivityMain activityMain;
    private Handler handlerNativeAdRefresh = new Handler();
    /**
     * Created with the no-argument constructor during field setup, so it posts to the looper of
     * the thread that constructs the fragment; the install-button runnable is the only thing
     * posted to it.
     */
    private Handler handlerInstallButton = new Handler();

    Button buttonInstallClock;
    CheckableImageView imageViewBaseShape01;
    CheckableImageView imageViewBaseShape02;
    CheckableImageView imageViewBaseShape03;
    CheckableImageView imageViewBaseShape04;
    private SwitchCompat switchBevel;
    private RadioButton radioButtonBaseFillColor;
    private RadioButton radioButtonBaseFillTexture;
    private LinearLayout containerBaseFillTexture;
    CheckableImageView imageViewTexture01;
    CheckableImageView imageViewTexture02;
    CheckableImageView imageViewTexture03;
    CheckableImageView imageViewTexture04;
    CheckableImageView imageViewTexture05;
    CheckableImageView imageViewTexture06;
    CheckableImageView imageViewTexture07;
    CheckableImageView imageViewTexture08;
    CheckableImageView imageViewTexture09;
    CheckableImageView imageViewTexture10;
    CheckableImageView imageViewTexture11;
    CheckableImageView imageViewTexture12;
    CheckableImageView imageViewTexture13;
    CheckableImageView imageViewTexture14;
    CheckableImageView imageViewTexture15;
    private TextView textViewBaseFillColor;
    CheckableImageView imageViewHands01;
    CheckableImageView imageViewHands02;
    CheckableImageView imageViewHands03;
    CheckableImageView imageViewHands04;
    CheckableImageView imageViewHands05;
    private TextView textViewHandsColor;
    CheckableImageView imageViewNumbers01;
    CheckableImageView imageViewNumbers02;
    CheckableImageView imageViewNumbers03;
    CheckableImageView imageViewNumbers04;
    CheckableImageView imageViewNumbers05;
    CheckableImageView imageViewNumbers06;
    CheckableImageView imageViewNumbers07;
    CheckableImageView imageViewNumbers08;
    CheckableImageView imageViewNumbers09;
    CheckableImageView imageViewNumbers10;
    private TextView textViewNumbersColor;
    private SwitchCompat switchDate;
    private LinearLayout containerDate;
    private SeekBar seekBarDateFormat;
    private SeekBar seekBarDateFontSize;
    private TextView textViewDateColor;
    private SwitchCompat switchShadow;
    private LinearLayout containerShadow;
    private SeekBar seekBarShadowOpacity;
    private SeekBar seekBarShadowBlurRadius;
    private SeekBar seekBarShadowDirection;
    private SeekBar seekBarShadowDistance;
    private TextView textViewShadowColor;
    private SeekBar seekBarOverallOpacity;
    private RadioButton radioButtonTapNone;
    private RadioButton radioButtonTapApp;
    private RadioButton radioButtonTapAlarm;
    private LinearLayout sectionAdNative;
    /**
     * Set only from the ad-loaded callback and released in onDestroyView; stays null if no ad has
     * arrived.
     */
    private NativeAd nativeAd;

    /**
     * Re-posts itself every 3000 ms until the view is destroyed, so the install button hides once at
     * least one widget of this provider is placed and shows again when none are left.
     */
    private final Runnable runnableUpdateInstallButton = new Runnable() {
        @Override
        public void run() {
            // Counts the placed instances of ClockWidgetProvider; zero placed means the button
            // stays visible so the user can pin one, one or more hides it.
            boolean isClockWidgetInstalled = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClockWidgetProvider.class)).length > 0;
            buttonInstallClock.setVisibility(isClockWidgetInstalled ? View.GONE : View.VISIBLE);
            // Re-queues itself unconditionally, so the loop only ends when onDestroyView removes
            // it from the handler.
            handlerInstallButton.postDelayed(this, 3000);
        }
    };

    // *** SYSTEM METHODS ***
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This context and the fields derived from it are kept for the fragment's life and are
        // used by every listener built later in onCreateView.
        this.context = context;
        resources = context.getResources();
        packageManager = context.getPackageManager();
        // Opened in private mode, so only this app can read or write the values set below.
        pref = context.getSharedPreferences(
                "slankclockwidget_v2.2",
                Context.MODE_PRIVATE);
        appWidgetManager = AppWidgetManager.getInstance(context);
        activityMain = (ActivityMain) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the poll here is needed because its next run would touch buttonInstallClock,
        // which belongs to the view being destroyed.
        handlerInstallButton.removeCallbacks(runnableUpdateInstallButton);
        // Releases the ad's resources together with the view that showed it.
        if (nativeAd != null) nativeAd.destroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the controls a second time once the view is attached; updateUI only reads
        // preferences and sets states, so the repeat re-applies the same values and again raises
        // the update flag.
        updateUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without attaching to the parent; the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_clock, parent, false);

        // *** NATIVE AD ***
        initializeNativeAd(view);

        // *** INSTALL CLOCK BUTTON ***
        buttonInstallClock = view.findViewById(R.id.buttonInstallClock);
        // Asks the launcher to pin a new clock widget; the launcher shows its own confirmation,
        // and on success fires the broadcast built below.
        buttonInstallClock.setOnClickListener((buttonView) -> {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, ClockWidgetProvider.class);
            // Launchers that cannot pin widgets on request get a short toast instead, and the user
            // must add the widget by hand.
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                Intent intent = new Intent(context, ClockWidgetPinnedReceiver.class);
                // No extras are passed, and the callback is a broadcast to
                // ClockWidgetPinnedReceiver; request code 0 with FLAG_UPDATE_CURRENT reuses one
                // PendingIntent, and from Android 12 on a mutability flag is required, so
                // FLAG_IMMUTABLE is added there.
                appWidgetManager.requestPinAppWidget(componentName, null,
                        PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                Toast.makeText(context, R.string.auto_pinned_widget_not_supported, Toast.LENGTH_SHORT).show();
            }
        });
        // Runs the first check at once, which also starts the 3000 ms loop; it needs
        // buttonInstallClock, assigned just above, and the context and widget manager cached in
        // onAttach.
        runnableUpdateInstallButton.run();

        // *** BASE SHAPE ***
        imageViewBaseShape01 = view.findViewById(R.id.imageViewBaseShape01);
        // Each shape tile stores its own index (1 to 4): tapping the third stores 3, then
        // updateShapeCheckables reads it back and checks only imageViewBaseShape03.
        imageViewBaseShape01.setOnClickListener((buttonView) -> {
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // read in updateShapeCheckables on the next line already sees the new value.
            pref.edit().putInt("clock_base_shape", 1).apply();
            updateShapeCheckables();
            updateAllWidgets();
        });
        imageViewBaseShape02 = view.findViewById(R.id.imageViewBaseShape02);
        imageViewBaseShape02.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_shape", 2).apply();
            updateShapeCheckables();
            updateAllWidgets();
        });
        imageViewBaseShape03 = view.findViewById(R.id.imageViewBaseShape03);
        imageViewBaseShape03.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_shape", 3).apply();
            updateShapeCheckables();
            updateAllWidgets();
        });
        imageViewBaseShape04 = view.findViewById(R.id.imageViewBaseShape04);
        imageViewBaseShape04.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_shape", 4).apply();
            updateShapeCheckables();
            updateAllWidgets();
        });
        // The switch's new state is read inside the click listener, which runs after the toggle,
        // so isChecked() already gives the value to store.
        switchBevel = view.findViewById(R.id.switchBevel);
        switchBevel.setOnClickListener((buttonView) -> {
            pref.edit().putBoolean("clock_bevel", switchBevel.isChecked()).apply();
            updateShapeCheckables();
            updateAllWidgets();
        });

        // *** BASE FILL ***
        radioButtonBaseFillColor = view.findViewById(R.id.radioButtonBaseFillColor);
        // Value 1 means a plain colour fill and 2 a texture; updateUI treats any value other than
        // 1 as texture.
        radioButtonBaseFillColor.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill", 1).apply();
            // containerBaseFillTexture and textViewBaseFillColor are assigned only further down,
            // but the lambda reads the fields when clicked, by which time onCreateView has set
            // them.
            containerBaseFillTexture.setVisibility(View.GONE);
            textViewBaseFillColor.setVisibility(View.VISIBLE);
            updateAllWidgets();
        });
        radioButtonBaseFillTexture = view.findViewById(R.id.radioButtonBaseFillTexture);
        radioButtonBaseFillTexture.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill", 2).apply();
            containerBaseFillTexture.setVisibility(View.VISIBLE);
            textViewBaseFillColor.setVisibility(View.GONE);
            updateAllWidgets();
        });
        containerBaseFillTexture = view.findViewById(R.id.containerBaseFillTexture);
        imageViewTexture01 = view.findViewById(R.id.imageViewTexture01);
        // The fifteen texture tiles store 1 to 15 under one key, so exactly one tile is marked
        // after any tap; the numbers must match the indices compared in
        // updateFillTextureCheckables.
        imageViewTexture01.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 1).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture02 = view.findViewById(R.id.imageViewTexture02);
        imageViewTexture02.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 2).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture03 = view.findViewById(R.id.imageViewTexture03);
        imageViewTexture03.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 3).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture04 = view.findViewById(R.id.imageViewTexture04);
        imageViewTexture04.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 4).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture05 = view.findViewById(R.id.imageViewTexture05);
        imageViewTexture05.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 5).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture06 = view.findViewById(R.id.imageViewTexture06);
        imageViewTexture06.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 6).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture07 = view.findViewById(R.id.imageViewTexture07);
        imageViewTexture07.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 7).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture08 = view.findViewById(R.id.imageViewTexture08);
        imageViewTexture08.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 8).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture09 = view.findViewById(R.id.imageViewTexture09);
        imageViewTexture09.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 9).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture10 = view.findViewById(R.id.imageViewTexture10);
        imageViewTexture10.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 10).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture11 = view.findViewById(R.id.imageViewTexture11);
        imageViewTexture11.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 11).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture12 = view.findViewById(R.id.imageViewTexture12);
        imageViewTexture12.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 12).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture13 = view.findViewById(R.id.imageViewTexture13);
        imageViewTexture13.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 13).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture14 = view.findViewById(R.id.imageViewTexture14);
        imageViewTexture14.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 14).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        imageViewTexture15 = view.findViewById(R.id.imageViewTexture15);
        imageViewTexture15.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_base_fill_texture", 15).apply();
            updateFillTextureCheckables();
            updateAllWidgets();
        });
        textViewBaseFillColor = view.findViewById(R.id.textViewBaseFillColor);
        // Only asks the activity to show its picker; the chosen colour is not handled here, and
        // the swatch is redrawn when the activity calls fragmentClockUpdateSwatches.
        textViewBaseFillColor.setOnClickListener((v) -> {
            popUpColorPicker("clock_base_fill_color", Color.WHITE, R.string.picker_base_fill_color);
        });

        // *** HANDS ***
        imageViewHands01 = view.findViewById(R.id.imageViewHands01);
        // Hand styles are stored as 1 to 5 under "clock_hands"; with no stored value, updateUI
        // marks style 1.
        imageViewHands01.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_hands", 1).apply();
            updateHandsCheckables();
            updateAllWidgets();
        });
        imageViewHands02 = view.findViewById(R.id.imageViewHands02);
        imageViewHands02.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_hands", 2).apply();
            updateHandsCheckables();
            updateAllWidgets();
        });
        imageViewHands03 = view.findViewById(R.id.imageViewHands03);
        imageViewHands03.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_hands", 3).apply();
            updateHandsCheckables();
            updateAllWidgets();
        });
        imageViewHands04 = view.findViewById(R.id.imageViewHands04);
        imageViewHands04.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_hands", 4).apply();
            updateHandsCheckables();
            updateAllWidgets();
        });
        imageViewHands05 = view.findViewById(R.id.imageViewHands05);
        imageViewHands05.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_hands", 5).apply();
            updateHandsCheckables();
            updateAllWidgets();
        });
        textViewHandsColor = view.findViewById(R.id.textViewHandsColor);
        // The default passed here (white) matches the default updateColorSwatches uses for the
        // same key, so the picker and the swatch agree before any colour is stored.
        textViewHandsColor.setOnClickListener((v) -> popUpColorPicker("clock_hands_color", Color.WHITE, R.string.picker_hands_color));

        // *** NUMBERS ***
        imageViewNumbers01 = view.findViewById(R.id.imageViewNumbers01);
        // Number styles are stored as 1 to 10; unlike the other groups, the default when nothing
        // is stored is style 2, per updateNumbersCheckables.
        imageViewNumbers01.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_numbers", 1).apply();
            updateNumbersCheckables();
            updateAllWidgets();
        });
        imageViewNumbers02 = view.findViewById(R.id.imageViewNumbers02);
        imageViewNumbers02.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_numbers", 2).apply();
            updateNumbersCheckables();
            updateAllWidgets();
        });
        imageViewNumbers03 = view.findViewById(R.id.imageViewNumbers03);
        imageViewNumbers03.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_numbers", 3).apply();
            updateNumbersCheckables();
            updateAllWidgets();
        });
        imageViewNumbers04 = view.findViewById(R.id.imageViewNumbers04);
        imageViewNumbers04.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_numbers", 4).apply();
            updateNumbersCheckables();
            updateAllWidgets();
        });
        imageViewNumbers05 = view.findViewById(R.id.imageViewNumbers05);
        imageViewNumbers05.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_numbers", 5).apply();
            updateNumbersCheckables();
            updateAllWidgets();
        });
        imageViewNumbers06 = view.findViewById(R.id.imageViewNumbers06);
        imageViewNumbers06.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_numbers", 6).apply();
            updateNumbersCheckables();
            updateAllWidgets();
        });
        imageViewNumbers07 = view.findViewById(R.id.imageViewNumbers07);
        imageViewNumbers07.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_numbers", 7).apply();
            updateNumbersCheckables();
            updateAllWidgets();
        });
        imageViewNumbers08 = view.findViewById(R.id.imageViewNumbers08);
        imageViewNumbers08.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_numbers", 8).apply();
            updateNumbersCheckables();
            updateAllWidgets();
        });
        imageViewNumbers09 = view.findViewById(R.id.imageViewNumbers09);
        imageViewNumbers09.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_numbers", 9).apply();
            updateNumbersCheckables();
            updateAllWidgets();
        });
        imageViewNumbers10 = view.findViewById(R.id.imageViewNumbers10);
        imageViewNumbers10.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_numbers", 10).apply();
            updateNumbersCheckables();
            updateAllWidgets();
        });
        textViewNumbersColor = view.findViewById(R.id.textViewNumbersColor);
        textViewNumbersColor.setOnClickListener((v) -> popUpColorPicker("clock_numbers_color", Color.WHITE, R.string.picker_numbers_color));

        // *** DATE ***
        switchDate = view.findViewById(R.id.switchDate);
        // Turning the date off hides its options but leaves the stored format, size and colour as
        // they were, so turning it back on restores them.
        switchDate.setOnClickListener((buttonView) -> {
            boolean switchedOn = switchDate.isChecked();
            pref.edit().putBoolean("clock_date_show", switchedOn).apply();
            containerDate.setVisibility(switchedOn ? View.VISIBLE : View.GONE);
            updateAllWidgets();
        });
        containerDate = view.findViewById(R.id.containerDate);
        seekBarDateFormat = view.findViewById(R.id.seekBarDateFormat);
        // The seek bar's progress index is stored as-is, with no conversion to a font or pattern
        // here; with no stored value updateUI shows position 6.
        seekBarDateFormat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress in updateUI also fires this callback with fromUser false; the check
                // keeps that restore from writing preferences back and triggering widget updates
                // for every bar.
                if (fromUser) {
                    pref.edit().putInt("clock_date_format", progress).apply();
                    updateAllWidgets();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        seekBarDateFontSize = view.findViewById(R.id.seekBarDateFontSize);
        seekBarDateFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    pref.edit().putInt("clock_date_font_size", progress).apply();
                    updateAllWidgets();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        textViewDateColor = view.findViewById(R.id.textViewDateColor);
        textViewDateColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpColorPicker("clock_date_color", Color.WHITE, R.string.picker_date_color);
            }
        });

        // *** Shadow ***
        switchShadow = view.findViewById(R.id.switchShadow);
        switchShadow.setOnClickListener((buttonView) -> {
            boolean switchedOn = switchShadow.isChecked();
            pref.edit().putBoolean("clock_shadow", switchedOn).apply();
            containerShadow.setVisibility(switchedOn ? View.VISIBLE : View.GONE);
            updateAllWidgets();
        });
        containerShadow = view.findViewById(R.id.containerShadow);
        textViewShadowColor = view.findViewById(R.id.textViewShadowColor);
        // Shadow is the only colour whose default is black, both here and in updateColorSwatches.
        textViewShadowColor.setOnClickListener((v) -> popUpColorPicker("clock_shadow_color", Color.BLACK, R.string.picker_shadow_color));
        // The four shadow bars below each store their raw progress under their own key, with
        // defaults in updateUI of 2 for opacity, blur and distance and 5 for direction.
        seekBarShadowOpacity = view.findViewById(R.id.seekBarShadowOpacity);
        seekBarShadowOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    pref.edit().putInt("clock_shadow_opacity", progress).apply();
                    updateAllWidgets();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        seekBarShadowBlurRadius = view.findViewById(R.id.seekBarShadowBlurRadius);
        seekBarShadowBlurRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    pref.edit().putInt("clock_shadow_blur", progress).apply();
                    updateAllWidgets();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        seekBarShadowDirection = view.findViewById(R.id.seekBarShadowDirection);
        seekBarShadowDirection.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    pref.edit().putInt("clock_shadow_direction", progress).apply();
                    updateAllWidgets();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        seekBarShadowDistance = view.findViewById(R.id.seekBarShadowDistance);
        seekBarShadowDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    pref.edit().putInt("clock_shadow_distance", progress).apply();
                    updateAllWidgets();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // *** OVERALL OPACITY ***
        seekBarOverallOpacity = view.findViewById(R.id.seekBarOverallOpacity);
        // Defaults to position 4 when nothing is stored, per updateUI.
        seekBarOverallOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    pref.edit().putInt("clock_overall_opacity", progress).apply();
                    updateAllWidgets();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // *** TAP ACTION ***
        radioButtonTapNone = view.findViewById(R.id.radioButtonTapNone);
        // Tap actions are 0 for none, 1 for the app and 2 for the alarm; with no stored value
        // updateUI selects 1.
        radioButtonTapNone.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_tap_action", 0).apply();
            updateAllWidgets();
        });
        radioButtonTapApp = view.findViewById(R.id.radioButtonTapApp);
        radioButtonTapApp.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_tap_action", 1).apply();
            updateAllWidgets();
        });
        radioButtonTapAlarm = view.findViewById(R.id.radioButtonTapAlarm);
        radioButtonTapAlarm.setOnClickListener((buttonView) -> {
            pref.edit().putInt("clock_tap_action", 2).apply();
            updateAllWidgets();
            // The long toast is shown after the setting is saved and the widgets refreshed, so the
            // choice takes effect whether or not the user reads it.
            Toast.makeText(context, R.string.clock_tap_action_alarm_notification, Toast.LENGTH_LONG).show();
        });

        // Registration lets the activity call fragmentClockUpdateSwatches later; without an
        // activity no callback is set and no colour picker can open.
        if (activityMain != null) {
            activityMain.setFragmentClockListener(this);
        }
        // All fields used by updateUI are bound above, so this call must stay last before
        // returning the view.
        updateUI();
        return view;
    }

    // *** SPECIAL METHODS ***
    private void updateAllWidgets() {
        // With no host activity nothing is refreshed and the flag is not raised, so a change made
        // then is stored but not pushed out.
        if (activityMain != null) {
            activityMain.updateWidgetPreview();
            // Set to true on every change and never cleared by this class; the preview is
            // refreshed first, then the flag is written.
            pref.edit().putBoolean("clock_update_now", true).apply();
        }
    }

    /**
     * Each of the five colour rows gets a freshly tinted swatch at its end position, with the same
     * defaults the colour pickers are opened with.
     */
    private void updateColorSwatches() {
        int baseFillColor = pref.getInt("clock_base_fill_color", Color.WHITE);
        textViewBaseFillColor.setCompoundDrawablesWithIntrinsicBounds(null, null, getTintedDrawable(baseFillColor), null);

        int handsColor = pref.getInt("clock_hands_color", Color.WHITE);
        textViewHandsColor.setCompoundDrawablesWithIntrinsicBounds(null, null, getTintedDrawable(handsColor), null);

        int numbersColor = pref.getInt("clock_numbers_color", Color.WHITE);
        textViewNumbersColor.setCompoundDrawablesWithIntrinsicBounds(null, null, getTintedDrawable(numbersColor), null);

        int dateColor = pref.getInt("clock_date_color", Color.WHITE);
        textViewDateColor.setCompoundDrawablesWithIntrinsicBounds(null, null, getTintedDrawable(dateColor), null);

        int shadowColor = pref.getInt("clock_shadow_color", Color.BLACK);
        textViewShadowColor.setCompoundDrawablesWithIntrinsicBounds(null, null, getTintedDrawable(shadowColor), null);
    }

    /**
     * A swatch drawable is fetched and mutated on each call, so every text view gets its own tinted
     * copy to set as its end drawable.
     */
    private Drawable getTintedDrawable(int color) {
        // Loading a new drawable per call is what lets each row carry a different colour.
        Drawable result = ContextCompat.getDrawable(context, R.drawable.color_swatch);
        // With no drawable the row simply shows no swatch, since null is passed on as the end
        // drawable.
        if (result == null) {
            return null;
        }
        // Mutating gives this drawable its own state, so the colour filter set next does not
        // spread to other drawables loaded from the same resource.
        result.mutate();
        // BlendModeColorFilter exists only from Android 10 (Q); older versions use the equivalent
        // PorterDuff multiply filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Multiply scales each channel of the swatch by the colour: a white channel of 255
            // times a colour channel of 128 gives 128, so white areas take on the chosen colour
            // exactly.
            result.setColorFilter(new BlendModeColorFilter(color, BlendMode.MULTIPLY));
        } else {
            result.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
        return result;
    }

    /**
     * Marks the tile whose index matches the stored value; a stored value outside 1 to 4 leaves no
     * tile marked.
     */
    private void updateShapeCheckables() {
        int baseShapeChoice = pref.getInt("clock_base_shape", 1);
        imageViewBaseShape01.setChecked(baseShapeChoice == 1);
        imageViewBaseShape02.setChecked(baseShapeChoice == 2);
        imageViewBaseShape03.setChecked(baseShapeChoice == 3);
        imageViewBaseShape04.setChecked(baseShapeChoice == 4);
    }
    private void updateFillTextureCheckables() {
        // Same pattern as the shape group over fifteen tiles, with texture 1 marked when nothing
        // is stored.
        int textureChoice = pref.getInt("clock_base_fill_texture", 1);
        imageViewTexture01.setChecked(textureChoice == 1);
        imageViewTexture02.setChecked(textureChoice == 2);
        imageViewTexture03.setChecked(textureChoice == 3);
        imageViewTexture04.setChecked(textureChoice == 4);
        imageViewTexture05.setChecked(textureChoice == 5);
        imageViewTexture06.setChecked(textureChoice == 6);
        imageViewTexture07.setChecked(textureChoice == 7);
        imageViewTexture08.setChecked(textureChoice == 8);
        imageViewTexture09.setChecked(textureChoice == 9);
        imageViewTexture10.setChecked(textureChoice == 10);
        imageViewTexture11.setChecked(textureChoice == 11);
        imageViewTexture12.setChecked(textureChoice == 12);
        imageViewTexture13.setChecked(textureChoice == 13);
        imageViewTexture14.setChecked(textureChoice == 14);
        imageViewTexture15.setChecked(textureChoice == 15);
    }
    private void updateHandsCheckables() {
        // Five hand tiles, with style 1 marked when nothing is stored.
        int handsChoice = pref.getInt("clock_hands", 1);
        imageViewHands01.setChecked(handsChoice == 1);
        imageViewHands02.setChecked(handsChoice == 2);
        imageViewHands03.setChecked(handsChoice == 3);
        imageViewHands04.setChecked(handsChoice == 4);
        imageViewHands05.setChecked(handsChoice == 5);
    }
    private void updateNumbersCheckables() {
        // Ten number tiles; note the default here is 2, not 1.
        int numbersChoice = pref.getInt("clock_numbers", 2);
        imageViewNumbers01.setChecked(numbersChoice == 1);
        imageViewNumbers02.setChecked(numbersChoice == 2);
        imageViewNumbers03.setChecked(numbersChoice == 3);
        imageViewNumbers04.setChecked(numbersChoice == 4);
        imageViewNumbers05.setChecked(numbersChoice == 5);
        imageViewNumbers06.setChecked(numbersChoice == 6);
        imageViewNumbers07.setChecked(numbersChoice == 7);
        imageViewNumbers08.setChecked(numbersChoice == 8);
        imageViewNumbers09.setChecked(numbersChoice == 9);
        imageViewNumbers10.setChecked(numbersChoice == 10);
    }

    /**
     * Restores every control from preferences using the same defaults the widget settings start
     * with, then refreshes the checkmarks and swatches, and finally pushes an update even when
     * nothing has changed.
     */
    private void updateUI() {
        switchBevel.setChecked(pref.getBoolean("clock_bevel", true));
        // Default 2 means a fresh install shows the texture fill, with the texture grid visible
        // and the colour row hidden.
        int baseFillChoice = pref.getInt("clock_base_fill", 2);
        if (baseFillChoice == 1) {
            radioButtonBaseFillColor.setChecked(true);
            containerBaseFillTexture.setVisibility(View.GONE);
            textViewBaseFillColor.setVisibility(View.VISIBLE);
        } else {
            radioButtonBaseFillTexture.setChecked(true);
            containerBaseFillTexture.setVisibility(View.VISIBLE);
            textViewBaseFillColor.setVisibility(View.GONE);
        }
        boolean dateShown = pref.getBoolean("clock_date_show", true);
        switchDate.setChecked(dateShown);
        containerDate.setVisibility(dateShown ? View.VISIBLE : View.GONE);
        // Seek bars restored here fire their listeners with fromUser false, which those listeners
        // ignore, so nothing is written back.
        seekBarDateFormat.setProgress(pref.getInt("clock_date_format", 6));
        seekBarDateFontSize.setProgress(pref.getInt("clock_date_font_size", 0));
        boolean shadowShown = pref.getBoolean("clock_shadow", true);
        switchShadow.setChecked(shadowShown);
        containerShadow.setVisibility(shadowShown ? View.VISIBLE : View.GONE);
        seekBarShadowOpacity.setProgress(pref.getInt("clock_shadow_opacity", 2));
        seekBarShadowBlurRadius.setProgress(pref.getInt("clock_shadow_blur", 2));
        seekBarShadowDirection.setProgress(pref.getInt("clock_shadow_direction", 5));
        seekBarShadowDistance.setProgress(pref.getInt("clock_shadow_distance", 2));
        seekBarOverallOpacity.setProgress(pref.getInt("clock_overall_opacity", 4));
        // A stored value other than 0, 1 or 2 leaves all three tap radio buttons unchecked.
        int tapActionChoice = pref.getInt("clock_tap_action", 1);
        radioButtonTapNone.setChecked(tapActionChoice == 0);
        radioButtonTapApp.setChecked(tapActionChoice == 1);
        radioButtonTapAlarm.setChecked(tapActionChoice == 2);

        // The group helpers read preferences themselves, so they can run in any order after the
        // plain controls are set.
        updateShapeCheckables();
        updateFillTextureCheckables();
        updateHandsCheckables();
        updateNumbersCheckables();
        updateColorSwatches();
        // Every restore ends with a preview refresh and the update flag, so calling updateUI twice
        // during view creation raises the flag twice.
        updateAllWidgets();
    }

    /**
     * The picker is owned by the activity; the key, default colour, title and final argument are
     * passed straight through, and nothing happens without an activity.
     */
    private void popUpColorPicker(String clockKey, int defColor, int titleResId) {
        if (activityMain != null) {
            activityMain.getColorFromPopupColorPicker(clockKey, defColor, titleResId, 1);
        }
    }

    /**
     * Builds and starts one native ad request; the template view stays as the layout defines it
     * until an ad arrives.
     */
    private void initializeNativeAd(View view) {
        // The loader takes the host activity as its context, so this must run after onAttach has
        // set activityMain.
        AdLoader adLoader = new AdLoader
                .Builder(activityMain, "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd(nativeAd -> {
                    // The ad may arrive after the activity is gone; it is then destroyed at once
                    // instead of being shown in a dead view.
                    if (activityMain.isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }
                    // Uses the template's default styles, since the builder is given no options.
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                            .build();
                    // The inflated view is captured by this callback, so the template is looked up
                    // in the view this request was made for.
                    TemplateView template = view.findViewById(R.id.my_template_1);
                    template.setStyles(styles);
                    template.setNativeAd(nativeAd);
                    template.setVisibility(View.VISIBLE);
                    // Kept so onDestroyView() can release it with the view.
                    this.nativeAd = nativeAd;
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load is only logged; the template is not made visible, and no
                        // retry is scheduled here.
                        d("Native ad load error: " + loadAdError.getMessage());
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        // Loading is asynchronous; the callbacks above run later, possibly after this view has
        // been destroyed.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called by the activity through the registered listener; it only re-reads the five colour
     * keys and redraws the swatches, without pushing a widget update.
     */
    @Override
    public void fragmentClockUpdateSwatches() {
        updateColorSwatches();
    }

    // For debugging
    void d(String s) {
        // Debug lines are tagged "SLNK" and prefixed "[FCLOCK]" so this screen's output can be
        // filtered in logcat.
        Log.d("SLNK", "[FCLOCK] " + s);
    }
}
