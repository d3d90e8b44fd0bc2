package com.velmevik.stonestwo.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.canhub.cropper.CropImageView;

/**
 * Holds the views of the crop screen; getRoot() returns rootView, not container.
 */
public final class FragmentImageCropBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final CropImageView cropImageView;

    /**
     * Arguments go root, then container, then crop view; root and container share a type, so
     * swapping them still compiles.
     */
    public FragmentImageCropBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
            @NonNull CropImageView cropImageView) {
        this.rootView = rootView;
        this.container = container;
        this.cropImageView = cropImageView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
