/*
 * Holds the two image views of one slider page, looked up once when the holder is created so that
 * binding code can set images without searching the view again.
 */
package com.example.secretplaces.Adapter;

import android.view.View;
import android.widget.ImageView;

import com.example.secretplaces.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
    View itemView;
    ImageView imageViewBackground;
    ImageView imageGifContainer;

    public SliderAdapterVH(View itemView) {
        super(itemView);
        imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
        imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
        this.itemView = itemView;
    }
}
