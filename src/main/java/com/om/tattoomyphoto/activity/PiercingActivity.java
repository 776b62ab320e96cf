/*
 * Lets the user lay tattoo, piercing and text stickers over a photo, adjust the selected one, and
 * save the result as a PNG. onCreate decodes the photo on a worker thread and sizes the canvas
 * layout and watermark to it. The sticker pages call onSnapFilter, which builds a
 * ResizableStickerView in the sticker layer through addSticker. A sticker's visible border marks
 * it as selected: touch callbacks set it, and the footer controls, seek bars and colour picker act
 * on the first bordered sticker. The done button flattens the canvas and SaveImageAsync writes it,
 * adds the watermark when required, and opens the share screen.
 */
package com.om.tattoomyphoto.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.om.tattoomyphoto.R;
import com.om.tattoomyphoto.adapter.PeircingStickerViewPagerAdapter;
import com.om.tattoomyphoto.adapter.TattooStickerViewPagerAdapter;
import com.om.tattoomyphoto.astuetz.PagerSlidingTabStrip;
import com.om.tattoomyphoto.constant.Constants;
import com.om.tattoomyphoto.constant.RepeatListener;
import com.om.tattoomyphoto.fragments.ListFragment;
import com.om.tattoomyphoto.inhouse.adslibrary.Ads_init;
import com.om.tattoomyphoto.main.GetSnapListener;
import com.om.tattoomyphoto.main.PreferenceHelper;
import com.om.tattoomyphoto.msl.demo.view.ComponentInfo;
import com.om.tattoomyphoto.msl.demo.view.ResizableStickerView;
import com.om.tattoomyphoto.textautofit.AutoResizeTextView;
import com.om.tattoomyphoto.utility.ImageUtils;
import com.om.tattoomyphoto.uz.shift.colorpicker.LineColorPicker;
import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.FileOutputStream;

public class PiercingActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ResizableStickerView.TouchEventListener, GetSnapListener {
    /**
     * Static snapshot of the canvas, taken just before PickColorImageActivity is opened; after a
     * text-editor result, a non-null value here is added as a sticker.
     */
    public static Bitmap bitmHold = null;
    /**
     * Request code for the text editor; the premium screen and the colour picker use the literal
     * codes 1018 and 1019 instead.
     */
    private static final int TEXT_ACTIVITY = 908;
    public LinearLayout btn_layControls;
    public ListFragment listFragment;
    public ImageView imgBack;
    public RelativeLayout watermark_rel;
    public FrameLayout lay_container;
    /**
     * Text style state. openTextActivity sends these fields to the editor, and a text-editor
     * result overwrites them, so each new text starts with the last style used.
     */
    int bgAlpha = 0;
    int bgColor = Color.BLACK;
    String bgDrawable = "0";
    Bitmap bitmapUserImage = null;
    String fontName = "defaultfont.ttf";
    /**
     * Icons of the four sticker-edit tabs, parallel to txtArr; index 3 is the edit/zoom tab, which
     * removeImageViewControll and the edit case restyle directly.
     */
    private ImageView[] imgArr = new ImageView[4];
    ImageView background_img;
    public AutoResizeTextView watermark_text;
    /**
     * Intervals in milliseconds handed to RepeatListener for the four arrow buttons, together with
     * normalInterval (200 then 25).
     */
    int initialInterval = 200;
    /**
     * Records which watermark face is showing, so flipCard can pick which of the image and the
     * text it animates out.
     */
    private boolean mIsBackVisible = false;
    public AnimatorSet mSetRightOut;
    public AnimatorSet mSetLeftIn;
    int normalInterval = 25;
    private RelativeLayout lay_Tattoo;
    private RelativeLayout lay_peircing;
    private RelativeLayout lay_textTattoo;
    private LineColorPicker horizontalPickerColor;
    InterstitialAd mInterstitialAd;
    float rotation = 0;
    private RelativeLayout lay_touchremove;
    private LinearLayout footer_main;
    int shadowColor = Color.BLACK;
    int shadowProg = 0;
    RelativeLayout lay_sticker, lay_editStkr, lay_color, lay_opacty, lay_controls, lay_StkrMain;
    RelativeLayout main_rel;
    LinearLayout controlsStkr, opacityStkr, colorStkr;
    private ViewPager viewPagerTatto;
    private ViewPager viewPagerPiercing;
    RelativeLayout relativeTattos;
    RelativeLayout relativePiercing;
    FrameLayout txt_stkr_rel;
    Bitmap watermarkBitmap;
    private TextView[] txtArr = new TextView[4];
    boolean showWatermark = true;
    private LinearLayout footer_stkr;
    /**
     * Last colour applied to the selected sticker; used as the picker's starting selection and as
     * the initial colour of the AmbilWarna dialog and the image colour picker.
     */
    int stkrColorSet = Color.parseColor("#ffffff");
    PeircingStickerViewPagerAdapter peircing_adapter;
    PagerSlidingTabStrip tattoo_tabs, peircing_tabs;
    TattooStickerViewPagerAdapter tattoo_adapter;
    public ImageView watermark_image;
    private SeekBar alpha_seekBar, hueSeekbar;
    String lastAction = "";
    int tAlpha = 100;
    int tColor = -1;
    /**
     * Bounds the decoded photo is resized into; the height excludes the header and footer bars.
     */
    float screenWidth, screenHeight;
    /**
     * Colour mode for the next sticker, set just before addSticker and stored as the sticker's
     * COLORTYPE.
     */
    String color_Type;
    ImageView imgBackSticker, imgDone;
    private Typeface ttf, ttfHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the first layout pass already uses
        // the full display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pircing);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Available photo height is the display height minus the header and footer heights, for
        // example 1920 - (150 + 150) = 1620 pixels.
        screenHeight = metrics.heightPixels - (getResources().getDimension(R.dimen.header_height) + getResources().getDimension(R.dimen.footer_height));
        // The interstitial exists only when ads are enabled, so every later use has to stay behind
        // the same check. After each close, the listener loads a fresh ad so one can be ready for
        // the next save.
        if (!PreferenceHelper.getInstance().getIsAdsDisabled()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(PreferenceHelper.getInstance().getInterstitialId());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }
        // Premium users get no watermark; onResume and the 1018 result check this again in case
        // the status changes while the screen is open.
        if (PreferenceHelper.getInstance().getIsPremiumUser())
            showWatermark = false;
        else
            showWatermark = true;

        // intilization has to run before initViewPager, because the tab strips are given the
        // typeface ttf that intilization loads.
        intilization();
        initViewPager();

        ttfHeader = Constants.getHeaderTypeface(this);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.textview_title);
        tv.setText(getString(R.string.app_name));
        TextView txtHeader = (TextView) findViewById(R.id.txtheader1);
        txtHeader.setTypeface(ttfHeader);

        // The photo path arrives as the "imagePath" extra; without extras no photo is decoded and
        // the canvas keeps its layout size.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            decodeAndCropUserimage(extras.getString("imagePath"));
        }
        // Turns the palette's colour strings into ints for the horizontal colour picker.
        int[] colors = new int[Constants.pallete.length];
        for (int index = 0; index < colors.length; index++) {
            colors[index] = Color.parseColor(Constants.pallete[index]);
        }

        horizontalPickerColor = (LineColorPicker) findViewById(R.id.picker1);
        horizontalPickerColor.setColors(colors);
        horizontalPickerColor.setSelectedColor(stkrColorSet);
        // Applies the picker's starting colour to the bordered sticker, if one exists, and from
        // then on every picker change goes through updateColor.
        updateColor(horizontalPickerColor.getColor());
        horizontalPickerColor.setOnColorChangedListener(color -> updateColor(color));
        // The sticker pager panel consumes every touch, so taps on it never fall through to the
        // canvas below.
        lay_sticker.setOnTouchListener((view, event) -> true);

        ImageButton btnRightS = findViewById(R.id.btnRightS);
        ImageButton btnUpS = findViewById(R.id.btnUpS);
        ImageButton btnDownS = findViewById(R.id.btnDownS);
        View btnLeftS = findViewById(R.id.btnLeftS);

        // Each arrow button nudges the selected sticker repeatedly while it is held. Up maps to
        // decY and down to incrY because screen Y grows downward.
        btnLeftS.setOnTouchListener(new RepeatListener(initialInterval, normalInterval, null, v -> {
            updatePositionSticker("decX");
        }));

        btnRightS.setOnTouchListener(new RepeatListener(initialInterval, normalInterval, null, v -> {
            updatePositionSticker("incrX");
        }));

        btnUpS.setOnTouchListener(new RepeatListener(initialInterval, normalInterval, null, v -> {
            updatePositionSticker("decY");
        }));

        btnDownS.setOnTouchListener(new RepeatListener(initialInterval, normalInterval, null, v -> {
            updatePositionSticker("incrY");
        }));

        // Hides the watermark immediately for premium users; any exception is only printed.
        if (!showWatermark) {
            try {
                watermark_rel.clearAnimation();
                watermark_rel.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds views, routes clicks and seek bar changes to this activity, highlights the first edit
     * tab and places the list fragment in lay_container.
     */
    private void intilization() {
        ttf = Constants.getTextTypeface(this);
        lay_container = (FrameLayout) findViewById(R.id.lay_container);
        lay_container.setOnClickListener(this);
        lay_touchremove = (RelativeLayout) findViewById(R.id.lay_touchremove);
        lay_StkrMain = (RelativeLayout) findViewById(R.id.lay_StkrMain);
        main_rel = (RelativeLayout) findViewById(R.id.main_rel);
        background_img = (ImageView) findViewById(R.id.background_img);
        txt_stkr_rel = (FrameLayout) findViewById(R.id.txt_stkr_rel);
        lay_Tattoo = (RelativeLayout) findViewById(R.id.lay_Tattoo);
        lay_peircing = (RelativeLayout) findViewById(R.id.lay_peircing);
        lay_textTattoo = (RelativeLayout) findViewById(R.id.lay_textTattoo);
        lay_sticker = (RelativeLayout) findViewById(R.id.lay_sticker);
        footer_main = (LinearLayout) findViewById(R.id.footer_main);
        footer_stkr = (LinearLayout) findViewById(R.id.footer_stkr);
        watermark_rel = findViewById(R.id.watermark_rel);
        watermark_image = findViewById(R.id.watermark_image);
        watermark_text = findViewById(R.id.watermark_text);
        opacityStkr = (LinearLayout) findViewById(R.id.opacityStkr);
        controlsStkr = (LinearLayout) findViewById(R.id.controlsStkr);
        colorStkr = (LinearLayout) findViewById(R.id.colorStkr);
        alpha_seekBar = (SeekBar) findViewById(R.id.alpha_seekBar);
        hueSeekbar = (SeekBar) findViewById(R.id.hue_seekBar);
        lay_editStkr = (RelativeLayout) findViewById(R.id.lay_editStkr);
        lay_color = (RelativeLayout) findViewById(R.id.lay_color);
        lay_opacty = (RelativeLayout) findViewById(R.id.lay_opacty);
        lay_controls = (RelativeLayout) findViewById(R.id.lay_controls);
        lay_editStkr.setOnClickListener(this);
        lay_color.setOnClickListener(this);
        lay_opacty.setOnClickListener(this);
        lay_controls.setOnClickListener(this);
        // Hue progress 1 is the reset value that updateColor, addSticker and the cancel button
        // also use.
        hueSeekbar.setProgress(1);

        // Both seek bars share onProgressChanged, which tells them apart by view id.
        alpha_seekBar.setOnSeekBarChangeListener(this);
        hueSeekbar.setOnSeekBarChangeListener(this);
        imgDone = (ImageView) findViewById(R.id.img_done);
        imgBackSticker = (ImageView) findViewById(R.id.btn_back_sticker);
        imgBackSticker.setOnClickListener(this);
        btn_layControls = (LinearLayout) findViewById(R.id.btn_layControls);
        imgDone.setOnClickListener(this);
        imgDone.setVisibility(View.VISIBLE);
        btn_layControls.setOnClickListener(this);
        lay_Tattoo.setOnClickListener(this);
        lay_peircing.setOnClickListener(this);
        lay_textTattoo.setOnClickListener(this);
        lay_touchremove.setOnClickListener(this);

        imgArr[0] = (ImageView) findViewById(R.id.img1);
        imgArr[1] = (ImageView) findViewById(R.id.img2);
        imgArr[2] = (ImageView) findViewById(R.id.img3);
        imgArr[3] = (ImageView) findViewById(R.id.img4);
        txtArr[0] = (TextView) findViewById(R.id.txt1);
        txtArr[1] = (TextView) findViewById(R.id.txt2);
        txtArr[2] = (TextView) findViewById(R.id.txt3);
        txtArr[3] = (TextView) findViewById(R.id.txt4);
        // The controls tab (img1) starts highlighted, to match the controls panel.
        setSelected(R.id.img1);
        relativeTattos = (RelativeLayout) findViewById(R.id.view_tattooPager);
        relativePiercing = (RelativeLayout) findViewById(R.id.view_peircingPager);
        // The list fragment gets the sticker layer, its own container and the button that reopens
        // it.
        listFragment = new ListFragment();
        listFragment.setLayouts(txt_stkr_rel, lay_container, btn_layControls);
        showFragment(listFragment);

        // Touches handled by the canvas itself deselect every sticker and close the edit panel.
        // Returning false leaves the event unconsumed.
        main_rel.setOnTouchListener((v, event) -> {
            onTouchApply();
            return false;
        });
        // The edit panel swallows its touches so they never reach the canvas listener, which would
        // deselect the sticker being edited.
        lay_StkrMain.setOnTouchListener((v, event) -> true);
    }

    private void showFragment(Fragment fragmentNew) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing under the tag "fragment" keeps at most one fragment in lay_container; the
        // commit runs asynchronously.
        fragmentTransaction.replace(R.id.lay_container, fragmentNew, "fragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // One handler for every clickable view registered with this activity, chosen by view id.
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            // Deselects stickers, then opens the premium screen with code 1018; the result handler
            // re-checks premium status to drop the watermark.
            case R.id.watermark_rel:
                removeImageViewControll();
                lastAction = "watermark";
                Intent intent = new Intent(PiercingActivity.this
                        , PremiumActivity.class);
                intent.putExtra("fromActivity", "Peircing");
                startActivityForResult(intent, 1018);
                break;
            // Shows the tattoo pager and hides the piercing pager inside the sticker panel. Which
            // pager is visible decides where onActivityResult forwards results.
            case R.id.lay_Tattoo:
                removeImageViewControll();
                lay_StkrMain.setVisibility(View.GONE);
                footer_stkr.setVisibility(View.GONE);
                btn_layControls.setVisibility(View.GONE);
                relativePiercing.setVisibility(View.GONE);
                relativeTattos.setVisibility(View.VISIBLE);
                lay_sticker.setVisibility(View.VISIBLE);
                break;
            // Same as the tattoo case, but with the piercing pager visible.
            case R.id.lay_peircing:
                removeImageViewControll();
                lay_StkrMain.setVisibility(View.GONE);
                footer_stkr.setVisibility(View.GONE);
                btn_layControls.setVisibility(View.GONE);

                relativePiercing.setVisibility(View.VISIBLE);
                relativeTattos.setVisibility(View.GONE);
                lay_sticker.setVisibility(View.VISIBLE);
                break;
            // Closes the edit panel and opens the text editor; the resulting sticker is added in
            // onActivityResult.
            case R.id.lay_textTattoo:
                removeImageViewControll();
                lay_StkrMain.setVisibility(View.GONE);
                footer_stkr.setVisibility(View.GONE);
                openTextActivity();
                break;
            // The controls, opacity and colour sub-panels are exclusive: each tab shows one, hides
            // the other two and highlights its own icon (img1 controls, img2 colour, img3
            // opacity).
            case R.id.lay_controls:
                opacityStkr.setVisibility(View.GONE);
                controlsStkr.setVisibility(View.VISIBLE);
                colorStkr.setVisibility(View.GONE);

                setSelected(R.id.img1);
                break;

            case R.id.lay_opacty:
                opacityStkr.setVisibility(View.VISIBLE);
                controlsStkr.setVisibility(View.GONE);
                colorStkr.setVisibility(View.GONE);

                setSelected(R.id.img3);
                break;

            case R.id.lay_color:
                opacityStkr.setVisibility(View.GONE);
                controlsStkr.setVisibility(View.GONE);
                colorStkr.setVisibility(View.VISIBLE);

                setSelected(R.id.img2);
                break;
            // The edit tab toggles zoom mode on every bordered sticker; the loop does not break
            // after the first one.
            case R.id.lay_editStkr:
                opacityStkr.setVisibility(View.GONE);
                controlsStkr.setVisibility(View.GONE);
                colorStkr.setVisibility(View.GONE);
                // Passing 0 matches no view id, so all four tab icons lose their highlight.
                setSelected(0);
                int countStkr = txt_stkr_rel.getChildCount();
                for (int i = 0; i < countStkr; i++) {
                    View viewS = txt_stkr_rel.getChildAt(i);
                    if (viewS instanceof ResizableStickerView) {
                        if (!((ResizableStickerView) viewS).getBorderVisbilty())
                            continue;

                        // A sticker that is not yet in edit state gets zoomed in, the edit tab
                        // highlighted and the watermark hidden. Otherwise the zoom is undone and
                        // the watermark comes back when required.
                        if (!((ResizableStickerView) viewS).getEditClickIs()) {
                            imgArr[3].setColorFilter(getResources().getColor(R.color.colorPrimary));
                            txtArr[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                            watermark_rel.setVisibility(View.GONE);
                            onEditSticker(viewS, true);
                        } else {
                            imgArr[3].setImageResource(R.drawable.edit);
                            txtArr[3].setTextColor(ContextCompat.getColor(this, R.color.white));
                            if (!PreferenceHelper.getInstance().getIsAdsDisabled() && showWatermark)
                                watermark_rel.setVisibility(View.VISIBLE);
                            onEditSticker(viewS, false);
                        }
                    }
                }
                break;
            // Done slides the list out, closes the edit panel and deselects. While the canvas is
            // zoomed (scale above 1), this tap only resets the zoom through
            // removeImageViewControll, so saving needs a second tap.
            case R.id.img_done:
                if (lay_container.getVisibility() == View.VISIBLE) {
                    lay_container.animate().translationX(-lay_container.getRight())
                            .setDuration(200)
                            .setInterpolator(new AccelerateInterpolator())
                            .start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lay_container.setVisibility(View.GONE);
                            btn_layControls.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                if (lay_StkrMain.getVisibility() == View.VISIBLE) {
                    footer_main.setVisibility(View.VISIBLE);
                    lay_StkrMain.setVisibility(View.GONE);
                    footer_stkr.setVisibility(View.GONE);
                }
                // This check reads the scale before removeImageViewControll resets it to 1, which
                // is why it comes first.
                if (main_rel.getScaleX() > 1) {
                    removeImageViewControll();
                } else {
                    removeImageViewControll();
                    new SaveImageAsync().execute("");
                }
                break;
            case R.id.btn_back_sticker:
                onBackPressed();
                break;
            // Opens a full colour dialog seeded with the current sticker colour; OK applies the
            // choice through updateColor and cancel does nothing.
            case R.id.btn_txtColor1:
                new AmbilWarnaDialog(this, stkrColorSet, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        updateColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                }).show();
                break;
            // Captures the canvas for the colour picker screen. The selected index is recorded
            // first, because deselecting clears the border that marks it.
            case R.id.btn_piclColorS:
                bitmHold = null;
                int visiblePosition = getRemoveBoderPosition();
                removeImageViewControll();
                // The watermark view is hidden during the capture so it does not appear in the
                // picked image; it comes back right after when required.
                watermark_rel.setVisibility(View.GONE);
                bitmHold = viewToBitmap(main_rel);
                if (!PreferenceHelper.getInstance().getIsAdsDisabled() && showWatermark)
                    watermark_rel.setVisibility(View.VISIBLE);
                Intent intentT = new Intent(this, PickColorImageActivity.class);
                intentT.putExtra("way", "stkr");
                intentT.putExtra("visiPosition", visiblePosition);
                intentT.putExtra("color", stkrColorSet);
                startActivityForResult(intentT, 1019);
                break;
            // Resets the selected sticker to hue mode with hue 1 and moves the colour picker to
            // position 2 or 0, depending on getColorBlackIs. Only the first bordered sticker is
            // changed.
            case R.id.btnCancel:
                int countCancel = txt_stkr_rel.getChildCount();
                for (int i = 0; i < countCancel; i++) {
                    View viewS = txt_stkr_rel.getChildAt(i);
                    if (viewS instanceof ResizableStickerView) {
                        if (!((ResizableStickerView) viewS).getBorderVisbilty())
                            continue;
                        hueSeekbar.setProgress(1);
                        // setProgress(1) above can fire onProgressChanged, which already sets
                        // colored mode; the explicit calls below make sure of it even when
                        // progress was already 1.
                        if (((ResizableStickerView) viewS).getColorBlackIs())
                            horizontalPickerColor.setSelectedColorPosition(2);
                        else
                            horizontalPickerColor.setSelectedColorPosition(0);
                        ((ResizableStickerView) viewS).setColorType("colored");
                        ((ResizableStickerView) viewS).setHueProg(1);
                        break;
                    }
                }
                break;
            // Slides the list off to the left over 200 ms. The delayed runnable hides it only
            // after the animation has had time to finish, then shows the reopen button.
            case R.id.lay_container:
                lay_container.animate().translationX(-lay_container.getRight())
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lay_container.setVisibility(View.GONE);
                        btn_layControls.setVisibility(View.VISIBLE);
                    }
                }, 200);
                break;
            case R.id.lay_touchremove:
                onTouchApply();
                break;
            // Toggles the sticker list: a hidden list is made visible and slides back to its left
            // edge; a visible list slides out and is hidden after 200 ms.
            case R.id.btn_layControls:
                removeImageViewControll();
                if (lay_StkrMain.getVisibility() == View.VISIBLE) {
                    footer_main.setVisibility(View.VISIBLE);
                    lay_StkrMain.setVisibility(View.GONE);
                    footer_stkr.setVisibility(View.GONE);
                }
                if (lay_container.getVisibility() == View.GONE) {
                    btn_layControls.setVisibility(View.GONE);
                    listFragment.getLayoutChild(true);
                    lay_container.setVisibility(View.VISIBLE);
                    lay_container.animate().translationX(lay_container.getLeft()).setDuration(200)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                } else {
                    lay_container.setVisibility(View.VISIBLE);
                    lay_container.animate().translationX(-lay_container.getRight()).setDuration(200)
                            .setInterpolator(new AccelerateInterpolator())
                            .start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lay_container.setVisibility(View.GONE);
                            btn_layControls.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;
        }

    }

    /**
     * Zooms the canvas so the chosen sticker nearly fills the shorter side of the canvas's parent,
     * or undoes that zoom. The sticker's buttons and circle follow hideButtons, and the other
     * stickers' touch handling is then adjusted.
     */
    private void onEditSticker(View view, boolean hideButtons) {
        ResizableStickerView stkView = (ResizableStickerView) view;
        stkView.setDrawCircleEnable(hideButtons);
        stkView.setEnableButtons(hideButtons);
        // The centre is found with integer division of the size, so a width of 301 gives an offset
        // of 150.
        float stkViewCenterX = view.getX() + view.getWidth() / 2;
        float stkViewCenterY = view.getY() + view.getHeight() / 2;
        RelativeLayout liMain = (RelativeLayout) main_rel.getParent();
        // The shorter parent side is the target span for the sticker's diagonal.
        float preParentSurface = Math.min(liMain.getWidth(), liMain.getHeight());
        // Diagonal of the sticker's bounding box, for example 300 x 300 gives about 424.3.
        float stkSurface = (float) Math.sqrt((view.getWidth() * view.getWidth() + view.getHeight() * view.getHeight()));
        // Translation that moves the sticker centre onto the parent centre, net of the canvas's
        // current offset.
        float tempX = (liMain.getWidth() / 2) - stkViewCenterX - main_rel.getX();
        float tempY = (liMain.getHeight() / 2) - stkViewCenterY - main_rel.getY();
        // Scale is shorter side / (diagonal * sticker scale - 2 * mesh margin - 2 * anchor
        // radius). With a 1080 side, a 424.3 diagonal, scale 1 and margins of 10 and 12, that is
        // 1080 / 380.3, about 2.84. Values below 1 are skipped, so this never shrinks the canvas.
        if (hideButtons) {
            float parentScale = preParentSurface / ((stkSurface * stkView.getmScaleFactor())
                    - (getResources().getDimension(R.dimen.mesh_margin) * 2 + getResources().getDimension(R.dimen.anchor_radius) * 2));
            if (parentScale >= 1) {
                scaleParent(main_rel, parentScale, parentScale, stkViewCenterX,
                        stkViewCenterY, tempX, tempY);
                stkView.updateStickerOnParentScale(parentScale, false);
                stkView.setParentScale(parentScale);
            }

        } else {
            scaleParent(main_rel, 1, 1, stkViewCenterX,
                    stkViewCenterY, 0, 0);
            // Leaving edit mode divides out the stored parent scale, so the sticker's own drawing
            // returns to its unzoomed size before the scale is reset to 1.
            stkView.updateStickerOnParentScale(1 / stkView.getParentScale(), false);
            stkView.setParentScale(1);
        }
        lockUnLockHandleInEditMode(view, hideButtons);
    }

    /**
     * Scale, pivot and translation are set together, so the pivot given by the caller is the point
     * that stays fixed.
     */
    private void scaleParent(ViewGroup parent, float scaleX, float scaleY, float pivotX, float pivotY, float translationX, float translationY) {
        parent.setScaleX(scaleX);
        parent.setScaleY(scaleY);
        parent.setPivotX(pivotX);
        parent.setPivotY(pivotY);
        parent.setTranslationX(translationX);
        parent.setTranslationY(translationY);
        parent.invalidate();
    }

    /**
     * Builds two independent tab strip and pager pairs, one for tattoo stickers and one for
     * piercing stickers. Both use the activity's fragment manager and start on page 0.
     */
    private void initViewPager() {

        tattoo_tabs = (PagerSlidingTabStrip) findViewById(R.id.tattoo_tabs);
        peircing_tabs = (PagerSlidingTabStrip) findViewById(R.id.peircing_tabs);
        viewPagerTatto = (ViewPager) findViewById(R.id.tattooPager);
        viewPagerPiercing = (ViewPager) findViewById(R.id.peircingPager);

        // for tattoo
        tattoo_adapter = new TattooStickerViewPagerAdapter(this, getSupportFragmentManager());
        viewPagerTatto.setAdapter(tattoo_adapter);
        tattoo_tabs.setViewPager(viewPagerTatto);
        tattoo_tabs.setTypeface(ttf, Typeface.NORMAL);
        viewPagerTatto.setCurrentItem(0);

        // for piercing
        peircing_adapter = new PeircingStickerViewPagerAdapter(this, getSupportFragmentManager());
        viewPagerPiercing.setAdapter(peircing_adapter);
        peircing_tabs.setViewPager(viewPagerPiercing);
        peircing_tabs.setTypeface(ttf, Typeface.NORMAL);
        viewPagerPiercing.setCurrentItem(0);

    }

    /**
     * Applies a colour to the first bordered sticker only. With no sticker selected, nothing
     * changes, including stkrColorSet.
     */
    public void updateColor(int color) {
        int countStkr = txt_stkr_rel.getChildCount();
        for (int i = 0; i < countStkr; i++) {
            View viewS = txt_stkr_rel.getChildAt(i);
            if (viewS instanceof ResizableStickerView) {
                if (!((ResizableStickerView) viewS).getBorderVisbilty())
                    continue;
                // Resetting hue can fire onProgressChanged, which switches the sticker to colored
                // mode; setColorType("white") comes after it so the colour tint wins.
                hueSeekbar.setProgress(1);
                ((ResizableStickerView) viewS).setColor(color);
                ((ResizableStickerView) viewS).setColorType("white");
                stkrColorSet = color;
                horizontalPickerColor.setSelectedColor(color);
                break;
            }
        }
    }

    /**
     * Opens the text editor with a square box of mesh_container_width, capped at the sticker
     * layer's height and centred in it. For a 1080 x 900 layer and a 600 side, the box sits at
     * (240, 150).
     */
    private void openTextActivity() {
        Intent intent = new Intent(PiercingActivity.this,
                TextEditActivity.class);
        Bundle bundle = new Bundle();
        int stkrSurface = (int) getResources().getDimension(R.dimen.mesh_container_width);
        if (stkrSurface > txt_stkr_rel.getHeight())
            stkrSurface = txt_stkr_rel.getHeight();
        float posX = txt_stkr_rel.getWidth() / 2 - stkrSurface / 2;
        float posY = txt_stkr_rel.getHeight() / 2 - stkrSurface / 2;
        bundle.putFloat("X", posX);
        bundle.putFloat("Y", posY);
        bundle.putInt("wi", stkrSurface);
        bundle.putInt("he", stkrSurface);
        bundle.putString("text", "");
        // Sends the last text style back so the editor opens with it.
        bundle.putString("fontName", fontName);
        bundle.putInt("tColor", tColor);
        bundle.putInt("tAlpha", tAlpha);
        bundle.putInt("shadowColor", shadowColor);
        bundle.putInt("shadowProg", shadowProg);
        bundle.putString("bgDrawable", bgDrawable);
        bundle.putInt("bgColor", bgColor);
        bundle.putInt("bgAlpha", bgAlpha);
        bundle.putFloat("rotation", rotation);
        bundle.putString("view", "tattoo");
        intent.putExtras(bundle);
        startActivityForResult(intent, TEXT_ACTIVITY);
    }

    /**
     * Closes the edit panel, if it is open, and deselects every sticker.
     */
    public void onTouchApply() {
        if (lay_StkrMain.getVisibility() == View.VISIBLE) {
            lay_StkrMain.setVisibility(View.GONE);
            footer_stkr.setVisibility(View.GONE);
            footer_main.setVisibility(View.VISIBLE);
        }
        removeImageViewControll();
    }

    /**
     * Callback from a sticker page. An empty pathByte adds the resource sticker id_URL with the
     * given colour type; otherwise a colored sticker is added with an empty resource path.
     */
    @Override
    public void onSnapFilter(String id_URL, String type, String pathByte) {
        lay_sticker.setVisibility(View.GONE);
        btn_layControls.setVisibility(View.VISIBLE);
        if (pathByte.equals("")) {
            color_Type = type;
            addSticker(id_URL, null);
        } else {
            color_Type = "colored";
            addSticker("", null);
        }
    }

    /**
     * Renders a view at its current size into a new ARGB_8888 bitmap. A zero width or height makes
     * createBitmap throw; the finally block still releases the drawing cache before the exception
     * propagates.
     */
    private Bitmap viewToBitmap(View view) {
        Bitmap returnedBitmap = null;
        try {
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);
        } finally {
            view.destroyDrawingCache();
        }
        // Return the bitmap
        return returnedBitmap;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Also runs for programmatic setProgress calls, for example when touchDown loads a
        // sticker's own values into the bars. Only the first bordered sticker is changed.
        if (seekBar.getId() == R.id.alpha_seekBar) {
            int counts = txt_stkr_rel.getChildCount();
            for (int k = 0; k < counts; k++) {
                View view = txt_stkr_rel.getChildAt(k);
                if (view instanceof ResizableStickerView) {
                    if (!((ResizableStickerView) view).getBorderVisbilty())
                        continue;
                    ((ResizableStickerView) view).setAlphaProg(progress);
                    // Stops after the first bordered sticker, so a second selected sticker keeps
                    // its old value.
                    break;
                }
            }
        } else if (seekBar.getId() == R.id.hue_seekBar) {
            // Moving the hue bar always switches the sticker to colored mode, dropping any solid
            // tint set by updateColor.
            int counts = txt_stkr_rel.getChildCount();
            for (int k = 0; k < counts; k++) {
                View view = txt_stkr_rel.getChildAt(k);
                if (view instanceof ResizableStickerView) {
                    if (!((ResizableStickerView) view).getBorderVisbilty())
                        continue;
                    ((ResizableStickerView) view).setColorType("colored");
                    ((ResizableStickerView) view).setHueProg(progress);
                    break;
                }
            }
        }

    }

    /**
     * Gives every sticker the new canvas bounds; called once the decoded photo has set the canvas
     * size.
     */
    public void setParentWidthHeight(int width, int height) {
        int countStkr = txt_stkr_rel.getChildCount();
        for (int i = 0; i < countStkr; i++) {
            View viewS = txt_stkr_rel.getChildAt(i);
            if (viewS instanceof ResizableStickerView) {
                ((ResizableStickerView) viewS).setMainLayoutWH(width, height);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onTouchDown(View view) {
        // A plain touch selects this sticker exclusively; rotate and scale gestures pass
        // "viewboder" and leave other selections alone.
        touchDown(view, "hideboder");
    }

    @Override
    public void onTouchMove(View view) {
        touchMove(view);
    }

    @Override
    public void onTouchUp(View view) {
        touchUp(view);
    }

    /**
     * Optionally deselects all other stickers, then loads the touched sticker's opacity and colour
     * into the controls and opens the edit panel.
     */
    private void touchDown(View view, String type) {
        if (type.equals("hideboder")) {
            int countStkr = txt_stkr_rel.getChildCount();
            for (int i = 0; i < countStkr; i++) {
                View viewS = txt_stkr_rel.getChildAt(i);
                if (viewS instanceof ResizableStickerView) {
                    if (viewS != view) {
                        ((ResizableStickerView) viewS).setBorderVisibility(false);
                        ((ResizableStickerView) viewS).setEditClickIs(false);
                        ((ResizableStickerView) viewS).setDrawCircleEnable(false);
                    }

                }
            }
        }

        if (view instanceof ResizableStickerView) {

            // This setProgress can fire onProgressChanged, which writes the value back to the
            // first bordered sticker; for a sticker that is already selected, that is the same
            // value.
            alpha_seekBar.setProgress(((ResizableStickerView) view).getAlphaProg());
            stkrColorSet = ((ResizableStickerView) view).getColor();

            // White-mode stickers restore the picker selection; other stickers restore their hue,
            // which keeps them in colored mode.
            if (((ResizableStickerView) view).getColorType().equals("white"))
                horizontalPickerColor.setSelectedColor(stkrColorSet);
            else
                hueSeekbar.setProgress(((ResizableStickerView) view).getHueProg());

            if (lay_StkrMain.getVisibility() == View.GONE) {
                footer_main.setVisibility(View.GONE);
                lay_StkrMain.setVisibility(View.VISIBLE);
                footer_stkr.setVisibility(View.VISIBLE);
            }
        }
    }

    private void touchMove(View view) {
    }

    private void touchUp(View view) {
    }

    @Override
    public void onDelete() {
        // Closes the edit panel after the sticker view reports a deletion.
        if (lay_StkrMain.getVisibility() == View.VISIBLE) {
            lay_StkrMain.setVisibility(View.GONE);
            footer_stkr.setVisibility(View.GONE);
            footer_main.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCenterXY(View view) {
    }

    @Override
    public void onCenterX(View view) {
    }

    @Override
    public void onCenterY(View view) {
    }

    @Override
    public void onOtherXY(View view) {
    }

    @Override
    public void onRotateDown(View view) {
        // Rotate and scale gestures select without hiding other borders, unlike onTouchDown.
        touchDown(view, "viewboder");
    }

    @Override
    public void onRotateMove(View view) {
        touchMove(view);
    }

    @Override
    public void onRotateUp(View view) {
        touchUp(view);
    }

    @Override
    public void onScaleDown(View view) {
        touchDown(view, "viewboder");
    }

    @Override
    public void onScaleMove(View view) {
        touchMove(view);
    }

    @Override
    public void onScaleUp(View view) {
        touchUp(view);
    }

    @Override
    public byte[] getResBytes(Context context, String resId) {
        return null;
    }

    /**
     * Creates a copy from the source sticker's ComponentInfo and adds it as the last child, so it
     * draws above the others. The copy gets the border while the source was deselected first.
     */
    @Override
    public void onDuplicate(View view) {
        removeImageViewControll();
        ResizableStickerView stkrs = new ResizableStickerView(this);
        stkrs.setOnTouchCallbackListener(this);
        stkrs.setMainLayoutWH(main_rel.getWidth(), main_rel.getHeight());
        ResizableStickerView extView = (ResizableStickerView) view;
        // Colour and hue are read from the source's ComponentInfo and reapplied according to its
        // colour type.
        stkrs.setComponentInfo(extView.getComponentInfo(), false);
        stkrs.setId(View.generateViewId());
        txt_stkr_rel.addView(stkrs);
        if (extView.getComponentInfo().getCOLORTYPE().equals("white"))
            stkrs.setColor(extView.getComponentInfo().getSTC_COLOR());
        else
            stkrs.setHueProg(extView.getComponentInfo().getSTC_HUE());
        stkrs.setBorderVisibility(true);
    }

    /**
     * In edit mode the touch listener is cleared on every sticker other than the zoomed one. When
     * leaving edit mode, unlocked stickers first get their default touch handling back.
     */
    private void lockUnLockHandleInEditMode(View view, boolean limitTouch) {
        int countStkr = txt_stkr_rel.getChildCount();
        for (int i = 0; i < countStkr; i++) {
            View viewS = txt_stkr_rel.getChildAt(i);
            if (viewS instanceof ResizableStickerView) {
                if (viewS != view) {
                    if (!limitTouch) {
                        if (((ResizableStickerView) viewS).getLockUnlockStatus().equals("UNLOCKED"))
                            ((ResizableStickerView) viewS).setDefaultTouchListener(true);
                    }
                    ((ResizableStickerView) viewS).setOnTouchListener(null);
                }
            }

        }
    }

    /**
     * Shows the main footer on every return, and drops the watermark if ads were disabled or
     * premium was bought while away.
     */
    @Override
    public void onResume() {
        super.onResume();
        footer_main.setVisibility(View.VISIBLE);
        if (PreferenceHelper.getInstance().getIsAdsDisabled()) {
            watermark_rel.clearAnimation();
            watermark_rel.setVisibility(View.GONE);
            showWatermark = false;
        }
        if (PreferenceHelper.getInstance().getIsPremiumUser()) {
            watermark_rel.clearAnimation();
            watermark_rel.setVisibility(View.GONE);
            showWatermark = false;
        }
    }

    /**
     * Adds a new sticker centred on the canvas and selects it. It starts as a square of
     * mesh_container_width, capped at the canvas height, with full opacity, white colour and scale
     * 1.
     */
    private void addSticker(String resPath, Bitmap bitmap) {

        if (lay_StkrMain.getVisibility() == View.GONE) {
            footer_main.setVisibility(View.GONE);
            lay_StkrMain.setVisibility(View.VISIBLE);
            footer_stkr.setVisibility(View.VISIBLE);
        }
        // Hue is reset before it is read into STC_HUE, so every new sticker starts at hue 1.
        hueSeekbar.setProgress(1);

        // Deselects the existing stickers before the new one is added, so it ends up as the only
        // bordered sticker.
        removeImageViewControll();
        ComponentInfo compInfo = new ComponentInfo();
        int stkrSurface = (int) getResources().getDimension(R.dimen.mesh_container_width);
        if (stkrSurface > main_rel.getHeight())
            stkrSurface = main_rel.getHeight();
        // Centring uses integer halves; a 1000 x 800 canvas with a 600 side puts the sticker at
        // (200, 100).
        float posX = main_rel.getWidth() / 2 - stkrSurface / 2;
        float posY = main_rel.getHeight() / 2 - stkrSurface / 2;
        compInfo.setPOS_X(posX);
        compInfo.setPOS_Y(posY);
        compInfo.setWIDTH(stkrSurface);
        compInfo.setHEIGHT(stkrSurface);
        compInfo.setROTATION(0);
        compInfo.setRES_ID(resPath);
        compInfo.setBITMAP(bitmap);
        compInfo.setCOLORTYPE(color_Type);
        compInfo.setTYPE("STICKER");
        compInfo.setSTC_OPACITY(255);
        compInfo.setSTC_COLOR(Color.WHITE);
        compInfo.setSTKR_PATH("");
        compInfo.setSTC_HUE(hueSeekbar.getProgress());
        compInfo.setMeshArray(null);
        compInfo.setFIELD_TWO("0,0");
        compInfo.setmScaleFactor(1);
        compInfo.setMeshMargin(getResources().getDimension(R.dimen.mesh_margin));

        ResizableStickerView stkrView = new ResizableStickerView(this);
        stkrView.setOnTouchCallbackListener(this);
        stkrView.setMainLayoutWH(main_rel.getWidth(), main_rel.getHeight());
        stkrView.setComponentInfo(compInfo, true);
        stkrView.setId(View.generateViewId());

        if (txt_stkr_rel != null) {
            txt_stkr_rel.addView(stkrView);
        }

        // "visible" skips the deselect loop in touchDown, which removeImageViewControll already
        // did; the call only syncs the controls and opens the panel.
        stkrView.setBorderVisibility(true);
        touchDown(stkrView, "visible");
        touchUp(stkrView);

    }

    /**
     * Deselects every sticker, ends edit mode, restores the watermark when required and undoes any
     * canvas zoom. Exceptions are printed rather than thrown, because many callers run this first.
     */
    public void removeImageViewControll() {
        try {
            imgArr[3].setImageResource(R.drawable.edit);
            txtArr[3].setTextColor(ContextCompat.getColor(this, R.color.white));
            if (!PreferenceHelper.getInstance().getIsAdsDisabled() && showWatermark)
                watermark_rel.setVisibility(View.VISIBLE);
            int count = txt_stkr_rel.getChildCount();
            for (int k = 0; k < count; k++) {
                View view = txt_stkr_rel.getChildAt(k);
                if (view instanceof ResizableStickerView) {
                    ((ResizableStickerView) view).setBorderVisibility(false);
                    ((ResizableStickerView) view).setEditClickIs(false);
                    ((ResizableStickerView) view).setDrawCircleEnable(false);
                    // Any sticker with a parent scale other than 1 means the canvas is zoomed. The
                    // canvas goes back to scale 1 around its centre, and that sticker's drawing is
                    // divided back by its stored scale.
                    if (((ResizableStickerView) view).getParentScale() != 1) {
                        scaleParent(main_rel, 1, 1, main_rel.getWidth() / 2,
                                main_rel.getHeight() / 2, 0, 0);
                        ((ResizableStickerView) view).updateStickerOnParentScale(
                                1 / ((ResizableStickerView) view).getParentScale(), false);
                        ((ResizableStickerView) view).setParentScale(1);
                    }
                    // Unlocked stickers get their default touch handling back, which undoes the
                    // listener clearing done in edit mode.
                    if (((ResizableStickerView) view).getLockUnlockStatus().equals("UNLOCKED"))
                        ((ResizableStickerView) view).setDefaultTouchListener(true);

                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Returns the child index of the last bordered sticker, or 0 when none is bordered. The index
     * counts all children, so it matches getChildAt.
     */
    public int getRemoveBoderPosition() {
        int count = txt_stkr_rel.getChildCount();
        int getPosition = 0;
        for (int k = 0; k < count; k++) {
            View view = txt_stkr_rel.getChildAt(k);
            if (view instanceof ResizableStickerView) {
                if (((ResizableStickerView) view).getBorderVisbilty())
                    getPosition = k;
            }
        }
        return getPosition;
    }

    /**
     * Handles results from the text editor (908), the premium screen (1018) and the colour picker
     * (1019), then passes every result on to the visible sticker pager's current page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every successful result closes the edit panel before the code-specific handling.
        if (resultCode == Activity.RESULT_OK) {
            lay_StkrMain.setVisibility(View.GONE);
            footer_stkr.setVisibility(View.GONE);
            if (data != null || requestCode == TEXT_ACTIVITY || requestCode == 1018 || requestCode == 1019) {
                if (requestCode == TEXT_ACTIVITY) {
                    try {
                        // Copies the returned text style into the fields, with defaults for
                        // missing keys. Failures are printed and the remaining steps are skipped.
                        Bundle extra = data.getExtras();
                        fontName = extra.getString("fontName", "");
                        tColor = extra.getInt("tColor", Color.parseColor("#4149b6"));
                        shadowColor = extra.getInt("shadowColor", Color.parseColor("#7641b6"));
                        shadowProg = extra.getInt("shadowProg", 0);
                        tAlpha = extra.getInt("tAlpha", 100);
                        bgDrawable = extra.getString("bgDrawable", "0");
                        bgAlpha = extra.getInt("bgAlpha", 255);
                        rotation = extra.getFloat("rotation", 0);
                        bgColor = extra.getInt("bgColor", 0);
                        // A text result adds bitmHold as a colored bitmap sticker, provided the
                        // snapshot is not null.
                        if (bitmHold != null) {
                            color_Type = "colored";
                            addSticker("", bitmHold);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (requestCode == 1018) {
                    if (PreferenceHelper.getInstance().getIsPremiumUser()) {
                        showWatermark = false;
                        watermark_rel.clearAnimation();
                        watermark_rel.setVisibility(View.GONE);
                    }
                }

                // The colour picker returns a "pixel" colour and a "visiblePosition" index; a
                // missing int key reads as 0.
                if (requestCode == 1019) {
                    Bundle bundle = data.getExtras();
                    int pickedColor = bundle.getInt("pixel");
                    bundle.getString("way");
                    int visiblePosition = bundle.getInt("visiblePosition");
                    // Re-borders the sticker at the returned index. A non-zero picked colour
                    // becomes its solid white-mode tint and the new stkrColorSet.
                    View view = txt_stkr_rel.getChildAt(visiblePosition);
                    if (view instanceof ResizableStickerView) {
                        ((ResizableStickerView) txt_stkr_rel.getChildAt(visiblePosition)).setBorderVisibility(true);
                        if (pickedColor != 0) {
                            if (((ResizableStickerView) view).getBorderVisbilty()) {
                                stkrColorSet = pickedColor;
                                ((ResizableStickerView) view).setColorType("white");
                                ((ResizableStickerView) view).setColor(pickedColor);
                            }
                        }
                    }

                    // Reopens the edit panel after colour picking so the sticker can be adjusted
                    // further.
                    if (lay_StkrMain.getVisibility() == View.GONE) {
                        lay_StkrMain.setVisibility(View.VISIBLE);
                        footer_stkr.setVisibility(View.VISIBLE);
                    }

                }
            }
        }

        // Forwarding happens only while the sticker pager panel is open, and it runs for any
        // result code.
        if (lay_sticker.getVisibility() != View.VISIBLE)
            return;
        if (relativeTattos.getVisibility() == View.VISIBLE) {
            // An empty pager has no current fragment yet, so forwarding is skipped.
            if (viewPagerTatto.getChildCount() != 0) {
                tattoo_adapter.currentFragment(viewPagerTatto.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (viewPagerPiercing.getChildCount() != 0)
                peircing_adapter.currentFragment(viewPagerPiercing.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Highlights the tab whose icon id equals selectedId and resets the other three to a
     * transparent filter and white text.
     */
    public void setSelected(int selectedId) {
        for (int index = 0; index < imgArr.length; index++) {
            if (imgArr[index].getId() == selectedId) {
                imgArr[index].setColorFilter(getResources().getColor(R.color.colorPrimary));
                txtArr[index].setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            } else {
                imgArr[index].setColorFilter(getResources().getColor(R.color._transparent));
                txtArr[index].setTextColor(ContextCompat.getColor(this, R.color.white));
            }
        }
    }

    /**
     * Nudges every bordered sticker by one step; a type string outside the four handled ones does
     * nothing.
     */
    public void updatePositionSticker(String type) {
        int countStkr = txt_stkr_rel.getChildCount();
        for (int i = 0; i < countStkr; i++) {
            View viewS = txt_stkr_rel.getChildAt(i);
            if (viewS instanceof ResizableStickerView) {
                if (!((ResizableStickerView) viewS).getBorderVisbilty())
                    continue;
                if (type.equals("incrX"))
                    ((ResizableStickerView) viewS).incrX();
                if (type.equals("decX"))
                    ((ResizableStickerView) viewS).decX();
                if (type.equals("incrY"))
                    ((ResizableStickerView) viewS).incrY();
                if (type.equals("decY"))
                    ((ResizableStickerView) viewS).decY();
            }
        }
    }

    /**
     * Decodes the photo on a worker thread behind a modal progress dialog. The worker dismisses
     * the dialog, and the dismiss listener lays out the canvas and watermark.
     */
    private void decodeAndCropUserimage(final String imagePath) {
        final ProgressDialog progressDialog = new ProgressDialog(PiercingActivity.this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Error is caught as well as Exception, so a failed decode, for example from
                    // running out of memory, leaves bitmapUserImage null instead of crashing the
                    // thread.
                    bitmapUserImage = ImageUtils.getImageBitmapBestSize(imagePath, PiercingActivity.this);
                } catch (Error | Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Error | Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Dismissal is reached on both success and failure, so the dismiss listener always
                // gets to decide.
                progressDialog.dismiss();
            }
        }).start();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A null bitmap means decoding failed; errorDialog then shows the generic error
                // text, because only "savingError" selects the save message.
                if (bitmapUserImage != null) {
                    bitmapUserImage = ImageUtils.resizeBitmap(bitmapUserImage, (int) screenWidth, (int) screenHeight);
                    // The canvas takes the resized photo's exact size, so stickers and the saved
                    // image share the photo's bounds.
                    main_rel.getLayoutParams().width = bitmapUserImage.getWidth();
                    main_rel.getLayoutParams().height = bitmapUserImage.getHeight();
                    main_rel.postInvalidate();
                    main_rel.requestLayout();
                    background_img.setImageBitmap(bitmapUserImage);
                    setParentWidthHeight(bitmapUserImage.getWidth(), bitmapUserImage.getHeight());
                    if (showWatermark) {
                        // The watermark is sized from the photo width and placed at the
                        // bottom-right corner with a margin. With a 1080-pixel photo, a 300-pixel
                        // watermark and a 16-pixel margin, its X is 764.
                        watermarkBitmap = ImageUtils.getWatermarkBitmap(PiercingActivity.this, bitmapUserImage.getWidth(), 1f);
                        watermark_image.setImageBitmap(watermarkBitmap);
                        watermark_image.setBackgroundResource(R.drawable.ic_right);
                        watermark_rel.setVisibility(View.VISIBLE);
                        watermark_rel.setLayoutParams(new RelativeLayout.LayoutParams(watermarkBitmap.getWidth(), watermarkBitmap.getHeight()));
                        watermark_rel.setX(bitmapUserImage.getWidth() - watermarkBitmap.getWidth() - getResources().getDimension(R.dimen.pir_watermark_margin));
                        watermark_rel.setY(bitmapUserImage.getHeight() - watermarkBitmap.getHeight() - getResources().getDimension(R.dimen.pir_watermark_margin));
                        watermark_text.setText(getResources().getString(R.string.tap_to_remove));

                        // Loads the out and in animators once; flipCard swaps their targets
                        // between the watermark image and text.
                        mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(PiercingActivity.this,
                                R.animator.out_animation);
                        mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(PiercingActivity.this, R.animator.in_animation);
                        mSetLeftIn.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }


                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Each flip waits one second after the in-animation finishes
                                // before the next one starts, until the screen is finished.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing() && !isDestroyed())
                                            flipCard();
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // Starts the flip loop, which continues through the in-animator's end
                        // listener.
                        flipCard();
                        // The watermark becomes tappable only here, and the tap leads to the
                        // premium screen.
                        watermark_rel.setOnClickListener(PiercingActivity.this);
                    } else {
                        watermark_rel.clearAnimation();
                        watermark_rel.setVisibility(View.GONE);
                    }
                } else {
                    errorDialog("imageNotFound");
                }
            }
        });
    }

    /**
     * Plays the out animation on the visible face and the in animation on the hidden one, then
     * flips the flag so the next call reverses them.
     */
    public void flipCard() {
        if (!mIsBackVisible) {
            mSetRightOut.setTarget(watermark_image);
            mSetLeftIn.setTarget(watermark_text);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = true;
        } else {
            mSetRightOut.setTarget(watermark_text);
            mSetLeftIn.setTarget(watermark_image);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = false;
        }
    }

    /**
     * Shows a cancelable error dialog; only "savingError" picks the save message, and every other
     * type gets the generic text.
     */
    public void errorDialog(String errorType) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog_error);
        ((TextView) dialog.findViewById(R.id.header)).setText(getResources().getString(R.string.error));
        if (errorType.equals("savingError"))
            ((TextView) dialog.findViewById(R.id.txt_free)).setText(getResources().getString(R.string.save_err));
        else
            ((TextView) dialog.findViewById(R.id.txt_free)).setText(getResources().getString(R.string.error_msg));
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        btn_ok.setTypeface(ttf);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Back closes the innermost open layer first: the sticker pager, then the edit panel, then the
     * list. Only when all are closed does it ask about exiting. An exception falls back to the
     * default back behaviour.
     */
    @Override
    public void onBackPressed() {
        try {
            if (lay_sticker.getVisibility() == View.VISIBLE) {
                lay_sticker.setVisibility(View.GONE);
                btn_layControls.setVisibility(View.VISIBLE);
            } else if (lay_StkrMain.getVisibility() == View.VISIBLE) {
                removeImageViewControll();
                lay_StkrMain.setVisibility(View.GONE);
                footer_stkr.setVisibility(View.GONE);
                footer_main.setVisibility(View.VISIBLE);
            } else if (lay_container.getVisibility() == View.VISIBLE) {
                // Same 200 ms slide-out and delayed hide as the list-closing clicks.
                lay_container.animate().translationX(-lay_container.getRight())
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lay_container.setVisibility(View.GONE);
                        btn_layControls.setVisibility(View.VISIBLE);
                    }
                }, 200);
            } else {
                exitAlertDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Unsaved-changes prompt with its ad frame hidden. Yes only dismisses the dialog; No opens
     * MainActivity and finishes this screen.
     */
    public void exitAlertDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_exitalert_dialog);
        dialog.setCancelable(true);
        View frameNativead = dialog.findViewById(R.id.frameLayout);
        frameNativead.setVisibility(View.GONE);
        TextView msg = dialog.findViewById(R.id.msg);
        TextView headerText = dialog.findViewById(R.id.header_text);
        headerText.setText(getResources().getString(R.string.unsave));
        msg.setText(getResources().getString(R.string.unsave_des));
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(PiercingActivity.this, MainActivity.class));
                finish();
            }
        });
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Saves the canvas. Capture happens on the UI thread in onPreExecute, and watermarking and
     * file writing happen in doInBackground. onPostExecute gets the saved path, or an empty string
     * on failure.
     */
    private class SaveImageAsync extends AsyncTask<String, String, String> {
        final ProgressDialog progressDialog = new ProgressDialog(PiercingActivity.this, R.style.AppCompatAlertDialogStyle);
        String filename = "";
        Bitmap screenBitmap = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The watermark view is hidden during capture because doInBackground merges the
            // watermark bitmap instead; this keeps the mark from appearing twice.
            try {
                watermark_rel.setVisibility(View.GONE);
                main_rel.setDrawingCacheEnabled(true);
                // First attempt uses the view's drawing cache; any failure leaves screenBitmap
                // null.
                screenBitmap = Bitmap.createBitmap(main_rel.getDrawingCache());
                main_rel.setDrawingCacheEnabled(false);
                if (!PreferenceHelper.getInstance().getIsAdsDisabled() && showWatermark)
                    watermark_rel.setVisibility(View.VISIBLE);
            } catch (Error | Exception e) {
                e.printStackTrace();
            }
            // Fallback capture draws the canvas directly into a new ARGB_8888 bitmap.
            if (screenBitmap == null) {
                try {
                    watermark_rel.setVisibility(View.GONE);
                    screenBitmap = Bitmap.createBitmap(main_rel.getWidth(),
                            main_rel.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(screenBitmap);
                    main_rel.draw(canvas);
                    if (!PreferenceHelper.getInstance().getIsAdsDisabled() && showWatermark)
                        watermark_rel.setVisibility(View.VISIBLE);
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                if (screenBitmap != null) {
                    // Adds the watermark under the same condition that shows the watermark view.
                    if (!PreferenceHelper.getInstance().getIsAdsDisabled() && showWatermark)
                        screenBitmap = ImageUtils.mergelogo(PiercingActivity.this, screenBitmap, watermarkBitmap);
                    // Saves to a folder named by a string resource under external storage. Failing
                    // to create it shows a toast on the UI thread and returns an empty string.
                    File path = Environment.getExternalStorageDirectory();
                    String folderName = getResources().getString(R.string.storage_folderName);
                    File dir = new File(path, "/" + folderName);
                    if (!dir.exists()) {
                        if (!dir.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show());
                            return "";
                        }
                    }
                    // The millisecond timestamp gives each save its own file name.
                    String photoName = "Photo_" + System.currentTimeMillis() + ".png";
                    filename = dir.getPath() + File.separator + photoName;
                    File myFile = new File(filename);
                    if (!myFile.exists()) {
                        myFile.createNewFile();
                    }
                    // try-with-resources closes the stream even when compression throws.
                    try (FileOutputStream fos = new FileOutputStream(myFile)) {
                        screenBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                    if (screenBitmap != null) {
                        screenBitmap.recycle();
                        screenBitmap = null;
                    }

                    // The media scan broadcast makes the new file visible to gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(myFile));
                    sendBroadcast(intent);
                    return filename;
                } else {
                    return "";
                }
            } catch (Error | Exception e) {
                e.printStackTrace();
                return "";
            }

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // An empty result means nothing was saved, so the error dialog is shown instead of the
            // share screen.
            if (!s.equals("")) {
                Intent intent = new Intent(PiercingActivity.this,
                        ShareActivity.class);
                intent.putExtra("path", filename);
                intent.putExtra("from", "PeircingImage");
                startActivity(intent);
                // After the share screen starts, the loaded interstitial is shown if it is ready;
                // otherwise the in-house ad is shown if loaded, or is requested for next time.
                if (!PreferenceHelper.getInstance().getIsAdsDisabled()) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else if (Ads_init.isLoaded()) {
                        Ads_init.showInterstitialAd(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                    } else {
                        Ads_init ad = new Ads_init(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                        ad.loadInterstitialAds();
                    }
                }
            } else {
                errorDialog("savingError");
            }
        }
    }

    /**
     * Loads a default ad request into the interstitial; it is called only when ads are enabled, so
     * mInterstitialAd is set.
     */
    public void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }
}
