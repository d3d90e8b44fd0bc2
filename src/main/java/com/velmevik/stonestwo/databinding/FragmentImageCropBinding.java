/*
 * Keeps references to the views of the image-crop layout: an outer frame, an inner frame and a
 * crop view. inflate builds the view tree, attaches it to a parent only if asked, then hands it to
 * bind, which finds the children by id.
 */
package com.velmevik.stonestwo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.canhub.cropper.CropImageView;
import com.velmevik.stonestwo.R;

public final class FragmentImageCropBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final CropImageView cropImageView;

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

    /**
     * Inflates layout fragment_image_crop; with attachToParent the root is added to parent.
     */
    @NonNull
    public static FragmentImageCropBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes inflate return the layout's own root rather than the
        // parent, while the parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.fragment_image_crop, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentImageCropBinding bind(@NonNull View rootView) {
        // findViewById searches the root and all its descendants.
        FrameLayout container = rootView.findViewById(R.id.container);
        CropImageView cropImageView = rootView.findViewById(R.id.cropImageView);
        // The root view passed in must be a FrameLayout, or this cast throws ClassCastException.
        return new FragmentImageCropBinding((FrameLayout) rootView, container, cropImageView);
    }
}
