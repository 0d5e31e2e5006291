/*
 * Multi-select image picker. onCreate copies the incoming selection, sizes the grid cells to a
 * quarter of the screen width, and reads every image path from MediaStore into imageList once. It
 * then wires the grid, done and back views. A tap toggles a path in selectedList, checking the cap
 * before adding, and each change redraws the grid and the done counter. AlbumAdapter draws cells
 * from imageList and ticks a cell when selectedList holds its path. Back finishes without posting
 * anything, so the caller's list changes only through the done event.
 */
package net.pribero.multiplechoicealbun;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.pribero.R;
import net.pribero.event.PicListChangeEvent;

/**
 * 相册多选：列出手机里的图片（新的在前），已选的打勾，最多选 MAX_COUNT 张。
 * 进入时带着 "dataList"（已选图片路径）；点完成后把选中的路径放进 PicListChangeEvent 发出并关闭。
 */
public class AlbumActivity extends AppCompatActivity {

    /** 最多可选的图片数 */
    private static final int MAX_COUNT = 6;

    /**
     * Filled once in loadImages and never changed afterwards, so grid positions stay valid for
     * click handling.
     */
    private final ArrayList<String> imageList = new ArrayList<>();
    /**
     * This activity's own copy of the passed list, in selection order, with paths passed in first.
     */
    private ArrayList<String> selectedList;
    private AlbumAdapter adapter;
    private TextView doneView;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        ArrayList<String> dataList = null;
        if (getIntent().getExtras() != null) {
            dataList = getIntent().getExtras().getStringArrayList("dataList");
        }
        // Missing extras and a missing key both start with an empty selection.
        selectedList = dataList == null ? new ArrayList<String>() : new ArrayList<>(dataList);
        // 每行 4 格
        cellSize = getResources().getDisplayMetrics().widthPixels / 4;

        // Loaded before the adapter is created, so the grid has all its data at first layout.
        loadImages();

        GridView gridView = (GridView) findViewById(R.id.album_grid);
        adapter = new AlbumAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = imageList.get(position);
                // contains and remove compare strings with equals, so a path passed in by the
                // caller matches the same path read from MediaStore.
                if (selectedList.contains(path)) {
                    selectedList.remove(path);
                } else if (selectedList.size() >= MAX_COUNT) {
                    Toast.makeText(AlbumActivity.this, "最多选择" + MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selectedList.add(path);
                }
                // Redraws the visible cells so every checkbox matches selectedList.
                adapter.notifyDataSetChanged();
                updateDoneText();
            }
        });

        doneView = (TextView) findViewById(R.id.album_done);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicListChangeEvent event = new PicListChangeEvent();
                // Posts this list object itself, not a copy; the activity finishes right
                // afterwards, so the list is not changed again here.
                event.dataList = selectedList;
                EventBus.getDefault().post(event);
                finish();
            }
        });
        findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sets the starting counter, for example 完成(2/6) when two paths were passed in.
        updateDoneText();
    }

    private void updateDoneText() {
        doneView.setText("完成(" + selectedList.size() + "/" + MAX_COUNT + ")");
    }

    /** 从媒体库读出所有图片的路径，按加入时间倒序 */
    private void loadImages() {
        // Reads only the DATA column, which holds the file path; a null cursor leaves the grid
        // empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                imageList.add(cursor.getString(dataIndex));
            }
        } finally {
            // Closed in finally, so an exception from the column lookup still releases the cursor.
            cursor.close();
        }
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their size, so only new cells need the layout params.
            if (convertView == null) {
                convertView = View.inflate(AlbumActivity.this, R.layout.item_album, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            }
            String path = imageList.get(position);
            SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.album_image);
            // Each path becomes a file URI. ResizeOptions decodes the image at cell size rather
            // than full resolution.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + path))
                    .setResizeOptions(new ResizeOptions(cellSize, cellSize)).build();
            // Passing the old controller lets Fresco reuse it when a cell is recycled.
            image.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(image.getController())
                    .setImageRequest(request).build());
            CheckBox check = (CheckBox) convertView.findViewById(R.id.album_check);
            // Set on every bind, because a recycled cell still carries the check state of its
            // previous position.
            check.setChecked(selectedList.contains(path));
            return convertView;
        }
    }
}
