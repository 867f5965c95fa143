package com.lannotor.eyed;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes Glide generate GlideApp for the app.
 */
@com.bumptech.glide.annotation.GlideModule
public class EyedGlideModule extends AppGlideModule {
}
