/*
 * Keeps a list of chosen image paths and shows it in a four-column grid whose trailing
 * camera_default entry is an add cell that opens a camera-or-album dialog. Each change, whether
 * from a camera result, a PicListChangeEvent or a PicDelEvent, edits dataList and then calls
 * refreshGridLayout, which rebuilds the cells, the grid height and the click handling from it. The
 * camera and list-change paths append the marker when fewer than six entries remain, and the
 * delete path when exactly five remain. getIntentArrayList strips the marker before the list goes
 * to the album.
 */
package net.pribero.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.telleria.sfhcore.ui.activity.CoreActivity;
import com.telleria.sfhcore.ui.widget.MyGridLayout;
import com.telleria.sfhcore.util.DensityUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.pribero.R;
import net.pribero.event.PicDelEvent;
import net.pribero.event.PicListChangeEvent;
import net.pribero.multiplechoicealbun.AlbumActivity;
import net.pribero.multiplechoicealbun.ImageDelActivity;
import net.pribero.multiplechoicealbun.util.FileUtils;

public class PictureSelectFragment extends BaseFragment
{
    /**
     * Holds local paths, web URLs or the camera_default marker; any entry containing that text is
     * drawn and handled as the add cell.
     */
    private ArrayList<String> dataList;
    private MyGridLayout gridView;
    private int picWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_picture_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Cell size is the screen width minus 50dp of spacing, split four ways with integer
        // division: if 50dp were 150px on a 1080px screen, each cell would be (1080 - 150) / 4 =
        // 232px.
        picWidth = (AppContext.screenWidth - DensityUtil.dip2px(baseActivity, 50)) / 4;
        // Registered here and unregistered in onDestroyView, so the event handlers are tied to the
        // lifetime of gridView.
        EventBus.getDefault().register(this);

        dataList = new ArrayList<>();
        gridView = (MyGridLayout) view.findViewById(R.id.gridLayout);

        dataList.add("camera_default");

        refreshGridLayout();
    }

    @Override
    public void onDestroyView()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void refreshGridLayout()
    {
        // Every cell is rebuilt from dataList on each call, so the grid always mirrors the list as
        // it stands.
        gridView.removeAllViews();
        int rows = 1;

        // Rows are dataList.size() / 4 rounded up: 4 entries give 1 row, 5 give 2.
        if (dataList.size() % 4 == 0)
        {
            rows = dataList.size() / 4;
        }
        else
        {
            rows = dataList.size() / 4 + 1;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height is one cell per row plus a 10dp gap between rows; for 2 rows that is 2 * picWidth
        // + 10dp.
        params.height = rows * picWidth + (rows - 1) * DensityUtil.dip2px(baseActivity, 10);
        gridView.setLayoutParams(params);

        gridView.setGridAdapter(new MyGridLayout.GridAdatper()
        {

            @Override
            public View getView(int position)
            {
                SimpleDraweeView view = (SimpleDraweeView) View.inflate(
                        baseActivity, R.layout.item_grid_img, null);

                String url = "camera_default";
                // Positions past the end of the list fall back to the add cell.
                if (dataList != null
                        && position < dataList.size())
                {
                    url = dataList.get(position);
                }

                if (url.contains("camera_default"))
                {
                    // The add-cell drawable is decoded at cell size.
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithResourceId(R.drawable.addphoto_button_pressed).setResizeOptions(new ResizeOptions(picWidth, picWidth))
                            .build();

                    PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request).build();
                    view.setController(controller);
                }
                else if (url.startsWith("http://") || url.startsWith("https://"))
                {
                    // Web URLs load as given, with no resize options.
                    view.setImageURI(Uri.parse(url));
                }
                else
                {
                    // Anything else is taken as a local file path and decoded at cell size.
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + url)).setResizeOptions(new ResizeOptions(picWidth, picWidth))
                            .build();

                    PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request).build();
                    view.setController(controller);
                }
                return view;
            }

            @Override
            public int getCount()
            {
                return dataList.size();
            }
        });

        gridView.setOnItemClickListener(new MyGridLayout.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {

                // The dialog opens only for an add cell in last place, and not when the list holds
                // 7 entries; any other cell opens ImageDelActivity with its position and path.
                if (dataList.get(position).contains("camera_default")
                        && position == (dataList.size() - 1)
                        && (dataList.size() - 1) != 6)
                {
                    showSelectImageDialog();
                }
                else
                {
                    Intent intent = new Intent(baseActivity, ImageDelActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("path", dataList.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 显示选择对话框
     */
    private void showSelectImageDialog()
    {
        // Item 0 is the camera and item 1 the album; the negative button only closes the dialog.
        new AlertDialog.Builder(baseActivity).setItems(new String[]{"拍照", "从图库选择"}, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case 0:
                        Intent getCameraImage = new Intent();
                        getCameraImage.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        getCameraImage.addCategory(Intent.CATEGORY_DEFAULT);
                        // Started from the fragment, so the result with request code 100 comes
                        // back to this fragment's onActivityResult.
                        PictureSelectFragment.this.startActivityForResult(getCameraImage, 100);
                        dialog.dismiss();
                        break;

                    case 1:
                        Intent intent = new Intent(baseActivity, AlbumActivity.class);
                        Bundle bundle = new Bundle();
                        // The album gets only real paths, and it is started without a result
                        // request, so onActivityResult receives nothing from it.
                        bundle.putStringArrayList("dataList", getIntentArrayList(dataList));
                        intent.putExtras(bundle);
                        PictureSelectFragment.this.startActivity(intent);
                        dialog.dismiss();
                        break;

                    default:

                        break;

                }

            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Copies every entry that does not contain camera_default, keeping their order; an empty or
     * marker-only list gives an empty list.
     */
    private ArrayList<String> getIntentArrayList(ArrayList<String> dataList)
    {
        ArrayList<String> tDataList = new ArrayList<>();
        for (String url : dataList)
        {
            if (!url.contains("camera_default"))
            {
                tDataList.add(url);
            }
        }
        return tDataList;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful result with request code 100 changes the list; super runs for every
        // result after the switch.
        switch (resultCode)
        {
            case CoreActivity.RESULT_OK:
                switch (requestCode)
                {
                    case 100:
                        // The camera intent names no output file, so the image arrives as the
                        // bitmap in the data extra and is saved under a name taken from the
                        // current time.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        String cameraImagePath = FileUtils.saveBitToSD(bitmap, String.valueOf(System.currentTimeMillis()));
                        // Trace with [p1, camera_default]: at i=1 the marker matches and the last
                        // entry is removed, leaving [p1]; the new path is then added, and since
                        // the size 2 is under 6 the marker goes back at the end. Five photos plus
                        // the marker become six photos with no add cell.
                        for (int i = 0; i < dataList.size(); i++)
                        {
                            if (dataList.get(i).contains("camera_default"))
                            {
                                dataList.remove(dataList.size() - 1);
                            }
                        }
                        dataList.add(cameraImagePath);

                        if (dataList.size() < 6)
                        {
                            dataList.add("camera_default");
                        }
                        refreshGridLayout();


                        break;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isInitToolBar()
    {
        return false;
    }

    public List<String> getPicList()
    {
        // Returns the live list, which can still hold the camera_default marker.
        return dataList;
    }

    @Subscribe
    public void mainEventThread(PicListChangeEvent event)
    {
        // The fragment now keeps the event's own list object and appends the marker to it when it
        // holds fewer than 6 entries.
        dataList = event.dataList;
        if (dataList.size() < 6)
        {
            dataList.add("camera_default");
        }
        refreshGridLayout();
    }

    @Subscribe
    public void mainEventThread(PicDelEvent event)
    {
        int position = event.delPosition;
        // Removes by index; when this turns a full list of 6 photos into 5 with no marker, the add
        // cell is put back at the end.
        dataList.remove(position);

        if (dataList.size() == 5
                && !dataList.contains("camera_default"))
        {
            dataList.add(dataList.size(), "camera_default");
        }
        refreshGridLayout();
    }
}
