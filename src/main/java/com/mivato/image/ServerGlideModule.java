package com.mivato.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.module.GlideModule;
import com.mivato.networkmodule.util.ServerAddress;

import java.io.InputStream;

/**
 * Glide 的网络图片（url 字符串、Uri、GlideUrl 最终都到 GlideUrl）也经过 ServerAddress.url，
 * 由 AndroidManifest 里的 meta-data（值 GlideModule）注册
 */
public class ServerGlideModule implements GlideModule, ModelLoaderFactory<GlideUrl, InputStream>, ModelLoader<GlideUrl, InputStream> {
    private final HttpGlideUrlLoader mLoader = new HttpGlideUrlLoader();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, this);
    }

    @NonNull
    @Override
    public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return this;
    }

    @Override
    public void teardown() {
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        return mLoader.buildLoadData(new GlideUrl(ServerAddress.url(model.toStringUrl()), model::getHeaders), width, height, options);
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        return true;
    }
}
