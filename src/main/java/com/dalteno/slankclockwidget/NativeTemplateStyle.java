package com.dalteno.slankclockwidget;

/**
 * Style for a TemplateView. The app builds it with no settings, so it holds none.
 */
public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
