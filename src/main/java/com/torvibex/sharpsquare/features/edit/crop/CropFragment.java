/*
 * Shows the preview bitmap for a URI in a CropImageView and lets the user pick an aspect ratio
 * from a spinner; getCropRect reads the current selection back for the action mode. newInstance
 * packs the URI, starting rect and fit flag into arguments, and onViewCreated reads them. Outside
 * fit mode, the saved rect is applied after the first layout and the first spinner entry means a
 * free ratio. In fit mode, a separate list is used and every entry, including the first, is parsed
 * as a fixed "w:h" ratio.
 */
package com.torvibex.sharpsquare.features.edit.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.torvibex.core.arch.ui.fragment.BaseFragment;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.BitmapModel;
import com.torvibex.sharpsquare.business.service.BitmapService;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropFragment extends BaseFragment {

    private static final String ARG_URI = "bitmap";
    private static final String ARG_CROP_RECT = "cropRect";
    private static final String ARG_IS_FOR_FIT = "isForFit";

    private CropImageView cropImageView;


    /**
     * The values go into the arguments Bundle rather than fields, so Android can restore them when
     * it re-creates the fragment.
     */
    public static CropFragment newInstance(Uri uri, Rect cropRect, boolean isForFit) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_URI, uri);
        args.putParcelable(ARG_CROP_RECT, cropRect);
        args.putBoolean(ARG_IS_FOR_FIT, isForFit);

        CropFragment fragment = new CropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cropImageView = view.findViewById(R.id.act_crop_image_view);

        final boolean isForFit = getArguments().getBoolean(ARG_IS_FOR_FIT);

        Uri uri = getArguments().getParcelable(ARG_URI);
        // Only the URI travels in the arguments; the bitmap itself is looked up in BitmapService,
        // and its preview version is shown.
        BitmapModel bitmapModel = BitmapService.get().get(uri);
        Bitmap bitmap = bitmapModel.getPreviewBitmap();

        cropImageView.setImageBitmap(bitmap);

        // The saved rect is applied once, after the first layout has measured the view. The
        // listener removes itself first so later layouts do not reset the crop.
        cropImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        cropImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // In fit mode the stored rect is ignored, and the view keeps the crop
                        // window it chose itself.
                        if (!isForFit) {
                            Rect cropRect = getArguments().getParcelable(ARG_CROP_RECT);
                            cropImageView.setCropRect(cropRect);
                        }
                    }
                });


        Spinner spinner = view.findViewById(R.id.aspect_ratio_spinner);
        // Fit mode offers its own list of ratios. The same array is indexed by position in the
        // selection listener below, so the adapter and the parser always see the same entries.
        String[] aspectRatioArray = getResources().getStringArray(isForFit ? R.array.crop_ratios_for_fit : R.array.crop_ratios);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(), R.layout.spinner_item, aspectRatioArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 outside fit mode means free form. The current rect is read before
                // unlocking and set again after, so the window the user had stays in place.
                if (position == 0 && !isForFit) {
                    Rect cropRect = cropImageView.getCropRect();

                    cropImageView.setFixedAspectRatio(false);
                    cropImageView.setCropRect(cropRect);
                } else {
                    // Entries must look like "number:number": for example "4:3" splits into 4f and
                    // 3f and locks the window to that ratio. Without a colon, or with a
                    // non-numeric part, this throws.
                    String aspectRatioString = aspectRatioArray[position];
                    String[] aspectRatioSplit = aspectRatioString.split(":");
                    float widthRatio = Float.valueOf(aspectRatioSplit[0]);
                    float heightRatio = Float.valueOf(aspectRatioSplit[1]);
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(widthRatio, heightRatio);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // Starts on the first entry, which is free form outside fit mode.
        spinner.setSelection(0);
    }


    /**
     * Works only after onViewCreated has set cropImageView; before that the field is null.
     */
    public Rect getCropRect() {
        return cropImageView.getCropRect();
    }

}
