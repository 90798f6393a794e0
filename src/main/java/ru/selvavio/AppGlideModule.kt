package ru.selvavio

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.GlideModule
import ru.http.Http
import java.io.InputStream

/**
 * Glide loads the menu's pictures through the app's HTTP client (ru.http.Http), as every other request goes.
 * Declared in the manifest's meta-data.
 */
class AppGlideModule : GlideModule {

    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(Http.getInstance().client))
    }
}
