package com.bellevio.weather;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor makes {@code com.bellevio.weather.GlideApp}
 * from it, which the screens load their images through.
 */
@GlideModule
public final class WeatherGlideModule extends AppGlideModule {
}
