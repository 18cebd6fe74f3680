/*
 * Runs the app's main screen: a four-tab ViewPager2, a live preview of the clock widget and a
 * shared color-picker popup that the tab fragments open. onCreate makes the window draw under the
 * status bar, starts the consent check and ad setup, builds the tabs and starts a preview loop.
 * The loop checks the clock every five seconds and redraws only when the minute changes; onPause
 * and onDestroy cancel it and onResume restarts it. A tap on the picker image saves that pixel's
 * color to SharedPreferences, then tells the matching fragment, through the listener it
 * registered, to refresh its swatches.
 */
package com.dalteno.slankclockwidget;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Calendar;
import java.util.Date;

public class ActivityMain extends AppCompatActivity {

    /**
     * Set through setFragmentClockListener; a widget color pick calls it without a check, so the
     * clock fragment must register before opening the picker.
     */
    FragmentClockInterface fragmentClockListener;
    FragmentWallpaperLiveInterface fragmentWallpaperLiveListener;

    Context context;
    Resources resources;
    SharedPreferences pref;

    /**
     * Must equal the length of TAB_TEXT and TAB_ICON, which the tab mediator indexes by page
     * position (0 to 3).
     */
    final int TAB_COUNT = 4;
    final int[] TAB_TEXT = {
            R.string.tab_text_1,
            R.string.tab_text_2,
            R.string.tab_text_3,
            R.string.tab_text_4
    };
    final int[] TAB_ICON = {
            R.drawable.ic_clock_48_mono,
            R.drawable.ic_wallpapers_48_mono,
            R.drawable.ic_wallpaper_live_48_mono,
            R.drawable.ic_help_48_mono
    };

    Calendar calendar;
    DisplayMetrics displayMetrics;
    WallpaperManager wallpaperManager;
    AppWidgetManager appWidgetManager;

    ClockWidgetDraw clockWidgetDraw;

    FloatingActionButton fab;
    ImageView imageViewWallpaperPreview, imageViewWidget;
    ImageView imageViewColorPicker, imageViewColorPickerCloseButton;

    /**
     * Minute of the last drawn preview compared with the current minute, so the five-second loop
     * redraws at most once per minute.
     */
    int previewMinute, previewOldMinute;

    Handler handlerWidgetPreview;

    private View popupColorPicker;

    /**
     * Touch tracking for the picker: the point where the finger went down, how far it has moved,
     * and whether the gesture counts as a drag rather than a tap.
     */
    private float colorPatchOldX, colorPatchOldY, colorPatchDeltaX, colorPatchDeltaY;
    private boolean colorPatchFingerMove;

    TextView textViewColorPickerTitle;

    private ConsentForm consentForm;
    private ConsentInformation consentInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        displayMetrics = new DisplayMetrics();
        // -1 is never a real minute (0 to 59), so the first loop run always draws the preview.
        previewOldMinute = -1;
        handlerWidgetPreview = new Handler();
        colorPatchFingerMove = false;

        // Window flags are set before the layout is inflated.
        setFullscreen();
        setContentView(R.layout.activity_main);


        // Google UMP (User Messaging Platform) consent form
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        {
            consentInformation = UserMessagingPlatform.getConsentInformation(this);

            // Runs asynchronously; a form is loaded only when one is available, and a failed
            // update is ignored, so the rest of onCreate runs either way.
            consentInformation.requestConsentInfoUpdate(this, params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            if (consentInformation.isConsentFormAvailable()) {
                                loadForm();
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                        }
                    }
            );

        }

        // The application context, not the activity, is passed to preferences, ads, the managers
        // and the widget drawer.
        context = this.getApplicationContext();
        new InitializeMobileAds(context);
        resources = getResources();
        // Every preference this screen reads or writes, including picked colors, goes to this
        // private file.
        pref = context.getSharedPreferences(
                "slankclockwidget_v2.2",
                Context.MODE_PRIVATE
        );

        calendar = Calendar.getInstance();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ViewPager2 viewPager2 = findViewById(R.id.pager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        viewPager2.setAdapter(new ViewPager2Adapter(this));
        new TabLayoutMediator(tabLayout, viewPager2,
                (tab, index) -> {
                    tab.setText(TAB_TEXT[index]);
                    tab.setIcon(TAB_ICON[index]);
                }
        ).attach();
        // With four tabs, a limit of 3 keeps every page created while swiping instead of
        // rebuilding them.
        viewPager2.setOffscreenPageLimit(TAB_COUNT - 1);

        wallpaperManager = WallpaperManager.getInstance(context);
        imageViewWallpaperPreview = findViewById(R.id.imageViewWallpaper);

        popupColorPicker = findViewById(R.id.popupColorPicker);
        // Swallow clicks so they don't reach the views behind the popup
        popupColorPicker.setOnClickListener(view -> { });

        textViewColorPickerTitle = findViewById(R.id.textViewColorPickerTitle);
        imageViewColorPicker = findViewById(R.id.imageViewColorPicker);
        imageViewColorPickerCloseButton = findViewById(R.id.imageViewColorPickerCloseButton);
        // Closing only hides the popup; the last touch listener stays installed until the picker
        // is opened again.
        imageViewColorPickerCloseButton.setOnClickListener(view -> popupColorPicker.setVisibility(View.GONE));

        appWidgetManager = AppWidgetManager.getInstance(context);
        imageViewWidget = findViewById(R.id.imageViewWidget);
        clockWidgetDraw = new ClockWidgetDraw(context);
        // Calling run() directly draws the first preview at once and schedules the next check.
        runnableWidgetPreviewRefresh.run();

        TextView textViewReminderMarquee = findViewById(R.id.textViewReminderMarquee);
        textViewReminderMarquee.setSelected(true);

        new ClockWidgetStarter(context).run();

    }


    /**
     * Each run compares the current minute with the last drawn one: last drawn 14, now 15, so it
     * redraws. The finally block reposts the check 5000 ms later even if drawing throws, so the
     * loop runs until its callbacks are removed. A new minute shows up in the preview within about
     * five seconds.
     */
    Runnable runnableWidgetPreviewRefresh = new Runnable() {
        @Override
        public void run() {
            try {   // The code which might throw an exception.
                calendar.setTime(new Date());
                previewMinute = calendar.get(Calendar.MINUTE);
                if (previewMinute != previewOldMinute) {
                    updateWidgetPreview();
                }
            }
            finally {  // Code which is always executed whether an exception has occurred or not.
                handlerWidgetPreview.postDelayed(runnableWidgetPreviewRefresh, 5 * 1000);
            }
        }
    };


    /**
     * Also called after a widget color pick, so the preview shows the new color without waiting;
     * recording the minute stops the loop from redrawing it again within that minute.
     */
    public void updateWidgetPreview() {
        imageViewWidget.setImageBitmap(clockWidgetDraw.draw());
        calendar.setTime(new Date());
        previewOldMinute = previewMinute = calendar.get(Calendar.MINUTE);
    }



    /**
     * Shows the popup with the title text and a swatch tinted with the stored color (prefDefault
     * if none is stored), then installs a touch listener that saves a tapped color under prefName.
     * fragmentNumber 1 refreshes the widget side and 3 the live wallpaper side; any other value
     * only saves the color. Each call replaces the previous listener, so a pick always goes to the
     * latest prefName.
     */
    public void getColorFromPopupColorPicker(
            final String prefName,
            final int prefDefault,
            final int textResID,
            final int fragmentNumber
    ) {
        final int fragmentWidget = 1;
        final int fragmentWallpaperLive = 3;

        final int textColor = pref.getInt(prefName, prefDefault);

        popupColorPicker.setVisibility(View.VISIBLE);
        textViewColorPickerTitle.setText(resources.getString(textResID));

        // mutate() gives this swatch its own drawable state, so tinting it does not tint other
        // uses of the same resource.
        final Drawable colorSwatch =
                ContextCompat.getDrawable(context, R.drawable.color_swatch).mutate();


        colorSwatch.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.MULTIPLY));
        textViewColorPickerTitle.setCompoundDrawablesWithIntrinsicBounds(colorSwatch, null, null, null);

        imageViewColorPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tap versus drag: moving more than 10 px on either axis from the down point makes
                // it a drag. For example, down at (100,100) and a move to (105,112) gives dy 12,
                // so the following up picks nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    colorPatchFingerMove = false;
                    colorPatchOldX = event.getX();
                    colorPatchOldY = event.getY();
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    colorPatchDeltaX = Math.abs(colorPatchOldX - event.getX());
                    colorPatchDeltaY = Math.abs(colorPatchOldY - event.getY());
                    if (colorPatchDeltaX > 10 || colorPatchDeltaY > 10) {
                        colorPatchFingerMove = true;
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!colorPatchFingerMove) {

                        // Touch points are in view coordinates; mapping them through the inverted
                        // image matrix gives bitmap pixels. With a plain 2x scale, view (200,50)
                        // becomes bitmap (100,25).
                        float[] eventXY = new float[] {event.getX(), event.getY()};
                        Matrix invertMatrix = new Matrix();
                        imageViewColorPicker.getImageMatrix().invert(invertMatrix);
                        invertMatrix.mapPoints(eventXY);

                        int touchedX = (int) eventXY[0];
                        int touchedY = (int) eventXY[1];

                        Drawable imageDrawable = imageViewColorPicker.getDrawable();
                        // The picker image must be a BitmapDrawable for this cast to succeed.
                        Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();

                        // Touches outside the drawn image map outside the bitmap, and getPixel
                        // rejects those coordinates. The point is clamped to the nearest edge;
                        // with a width of 300, x 312 becomes 299.
                        if (touchedX < 0) {
                            touchedX = 0;
                        }
                        else if (touchedX > bitmap.getWidth() - 1) {
                            touchedX = bitmap.getWidth() - 1;
                        }
                        if (touchedY < 0) {
                            touchedY = 0;
                        }
                        else if (touchedY > bitmap.getHeight() - 1) {
                            touchedY = bitmap.getHeight() - 1;
                        }

                        final int color = bitmap.getPixel(touchedX, touchedY);

                        colorSwatch.setColorFilter(
                                new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
                        );
                        textViewColorPickerTitle.setCompoundDrawablesWithIntrinsicBounds(colorSwatch, null, null, null);
                        // apply() saves the color asynchronously, so the touch handler never waits
                        // on disk.
                        pref.edit().putInt(prefName, color).apply();

                        switch (fragmentNumber) {
                            case fragmentWidget:
                                updateWidgetPreview();
                                fragmentClockListener.fragmentClockUpdateSwatches();
                                // Raises a flag in the same preferences file, set after the color
                                // itself is saved.
                                pref.edit().putBoolean("clock_update_now", true).apply();
                                break;
                            case fragmentWallpaperLive:
                                fragmentWallpaperLiveListener.fragmentWallpaperLiveUpdateSwatches();
                                C.setLiveWallpaperSettingsChanged();
                                break;
                        }
                    }
                }
                // Consuming every event, DOWN included, keeps MOVE and UP coming to this listener,
                // which the tap-versus-drag check needs.
                return true;
            }
        });

    }





    /**
     * Loads the consent form and shows it only while consent status is REQUIRED. Each dismissal
     * loads it again, so the form comes back until the status is no longer REQUIRED. A load
     * failure is ignored.
     */
    public void loadForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        ActivityMain.this.consentForm = consentForm;
                        if(consentInformation.getConsentStatus()== ConsentInformation.ConsentStatus.REQUIRED){
                            consentForm.show(
                                    ActivityMain.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Handle dismissal by reloading form.
                                            consentInformation.getConsentStatus();
                                            loadForm();
                                        }


                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                }
        );
    }




    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview loop while the screen is not visible.
        handlerWidgetPreview.removeCallbacks(runnableWidgetPreviewRefresh);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the loop; it redraws at once if the minute changed while paused.
        runnableWidgetPreviewRefresh.run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerWidgetPreview.removeCallbacks(runnableWidgetPreviewRefresh);
    }


    public void setFragmentClockListener(FragmentClockInterface fragmentClockListener) {
        this.fragmentClockListener = fragmentClockListener;
    }
    public void setFragmentWallpaperLiveListener(FragmentWallpaperLiveInterface fragmentWallpaperLiveListener) {
        this.fragmentWallpaperLiveListener = fragmentWallpaperLiveListener;
    }


    public interface FragmentClockInterface {
        void fragmentClockUpdateSwatches();
    }

    public interface FragmentWallpaperLiveInterface {
        void fragmentWallpaperLiveUpdateSwatches();
    }


    /**
     * Lets the layout extend under the status bar, clears the translucent-status flag and makes
     * the status bar transparent, so content shows behind it.
     */
    void setFullscreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setWindowFlag(this,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Sets or clears only the given bits and keeps the rest. For example, on=false with
     * FLAG_TRANSLUCENT_STATUS ANDs the flags with its complement, then writes the attributes back
     * so the window applies them.
     */
    public static void setWindowFlag(Activity activity, final int bits,
                                     boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        if (on) {
            layoutParams.flags |= bits;
        }
        else {
            layoutParams.flags &= ~bits;
        }
        window.setAttributes(layoutParams);
    }
    /**
     * Debug output is tagged SLNK, with an [AMAIN] prefix marking this screen.
     */
    void log(String s) {
        Log.d("SLNK", "[AMAIN] " + s);
    }
}
