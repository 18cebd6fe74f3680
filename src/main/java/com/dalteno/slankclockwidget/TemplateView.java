package com.dalteno.slankclockwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Native ad slot: inflates the layout that app:gnt_template_type names and shows the ad's
 * headline in it.
 */
public class TemplateView extends FrameLayout {
    private final TextView headline;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of R.styleable.TemplateView is gnt_template_type.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TemplateView, 0, 0);
        int templateType = a.getResourceId(0, R.layout.gnt_medium_template_view);
        a.recycle();

        LayoutInflater.from(context).inflate(templateType, this);
        headline = findViewById(R.id.headline);
    }

    public void setStyles(NativeTemplateStyle styles) {
        // NativeTemplateStyle carries no settings, so there is nothing to apply.
    }

    public void setNativeAd(NativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
    }
}
