/*
 * Builds the layers panel from the stickers FrameLayout given in setLayouts, which must be called
 * before getLayoutChild. getLayoutChild lists each ResizableStickerView child from last to first,
 * so the sticker drawn on top heads the list, and it skips any other view. Each row carries a
 * drawn snapshot of its sticker and a lock toggle. A tap on the row selects the sticker through
 * the activity's TouchEventListener and then clicks the container.
 */
package com.om.tattoomyphoto.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.om.tattoomyphoto.R;
import com.om.tattoomyphoto.msl.demo.view.ResizableStickerView;

/**
 * The layers panel: one row a sticker of the sticker layout, topmost first, with its picture and
 * a lock. A tap on a row selects that sticker and slides the panel out.
 */
public class ListFragment extends Fragment {
    private FrameLayout stickers;
    private FrameLayout container;
    private LinearLayout layersButton;
    private LinearLayout layerList;

    public void setLayouts(FrameLayout stickers, FrameLayout container, LinearLayout layersButton) {
        this.stickers = stickers;
        this.container = container;
        this.layersButton = layersButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, parent, false);
        layerList = view.findViewById(R.id.layer_list);
        return view;
    }

    /** Rebuilds the rows from the stickers now on the photo. */
    public void getLayoutChild(boolean refresh) {
        // Before the view exists there is no list to fill, so the call does nothing.
        if (layerList == null)
            return;
        layerList.removeAllViews();
        for (int i = stickers.getChildCount() - 1; i >= 0; i--) {
            if (stickers.getChildAt(i) instanceof ResizableStickerView)
                layerList.addView(makeRow((ResizableStickerView) stickers.getChildAt(i)));
        }
    }

    private View makeRow(ResizableStickerView sticker) {
        View row = getLayoutInflater().inflate(R.layout.row_layer, layerList, false);
        ((ImageView) row.findViewById(R.id.layer_image)).setImageBitmap(snapshot(sticker));
        ImageView lock = row.findViewById(R.id.layer_lock);
        showLock(lock, sticker);
        // A locked sticker loses its drag; unlocking gives it back.
        lock.setOnClickListener(v -> {
            // Any status other than UNLOCKED counts as locked here, so a tap on it unlocks the
            // sticker.
            boolean lockIt = sticker.getLockUnlockStatus().equals("UNLOCKED");
            sticker.setLockUnlockStatus(lockIt ? "LOCKED" : "UNLOCKED");
            sticker.setDefaultTouchListener(!lockIt);
            showLock(lock, sticker);
        });
        row.setOnClickListener(v -> {
            sticker.setBorderVisibility(true);
            ((ResizableStickerView.TouchEventListener) requireActivity()).onTouchDown(sticker);
            container.performClick();
        });
        return row;
    }

    private void showLock(ImageView lock, ResizableStickerView sticker) {
        lock.setImageResource(sticker.getLockUnlockStatus().equals("LOCKED") ? R.drawable.lock_locked : R.drawable.lock_unlocked);
    }

    private Bitmap snapshot(ResizableStickerView sticker) {
        // Each side is held to at least 1, because a sticker that is not yet laid out reports 0
        // and a bitmap cannot be made with a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, sticker.getWidth()), Math.max(1, sticker.getHeight()), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }
}
