/*
 * Feeds an image slider from a list that only grows through addItem. The slider asks getCount how
 * many pages there are. onCreateViewHolder inflates one page layout. onBindViewHolder takes the
 * item at the page's position and has Glide load its URL into that page.
 */
package com.example.secretplaces.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.secretplaces.Model.SliderItem;
import com.example.secretplaces.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Slider pages, one for each added item. Each page loads its item's image URL into the background
 * image view with Glide.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapterVH> {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 and the slider has no pages until the first addItem.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds a page and shows it at once.
     */
    public void addItem(SliderItem sliderItem) {
        mSliderItems.add(sliderItem);
        // Without this call the slider keeps its old page count and never asks for the new page.
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the slider adds the page itself; the parent is still
        // passed so the layout's own size parameters apply.
        View inflate = LayoutInflater.from(context).inflate(R.layout.image_slider_layout_item, parent, false);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        SliderItem sliderItem = mSliderItems.get(position);
        Glide.with(viewHolder.itemView)
                .load(sliderItem.getImageUrl())
                .fitCenter()
                .into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }
}
