/*
 * Shows one image, whose URL comes from the "imageUrl" fragment argument, loaded by Glide with
 * center crop and no animation. A tap anywhere on the root view pops the fragment back stack,
 * which closes the view. With no arguments, imageUrl stays null and is still passed to Glide.
 */
package me.zalverel.module.news.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.views.ResizableImageView;

public class ExpandImageFragment extends BaseFragment implements View.OnClickListener {

    private String imageUrl;
    private View view;
    private ResizableImageView imgExpandImage;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString("imageUrl");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.expand_image_fragment, container, false);
        initView();
        return view;
    }

    private void initView() {
        view.setOnClickListener(this);
        imgExpandImage = (ResizableImageView) view.findViewById(R.id.imgExpandImage);
        // Loading happens in initView, which runs in onCreateView, so imageUrl must already be
        // read in onCreate.
        Glide.with(this.getContext()).load(imageUrl).crossFade().centerCrop().dontAnimate().into(imgExpandImage);
    }

    @Override
    public void onClick(View v) {
        // Pops the top back stack entry, so this fragment must have been added with addToBackStack
        // for the tap to close it.
        getFragmentManager().popBackStack();
    }
}
