/*
 * Small working replacement for an outside library that can't be had here: the single-photo
 * picker screen (photo folders, their photos, and the system gallery as another source).
 */
package org.aurona.lib.sysphotoselector;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sg.melrenex.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.aurona.lib.bitmap.BitmapCrop;

/**
 * Lists the device's photo folders (name and number of photos) in selectDoc; choosing one shows
 * its photos, newest first, in the mListView grid, and tapping a photo calls pictureSelected with
 * its Uri. Folders come from MediaStore; where it lists none, the Pictures and DCIM folders (and
 * their direct subfolders) are scanned instead. onGellaryClick asks the system gallery for a
 * picture (answer: onSelectPictureFinish or onSelectPictureException); btn_camera has the camera
 * take one (onCameraTakePictureFinish or onCameraTakePictureException).
 * Subclasses override those callbacks to act on the picture.
 */
public class SinglePhotoSelectorActivity extends FragmentActivity {

    private static final int REQUEST_PICK_PICTURE = 0x3A1;
    private static final int REQUEST_CAMERA = 0x3A2;
    private static final String STATE_CAMERA = "selector_camera";
    private static final String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp" };

    /** The grid of the chosen folder's photos (invisible while the folder list shows). */
    protected GridView mListView;

    private ListView mFolderList;
    private ArrayAdapter<String> mFolderAdapter;
    private final List<Folder> mFolders = new ArrayList<Folder>();
    private PhotoAdapter mPhotoAdapter;
    private ExecutorService mLoader;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LruCache<Uri, Bitmap> mThumbCache;
    private final Set<Uri> mPending = new HashSet<Uri>();
    private Uri mCameraUri;

    /** A photo folder: its name and its photos, newest first. */
    private static final class Folder {
        final String name;
        final List<Uri> photos = new ArrayList<Uri>();

        Folder(String name) {
            this.name = name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_photo_selector);
        mLoader = Executors.newFixedThreadPool(2);
        int cacheKb = (int) Math.max(1024, Runtime.getRuntime().maxMemory() / 1024 / 16);
        mThumbCache = new LruCache<Uri, Bitmap>(cacheKb) {
            @Override
            protected int sizeOf(Uri key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };

        mFolderList = (ListView) findViewById(R.id.selectDoc);
        mFolderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        mFolderList.setAdapter(mFolderAdapter);
        mFolderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < mFolders.size()) {
                    showFolder(mFolders.get(position));
                }
            }
        });

        mListView = (GridView) findViewById(R.id.mListView);
        mPhotoAdapter = new PhotoAdapter();
        mListView.setAdapter(mPhotoAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pictureSelected(mPhotoAdapter.getItem(position));
            }
        });
        mListView.setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraClick();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState != null) {
            mCameraUri = savedInstanceState.getParcelable(STATE_CAMERA);
        }

        loadFolders();
    }

    @Override
    protected void onDestroy() {
        mLoader.shutdownNow();
        mThumbCache.evictAll();
        super.onDestroy();
    }

    /**
     * A photo of the grid was tapped.
     */
    public void pictureSelected(Uri uri) {
    }

    /**
     * The system gallery answered with this picture.
     */
    public void onSelectPictureFinish(Uri uri) {
    }

    /**
     * The system gallery could not be asked or gave no picture.
     */
    public void onSelectPictureException(String errStr) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA, mCameraUri);
    }

    /**
     * The camera took a picture (its MediaStore Uri).
     */
    public void onCameraTakePictureFinish(Uri uri) {
    }

    /**
     * The camera could not be started or gave no picture.
     */
    public void onCameraTakePictureException(String errStr) {
    }

    /**
     * Asks the system gallery for one picture.
     */
    public void onGellaryClick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQUEST_PICK_PICTURE);
        } catch (ActivityNotFoundException e) {
            onSelectPictureException(getString(R.string.no_gallery));
        }
    }

    /**
     * Has the camera take a picture into a new, still empty photo entry of MediaStore (a file
     * Uri may not be handed to another app).
     */
    public void onCameraClick() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "camera_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            mCameraUri = null;
        }
        if (mCameraUri == null) {
            onCameraTakePictureException(getString(R.string.camera_no_storage));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            onCameraTakePictureException(getString(R.string.no_camera));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && mCameraUri != null) {
            Uri uri = mCameraUri;
            mCameraUri = null;
            if (resultCode == RESULT_OK && hasData(uri)) {
                onCameraTakePictureFinish(uri);
                return;
            }
            try {
                getContentResolver().delete(uri, null, null);
            } catch (RuntimeException e) {
                // The empty entry stays; nothing else to do.
            }
            if (resultCode == RESULT_OK) {
                onCameraTakePictureException(getString(R.string.camera_no_picture));
            }
        }
        if (requestCode != REQUEST_PICK_PICTURE || resultCode != RESULT_OK) {
            return;
        }
        Uri uri = data != null ? data.getData() : null;
        if (uri != null) {
            onSelectPictureFinish(uri);
        } else {
            onSelectPictureException(getString(R.string.gallery_no_picture));
        }
    }

    private boolean hasData(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in != null && in.read() >= 0;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Empties the photo grid (the folder list stays as it is).
     */
    public void resetGrid() {
        mPhotoAdapter.setPhotos(Collections.<Uri>emptyList());
        mThumbCache.evictAll();
    }

    /**
     * Shows the folder list again; false when it already shows.
     */
    protected boolean showFolders() {
        if (mListView.getVisibility() != View.VISIBLE) {
            return false;
        }
        resetGrid();
        mListView.setVisibility(View.INVISIBLE);
        findViewById(R.id.selectDoc_container).setVisibility(View.VISIBLE);
        mFolderList.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Shows the photo's thumbnail in the view, decoding it off the main thread when not cached;
     * the view's tag keeps the Uri it is meant for.
     */
    protected void loadThumbnail(final Uri uri, final ImageView view, final int target) {
        view.setTag(uri);
        Bitmap cached = mThumbCache.get(uri);
        view.setImageBitmap(cached);
        if (cached != null || mLoader.isShutdown() || !mPending.add(uri)) {
            return;
        }
        final Context app = getApplicationContext();
        mLoader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap thumb = BitmapCrop.decodeSampled(app, uri, target, false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPending.remove(uri);
                        if (thumb == null) {
                            return;
                        }
                        mThumbCache.put(uri, thumb);
                        if (uri.equals(view.getTag())) {
                            view.setImageBitmap(thumb);
                        }
                    }
                });
            }
        });
    }

    private void showFolder(Folder folder) {
        resetGrid();
        mPhotoAdapter.setPhotos(folder.photos);
        mListView.setSelection(0);
        mListView.setVisibility(View.VISIBLE);
        findViewById(R.id.selectDoc_container).setVisibility(View.INVISIBLE);
        mFolderList.setVisibility(View.INVISIBLE);
    }

    private void loadFolders() {
        final ContentResolver resolver = getContentResolver();
        mLoader.execute(new Runnable() {
            @Override
            public void run() {
                final List<Folder> found = findFolders(resolver, getString(R.string.label_photos));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        mFolders.clear();
                        mFolders.addAll(found);
                        mFolderAdapter.clear();
                        for (Folder f : found) {
                            mFolderAdapter.add(f.name + " (" + f.photos.size() + ")");
                        }
                        mFolderAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * The image folders MediaStore knows of, or, when it lists none, those found on disk.
     */
    private static List<Folder> findFolders(ContentResolver resolver, String unnamed) {
        Cursor c;
        try {
            c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            // For instance no permission to read photos.
            c = null;
        }
        if (c == null) {
            return scanFolders();
        }
        Map<String, Folder> byBucket = new LinkedHashMap<String, Folder>();
        try {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                String bucket = c.getString(1);
                String name = c.getString(2);
                String key = bucket != null ? bucket : "";
                Folder folder = byBucket.get(key);
                if (folder == null) {
                    folder = new Folder(name != null ? name : unnamed);
                    byBucket.put(key, folder);
                }
                folder.photos.add(
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
            }
        } finally {
            c.close();
        }
        return byBucket.isEmpty() ? scanFolders() : new ArrayList<Folder>(byBucket.values());
    }

    private static List<Folder> scanFolders() {
        List<Folder> result = new ArrayList<Folder>();
        String[] roots = { Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM };
        for (String root : roots) {
            File dir = Environment.getExternalStoragePublicDirectory(root);
            addFolder(result, dir);
            File[] subs = dir.listFiles();
            if (subs != null) {
                Arrays.sort(subs);
                for (File sub : subs) {
                    if (sub.isDirectory()) {
                        addFolder(result, sub);
                    }
                }
            }
        }
        return result;
    }

    private static void addFolder(List<Folder> result, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        List<File> images = new ArrayList<File>();
        for (File f : files) {
            if (f.isFile() && isImageName(f.getName())) {
                images.add(f);
            }
        }
        if (images.isEmpty()) {
            return;
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        Folder folder = new Folder(dir.getName());
        for (File f : images) {
            folder.photos.add(Uri.fromFile(f));
        }
        result.add(folder);
    }

    private static boolean isImageName(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : IMAGE_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** A square image cell of the photo grid. */
    private static final class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    /** The photos of the chosen folder; thumbnails are decoded off the main thread. */
    private final class PhotoAdapter extends BaseAdapter {
        private List<Uri> mPhotos = new ArrayList<Uri>();

        void setPhotos(List<Uri> photos) {
            mPhotos = new ArrayList<Uri>(photos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public Uri getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImageView view;
            if (convertView instanceof ImageView) {
                view = (ImageView) convertView;
            } else {
                view = new SquareImageView(parent.getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setBackgroundColor(0xFFE0E0E0);
            }
            int column = mListView.getColumnWidth();
            loadThumbnail(getItem(position), view, column > 0 ? column : 256);
            return view;
        }
    }
}
