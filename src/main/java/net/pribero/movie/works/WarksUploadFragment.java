/*
 * Lets a signed-in user submit a movie work. The user picks an MP4 file, which is uploaded to a
 * Tencent COS bucket, and a cover image, which is downscaled, recompressed, saved to the cache
 * directory and uploaded through Bmob. A Movie record is then saved through Bmob.
 * onActivityCreated fetches two config words: the agreement page URL, and the upload signature
 * that uploadNew attaches to its task. Submitting needs the URLs that the two upload callbacks
 * store in moviePath and picStr, and isUploadMovieFinsh blocks cover picking while the video
 * upload runs.
 */
package net.pribero.movie.works;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;

import com.bmob.BmobProFile;
import com.bmob.btp.callback.UploadListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;
import com.telleria.sfhcore.ui.fragment.LoadFragment;
import com.telleria.sfhcore.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.MovieType;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.config.Config;
import net.pribero.config.DefaultConfig;
import net.pribero.util.CommUtils;
import net.pribero.util.CommonUtils;
import net.pribero.util.LogUtils;
import net.pribero.util.PathUtil;
import net.pribero.widget.MovieTypeDialog;
import net.pribero.widget.ProgressButton;
import net.pribero.widget.XuanShanDialog;

public class WarksUploadFragment extends LoadFragment<Reward> implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult:
     * MOVIEPATH for the video file, GRALLY for the cover image.
     */
    private final int MOVIEPATH = 1;
    private final int GRALLY = 2;
    private ProgressButton progressBtn;
    private SimpleDraweeView mSimpleDraweeView;
    private TextView xuanView;
    private CheckBox cb;
    private TextView movieType, movieName;
    private User user;
    private EditText mDes, mName, mFrom;
    private MovieTypeDialog movieTypeDialog;
    private XuanShanDialog mXuanShanDialog;
    private ImageView xuanOpen, originalNtn;
    /**
     * Saved as the Movie's original flag, 1 when true and 0 when false.
     */
    private boolean isOriginal = false;
    /**
     * When true, the Movie gets mReward attached, and submit also requires a reward title and the
     * "from" field.
     */
    private boolean isxuanOpen = false;
    private UploadManager fileUploadMgr;
    private View uploadView;
    private Reward mReward;
    private TextView typeStr;
    /**
     * Upload signature from the "qcloud_key" config word, filled in asynchronously by getSignUrl
     * and passed to the COS task's setAuth.
     */
    private String keyurl;
    private TextView btn;
    /**
     * Remote URL of the uploaded cover, set only by uploadPIC's success callback; submit refuses
     * while it is empty.
     */
    private String picStr;
    private MovieType typeStrs;
    private TextView xieyi;
    /**
     * Agreement page address from the "upload_agreement" config word; the xieyi link does nothing
     * until it arrives.
     */
    private String url;
    /**
     * Remote URL of the uploaded video, set only in onUploadSucceed; submit refuses while it is
     * empty.
     */
    private String moviePath;
    /**
     * False from the start of uploadNew until its success or failure callback, true otherwise.
     */
    private boolean isUploadMovieFinsh = true;
    private View rootView;
    /**
     * Seconds to wait after a successful save before the host activity is finished.
     */
    private static final int toatime = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so the setup runs only on the first call. Later
        // calls return the same view, which keeps the entered text and the upload state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_works_upload, container, false);
            // Read once; when it is null, the video upload and the save both stop with a re-login
            // toast.
            user = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            if (getArguments() != null) {
                // A Reward passed under "Intent_Object" must be read before initView, which uses
                // it to pre-fill the title and open the reward toggle.
                mReward = (Reward) getArguments().getSerializable("Intent_Object");
            }
            fileUploadMgr = null;
            // Used only by uploadNew to run the COS file upload task.
            fileUploadMgr = new UploadManager(baseActivity, "YOUR_QCLOUD_APP_ID", Const.FileType.File, "qcloudcos");
            // initView has to come before setOnclick, because setOnclick uses progressBtn and
            // uploadView, which initView looks up.
            initView();
            setOnclick();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("作品上传");
    }

    private void initView() {
        uploadView = rootView.findViewById(R.id.ll_upload);
        progressBtn = (ProgressButton) rootView.findViewById(R.id.progress_btn);
        mSimpleDraweeView = (SimpleDraweeView) rootView.findViewById(R.id.mSimpleDrawwe);
        xuanView = (TextView) rootView.findViewById(R.id.xuan_movie);
        movieType = (TextView) rootView.findViewById(R.id.movetype);
        movieName = (TextView) rootView.findViewById(R.id.movie_name);
        mDes = (EditText) rootView.findViewById(R.id.desc);
        mName = (EditText) rootView.findViewById(R.id.name);
        mFrom = (EditText) rootView.findViewById(R.id.from);
        xuanOpen = (ImageView) rootView.findViewById(R.id.xuan_open);
        originalNtn = (ImageView) rootView.findViewById(R.id.original_btn);
        cb = (CheckBox) rootView.findViewById(R.id.cb);
        xieyi = (TextView) rootView.findViewById(R.id.xieyi);
        btn = (TextView) rootView.findViewById(R.id.open);
        xuanOpen.setOnClickListener(this);
        originalNtn.setOnClickListener(this);
        movieName.setOnClickListener(this);
        // The agreement box starts checked, and submit refuses to proceed if the user unchecks it.
        cb.setChecked(true);
        xieyi.setOnClickListener(this);
        btn.setOnClickListener(this);
        mSimpleDraweeView.setOnClickListener(this);
        // When a reward was passed in, the toggle starts open with its title shown, so submit's
        // reward-title check passes without opening the dialog.
        if (mReward != null) {
            movieName.setText(mReward.getTitle());
            isxuanOpen = true;
            xuanOpen.setImageResource(R.drawable.movie_open);
        } else {
            isxuanOpen = false;
            xuanOpen.setImageResource(R.drawable.movie_close);
        }
    }

    private void setOnclick() {
        // Tapping the progress button opens the file chooser, and the chosen file is handled under
        // MOVIEPATH in onActivityResult.
        progressBtn.setOnProgressButtonClickListener(new ProgressButton.OnProgressButtonClickListener() {
            @Override
            public void onClickListener() {
                getMOvieFilePath();
            }
        });
        uploadView.setOnClickListener(this);
        movieType.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched asynchronously; on failure url stays unset and the agreement link keeps doing
        // nothing.
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String value) {
                url = value;
            }

            @Override
            public void failure(String msg) {

            }
        }, "upload_agreement");
        // Only starts the signature request; the value lands in keyurl later.
        getSignUrl();
    }

    @Override
    protected void loadFinished(int action, Reward result) {

    }

    @Override
    public Loader<Reward> onCreateLoader(int action, Bundle bundle) {
        return null;
    }

    /**
     * 获取影片文件路径
     */
    private void getMOvieFilePath() {
        // Any openable file of any MIME type can be picked; the MP4 and size checks happen on the
        // resolved path in onActivityResult.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, MOVIEPATH);
    }

    /**
     * Builds a Movie from the form fields, the chosen type and the two upload URLs, then saves it
     * through Bmob. On success it greys out the submit button and finishes the host activity after
     * toatime seconds. On failure it shows the server message and hides the progress bar.
     */
    private void postMovie() {
        if (user == null) {
            ToastUtil.toast("请重新登录");
            return;
        }
        mProgressBar.show();
        Movie mvies = new Movie();
        mvies.setDesc(mDes.getText().toString());
        mvies.setPicurl(picStr);
        mvies.setTitle(mName.getText().toString());
        mvies.setFrom(mFrom.getText().toString());
        mvies.setUser(user);
        // mReward may still be held after the toggle is closed, but it is attached only while the
        // toggle is open.
        if (isxuanOpen) {
            mvies.setReward(mReward);
        }
        if (isOriginal) {
            mvies.setOriginal(1);
        } else {
            mvies.setOriginal(0);
        }
        // Every counter on the new record starts at zero.
        mvies.setCommentCount(0L);
        mvies.setBizType(1);
        mvies.setFavCount(0L);
        mvies.setCommentCount(0L);
        mvies.setShareCount(0L);
        mvies.setRecommend(0L);
        mvies.setPlayCount(0L);
        mvies.setWin(0L);
        mvies.setDeleted(-1);
        mvies.setType(typeStrs);
        mvies.setVideourl(moviePath);
        mvies.save(baseActivity, new SaveListener() {
            @Override
            public void onSuccess() {
                mProgressBar.dismiss();
                Toast.makeText(baseActivity, "上传作品等待审核中，您可到我的创作中查看", Toast.LENGTH_LONG).show();
                // Disabling the submit button here keeps the same work from being saved twice
                // during the delay before the activity closes.
                btn.setBackgroundColor(getResources().getColor(R.color.movie_888888));
                btn.setClickable(false);
                // Message 1 finishes the host activity, checking first that baseActivity is not
                // null.
                final Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:
                                if (baseActivity != null) {
                                    baseActivity.finish();
                                }
                                break;
                        }
                    }
                };
                // The Thread is used only as a Runnable: the handler runs it after 2 * 1000 = 2000
                // ms on its own thread, and it just sends message 1 back.
                handler.postDelayed(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        handler.sendEmptyMessage(1);
                    }
                }, toatime * 1000);

            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toast(msg);
                mProgressBar.dismiss();
            }
        });

    }

    //获取到url地址
    private String uriToRealPath(Uri uri) {
        // Reads the DATA column of the first row of the picked image's MediaStore entry. It
        // returns an empty string when the cursor has no row, and onActivityResult treats that as
        // no photo.
        Cursor cursor = baseActivity.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String path = "";
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        return path;
    }

    /*
    * get the file path of image
    */
    private String getMedioString(Uri uri) {
        // Reads the DATA column of the cursor's first row without checking that a row exists, logs
        // it and returns it.
        String img_path = "";
        // 这种方法也可以得到照片的路径 img_abspath...
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = baseActivity.managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        img_path = actualimagecursor.getString(actual_image_column_index);
        LogUtils.i("" + img_path);
        File file = new File(img_path);
        Uri.fromFile(file);
        return img_path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cover preview and the placeholder area (ll_upload below) both open the gallery,
            // but only while no video upload is running.
            case R.id.mSimpleDrawwe:
                if (isUploadMovieFinsh) {
                    selectPicFromLocal();
                } else {
                    ToastUtil.toast("请稍等，正在上传视频文件");
                }
                break;
            case R.id.xieyi:
                // Opens the agreement page only after its URL has arrived, passing the trimmed URL
                // under "pre_public".
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constants.intent_mode, 52);
                    bundle.putString("pre_public", url.trim());
                    goToOthers(ProxyActivity.class, bundle);
                }
                break;
            case R.id.original_btn:
                if (isOriginal) {
                    originalNtn.setImageResource(R.drawable.movie_close);
                    isOriginal = false;
                } else {
                    originalNtn.setImageResource(R.drawable.movie_open);
                    isOriginal = true;
                }
                break;
            // Closing the toggle also clears the shown reward title. Reopening it leaves the title
            // empty, so submit then asks for a reward to be chosen.
            case R.id.xuan_open:
                if (isxuanOpen) {
                    xuanOpen.setImageResource(R.drawable.movie_close);
                    isxuanOpen = false;
                    movieName.setText("");
                } else {
                    xuanOpen.setImageResource(R.drawable.movie_open);
                    isxuanOpen = true;
                }
                break;
            case R.id.movie_name:
                // The reward dialog opens only while the toggle is open. It is created once and
                // reused, and a pick replaces mReward and shows its title.
                if (isxuanOpen) {
                    if (mXuanShanDialog == null) {
                        mXuanShanDialog = new XuanShanDialog(baseActivity, 1);
                        mXuanShanDialog.setOnBtnClickListener(new XuanShanDialog.OnBtnClickListener() {
                            @Override
                            public void onbtnOk(Reward mBaseDialogMode) {
                                mReward = mBaseDialogMode;
                                CommUtils.setTextDrawable(baseActivity, xuanView, R.drawable.movie_check, 1);
                                movieName.setText(mBaseDialogMode.getTitle());
                            }
                        });
                    }
                    mXuanShanDialog.show();
                }
                break;
            case R.id.movetype:
                // Created once and reused; the picked type goes to typeStrs, which submit
                // requires.
                if (movieTypeDialog == null) {
                    movieTypeDialog = new MovieTypeDialog(baseActivity, false);
                    movieTypeDialog.setOnBtnClickListener(new MovieTypeDialog.OnBtnClickListener() {
                        @Override
                        public void onbtnOk(MovieType mBaseDialogMode) {
                            typeStrs = mBaseDialogMode;
                            movieType.setText(mBaseDialogMode.getName());
                        }
                    });
                }
                movieTypeDialog.show();
                break;
            case R.id.ll_upload:
                if (isUploadMovieFinsh) {
                    selectPicFromLocal();
                } else {
                    ToastUtil.toast("请稍等，正在上传视频文件");
                }
                break;
            case R.id.open:
                // Checks run in this order: name, reward title (toggle open only), description,
                // type, cover URL, video URL, "from" field (toggle open only), agreement box. The
                // first one that fails shows a toast and stops the submit.
                if (TextUtils.isEmpty(mName.getText().toString())) {
                    ToastUtil.toast("请输入电影名称");
                    return;
                }
                if (isxuanOpen && TextUtils.isEmpty(movieName.getText().toString())) {
                    ToastUtil.toast("请选择悬赏的主题");
                    return;
                }
                if (TextUtils.isEmpty(mDes.getText().toString())) {
                    ToastUtil.toast("请输入作品描述");
                    return;
                }
                if (typeStrs == null) {
                    ToastUtil.toast("请选择电影类型");
                    return;
                }
                if (TextUtils.isEmpty(picStr)) {
                    ToastUtil.toast("请上传图片");
                    return;
                }
                if (TextUtils.isEmpty(moviePath)) {
                    ToastUtil.toast("请上传电影");
                    return;
                }
                if (isxuanOpen && TextUtils.isEmpty(mFrom.getText().toString())) {
                    ToastUtil.toast("请输入推送单位");
                    return;
                }
                if (!cb.isChecked()) {
                    ToastUtil.toast("请勾选协议");
                    return;
                }
                postMovie();
                break;
        }
    }

    /**
     * Before KitKat this uses GET_CONTENT with an image type; from KitKat on it uses PICK on
     * external images. Both return under GRALLY.
     */
    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, GRALLY);
    }


    /**
     * Swaps the placeholder area for the preview showing the uploaded cover.
     */
    private void showPic(Uri uri) {
        mSimpleDraweeView.setImageURI(uri);
        mSimpleDraweeView.setVisibility(View.VISIBLE);
        uploadView.setVisibility(View.GONE);
    }


    /**
     * Disables the progress button and blocks cover picking until onUploadSucceed or
     * onUploadFailed sets isUploadMovieFinsh back.
     */
    private void uploadNew(String filePath) {
        if (user == null) {
            ToastUtil.toast("请重新登录");
            return;
        }
        progressBtn.setClickable(false);
        isUploadMovieFinsh = false;
        // The remote name is the configured qcloud path, the user's objectId, "_", the current
        // milliseconds and ".mp4". For example, user "abc" at 1000 ms gives the path followed by
        // "abc_1000.mp4".
        String fileName = Config.getInstance(AppContext.getAppContext()).qcloudPath() + user.getObjectId() + "_" + System.currentTimeMillis() + ".mp4";
        FileUploadTask task = new FileUploadTask("moviehunteronline", filePath, fileName, "", new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo fileInfo) {
                LogUtils.i(fileInfo.url);
                progressBtn.setText("上传完成");
                moviePath = fileInfo.url;
                progressBtn.setClickable(true);
                isUploadMovieFinsh = true;
            }

            @Override
            public void onUploadFailed(int i, String s) {
                LogUtils.e(s + "onUploadFailed--i" + i);
                ToastUtil.toast(s);
                progressBtn.setClickable(true);
                isUploadMovieFinsh = true;
            }

            @Override
            public void onUploadProgress(long total, long totalUploadSize) {
                // Progress is uploaded bytes times 100 over the total, truncated to an int; for
                // example, 30 MB of 40 MB gives 75.
                int p = (int) ((100 * totalUploadSize) / (total * 1f));
                progressBtn.setProgress(p);
                if (p == 100) {
                    progressBtn.setText("上传完成");
                } else {
                    progressBtn.setText("正在上传" + p + "%");
                }
            }

            @Override
            public void onUploadStateChange(ITask.TaskState taskState) {
            }
        });
        // The signature comes from keyurl, which getSignUrl's callback fills in.
        task.setAuth(keyurl);
        fileUploadMgr.upload(task);
    }

    /**
     * Uploads the compressed local copy through BmobProFile. On success it stores the file URL in
     * picStr and shows it; every error is reported with the same file-too-large toast.
     */
    private void uploadPIC(String url) {
        mProgressBar.show();
        BmobProFile.getInstance(baseActivity).upload(url, new UploadListener() {
            @Override
            public void onSuccess(String fileName, String url, BmobFile file) {
                LogUtils.i("bmob", "文件上传成功：" + fileName + ",可访问的文件地址：" + file.getUrl() + ",url:" + url);
                picStr = file.getUrl();
                mProgressBar.dismiss();
                showPic(Uri.parse(file.getUrl()));
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int statuscode, String errormsg) {
                ToastUtil.toast("上传的文件太大");
                mProgressBar.dismiss();
            }
        });
    }

    /**
     * Returns "" at once; the actual signature arrives later through the callback into keyurl.
     */
    private String getSignUrl() {
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String value) {
                keyurl = value;
            }

            @Override
            public void failure(String msg) {

            }
        }, "qcloud_key");
        return "";
    }

    /**
     * Makes a downscaled, recompressed copy of the picked image, saves it under a new name in the
     * cache image directory, and uploads that copy rather than the original.
     */
    private void dealRealPic(String realURL) {
        String url = Constants.CACHE_IAMGE_DIR + "/" + CommonUtils.getLocalPicturePath();
        Bitmap bitmap = cropBitmap(realURL);
        CommonUtils.saveBitmapToSdCard(bitmap, url);
        uploadPIC(url);
    }

    /**
     * 裁剪图片避免OOM
     */
    private Bitmap cropBitmap(String bitmapUrl) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight without
        // allocating pixels.
        BitmapFactory.decodeFile(bitmapUrl, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 600f;// 这里设置宽度为600f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Only the longer side is checked against its limit, and square images go by their height.
        // For example, 3000x2000 gives be = (int)(3000 / 600) = 5, while 1200x1600 gives be =
        // (int)(1600 / 800) = 2.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Images within the limits leave be at 1, and this check keeps the sample size at no less
        // than 1.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapUrl, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * 质量压缩
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Each pass re-encodes the bitmap at the current quality, then lowers it by 10. The loop
        // ends once the JPEG is at most 100 KB, or after quality 0, the lowest compress takes. The
        // division is integer, so up to 101 KB - 1 byte still passes.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        // The returned bitmap is decoded from the final JPEG bytes, so it carries the quality loss
        // of the last pass.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择文件的时候进行判断是否大于100M
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MOVIEPATH) {
                // PathUtil turns the content URI from the chooser into a file path, so the size
                // and extension can be read from the file.
                String path = PathUtil.getPath(baseActivity, data.getData());
                File file = new File(path);
                long filesize = file.length();
                String filepath = file.getAbsolutePath();
                LogUtils.i("--------" + filepath + "size:" + filesize);
                // This is a plain substring test on the path, so an upper-case ".MP4" goes to the
                // format toast.
                if (filepath.contains(".mp4")) {
                    // The limit is 100 * 1024 * 1024 = 104,857,600 bytes, and a file of exactly
                    // that size is rejected.
                    if (filesize < 100 * 1024 * 1024) {
                        uploadNew(filepath);
                    } else {
                        ToastUtil.toast("请上传100M以内的格式");
                    }
                } else {
                    ToastUtil.toast("请上传MP4格式");
                    return;
                }
            } else if (requestCode == GRALLY) { // 从相册返回的数据
                // Only a non-empty file path from the MediaStore lookup goes on to compression and
                // upload.
                if (data != null) { // 得到图片的全路径
                    Uri uri = data.getData();
                    if (uri != null) {
                        String realURL = uriToRealPath(uri);
                        if (!TextUtils.isEmpty(realURL)) {
                            File file = new File(realURL);
                            dealRealPic(file.getAbsolutePath());
                        } else {
                            System.out.println("照片没有取到");
                        }
                    }
                }
            }
        }
    }
}
