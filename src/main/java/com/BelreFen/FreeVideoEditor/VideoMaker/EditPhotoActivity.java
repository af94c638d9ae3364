/*
 * Edits one photo passed in the launching intent and writes the result back to that photo's path.
 * The photo sits in a cropper view over a background that the user can blur, tint or replace with
 * a pattern, and bitmap stickers and rendered text are layered on top. onCreate computes panelSize
 * and calls initViews, which builds every tool panel and then decodes the photo through
 * runInBackground. currentBitmap feeds the cropper and its rotate and flip tools, while
 * originalBitmap is the separate source copied for every background blur. Main tab positions map
 * to EditTool and sub-tab positions map to FitMode by ordinal. Saving draws playerLayout into a
 * bitmap and returns RESULT_OK, and back returns RESULT_CANCELED.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applib.ads.AdConfig;
import com.applib.ads.callback.ImageProcessCallback;
import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.BitmapLoader;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.StickerCatalog;
import com.BelreFen.FreeVideoEditor.VideoMaker.edit.CropperView;
import com.BelreFen.FreeVideoEditor.VideoMaker.edit.adapter.PatternAdapter;
import com.BelreFen.FreeVideoEditor.VideoMaker.edit.adapter.StickerGridAdapter;
import com.BelreFen.FreeVideoEditor.VideoMaker.edit.cropper.GestureImageView;
import com.BelreFen.FreeVideoEditor.VideoMaker.edit.sticker.StickerView;
import com.BelreFen.FreeVideoEditor.VideoMaker.edit.sticker.StickerHolder;
import com.BelreFen.FreeVideoEditor.VideoMaker.edit.color.LineColorPicker;
import com.BelreFen.FreeVideoEditor.VideoMaker.edit.color.OnColorChangedListener;
import com.BelreFen.FreeVideoEditor.VideoMaker.edit.model.EditItem;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.ToolbarView;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;
import com.BelreFen.FreeVideoEditor.VideoMaker.i.ItemClickSupport;
import com.moviemaker.libs.blur.BlurUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is itself the blur seek bar's listener and the toolbar's back and next listener, so
 * the slider callbacks and onNextClick and onBackClick below are wired to views in initViews and
 * onCreate.
 */
public class EditPhotoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, ToolbarView.NextListener, ToolbarView.BackListener {

    private String tag = EditPhotoActivity.class.getSimpleName();

    /**
     * Read from the intent in initViews. Its path is both the file decoded at start and the file
     * the saved result is written to.
     */
    private MediaItem mediaItem;
    /**
     * The photo shown in the cropper, or null until the background decode succeeds. Rotate and
     * flip replace it with the bitmap BitmapLoader returns and reload the cropper.
     */
    private Bitmap currentBitmap;
    /**
     * Built once from the decoded photo by createBlurSource and used only as blur input through
     * copyOriginalBitmap. Rotating or flipping currentBitmap does not change it.
     */
    private Bitmap originalBitmap;

    private LinearLayout blurPanel, colorPanel, stickerPanel;
    private RelativeLayout stickerContainer, playerLayout, textPanel;
    private AppBarLayout toolsAppBar, patternAppBar, stickerAppBar, patternItemAppBar;

    private TextView tvBlur;
    private ImageView imageBlur;
    private CropperView imageCrop;
    private StickerView activeStickerView;
    private ToolbarView mToolBar;

    /**
     * Starts at 50 for the first background blur in initViews. After that it holds the blur
     * slider's progress from the last release.
     */
    private int blurRadius = 50;
    /**
     * Set in onCreate before initViews, and panels are sized from it in halves and thirds. For
     * example, with screenHeight 1920, screenWidth 1080, dpToPx(50) returning 150 and dpToPx(60)
     * returning 180, it is 1920 - (150 + 180 + 1080) = 510, so halves are 255 and thirds are 170.
     */
    private int panelSize = 0;
    /**
     * The text sample row currently highlighted, or null before the first tap.
     */
    private View selectedTextItem;
    /**
     * Starts as the UNI.TTF asset font and is replaced each time a font row is tapped.
     */
    private Typeface textTypeface;
    /**
     * Only the value 1 calls loadInterstitialAd and routes saving through runWithAd. Any other value
     * saves and finishes directly.
     */
    private int interstitialMode = AdConfig.randomInRange(1, 2);

    /**
     * Loaded first thing in initViews. The image picker selects colors[1] and the text picker
     * selects colors[0], so the array needs at least two entries.
     */
    private int[] colors;

    private void fillCropImage() {

        imageCrop.fillImage();
    }

    /**
     * Does nothing before the photo has loaded. Otherwise the flipped result becomes
     * currentBitmap, so later flips and rotations build on it.
     */
    private void flipHorizontal() {

        if (currentBitmap != null) {

            currentBitmap = BitmapLoader.flipHorizontal(currentBitmap);
            imageCrop.setImageBitmap(currentBitmap);
        }
    }

    private void flipVertical() {

        if (currentBitmap != null) {

            currentBitmap = BitmapLoader.flipVertical(currentBitmap);
            imageCrop.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Hides both the pattern tab bar and the strip of pattern thumbnails.
     */
    private void hidePatternPanels() {

        patternAppBar.setVisibility(View.GONE);
        patternItemAppBar.setVisibility(View.GONE);
    }

    private void hideStickerPanels() {

        stickerAppBar.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
    }

    private void hideTextPanel() {

        textPanel.setVisibility(View.GONE);
    }


    /**
     * The chosen colour tints the background image, not the photo in the cropper.
     */
    private void initColorPanel() {

        colorPanel = (LinearLayout) findViewById(R.id.viewColorPick);

        LineColorPicker colorPicker = (LineColorPicker) findViewById(R.id.lineColorPick);
        colorPicker.setColors(colors);
        // The image picker starts on the second colour, while the text picker starts on the first.
        colorPicker.setSelectedColor(colors[1]);
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                Log.d(tag, "Selected color " + Integer.toHexString(color));

                // The int form of setColorFilter tints every pixel of the background. Picking a
                // pattern or releasing the blur slider sets it back to Color.TRANSPARENT.
                imageBlur.setColorFilter(color);
            }
        });
    }

    /**
     * Builds one icon tab per pattern group and a horizontal list showing the items of the
     * selected group. Tapping an item decodes that pattern and shows it as the background.
     */
    private void initPatternPanel() {

        patternAppBar = (AppBarLayout) findViewById(R.id.appBarPattern);

        patternItemAppBar = (AppBarLayout) findViewById(R.id.appBarPatternItem);
        // The thumbnail strip takes half of panelSize, and the adapter receives the same size for
        // its items.
        patternItemAppBar.getLayoutParams().height = panelSize / 2;

        final List<EditItem> editItems = StickerCatalog.getPatternGroups();

        RecyclerView recyclerPattern = (RecyclerView) patternItemAppBar.findViewById(R.id.recycler_pattern);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter starts with the first category's items, so getPatternGroups must return at least
        // one entry.
        final PatternAdapter adapterPattern = new PatternAdapter(this, editItems.get(0).getItems(), panelSize / 2);
        recyclerPattern.setLayoutManager(llm);
        recyclerPattern.setItemAnimator(new DefaultItemAnimator());
        recyclerPattern.setAdapter(adapterPattern);

        TabLayout tabsPattern = (TabLayout) findViewById(R.id.tabsPattern);
        tabsPattern.setMinimumHeight(panelSize / 2);
        tabsPattern.setTabMode(TabLayout.MODE_FIXED);

        // Each tab gets a custom view holding only the group icon, sized to a third of panelSize.
        for (int index = 0; index < editItems.size(); index++) {
            TabLayout.Tab tabItem = tabsPattern.newTab();
            RelativeLayout layout = new RelativeLayout(this);
            ImageView imgAvatar = new ImageView(this);
            layout.addView(imgAvatar);
            tabItem.setCustomView(layout);
            imgAvatar.setImageResource(editItems.get(index).getIcon());
            imgAvatar.setLayoutParams(new RelativeLayout.LayoutParams(panelSize / 3, panelSize / 3));

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgAvatar.getLayoutParams();
            // It centres the icon inside its tab.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            tabsPattern.addTab(tabItem);
        }

        tabsPattern.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Swapping the adapter's items on each tab change keeps the list in step with
                // getSelectedTabPosition, which the click handler below relies on.
                adapterPattern.setItems(editItems.get(tab.getPosition()).getItems());
                adapterPattern.notifyDataSetChanged();
            }
        });

        ItemClickSupport.from(recyclerPattern).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {

                // Clears any tint from the colour tool so the pattern shows in its own colours.
                imageBlur.setColorFilter(Color.TRANSPARENT);

                // The group's items are raw resource ids. The item comes from the currently
                // selected tab at the tapped position, and it passes through the shared temp file
                // before decoding.
                String fileName = copyRawToTemp(editItems.get(tabsPattern.getSelectedTabPosition()).getItems()[position]);
                Bitmap adjusted = BitmapLoader.adjustBitmap(decodeBitmapFile(fileName));
                imageBlur.setImageBitmap(adjusted);
            }
        });
    }

    /**
     * Builds one icon tab per sticker group and a six-column grid of the selected group's items.
     * Tapping an item adds it as a sticker and closes the panel.
     */
    private void initStickerPanel() {

        stickerContainer = (RelativeLayout) findViewById(R.id.rlMainSticker);

        stickerPanel = (LinearLayout) findViewById(R.id.viewSticker);
        final List<EditItem> stickers = StickerCatalog.getStickerGroups();

        stickerAppBar = (AppBarLayout) findViewById(R.id.appBarSticker);

        TabLayout tabsSticker = (TabLayout) findViewById(R.id.tabsSticker);
        tabsSticker.setMinimumHeight(panelSize / 2);
        tabsSticker.setTabMode(TabLayout.MODE_FIXED);

        for (int index = 0; index < stickers.size(); index++) {

            TabLayout.Tab tabItem = tabsSticker.newTab();
            RelativeLayout layout = new RelativeLayout(this);
            ImageView imgAvatar = new ImageView(this);
            layout.addView(imgAvatar);
            tabItem.setCustomView(layout);
            imgAvatar.setImageResource(stickers.get(index).getIcon());
            imgAvatar.setLayoutParams(new RelativeLayout.LayoutParams(panelSize / 3, panelSize / 3));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgAvatar.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tabsSticker.addTab(tabItem);
        }

        GridView gridSticker = (GridView) findViewById(R.id.gridSticker);
        // Six equal columns share the screen width, minus seven gaps of one dp. For example, with
        // screenWidth 1080 and dpToPx(1) returning 3, this gives (1080 - 21) / 6 = 176 after
        // integer division.
        int gridWidth = (AdConfig.screenWidth
                - 7 * dpToPx(1)) / 6;

        gridSticker.setNumColumns(6);
        gridSticker.setColumnWidth(gridWidth);
        final StickerGridAdapter adapter = new StickerGridAdapter(this, stickers.get(0).getItems(), gridWidth);
        gridSticker.setAdapter(adapter);

        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The asset name comes from the selected group's name plus the tapped grid
                // position, so the grid must show the selected group's items, which onTabSelected
                // below ensures.
                EditItem editItem = stickers.get(tabsSticker.getSelectedTabPosition());
                addAssetSticker(editItem.name, position);
                // The panel closes after each pick, so adding another sticker means reselecting
                // the sticker tab, which onTabReselected handles.
                hideStickerPanels();
            }
        });

        tabsSticker.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                adapter.setItems(stickers.get(tab.getPosition()).getItems());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the text editor panel: a row of sample strings, a font row, a colour picker, a size
     * slider, and buttons to cancel or turn the typed text into a sticker.
     */
    private void initTextPanel() {

        textPanel = (RelativeLayout) findViewById(R.id.viewText);
        // The panel is two thirds of the screen width tall, so 720 px on a screen 1080 px wide.
        textPanel.getLayoutParams().height = AdConfig.screenWidth * 2 / 3;

        final EditText edtMain = (EditText) findViewById(R.id.edtMain);
        textTypeface = Typeface.createFromAsset(getAssets(), "font/UNI.TTF");
        LinearLayout llListText = (LinearLayout) findViewById(R.id.llListText);

        // getTextSamples builds a new array on each call. The time and date samples therefore show
        // the moment the panel was built, not the moment of the tap.
        for (int i = 0; i < getTextSamples().length; i++) {
            final View item = View.inflate(EditPhotoActivity.this, R.layout.item_text, null);
            ImageView imgBg = (ImageView) item.findViewById(R.id.imgBg);
            imgBg.getLayoutParams().height = panelSize / 3;
            TextView sampleText = (TextView) item.findViewById(R.id.txtNumber);
            sampleText.getLayoutParams().height = panelSize / 3;
            sampleText.setText(getTextSamples()[i]);
            sampleText.setTypeface(textTypeface);

            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // On the first tap the item is recorded, falls through, and ends highlighted
                    // with colorPrimary. Tapping the highlighted item again returns early and
                    // leaves the field unchanged. Tapping another item resets the old one to
                    // colorPrimaryDark, highlights the new one and copies its sample into the
                    // field.
                    if (selectedTextItem == null) {
                        selectedTextItem = item;
                    } else if (selectedTextItem == item) {
                        return;
                    }

                    selectedTextItem.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimaryDark));
                    selectedTextItem = item;

                    selectedTextItem.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimary));
                    edtMain.setText(getTextSamples()[index]);
                }
            });

            llListText.addView(item);
        }

        final LinearLayout llListFont = (LinearLayout) findViewById(R.id.llListFont);
        llListFont.getLayoutParams().height = panelSize / 3;
        String[] listFonts = getResources().getStringArray(R.array.fonts_items);

        for (int i = 0; i < listFonts.length; i++) {

            View item = View.inflate(EditPhotoActivity.this, R.layout.row_typeface, null);
            // Each row captures its own Typeface from the asset "font/" plus the array entry.
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + listFonts[i]);
            TextView textView = (TextView) item.findViewById(R.id.txt_name);
            textView.setTypeface(typeface);
            textView.getLayoutParams().height = panelSize / 3;
            textView.getLayoutParams().width = panelSize / 3;
            // Every row shows the same label, drawn in its own font, so the rows differ only by
            // typeface.
            textView.setText(getResources().getString(R.string.strFont));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtMain.setTypeface(typeface);
                    // The chosen font is stored as well as applied to the field.
                    textTypeface = typeface;
                }
            });

            llListFont.addView(item);
        }

        final LineColorPicker lineColorPick = (LineColorPicker) findViewById(R.id.lineColorPickText);
        lineColorPick.getLayoutParams().height = panelSize / 3;
        lineColorPick.setColors(colors);
        lineColorPick.setSelectedColor(colors[0]);
        // Both text and hint take the colour, so even an empty field previews it.
        lineColorPick.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                edtMain.setTextColor(color);
                edtMain.setHintTextColor(color);
            }
        });

        SeekBar textSizeSlider = (SeekBar) findViewById(R.id.sliderAlphaText);
        textSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the text size in pixels, so a progress of 48 gives
                // 48 px text.
                edtMain.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The listener is already attached, so this also fires onProgressChanged. It starts the
        // slider at the field's current pixel size and resets the field to that whole number.
        textSizeSlider.setProgress((int) edtMain.getTextSize());

        findViewById(R.id.imgSetCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideTextPanel();
            }
        });

        findViewById(R.id.imgSetFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field does nothing, and the panel stays open.
                if (edtMain.getText().toString().length() != 0) {

                    // Removing the background, cursor, error and selection first leaves only the
                    // styled text to be captured in the bitmap.
                    edtMain.setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorTranparent));
                    edtMain.setCursorVisible(false);
                    edtMain.setSelectAllOnFocus(false);
                    edtMain.setError(null);
                    edtMain.setSelected(false);
                    edtMain.clearComposingText();

                    // Render the typed text into a bitmap and add it as a sticker
                    Bitmap bitmap = Bitmap.createBitmap(
                            edtMain.getWidth(),
                            edtMain.getHeight(),
                            Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);
                    // Lays the field out at 0,0 with its own size before it is drawn into the
                    // bitmap.
                    edtMain.layout(0, 0, edtMain.getWidth(), edtMain.getHeight());
                    // A single-line field scrolls to its text; the canvas follows that scroll.
                    canvas.translate(-edtMain.getScrollX(), -edtMain.getScrollY());
                    edtMain.draw(canvas);

                    // The rendered text becomes an ordinary bitmap sticker, so it is moved,
                    // selected and removed like any asset sticker.
                    addStickerFromBitmap(bitmap);

                    // The cursor comes back for the next edit, and the panel then closes.
                    edtMain.setCursorVisible(true);
                    hideTextPanel();
                }
            }
        });

        findViewById(R.id.imgSetFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                llListFont.setVisibility(View.VISIBLE);
                // Raises the hzFont view so the font row is not covered by sibling views.
                findViewById(R.id.hzFont).bringToFront();
            }
        });

        findViewById(R.id.imgSetColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lineColorPick.setVisibility(View.VISIBLE);
                lineColorPick.bringToFront();
            }
        });
    }

    /**
     * Builds the main tool tabs and then every tool panel. It runs inside initViews after colors
     * and panelSize are set, because the panels read both.
     */
    private void initToolTabs() {

        TabLayout mainTabsToolBar = (TabLayout) findViewById(R.id.tabsToolsMenu);
        mainTabsToolBar.setTabTextColors(ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary),
                ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary));

        // The tab order comes from getMainTools and must match EditTool, since positions are
        // turned into EditTool values by ordinal.
        ArrayList<ToolItem> mainToolItems = new ToolItem().getMainTools();

        for (ToolItem item : mainToolItems) {

            TabLayout.Tab tab = mainTabsToolBar.newTab();
            tab.setText(item.getTitle());
            tab.setIcon(item.getIconRes());
            mainTabsToolBar.addTab(tab);
        }

        // Selecting the first tab happens before the listener is attached, so no onToolSelected
        // call fires for it.
        mainTabsToolBar.getTabAt(0).select();

        mainTabsToolBar.getLayoutParams().height = panelSize / 2;
        // Reselecting reopens only the sticker and text panels, because those two close themselves
        // after a sticker is picked, text is finished or text is cancelled.
        mainTabsToolBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                EditTool currentTool = EditTool.values()[tab.getPosition()];
                if (currentTool == EditTool.STICKER) {

                    showStickerPanel();
                }

                if (currentTool == EditTool.TEXT) {

                    showTextPanel();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                onToolSelected(tab.getPosition());
            }
        });

        // The panel views are looked up here. onToolSelected uses textPanel and the pattern and
        // sticker bars, so these calls must finish before any tab is selected.
        initFitTabs();
        initPatternPanel();
        initColorPanel();
        initStickerPanel();
        initTextPanel();

    }

    /**
     * Builds the icon-only sub tabs for cropping, rotating and flipping.
     */
    private void initFitTabs() {

        TabLayout subTabsToolBar = (TabLayout) findViewById(R.id.tabsTools);
        subTabsToolBar.setTabTextColors(
                ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary),
                ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary)
        );

        ArrayList<ToolItem> subToolItems = new ToolItem().getFitTools();

        for (ToolItem item : subToolItems) {

            TabLayout.Tab tab = subTabsToolBar.newTab();
            tab.setIcon(item.getIconRes());
            subTabsToolBar.addTab(tab);
        }

        // Both reselect and select call onFitModeSelected, so tapping the rotate or flip icon
        // again repeats the action. For example, three taps on Right turn the photo 270 degrees.
        subTabsToolBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                onFitModeSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                onFitModeSelected(tab.getPosition());
            }
        });
    }

    /**
     * Looks up the views and panels, then starts loading the photo from the intent. colors must be
     * filled before initToolTabs, whose pickers read it.
     */
    private void initViews() {

        colors = getResources().getIntArray(R.array.color_items);

        playerLayout = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // The preview is a square as wide as the screen, which the panelSize sum in onCreate also
        // assumes.
        playerLayout.getLayoutParams().height = AdConfig.screenWidth;

        RelativeLayout viewMenuBot = (RelativeLayout) findViewById(R.id.viewMenuBot);
        viewMenuBot.getLayoutParams().height = panelSize / 2;

        toolsAppBar = (AppBarLayout) findViewById(R.id.appBarTools);

        blurPanel = (LinearLayout) findViewById(R.id.llBlur);
        SeekBar skbrBlur = (SeekBar) findViewById(R.id.seekbarBlur);
        skbrBlur.setOnSeekBarChangeListener(this);
        tvBlur = (TextView) findViewById(R.id.tvBlur);
        imageBlur = (ImageView) findViewById(R.id.image_blur);

        imageCrop = (CropperView) findViewById(R.id.image_crop);
        imageCrop.fitImageInside();
        // The crop grid hides while the photo is being dragged or scaled. When the gesture ends
        // the grid returns, and any sticker in edit state leaves it.
        imageCrop.getmImageView().setGestureCallback(new GestureImageView.GestureCallback() {
            @Override
            public void onGestureStart() {

                imageCrop.getmGridView().setShowGrid(false);
            }

            @Override
            public void onGestureEnd() {

                if (activeStickerView != null) {

                    activeStickerView.setInEdit(false);
                }
                imageCrop.getmGridView().setShowGrid(true);
            }
        });

        loadBanner(R.id.admobBanner, AppConstants.bannerAdUnitId, AdSize.SMART_BANNER);

        initToolTabs();

        if (interstitialMode == 1) {

            loadInterstitialAd();
        }

        // When the extra is missing, nothing is decoded, currentBitmap stays null and the activity
        // stays open.
        mediaItem = getIntent().getParcelableExtra(AppConstants.EXTRA_MEDIA_ITEM);

        if (mediaItem != null) {
            showProgressDialog(getString(R.string.strTitleTextDialog));
            // Decoding and building the blur source happen in onProcess, and the views are updated
            // in onFinished along with dismissing the progress dialog.
            runInBackground(new ImageProcessCallback() {

                @Override
                public void onFinished() {

                    dismissProgress();
                    // If the file could not be decoded, the activity closes without setting a
                    // result, which Android reports to the caller as RESULT_CANCELED.
                    if (currentBitmap != null) {

                        imageCrop.setImageBitmap(currentBitmap);
                        // The first background uses a scale-down factor of 10, while the slider
                        // paths use 2. It is blurred with the default blurRadius of 50.
                        imageBlur.setImageBitmap(BlurUtils.blur(BitmapLoader.scaleDown(copyOriginalBitmap(),
                                10), blurRadius, true));
                    } else {
                        finish();
                    }
                }

                @Override
                public void onProcess(boolean success) {

                    // BitmapFactory.decodeFile returns null when the path is missing or not an
                    // image, which skips the blur source and leads to finish above.
                    currentBitmap = BitmapFactory.decodeFile(mediaItem.getPath());

                    if (currentBitmap != null) {
                        originalBitmap = BitmapLoader.createBlurSource(currentBitmap);
                    }
                }
            });
        }


    }

    private void fitCropImageInside() {

        imageCrop.fitImageInside();
    }

    /**
     * Returns 14 samples: four fixed strings, then ten renderings of a single timestamp using
     * different time, date and weekday patterns. The text follows the device locale, so "hh:mm a"
     * gives a 12-hour time with an AM/PM marker.
     */
    private String[] getTextSamples() {

        String[] listText = null;
        long date = System.currentTimeMillis();
        listText = new String[]{
                "#DemoStudio",
                "#Quickeditor",
                "Merry Christmas",
                "Happy New Year",
                DateFormat.format("HH:mm", new Date(date)).toString(),
                DateFormat.format("hh:mm a", new Date(date)).toString(),
                DateFormat.format("HH:mm:ss", new Date(date)).toString(),
                DateFormat.format("dd/MM/yyyy", new Date(date)).toString(),
                DateFormat.format("MM/dd/yyyy", new Date(date)).toString(),
                DateFormat.format("MMM dd, yyyy", new Date(date)).toString(),
                DateFormat.format("MMMM dd, yyyy", new Date(date)).toString(),
                DateFormat.format("dd MMMM yyyy", new Date(date)).toString(),
                DateFormat.format("EEE", new Date(date)).toString(),
                DateFormat.format("EEEE", new Date(date)).toString()
        };

        return listText;
    }

    private void rotateLeft() {

        if (currentBitmap != null) {

            // A quarter turn counter-clockwise. Only currentBitmap turns, so the blurred
            // background keeps its orientation.
            currentBitmap = BitmapLoader.rotate(currentBitmap, -90.0F);
            imageCrop.setImageBitmap(currentBitmap);
        }
    }

    private void rotateRight() {

        if (currentBitmap != null) {

            currentBitmap = BitmapLoader.rotate(currentBitmap, 90.0F);
            imageCrop.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Saves whatever playerLayout shows by drawing it into a bitmap and writing that bitmap to the
     * source photo's path. It then scans the file and finishes with RESULT_OK, after an
     * interstitial ad when interstitialMode is 1.
     */
    private void saveEditedImage() {

        showProgressDialog(getString(R.string.str_save_image));

        // The active sticker leaves edit state, and the crop grid is hidden, before playerLayout is
        // drawn into the saved bitmap.
        if (activeStickerView != null) {
            activeStickerView.setInEdit(false);
        }
        imageCrop.getmGridView().setShowGrid(false);

        runInBackground(new ImageProcessCallback() {

            @Override
            public void onFinished() {

                if (interstitialMode == 1) {

                    // The same three steps run inside runWithAd's callback or directly.
                    runWithAd(new ActionCallback() {
                        @Override
                        public void onAction() {

                            dismissProgress();
                            scanMediaFile(mediaItem.getPath());
                            finishWithResult();
                        }
                    });
                } else {

                    dismissProgress();
                    scanMediaFile(mediaItem.getPath());
                    finishWithResult();
                }

            }

            @Override
            public void onProcess(boolean success) {

                // The output matches playerLayout's on-screen size, so it is 1080 by 1080 on a
                // 1080-wide screen, whatever the photo's own resolution.
                Bitmap bitmap = Bitmap.createBitmap(playerLayout.getWidth(), playerLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                playerLayout.draw(canvas);
                FileUtils.prepareFile(mediaItem.getPath());
                // The result goes to mediaItem's path, the same file the photo was decoded from.
                BitmapLoader.saveBitmap(mediaItem.getPath(), bitmap);
            }
        });
    }

    /**
     * Each show method makes its panel visible and raises it with bringToFront. Panels not hidden
     * by onToolSelected stay visible underneath.
     */
    private void showBlurPanel() {

        blurPanel.setVisibility(View.VISIBLE);
        blurPanel.bringToFront();
    }

    private void showColorPanel() {

        colorPanel.setVisibility(View.VISIBLE);
        colorPanel.bringToFront();
    }

    private void showPatternPanel() {

        patternAppBar.setVisibility(View.VISIBLE);
        patternItemAppBar.setVisibility(View.VISIBLE);
        patternAppBar.bringToFront();
    }

    private void showStickerPanel() {

        stickerAppBar.setVisibility(View.VISIBLE);
        stickerPanel.setVisibility(View.VISIBLE);
        stickerAppBar.bringToFront();
    }

    private void showTextPanel() {

        textPanel.setVisibility(View.VISIBLE);
        textPanel.bringToFront();
    }

    private void showToolsPanel() {

        toolsAppBar.setVisibility(View.VISIBLE);
        toolsAppBar.bringToFront();
    }

    /**
     * Adds a rendered bitmap, such as the text from the text panel, as a new sticker. It then
     * makes that sticker the only one in edit state and wires its remove, select and
     * bring-to-front callbacks.
     */
    private void addStickerFromBitmap(Bitmap bitmap) {
        StickerView stickerView = new StickerView(this, false);
        stickerView.setBitmap(bitmap);
        // The sticker view covers the whole container.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerContainer.addView(stickerView, lp);

        // The holder keeps the view that onRemove and onBringToFront take out of the container.
        final StickerHolder stickerHolder = new StickerHolder(stickerView, bitmap);
        setActiveSticker(stickerView);

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {

                stickerContainer.removeView(stickerHolder.view);
            }

            @Override
            public void onSelect(StickerView stickerView) {

                // Moves edit state from the current sticker to the one the user touched.
                activeStickerView.setInEdit(false);
                activeStickerView = stickerView;
                activeStickerView.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {

                // Removing and re-adding the view makes it the container's last child, so it is
                // drawn above the other stickers. The layout params captured above are reused.
                stickerContainer.removeView(stickerHolder.view);
                stickerContainer.addView(stickerView, lp);
            }
        });
    }

    /**
     * Keeps at most one sticker in edit state: the previous active sticker leaves it before the
     * new one enters it.
     */
    private void setActiveSticker(StickerView stickerView) {

        if (activeStickerView != null) {
            activeStickerView.setInEdit(false);
        }

        activeStickerView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * The int arguments are not stored. The code indexes values() by tab position, so only the
     * declaration order counts, and it must match getMainTools.
     */
    public enum EditTool {
        BLUR(0),
        PATTERN(1),
        COLOR(2),
        STICKER(3),
        TEXT(4),
        TOOLS(5);

        EditTool(int value) {
        }
    }

    /**
     * A plain title and icon pair. A throwaway instance built with the empty constructor serves
     * only to call getMainTools and getFitTools.
     */
    private class ToolItem {

        String title = "";
        int iconRes = -1;

        ToolItem() {

        }

        ToolItem(String title, int iconRes) {

            this.title = title;
            this.iconRes = iconRes;
        }

        public int getIconRes() {

            return iconRes;
        }

        public String getTitle() {

            return title;
        }

        /**
         * Six entries, in the same order as EditTool's six constants.
         */
        ArrayList<ToolItem> getMainTools() {

            ArrayList<ToolItem> toolItems = new ArrayList<>();
            toolItems.add(new ToolItem("BLUR", R.drawable.ic_invert_colors));
            toolItems.add(new ToolItem("PATTERN", R.drawable.ic_texture));
            toolItems.add(new ToolItem("COLOR", R.drawable.ic_palette));
            toolItems.add(new ToolItem("STICKER", R.drawable.ic_insert_emoticon));
            toolItems.add(new ToolItem("TEXT", R.drawable.ic_format_color));
            toolItems.add(new ToolItem("TOOLS", R.drawable.ic_tune));
            return toolItems;
        }

        /**
         * Six entries, in the same order as FitMode's six constants. initFitTabs shows only the
         * icons, so the titles are not displayed.
         */
        ArrayList<ToolItem> getFitTools() {

            ArrayList<ToolItem> toolItems = new ArrayList<>();
            toolItems.add(new ToolItem("Fill", R.mipmap.ic_fullscreen_white));
            toolItems.add(new ToolItem("Inside", R.mipmap.ic_fullscreen_exit_white));
            toolItems.add(new ToolItem("Left", R.mipmap.ic_rotate_left_white));
            toolItems.add(new ToolItem("Right", R.mipmap.ic_rotate_right_white));
            toolItems.add(new ToolItem("Horizontal", R.mipmap.ic_flip_h_white));
            toolItems.add(new ToolItem("Vertical", R.mipmap.ic_flip_v_white));
            return toolItems;
        }
    }

    /**
     * As with EditTool, the int arguments are not kept, and tab positions map onto declaration
     * order.
     */
    public enum FitMode {

        FILL(0),
        INSIDE(1),
        LEFT(2),
        RIGHT(3),
        HORIZONTAL(4),
        VERTICAL(5);

        FitMode(int value) {
        }
    }

    // Copies an asset sticker into a temp file and returns that file's path
    private String copyAssetToTemp(String assetName) {

        // Returns the temp path, or the empty starting value if opening the asset fails first.
        // Failures are only logged.
        String path = "";
        try {
            // Sticker assets are read from the "ecoticon/" folder under the asset name built in
            // addAssetSticker.
            InputStream inputStream = getAssets().open("ecoticon/" + assetName);
            // copyRawToTemp writes the same temp.png, so each copy overwrites the last. The file
            // must be decoded before the next copy, which both callers do immediately.
            path = "/data/data/" + getPackageName() + "/temp.png";
            OutputStream outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int read = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        return path;
    }

    /**
     * Ends sticker editing and closes the pattern, sticker and text panels, then opens the panel
     * for the tool at this tab position.
     */
    private void onToolSelected(int index) {

        if (activeStickerView != null) {
            activeStickerView.setInEdit(false);
        }

        hidePatternPanels();
        hideStickerPanels();
        textPanel.setVisibility(View.GONE);

        // The tab position is used as an ordinal. A seventh tab would throw
        // ArrayIndexOutOfBoundsException here.
        EditTool currentTool = EditTool.values()[index];

        switch (currentTool) {

            case BLUR:
                showBlurPanel();
                break;
            case PATTERN:
                showPatternPanel();
                break;
            case COLOR:
                showColorPanel();
                break;
            case STICKER:
                showStickerPanel();
                break;
            case TEXT:
                showTextPanel();
                break;
            case TOOLS:
                showToolsPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Decodes as ARGB_8888 so sticker and pattern transparency is kept. BitmapFactory returns null
     * if the file cannot be decoded.
     */
    private Bitmap decodeBitmapFile(String filePath) {
        File f = new File(filePath);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }


    /**
     * Ends sticker editing, then applies the crop, rotate or flip action chosen by sub-tab
     * position.
     */
    private void onFitModeSelected(int index) {

        if (activeStickerView != null) {
            activeStickerView.setInEdit(false);
        }

        // The sub-tab position indexes FitMode's declaration order, so it must match getFitTools.
        FitMode currentMode = FitMode.values()[index];

        switch (currentMode) {

            case FILL:
                fillCropImage();
                break;
            case INSIDE:
                fitCropImageInside();
                break;
            case LEFT:
                rotateLeft();
                break;
            case RIGHT:
                rotateRight();
                break;
            case HORIZONTAL:
                flipHorizontal();
                break;
            case VERTICAL:
                flipVertical();
                break;
            default:
                break;
        }
    }

    // Copies a raw resource into a temp file and returns that file's path
    private String copyRawToTemp(int rawResId) {

        // Same copy as copyAssetToTemp, except the source is a raw resource id taken from a
        // pattern group's items.
        Resources resources = getResources();
        String path = "";
        try {
            InputStream inputStream = resources.openRawResource(rawResId);
            path = "/data/data/" + getPackageName() + "/temp.png";
            OutputStream outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        return path;
    }

    /**
     * The result Intent carries no data. The edited image is in the file at the path the caller
     * supplied.
     */
    private void finishWithResult() {

        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * Sets up the full-screen window and toolbar, computes panelSize and then builds the views.
     * panelSize must be set before initViews, which sizes the panels from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdConfig.initAds(this);

        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_photo);

        // The toolbar's back and next buttons route to onBackClick and onNextClick on this
        // activity.
        mToolBar = (ToolbarView) findViewById(R.id.mMainToolbar);
        mToolBar.setBackListener(this);
        mToolBar.setNextListener(this);
        mToolBar.setTitle(getString(R.string.edit_activity_name));
        mToolBar.setNextText(getString(R.string.strSave));

        // Height left below the square preview, used to size the bottom panels
        panelSize = AdConfig.screenHeight -
                (dpToPx(50) + dpToPx(60)
                        + AdConfig.screenWidth);

        // Photo loading starts inside initViews.
        initViews();
    }

    /**
     * The home button is treated like back. The event still goes on to super afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds an asset sticker named by the group prefix and a 1-based number. Grid position 0 in the
     * group "emoji" loads the asset "emoji1". The sticker becomes the only one in edit state and
     * is wired like text stickers.
     */
    public void addAssetSticker(String namePrefix, int index) {
        StickerView stickerView = new StickerView(this);

        Bitmap bitmap = decodeBitmapFile(copyAssetToTemp(namePrefix + (index + 1)));

        // The decoded bitmap is passed through scaleToMax with the screen width before it is
        // shown.
        bitmap = BitmapLoader.scaleToMax(bitmap, AdConfig.screenWidth);

        stickerView.setBitmap(bitmap);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        stickerContainer.addView(stickerView, lp);
        final StickerHolder stickerHolder = new StickerHolder(stickerView, bitmap);

        setActiveSticker(stickerView);

        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onRemove() {

                stickerContainer.removeView(stickerHolder.view);
            }

            @Override
            public void onSelect(StickerView stickerView) {

                activeStickerView.setInEdit(false);
                activeStickerView = stickerView;
                activeStickerView.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {

                // Re-adding the view as the last child draws it above the other stickers.
                stickerContainer.removeView(stickerHolder.view);
                stickerContainer.addView(stickerView, lp);
            }
        });
    }

    @Override
    public void onNextClick() {

        // The Next button, labelled with the save string in onCreate, starts the save.
        saveEditedImage();
    }

    /**
     * onStopTrackingTouch calls this only with blurRadius and only when it is above 0. The blur
     * therefore uses blurRadius, and the image is left unchanged if blurring fails or yields a
     * recycled bitmap.
     */
    public void applyBlur(int progress) {
        // Blurs a fresh copy of the source, scaled down by a factor of 2. This returns early
        // before the photo has loaded, when copyOriginalBitmap gives null.
        Bitmap scaledCopy = BitmapLoader.scaleDown(copyOriginalBitmap(), 2);
        if (scaledCopy == null)
            return;

        Bitmap bitmap = BlurUtils.blur(scaledCopy, blurRadius, true);

        if (bitmap == null || bitmap.isRecycled() || progress == 0) {
            return;
        }
        imageBlur.setImageBitmap(bitmap);
    }

    @Override
    public void onBackClick() {

        onBackPressed();
    }

    /**
     * super is not called. Every way back, including the toolbar and the home button, ends here
     * and reports RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {

        // The caller sees no edit.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only the label follows the drag. The blur itself is computed once, when the drag ends.
        tvBlur.setText("Blur: " + progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The radius is stored even before the photo loads. A release at 0 shows the unblurred
        // scaled copy, and a release at 30 blurs with radius 30.
        blurRadius = seekBar.getProgress();
        if (originalBitmap != null) {
            // Clears any colour tint so the blur result shows in its own colours.
            imageBlur.setColorFilter(Color.TRANSPARENT);
            if (blurRadius <= 0) {
                resetBlurImage();
            } else {
                applyBlur(blurRadius);
            }
        }
    }

    /**
     * Gives each blur a new mutable copy, so the blur steps never receive originalBitmap itself.
     * Returns null before the photo has loaded.
     */
    protected Bitmap copyOriginalBitmap() {

        if (originalBitmap == null) return null;
        return originalBitmap.copy(originalBitmap.getConfig(), true);
    }

    /**
     * Shows the source scaled down by the same factor of 2 as applyBlur, but without blurring.
     * Nothing changes before the photo has loaded.
     */
    public void resetBlurImage() {
        Bitmap bitmap = BitmapLoader.scaleDown(copyOriginalBitmap(), 2);
        if (bitmap == null) {
            return;
        }

        imageBlur.setImageBitmap(bitmap);
    }

}
