/*
 * Large preview of one chosen image with a delete button. onCreate reads the position and the
 * path, shows the image, and the delete button reports only the position through EventBus. The
 * receiver must therefore still hold the list in the same order to remove the right entry.
 */
package net.pribero.multiplechoicealbun;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import net.pribero.R;
import net.pribero.event.PicDelEvent;

/**
 * 已选图片的大图预览：extras "position"（在已选列表里的位置）和 "path"（网址或本地路径）。
 * 点删除发出 PicDelEvent(position) 并关闭，点返回直接关闭。
 */
public class ImageDelActivity extends AppCompatActivity {

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_del);

        // Defaults to 0 when the extra is missing, which points at the first selected image.
        position = getIntent().getIntExtra("position", 0);
        String path = getIntent().getStringExtra("path");

        SimpleDraweeView image = (SimpleDraweeView) findViewById(R.id.image_del_image);
        // With a null path no image is shown, but the delete and back buttons still work.
        if (path != null) {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                image.setImageURI(Uri.parse(path));
            } else {
                image.setImageURI(Uri.parse("file://" + path));
            }
        }

        findViewById(R.id.image_del_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicDelEvent event = new PicDelEvent();
                event.delPosition = position;
                EventBus.getDefault().post(event);
                finish();
            }
        });
        findViewById(R.id.image_del_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
