/*
 * Shows one sticker category as a grid. newInstance puts the drawable names and the colour type
 * into the arguments, and onCreateView reads them back, so they survive when the fragment is
 * recreated. Each cell is a 96 dp square image looked up by name among the drawables. A tap calls
 * the activity's onSnapFilter with that name, the type and an empty path.
 */
package com.om.tattoomyphoto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.om.tattoomyphoto.R;
import com.om.tattoomyphoto.main.GetSnapListener;

/**
 * A page of the sticker picker: a grid of one category's stickers. A tap hands the sticker's
 * name and colour type to the activity.
 */
public class StickerFragment extends Fragment {

    /**
     * Arguments are used rather than constructor fields because the framework recreates fragments
     * through the empty constructor.
     */
    public static StickerFragment newInstance(String[] stickers, String type) {
        Bundle args = new Bundle();
        args.putStringArray("stickers", stickers);
        args.putString("type", type);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] stickers = requireArguments().getStringArray("stickers");
        String type = requireArguments().getString("type");
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        GridView grid = new GridView(requireContext());
        // Auto-fit makes as many 96 dp columns as the width allows; for example, a 320 dp wide
        // screen gets 3.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(size);
        grid.setBackgroundResource(R.color.picker_background);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return stickers.length;
            }

            @Override
            public Object getItem(int position) {
                return stickers[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one, and only resets its size and
                // picture.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setImageResource(getResources().getIdentifier(stickers[position], "drawable",
                        requireContext().getPackageName()));
                return image;
            }
        });
        // The hosting activity must implement GetSnapListener, or this cast throws.
        grid.setOnItemClickListener((parent, view, position, id) ->
                ((GetSnapListener) requireActivity()).onSnapFilter(stickers[position], type, ""));
        return grid;
    }
}
