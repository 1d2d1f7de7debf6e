/*
 * Lets the user pick images from the device's MediaStore. An album list sits on the left, the
 * chosen album's images fill a grid on the right, and a bottom tray shows the picked thumbnails.
 * Albums and images each run the same cycle: a main-thread Handler gets code 1001 and starts a
 * background loader thread. The loader queries MediaStore, refills the shared list on the UI
 * thread, then sends 2002 to create or refresh the adapter. The isLoadImage flag decides which
 * cycle permissionGranted starts. onStart builds the handlers and observers, and onStop stops the
 * threads and tears those handlers and observers down.
 */
package com.video.zombievideo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.zombievideo.adapter.CustomAlbumSelectAdapter;
import com.video.zombievideo.adapter.CustomImageSelectAdapter;
import com.video.zombievideo.helpers.Constants;
import com.video.zombievideo.helpers.HelperActivity;
import com.video.zombievideo.lib.Util;
import com.video.zombievideo.model.Album;
import com.video.zombievideo.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Covers the deprecated APIs used below, such as the no-argument Handler constructor and
 * Display.getMetrics.
 */
@SuppressWarnings("deprecation")
public class GalleryActivity extends HelperActivity {

    /**
     * Each handler is created in onStart with the no-argument constructor, so it binds to the main
     * looper and its handleMessage runs on the UI thread.
     */
    private Handler handlerAlbum;// for album
    private Handler handler_image; // for image
    private ContentObserver observerAlbum; // for album
    private ContentObserver observer_image; // for image
    private Thread threadAlbum; // for album
    private Thread thread_image; // for image
    private CustomAlbumSelectAdapter adapterAlbum; // for album
    private CustomImageSelectAdapter adapter_Image; // for image
    /**
     * Column order matters: the loaders read index 0, 1 and 2 of these arrays by name through
     * getColumnIndex, so id or bucket id comes first, then name, then path.
     */
    private final String[] projectionAlbum = {Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA}; // for album
    private final String[] projection_Image = {Media._ID, Media.DISPLAY_NAME, Media.DATA}; // for image

    private FrameLayout layoutRoot; // root view
    /**
     * Once created by a loader, each list is only cleared and refilled, never replaced, because
     * its adapter keeps a reference to the same object.
     */
    private ArrayList<Album> albums; // for album
    private ListView listViewAlbum; // for album
    private ArrayList<Image> images; // for image

    private GridView gridView_Image; // for image
    private ActionMode actionMode_image; // for image
    private int countSelected_image; // for image
    private ProgressBar progressBar;
    private TextView errorDisplay;
    /**
     * Static, so picked paths outlive this activity; onCreate clears it, so a restart keeps the picks.
     * Duplicates are kept, one entry per tap.
     */
    public static ArrayList<String> listSelectPath = new ArrayList<String>(); // paths of selected images
    /**
     * Bucket display name of the tapped album, used as the selection argument of the image query;
     * it stays null until an album is tapped.
     */
    private String album; // for image
    TextView numberSelectText;
    LinearLayout layoutContainImageSelect;
    /**
     * Routes permissionGranted: false sends 1001 to the album handler, true sends it to the image
     * handler.
     */
    public boolean isLoadImage = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the window flags
        // are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_album_select);

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        layoutRoot = findViewById(R.id.layout_album_select); // root view

        // Read from the launching intent, with 10 used when the extra is absent, and stored in the
        // shared Constants field.
        Constants.limit = intent.getIntExtra("limit", 10);
        errorDisplay = findViewById(R.id.text_view_error); // error text
        errorDisplay.setVisibility(View.INVISIBLE);

        progressBar = findViewById(R.id.progress_bar_album_select); // progress bar
        // Each new creation starts with no picks, matching the "0 Selected" text that setView puts
        // in the counter.
        if (listSelectPath != null) {
            listSelectPath.clear();
        }
        // setView builds the whole screen in code, so layoutRoot must be found before it runs.
        setView(); // set view
    }

    /**
     * Message codes: 1001 starts the image loader, 2001 hides the grid before the first load, 2002
     * shows the refilled list, and 2005 reports a failed query.
     */
    public void initLoadImage() {
        this.handler_image = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        loadImages();
                        break;
                    case 2001:
                        gridView_Image.setVisibility(View.INVISIBLE);
                        break;
                    case 2002:
                        // On the first 2002 the adapter is created over images. The loader's
                        // refill Runnable and its 2002 message go to the same main-thread queue in
                        // that order, so the list is already filled here. The cell size is a
                        // quarter of widthScreen; 1080 gives 270.
                        if (adapter_Image == null) {
                            adapter_Image = new CustomImageSelectAdapter(
                                    getApplicationContext(),
                                    images, (int) (MenuActivity.widthScreen * 0.25));
                            gridView_Image.setAdapter(adapter_Image);
                            progressBar.setVisibility(View.INVISIBLE);
                            gridView_Image.setVisibility(View.VISIBLE);
                            orientationBasedUI(getResources().getConfiguration().orientation);
                        } else {
                            adapter_Image.notifyDataSetChanged();
                            if (actionMode_image != null) {
                                // arg1 carries the loader's count of rows that were still
                                // selected, taken from sendMessageImage(2002, tempCountSelected).
                                countSelected_image = msg.arg1;
                                actionMode_image.setTitle(countSelected_image + " " + getString(R.string.selected));
                            }
                        }
                        break;
                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        errorDisplay.setVisibility(View.VISIBLE);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        // Passing handler_image makes onChange run on the main thread, so the loader restart there
        // joins any running loader on the UI thread.
        observer_image = new ContentObserver(handler_image) {
            @Override
            public void onChange(boolean selfChange) {
                // Until an album is chosen there are no images to reload.
                if (album != null) {
                    loadImages();
                }
            }
        };
        // With notifyForDescendants false, only changes reported on this exact URI or its
        // ancestors reach the observer, not those on per-item URIs below it.
        getContentResolver().registerContentObserver(
                Media.EXTERNAL_CONTENT_URI, false, observer_image);
    }

    /**
     * Builds the album handler and observer with the same message codes as initLoadImage.
     */
    public void initLoadAlbum() {
        // Reset so that the next permission grant loads albums rather than images.
        isLoadImage = false;
        this.handlerAlbum = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        loadAlbums();
                        break;
                    case 2001:
                        progressBar.setVisibility(View.VISIBLE);
                        listViewAlbum.setVisibility(View.INVISIBLE);
                        break;
                    case 2002:
                        if (adapterAlbum == null) {
                            // The album row size is a quarter of widthScreen, the same formula as
                            // the image adapter; 1080 gives 270.
                            adapterAlbum = new CustomAlbumSelectAdapter(getApplicationContext(), albums, (int) (MenuActivity.widthScreen * 0.25));
                            listViewAlbum.setAdapter(adapterAlbum);
                            progressBar.setVisibility(View.INVISIBLE); // set progress invisible
                            listViewAlbum.setVisibility(View.VISIBLE);
                            orientationBasedUI(getResources().getConfiguration().orientation);
                        } else {
                            adapterAlbum.notifyDataSetChanged();
                        }
                        break;
                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        errorDisplay.setVisibility(View.VISIBLE);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
        // Any change reported on the media URI reloads the whole album list; loadAlbums first
        // stops a loader that is still running.
        this.observerAlbum = new ContentObserver(handlerAlbum) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };
        getContentResolver().registerContentObserver(Media.EXTERNAL_CONTENT_URI, false, observerAlbum);
    }

    @Override
    protected void permissionGranted() {
        if (!isLoadImage) {
            final Message message = handlerAlbum.obtainMessage();
            message.what = 1001;
            message.sendToTarget();
        } else {
            final Message message = handler_image.obtainMessage();
            message.what = 1001;
            message.sendToTarget();
        }
    }

    @Override
    protected void onStart() {
        // Both pipelines are rebuilt on every start because onStop unregisters the observers and
        // nulls the handlers. With the flag false, a return to this screen reloads the album list,
        // not the last album's images.
        super.onStart();
        initLoadAlbum();
        initLoadImage();
        isLoadImage = false;
        checkPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loader threads are joined before the handlers are cleared, so no loader is left to
        // post a message. removeCallbacksAndMessages(null) then drops anything still queued, such
        // as a pending 2002.
        stopThreadAlbum();
        stopThreadImage();
        getContentResolver().unregisterContentObserver(observerAlbum);
        observerAlbum = null;
        getContentResolver().unregisterContentObserver(observer_image);
        observer_image = null;

        if (handlerAlbum != null) {
            handlerAlbum.removeCallbacksAndMessages(null);
            handlerAlbum = null;
        }
        if (handler_image != null) {
            handler_image.removeCallbacksAndMessages(null);
            handler_image = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The adapters release their own resources. The click listeners are anonymous inner
        // classes that hold this activity, and clearing them drops those references from the
        // views.
        super.onDestroy();
        albums = null;
        if (adapterAlbum != null) {
            adapterAlbum.releaseResources();
        }
        listViewAlbum.setOnItemClickListener(null);

        images = null;
        if (adapter_Image != null) {
            adapter_Image.releaseResources();
        }
        gridView_Image.setOnItemClickListener(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    // Sizes the album and image items and keeps the grid at 3 columns
    private void orientationBasedUI(int orientation) {
        // Reads the current display width in pixels. Album rows get widthPixels / 4 in both
        // orientations; 1080 gives 270.
        final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (adapterAlbum != null) {
            final int size = orientation == Configuration.ORIENTATION_PORTRAIT ? metrics.widthPixels / 4 : metrics.widthPixels / 4;
            adapterAlbum.setLayoutParams(size);
        }
        if (adapter_Image != null) {
            // Cell width is a third of the grid pane width; with widthScreen 1080: 1080 - 337.5 =
            // 742.5, cast to 742, then / 3 = 247.
            final int size = (int) (MenuActivity.widthScreen - MenuActivity.widthScreen / 3.2) / 3;
            adapter_Image.setLayoutParams(size);
        }
        if (gridView_Image != null) {
            // Reapplied on every call because the grid is built without a column count in setView.
            gridView_Image.setNumColumns(3);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    // it checks which activity returned the result.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 2000 that is RESULT_OK and carries data is passed straight
        // back to this activity's caller, and the activity closes. Any other result is ignored.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2000:
                if (resultCode == RESULT_OK && data != null) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    // *** Access to the image files in device ***
    private void loadAlbums() {
        // Each call replaces any album loader that is still running with a new one.
        startThreadAlbum(new AlbumLoaderRunnable());
    }

    private void startThreadAlbum(Runnable runnable) {
        // Stopping first keeps at most one album loader alive. The join blocks the caller until
        // the old thread sees the interrupt at its next row check, or ends.
        stopThreadAlbum();
        threadAlbum = new Thread(runnable);
        threadAlbum.start();
    }

    private void stopThreadAlbum() {
        if (threadAlbum != null && threadAlbum.isAlive()) {
            threadAlbum.interrupt();
            try {
                threadAlbum.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendMessageAlbum(int what) {
        // The handler is null after onStop, and the message is then dropped.
        if (handlerAlbum != null) {
            final Message message = handlerAlbum.obtainMessage();
            message.what = what;
            message.sendToTarget();
        }
    }

    /* Kết thúc phần lấy file ảnh trong máy điện thoại */
    protected void setView() {
        FrameLayout layoutLine = new FrameLayout(getApplicationContext());
        // The grey divider is 0.5% of widthScreen wide and 75% of heightScreen tall; 1080 by 1920
        // gives 5 by 1440.
        layoutLine.setBackgroundColor(Color.parseColor("#b4b4b4"));
        FrameLayout.LayoutParams paline = new FrameLayout.LayoutParams(
                (int) (MenuActivity.widthScreen * 0.005), (int) (MenuActivity.heightScreen * 0.75));
        paline.gravity = Gravity.TOP | Gravity.LEFT;
        // The divider sits at widthScreen / 3.5, between the album list of the same width and the
        // grid starting at widthScreen / 3.3; with 1080 these are 308 and 327.
        paline.leftMargin = (int) (MenuActivity.widthScreen / 3.5);
        layoutLine.setLayoutParams(paline);
        layoutRoot.addView(layoutLine);


        FrameLayout titleFrame = new FrameLayout(getApplicationContext());
        titleFrame.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams paLayoutTitle = new FrameLayout.LayoutParams(
                MenuActivity.widthScreen, (int) (MenuActivity.heightScreen * 0.08));
        paLayoutTitle.gravity = Gravity.TOP;
        titleFrame.setLayoutParams(paLayoutTitle);
        layoutRoot.addView(titleFrame);

        // The back icon is 5% of heightScreen high and 7/3 of that wide; 1920 gives 96 by 224. It
        // closes the screen without setting a result.
        ImageView back = Util.createImageViewLeft(getApplicationContext(),
                (int) (MenuActivity.widthScreen * 0.03), 0, (int) (MenuActivity.heightScreen * 0.05 * 7.0 / 3.0), (int) (MenuActivity.heightScreen * 0.05));
        back.setBackgroundResource(R.drawable.icon_back_black);
        titleFrame.addView(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /* Kết thúc phần tiêu đề chọn ảnh */

        FrameLayout layoutListView = new FrameLayout(this);
        // The album pane is a third of widthScreen wide, and the list inside it is narrower, at
        // widthScreen / 3.5.
        FrameLayout.LayoutParams paLayoutList = new FrameLayout.LayoutParams(
                MenuActivity.widthScreen / 3, (int) (MenuActivity.heightScreen * 0.67));
        paLayoutList.gravity = Gravity.TOP | Gravity.LEFT;
        paLayoutList.topMargin = (int) (MenuActivity.heightScreen * 0.08);
        layoutListView.setPadding(0, 5, 0, 5);
        layoutListView.setLayoutParams(paLayoutList);
        layoutRoot.addView(layoutListView);

        listViewAlbum = new ListView(getApplicationContext());
        listViewAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only stores the album name and sets the flag. The image load itself starts once
                // permissionGranted sends 1001 to the image handler.
                album = albums.get(position).name;
                isLoadImage = true;
                if (album != null) {
                    LoadImage();
                }

            }
        });
        listViewAlbum.setVerticalScrollBarEnabled(false);
        listViewAlbum.setDividerHeight(0);
        FrameLayout.LayoutParams paList = new FrameLayout.LayoutParams(
                (int) (MenuActivity.widthScreen / 3.5), FrameLayout.LayoutParams.WRAP_CONTENT);
        paList.gravity = Gravity.TOP;
        listViewAlbum.setLayoutParams(paList);
        layoutListView.addView(listViewAlbum);

        // phần layout chứa grid view
        FrameLayout layoutImageGrid = new FrameLayout(getApplicationContext());
        // The grid pane is widthScreen - widthScreen / 3.2 wide, 742 for 1080, and starts 327 px
        // from the left, just right of the divider.
        FrameLayout.LayoutParams paGridLayout = new FrameLayout.LayoutParams(
                (int) (MenuActivity.widthScreen - MenuActivity.widthScreen / 3.2),
                (int) (MenuActivity.heightScreen * 0.67));
        paGridLayout.gravity = Gravity.TOP | Gravity.LEFT;
        paGridLayout.topMargin = (int) (MenuActivity.heightScreen * 0.08);
        paGridLayout.leftMargin = (int) (MenuActivity.widthScreen / 3.3);
        layoutImageGrid.setLayoutParams(paGridLayout);
        layoutRoot.addView(layoutImageGrid);

        // No column count is set here; orientationBasedUI sets it to 3 once an adapter exists or
        // the configuration changes.
        gridView_Image = new GridView(this);
        FrameLayout.LayoutParams paGridView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        paGridView.gravity = Gravity.TOP | Gravity.LEFT;
        gridView_Image.setLayoutParams(paGridView);
        layoutImageGrid.addView(gridView_Image);
        /* Giao diện bên dưới */
        FrameLayout layoutBottom = new FrameLayout(getApplicationContext());
        layoutBottom.setBackgroundColor(Color.parseColor("#b4b4b4"));
        FrameLayout.LayoutParams paBottom = new FrameLayout.LayoutParams(
                MenuActivity.widthScreen, (int) (MenuActivity.heightScreen * 0.25));
        paBottom.gravity = Gravity.BOTTOM;
        layoutBottom.setLayoutParams(paBottom);
        layoutRoot.addView(layoutBottom);

        /* Layer chứa những ảnh đã được chọn */
        FrameLayout layoutSelect = Util.createLayerBottom(getApplicationContext(),
                0, (int) (MenuActivity.heightScreen * 0.0), MenuActivity.widthScreen, (int) (MenuActivity.heightScreen * 0.13));
        layoutRoot.addView(layoutSelect);

        HorizontalScrollView ho = new HorizontalScrollView(this);
        layoutSelect.addView(ho);

        // Thumbnails are appended to this row. The grid click handler casts its parent to
        // HorizontalScrollView, so it must stay the direct child of ho.
        layoutContainImageSelect = Util.createLayerLineroButton(this,
                0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        ho.addView(layoutContainImageSelect);

        // The next icon only closes the screen and sets no result here; the picks stay in the
        // static listSelectPath.
        ImageView nextSelect = Util.createImageViewRightTop(getApplicationContext(),
                (int) (MenuActivity.widthScreen * 0.03), (int) (MenuActivity.widthScreen * 0.01), (int) (MenuActivity.heightScreen * 0.06 * 6.0 / 3.0), (int) (MenuActivity.heightScreen * 0.06));
        nextSelect.setBackgroundResource(R.drawable.icon_next_select);
        layoutBottom.addView(nextSelect);
        nextSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The bin icon clears every pick at once: the path list, the counter and all thumbnails in
        // the tray.
        ImageView recyleBin = Util.createImageViewLeftTop(getApplicationContext(),
                (int) (MenuActivity.widthScreen * 0.03), (int) (MenuActivity.heightScreen * 0.0), (int) (MenuActivity.heightScreen * 0.08), (int) (MenuActivity.heightScreen * 0.08));
        recyleBin.setBackgroundResource(R.drawable.icon_recyle_bin);
        layoutBottom.addView(recyleBin);
        recyleBin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listSelectPath.clear();
                numberSelectText.setText(listSelectPath.size() + " Selected");
                layoutContainImageSelect.removeAllViews();

            }
        });

        // The counter text is rewritten from listSelectPath.size() after every add, remove or
        // clear.
        numberSelectText = Util.createTextView(getApplicationContext(),
                (int) (MenuActivity.widthScreen * 0.19), (int) (MenuActivity.heightScreen * 0.02), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numberSelectText.setText("0 Selected");
        numberSelectText.setTextColor(Color.parseColor("#cf7318"));
        layoutBottom.addView(numberSelectText);

        gridView_Image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check covers a tap that arrives while the list is being refilled to a
                // shorter length.
                if (position < images.size()) {
                    listSelectPath.add(images.get(position).path);
                    numberSelectText.setText(listSelectPath.size() + " Selected");
                    layoutContainImageSelect.addView(addImageSelect(images.get(position).path));
                    HorizontalScrollView scroll = (HorizontalScrollView) layoutContainImageSelect.getParent();
                    // Scrolls to the right end so the newest thumbnail, appended last, comes into
                    // view.
                    scroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }
        });

    }

    /**
     * Builds one tray entry. A frame 13% of heightScreen square holds a thumbnail 12% square,
     * center-cropped by Glide with a placeholder, and a remove icon widthScreen / 20 square. With
     * 1920 by 1080 that is 249, 230 and 54 px.
     */
    public FrameLayout addImageSelect(final String path) {
        final FrameLayout layout = new FrameLayout(getApplicationContext());
        LinearLayout.LayoutParams paroot = new LinearLayout.LayoutParams(
                (int) (MenuActivity.heightScreen * 0.13), (int) (MenuActivity.heightScreen * 0.13));
        paroot.gravity = Gravity.BOTTOM;
        layout.setLayoutParams(paroot);

        final ImageView image = new ImageView(this);
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(
                (int) (MenuActivity.heightScreen * 0.12), (int) (MenuActivity.heightScreen * 0.12));
        pa.gravity = Gravity.BOTTOM;
        image.setPadding(4, 4, 4, 4);
        image.setLayoutParams(pa);
        layout.addView(image);
        image.setScaleType(ScaleType.CENTER_CROP);
        Glide.with(getApplicationContext()).load(path)
                .placeholder(R.drawable.image_placeholder).centerCrop().into(image);


        final ImageView imageExit = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams paback = new FrameLayout.LayoutParams(
                MenuActivity.widthScreen / 20, MenuActivity.widthScreen / 20);
        paback.gravity = Gravity.TOP | Gravity.LEFT;
        paback.topMargin = MenuActivity.widthScreen / 50;
        paback.leftMargin = MenuActivity.widthScreen / 100;
        imageExit.setLayoutParams(paback);
        imageExit.setBackgroundResource(R.drawable.icon_remove);
        layout.addView(imageExit);
        imageExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only this entry's view and one matching path, so a path tapped twice
                // still has one thumbnail and one list entry left.
                image.setBackground(null);
                image.setImageBitmap(null);
                imageExit.setBackgroundResource(0);
                layoutContainImageSelect.removeView(layout);
                removeStringArray(listSelectPath, path);
                numberSelectText.setText(listSelectPath.size() + " Images");
            }
        });
        return layout;
    }

    /**
     * Removes only the first entry equal to name. The break right after remove stops the for-each
     * before it touches the changed list again, which would throw ConcurrentModificationException.
     */
    public void removeStringArray(ArrayList<String> list, String name) { // tìm và xóa phần tử
        for (String s : list) {
            if (s.equals(name)) {
                list.remove(s);
                break;
            }
        }
    }

    /**
     * Sets the flag and goes through the permission check again; the image load starts from
     * permissionGranted.
     */
    public void LoadImage() {
        isLoadImage = true;
        checkPermission();
    }

    private void loadImages() {
        // Each call replaces any image loader that is still running with a new one.
        startThreadImage(new ImageLoaderRunnable());
    }

    private void startThreadImage(Runnable runnable) {
        stopThreadImage();
        thread_image = new Thread(runnable);
        thread_image.start();
    }

    private void stopThreadImage() {
        if (thread_image != null && thread_image.isAlive()) {
            thread_image.interrupt();
            try {
                thread_image.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendMessageImage(int what) {
        sendMessageImage(what, 0);
    }

    private void sendMessageImage(int what, int arg1) {
        if (handler_image != null) {
            final Message message = handler_image.obtainMessage();
            message.what = what;
            message.arg1 = arg1;
            message.sendToTarget();
        }
    }

    /**
     * Rebuilds the current album's image list off the main thread, carrying each image's
     * isSelected flag over by id from the previous list.
     */
    private class ImageLoaderRunnable implements Runnable {
        @Override
        public void run() {

            // Lowers this thread's priority so the query and file checks compete less with UI
            // work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The grid is hidden only before the first load; later reloads keep the old grid
            // visible until 2002.
            if (adapter_Image == null) {
                sendMessageImage(2001);
            }
            int tempCountSelected = 0;
            // ids of images that are still selected and still exist
            final HashSet<Long> selectedImages = new HashSet<Long>();
            if (images != null) {

                final int l = images.size();
                for (int i = 0; i < l; i++) {
                    final Image image = images.get(i);
                    final File file = new File(image.path);
                    if (file.exists()) {
                        if (image.isSelected) {
                            selectedImages.add(image.id);
                        }
                    }
                }
            }

            // query file trong máy
            final Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection_Image,
                    Media.BUCKET_DISPLAY_NAME + " =?", new String[]{album}, Media.DATE_ADDED);

            if (cursor == null) {
                sendMessageImage(2005);
                return;
            }


            // The capacity is the row count, but rows whose file is missing are skipped, so temp
            // can end up shorter.
            final ArrayList<Image> temp = new ArrayList<Image>(cursor.getCount());
            if (cursor.moveToLast()) {
                do {
                    // Checked once per row; an interrupted load closes the cursor and returns without
                    // touching images or sending 2002.
                    if (Thread.interrupted()) {
                        cursor.close();
                        return;
                    }

                    final long id = cursor.getLong(cursor.getColumnIndex(projection_Image[0])); // lấy id bức ảnh
                    final String name = cursor.getString(cursor.getColumnIndex(projection_Image[1])); // lấy tên bức ảnh
                    final String path = cursor.getString(cursor.getColumnIndex(projection_Image[2])); // lấy đường dẫn bức ảnh

                    final boolean isSelected = selectedImages.contains(id); // kiểm tra xem có bức ảnh nào được chọn hay ko
                    if (isSelected) {
                        tempCountSelected++;
                    }

                    final File file = new File(path);

                    // A row stays only if its file still exists on disk; entries for deleted files
                    // are dropped.
                    if (file.exists()) { // thêm ảnh vào mảng image nếu tồn tại file
                        temp.add(new Image(id, name, path, isSelected));
                    }

                } while (cursor.moveToPrevious());
            }
            cursor.close();

            // images is refilled in place rather than reassigned, because the adapter holds this
            // same list. The refill runs on the UI thread, where the adapter reads the list, just
            // before 2002.
            if (images == null) {
                images = new ArrayList<Image>();
            }

            // cập nhật mảng chứa ảnh
            final ArrayList<Image> shown = images;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shown.clear();
                    shown.addAll(temp);
                }
            });

            sendMessageImage(2002, tempCountSelected);
        }
    }

    /**
     * Builds one album entry per bucket id from every image row, newest first. The first row seen
     * with an existing file becomes that album's cover. For example, with a bucket whose rows were
     * added at 100, 200 and 300, the 300 row is tried first; if its file is gone, the 200 row is
     * used.
     */
    private class AlbumLoaderRunnable implements Runnable {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (adapterAlbum == null) {
                sendMessageAlbum(2001);
            }
            final Cursor cursor = getApplicationContext().getContentResolver()
                    .query(Media.EXTERNAL_CONTENT_URI, projectionAlbum, null, null, Media.DATE_ADDED);

            if (cursor == null) {
                sendMessageAlbum(2005);
            } else {
                // Put all albums in this object
                final ArrayList<Album> temp = new ArrayList<Album>(cursor.getCount());
                // bucket ids already added
                final HashSet<Long> albumSet = new HashSet<Long>();
                File file;
                if (cursor.moveToLast()) {
                    do {
                        if (Thread.interrupted()) {
                            cursor.close();
                            return;
                        }

                        final long albumId = cursor.getLong(cursor.getColumnIndex(projectionAlbum[0]));
                        // This local album shadows the field of the same name, which holds the
                        // tapped album.
                        final String album = cursor.getString(cursor.getColumnIndex(projectionAlbum[1]));
                        final String image = cursor.getString(cursor.getColumnIndex(projectionAlbum[2]));
                        // The bucket id is marked as seen only once a cover file exists, so later
                        // rows of the same bucket are still tried until one is found.
                        if (!albumSet.contains(albumId)) {
                            file = new File(image);
                            if (file.exists()) {
                                temp.add(new Album(album, image));
                                albumSet.add(albumId);
                            }
                        }
                    } while (cursor.moveToPrevious());
                }
                cursor.close();

                if (albums == null) {
                    albums = new ArrayList<Album>();
                }
                // Refilled on the UI thread, where the album list reads it, just before 2002.
                final ArrayList<Album> shown = albums;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shown.clear();
                        shown.addAll(temp);
                    }
                });

                // Sent after the refill Runnable is queued on the main thread, so the handler's
                // 2002 sees the filled list.
                sendMessageAlbum(2002);
            }
        }
    } // end (class), lấy tất cả file ảnh trong máy điện thoại
}
