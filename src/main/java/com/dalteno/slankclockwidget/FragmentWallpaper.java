/*
 * Shows ten preview tiles; a tap decodes the chosen drawable, crops a centered region matching the
 * display's aspect ratio and installs it as the home wallpaper, and a long press installs it on
 * both home and lock screens. The work runs on a single-use background thread while an isBusy flag
 * drops further taps. UI changes from that thread, a covering mask and result toasts, are posted
 * to the main looper through one Handler. A native ad is loaded into a template view when the view
 * is created and destroyed with the view.
 */
package com.dalteno.slankclockwidget;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentWallpaper extends Fragment {
  /**
   * Set in onAttach; the cast throws ClassCastException if the host activity is not ActivityMain.
   */
  ActivityMain activityMain;
  Context context;
  private Handler handler;
  private WallpaperManager wallpaperManager;
  private ConstraintLayout wallpaperMask;
  /**
   * Both screens, home and lock.
   */
  final int BOTH = WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;

  /**
   * Slot 0 holds 0 and no tile uses it, so tile N maps to index N for 1 through 10.
   */
  final int WALLPAPER[] = new int[]{
      0,
      R.drawable.wallpaper_logo_suit_suit,
      R.drawable.wallpaper_logo_kampungan,
      R.drawable.wallpaper_logo_restart_hati,
      R.drawable.wallpaper_logo_anthem,
      R.drawable.wallpaper_logo_lagi_sedih,
      R.drawable.wallpaper_logo_tujuh,
      R.drawable.wallpaper_logo_tandur,
      R.drawable.wallpaper_logo_i_slank_u,
      R.drawable.wallpaper_logo_new_normal,
      R.drawable.wallpaper_logo_anak_mami
  };

  /**
   * Scratch objects written by the background task; isBusy keeps a second task from using them at
   * the same time.
   */
  private final DisplayMetrics displayMetrics = new DisplayMetrics();
  private final Rect rectDisplay = new Rect();
  /**
   * Set on the main thread before the task starts and cleared by the task in its finally block.
   */
  private boolean isBusy = false;
  private NativeAd nativeAd;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activityMain = (ActivityMain) context;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState
  ) {
    final View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);

    // Bound to the main looper so the worker thread can hand view and toast work back to the UI
    // thread.
    handler = new Handler(Looper.getMainLooper());
    wallpaperManager = WallpaperManager.getInstance(getContext());
    wallpaperMask = view.findViewById(R.id.wallpaperMask);
    // Needs the inflated view because the ad callback looks up the template inside it.
    initializeNativeAd(view);

    CustomWallpaperImageView imageViewWallpaper01 = view.findViewById(R.id.imageViewWallpaper01);
    // A short press sets only the home screen through the one-argument overload; a long press
    // passes BOTH and returns true to consume the event so no click follows.
    imageViewWallpaper01.setOnClickListener(v -> setWallpaper(WALLPAPER[1]));
    imageViewWallpaper01.setOnLongClickListener(v -> {
      setWallpaper(WALLPAPER[1], BOTH);
      return true;
    });

    CustomWallpaperImageView imageViewWallpaper02 = view.findViewById(R.id.imageViewWallpaper02);
    imageViewWallpaper02.setOnClickListener(v -> setWallpaper(WALLPAPER[2]));
    imageViewWallpaper02.setOnLongClickListener(v -> {
      setWallpaper(WALLPAPER[2], BOTH);
      return true;
    });

    CustomWallpaperImageView imageViewWallpaper03 = view.findViewById(R.id.imageViewWallpaper03);
    imageViewWallpaper03.setOnClickListener(v -> setWallpaper(WALLPAPER[3]));
    imageViewWallpaper03.setOnLongClickListener(v -> {
      setWallpaper(WALLPAPER[3], BOTH);
      return true;
    });

    CustomWallpaperImageView imageViewWallpaper04 = view.findViewById(R.id.imageViewWallpaper04);
    imageViewWallpaper04.setOnClickListener(v -> setWallpaper(WALLPAPER[4]));
    imageViewWallpaper04.setOnLongClickListener(v -> {
      setWallpaper(WALLPAPER[4], BOTH);
      return true;
    });

    CustomWallpaperImageView imageViewWallpaper05 = view.findViewById(R.id.imageViewWallpaper05);
    imageViewWallpaper05.setOnClickListener(v -> setWallpaper(WALLPAPER[5]));
    imageViewWallpaper05.setOnLongClickListener(v -> {
      setWallpaper(WALLPAPER[5], BOTH);
      return true;
    });

    CustomWallpaperImageView imageViewWallpaper06 = view.findViewById(R.id.imageViewWallpaper06);
    imageViewWallpaper06.setOnClickListener(v -> setWallpaper(WALLPAPER[6]));
    imageViewWallpaper06.setOnLongClickListener(v -> {
      setWallpaper(WALLPAPER[6], BOTH);
      return true;
    });

    CustomWallpaperImageView imageViewWallpaper07 = view.findViewById(R.id.imageViewWallpaper07);
    imageViewWallpaper07.setOnClickListener(v -> setWallpaper(WALLPAPER[7]));
    imageViewWallpaper07.setOnLongClickListener(v -> {
      setWallpaper(WALLPAPER[7], BOTH);
      return true;
    });

    CustomWallpaperImageView imageViewWallpaper08 = view.findViewById(R.id.imageViewWallpaper08);
    imageViewWallpaper08.setOnClickListener(v -> setWallpaper(WALLPAPER[8]));
    imageViewWallpaper08.setOnLongClickListener(v -> {
      setWallpaper(WALLPAPER[8], BOTH);
      return true;
    });

    CustomWallpaperImageView imageViewWallpaper09 = view.findViewById(R.id.imageViewWallpaper09);
    imageViewWallpaper09.setOnClickListener(v -> setWallpaper(WALLPAPER[9]));
    imageViewWallpaper09.setOnLongClickListener(v -> {
      setWallpaper(WALLPAPER[9], BOTH);
      return true;
    });

    CustomWallpaperImageView imageViewWallpaper10 = view.findViewById(R.id.imageViewWallpaper10);
    imageViewWallpaper10.setOnClickListener(v -> setWallpaper(WALLPAPER[10]));
    imageViewWallpaper10.setOnLongClickListener(v -> {
      setWallpaper(WALLPAPER[10], BOTH);
      return true;
    });

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases an ad bound in initializeNativeAd; nativeAd stays null if none loaded.
    if (nativeAd != null) nativeAd.destroy();
  }

  public void setWallpaper(int wallpaper) {
    setWallpaper(wallpaper, WallpaperManager.FLAG_SYSTEM);
  }

  public void setWallpaper(int wallpaper, int which) {
    // Calls made while a task is running are silently dropped.
    if (!isBusy) {
      isBusy = true;
      ExecutorService executor = Executors.newSingleThreadExecutor();
      executor.execute(() -> {
        // The mask is shown asynchronously through the handler, so it appears shortly after the
        // task begins.
        setMaskVisibility(true);
        try {
          activityMain.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
          int widthPixels = displayMetrics.widthPixels;
          int heightPixels = displayMetrics.heightPixels;
          // decodeResource can return null, in which case getWidth throws and the catch block
          // reports failure.
          Bitmap bitmap = BitmapFactory.decodeResource(getResources(), wallpaper);
          int bitmapWidth = bitmap.getWidth();
          // Both axes use the bitmap width, so the crop is laid out for a square source image.
          rectDisplay.set(0, 0, bitmapWidth, bitmapWidth);
          // Crop a centered region matching the display's aspect ratio
          if (widthPixels < heightPixels) {
            // For example, a 1080 by 2160 portrait display and a 1000-pixel-wide bitmap give a
            // crop width of 500 and a margin of 250, so the rect is 250,0 to 750,1000.
            int bitmapResizedWidth = (int) (bitmapWidth * ((float) widthPixels / heightPixels));
            // Shifting right by one halves the leftover space, centering the crop.
            int space = (bitmapWidth - bitmapResizedWidth) >> 1;
            rectDisplay.set(space, 0, space + bitmapResizedWidth, bitmapWidth);
          } else {
            int bitmapResizedHeight = (int) (bitmapWidth * ((float) heightPixels / widthPixels));
            int space = (bitmapWidth - bitmapResizedHeight) >> 1;
            rectDisplay.set(0, space, bitmapWidth, space + bitmapResizedHeight);
          }
          // The rect is passed as the visible crop hint; false marks the wallpaper as not backed
          // up.
          wallpaperManager.setBitmap(bitmap, rectDisplay, false, which);
          // The BOTH check picks the success message.
          showToast(which == BOTH ? R.string.wallpaper_success_both : R.string.wallpaper_success_home);
        } catch (Exception e) {
          // Any exception from the metrics, decode or set steps ends here, and the user gets the
          // failure toast.
          log("Wallpaper not set: " + e);
          showToast(R.string.wallpaper_failed);
        } finally {
          // finally always re-enables taps and hides the mask.
          isBusy = false;
          setMaskVisibility(false);
        }
      });
      // The thread ends once this one task is done.
      executor.shutdown();
    }
  }

  void setMaskVisibility(boolean flag) {
    // GONE rather than INVISIBLE, so the mask takes no layout space once hidden.
    handler.post(() -> wallpaperMask.setVisibility(flag ? View.VISIBLE : View.GONE));
  }

  void showToast(int message) {
    // Posted so a toast can be requested from the worker thread; the activity serves as its
    // context.
    handler.post(() -> Toast.makeText(activityMain, message, Toast.LENGTH_LONG).show());
  }

  private void initializeNativeAd(View view) {
    AdLoader adLoader = new AdLoader.Builder(activityMain, "ca-app-pub-0000000000000000/0000000000")
        .forNativeAd(nativeAd -> {
          // If the activity was destroyed before the ad arrived, the ad is released at once and
          // never bound.
          if (activityMain.isDestroyed()) {
            nativeAd.destroy();
            return;
          }
          NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
          TemplateView template = view.findViewById(R.id.my_template_3);
          template.setStyles(styles);
          template.setNativeAd(nativeAd);
          // Kept so onDestroyView can destroy it.
          this.nativeAd = nativeAd;
          // The template becomes visible only after an ad is bound; a load failure only logs.
          template.setVisibility(View.VISIBLE);
        })
        .withAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(LoadAdError adError) {
            log("Native ad load error: " + adError.getMessage());
          }
        })
        .withNativeAdOptions(new NativeAdOptions.Builder().build())
        .build();
    adLoader.loadAd(new AdRequest.Builder().build());
  }

  void log(String message) {
    Log.d("SLNK", "[FWPPR] " + message);
  }
}
