/*
 * Lets a logged-in user publish or edit a script entry: pick a document, pick a cover image, fill
 * in the text fields, then submit. Picking a document checks its extension and size, then uploads
 * it through the Tencent COS upload library, and its URL lands in moviePath. Picking an image
 * downscales and compresses it, saves it to the cache directory and uploads it through Bmob, and
 * its URL lands in picStr. Submitting validates the fields, copies everything into a Movie and
 * saves it, or updates it when mode is 1, then closes the activity two seconds after success.
 */
package net.pribero.movie.upload;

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
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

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
import net.pribero.util.CommonUtils;
import net.pribero.util.LogUtils;
import net.pribero.util.PathUtil;
import net.pribero.widget.ProgressButton;
import net.pribero.widget.XuanShanDialog;

/*
 * 上传剧本首页，可上传剧本
 */
public class StriptUploadFragment extends LoadFragment<Reward> implements View.OnClickListener {
    /**
     * Inflated only once; later onCreateView calls return the same view, so text already entered
     * and fields already found are kept.
     */
    private View rootView;
    /**
     * Read once from the Bmob session; when null, both the document upload and the submit stop
     * with a re-login toast.
     */
    private User user;
    private TextView isorg;
    private EditText mName;
    private EditText mDes;
    private EditText peopleDes;
    private EditText scriptype;
    private TextView typeStr;
    private MovieType typeStrs;
    private TextView movieName;
    private XuanShanDialog mXuanShanDialog;
    private TextView btn;
    private SimpleDraweeView mSimpleDraweeView;
    private CheckBox cb;
    private TextView xieyi;
    /**
     * 获取电影文件的请求requestCode
     */
    private final int MOVIEPATH = 1;
    /**
     * Request code for the cover image picker, matched in onActivityResult.
     */
    private final int GRALLY = 2;
    private ProgressButton progressBtn;
    private View uploadView;
    /**
     * Remote URL of the script document: the existing video URL when editing, or the URL returned
     * by a finished upload. The submit check refuses an empty value.
     */
    private String moviePath;
    /**
     * Remote URL of the cover image, either carried over from the edited Movie or set by
     * uploadPIC; the submit check refuses an empty value.
     */
    private String picStr;
    /**
     * Movie being edited, taken from the "pre_public" argument, or created by postMovie on the
     * first submit.
     */
    private Movie mvies;
    private Reward mReward;
    /**
     * 1 sends the submit through updata; any other value saves a new Movie.
     */
    private int mode;
    /**
     * Agreement page address, filled asynchronously in onActivityCreated; tapping the agreement
     * text does nothing until it is set.
     */
    private String url;
    /**
     * Set by dealwitFile and used as the extension of the remote path built in uploadNew.
     */
    private String scriptFiletype = "txt";// 剧本的类型
    private boolean isOriginal = true;// 是否是原创，true,是原创。
    /**
     * Filled asynchronously by getSignUrl; uploadNew passes whatever it holds at that moment to
     * setAuth.
     */
    private String keyurl;
    private UploadManager fileUploadMgr;
    private boolean isUploadMovieFinsh = true;// 文件传完成,可点击

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read and views are wired only on this first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.upload_script, container, false);
            user = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            if (getArguments() != null) {// 从参数中获得Reward对象
                mReward = (Reward) getArguments().getSerializable("Intent_Object");
                mvies = (Movie) getArguments().getSerializable("pre_public");
                mode = getArguments().getInt("Intent_movie_type", 0);
            }
            fileUploadMgr = null;
            // Upload manager for plain files, bound to the hosting activity and used by uploadNew.
            fileUploadMgr = new UploadManager(baseActivity, "YOUR_QCLOUD_APP_ID", Const.FileType.File, "qcloudcos");
            // initView must run first: it finds progressBtn and uploadView, which setOnclick then
            // uses.
            initView();
            setOnclick();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the title returns whenever this fragment comes back to the front.
        mToolBar.setTitle("发布作品");
    }

    /**
     * 初始化布局
     */
    private void initView() {
        uploadView = rootView.findViewById(R.id.ll_upload);
        progressBtn = (ProgressButton) rootView.findViewById(R.id.progress_btn);
        mSimpleDraweeView = (SimpleDraweeView) rootView.findViewById(R.id.mSimpleDrawwe);
        isorg = (TextView) rootView.findViewById(R.id.isorg);
        movieName = (TextView) rootView.findViewById(R.id.movie_name);
        mDes = (EditText) rootView.findViewById(R.id.desc);
        peopleDes = (EditText) rootView.findViewById(R.id.people_desc);
        mName = (EditText) rootView.findViewById(R.id.name);
        scriptype = (EditText) rootView.findViewById(R.id.sctript_type);
        cb = (CheckBox) rootView.findViewById(R.id.cb);
        xieyi = (TextView) rootView.findViewById(R.id.xieyi);
        btn = (TextView) rootView.findViewById(R.id.open);
        // A reward passed in as an argument shows its title; setContent may replace it with the
        // edited Movie's own reward.
        if (mReward != null) {
            movieName.setText(mReward.getTitle());
        }
        movieName.setOnClickListener(this);
        // The agreement box starts checked; unchecking it blocks the submit in onClick.
        cb.setChecked(true);
        xieyi.setOnClickListener(this);
        btn.setOnClickListener(this);
        mSimpleDraweeView.setOnClickListener(this);
        // Runs last because it writes into the views found above and showPic hides uploadView.
        setContent();
    }

    private void setOnclick() {
        // The progress button opens the document picker; the other views route through onClick.
        progressBtn.setOnProgressButtonClickListener(new ProgressButton.OnProgressButtonClickListener() {
            @Override
            public void onClickListener() {
                getMOvieFilePath();// 打开文件选择窗口
            }
        });
        uploadView.setOnClickListener(this);
        isorg.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches the config value stored under "juben_upload_agreement"; a failure is ignored and
        // url stays unset.
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String value) {
                url = value;
            }

            @Override
            public void failure(String msg) {
            }
        }, "juben_upload_agreement");
        // Requests the upload signature early so keyurl is ready before the user picks a document.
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
     * 获得文件路径
     */
    private void getMOvieFilePath() {
        // Any file type is offered; the extension is checked afterwards by dealwitFile, and the
        // result returns under MOVIEPATH.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);// 该action会打开系统文件管理器
        intent.setType("*/*"); // 选择所有文件
        intent.addCategory(Intent.CATEGORY_OPENABLE);// 类别为可打开的
        startActivityForResult(intent, MOVIEPATH);// 并启动
    }

    /**
     * 设置布局内的内容
     */
    private void setContent() {
        // Only in edit mode: the passed Movie's values fill the form so it can be resubmitted
        // without uploading again.
        if (mvies != null) {
            mDes.setText(mvies.getDesc());
            mName.setText(mvies.getTitle());
            Reward reward = mvies.getReward();
            if (reward != null) {
                mReward = reward;
                movieName.setText(reward.getTitle());
            }
            // Only 1 counts as original; any other stored value shows the unchecked state.
            if (1 == mvies.getOriginal()) {
                isOriginal = true;
                setTextDrawable(baseActivity, isorg, R.drawable.upload_checked, 1);
            } else {
                isOriginal = false;
                setTextDrawable(baseActivity, isorg, R.drawable.upload_uncheck, 1);
            }
            String extra;
            // An empty extra becomes a single space, which TextUtils.isEmpty does not treat as
            // empty, so the people-description check in onClick passes.
            if (TextUtils.isEmpty(mvies.getExtra())) {
                extra = " ";
            } else {
                extra = mvies.getExtra();
            }
            peopleDes.setText(extra);
            scriptype.setText(TextUtils.isEmpty(mvies.getFrom()) ? "" : mvies.getFrom());
            // Existing URLs are kept, so both upload checks pass without picking new files.
            moviePath = mvies.getVideourl();
            picStr = mvies.getPicurl();
            showPic(Uri.parse(picStr));
        }
    }

    /**
     * 上传作品
     */
    private void postMovie() {
        // Without a user nothing is shown or sent.
        if (user == null) {
            ToastUtil.toast("请重新登录");
            return;
        } else {
            mProgressBar.show();
            // Reused on later submits, so an edited Movie keeps its object id and an update
            // targets the same record.
            if (mvies == null) {
                mvies = new Movie();
            }
            mvies.setDesc(mDes.getText().toString());
            mvies.setExtra(peopleDes.getText().toString());
            mvies.setPicurl(picStr);
            mvies.setTitle(mName.getText().toString());
            mvies.setFrom(scriptype.getText().toString());
            mvies.setUser(user);
            if (mReward != null) {
                mvies.setReward(mReward);
            }
            if (isOriginal) {
                mvies.setOriginal(1);
            } else {
                mvies.setOriginal(0);
            }
            // A new item starts its counters at zero. An update leaves them null, and null fields
            // are not sent, so the stored counts stay.
            Long count = mode == 1 ? null : 0L;
            mvies.setCommentCount(count);
            // 2 marks the entry as a script.
            mvies.setBizType(2);//新增剧本的type
            // The same text from the type field fills both from and customType.
            mvies.setCustomType(scriptype.getText().toString());
            mvies.setFavCount(count);
            mvies.setCommentCount(count);
            mvies.setShareCount(count);
            mvies.setRecommend(count);
            mvies.setPlayCount(count);
            mvies.setWin(count);
            // -1 puts the new or updated entry into the review state.
            mvies.setDeleted(-1);// 默认是-1,要审核
            mvies.setType(typeStrs);
            mvies.setVideourl(moviePath);
            // Edit mode goes through updata, which ends with the same success flow.
            if (mode == 1) {
                updata();
            } else {
                mvies.save(baseActivity, new SaveListener() {
                    @Override
                    public void onSuccess() {
                        mProgressBar.dismiss();
                        Toast.makeText(baseActivity, "上传作品等待审核中，您可到我的创作中查看", Toast.LENGTH_LONG).show();
                        // Greyed out and made unclickable so the same entry cannot be sent twice
                        // while the activity closes.
                        btn.setBackgroundColor(getResources().getColor(R.color.movie_888888));
                        btn.setClickable(false);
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
                        // The Thread is only used as a Runnable; postDelayed runs it on this
                        // handler's thread after toatime * 1000 = 2000 ms, and message 1 finishes
                        // the activity if it is still attached.
                        handler.postDelayed(new Thread() {
                            public void run() {
                                super.run();
                                handler.sendEmptyMessage(1);
                            }
                        }, toatime * 1000);
                    }

                    @Override
                    public void onFailure(int code, String arg0) {
                        ToastUtil.toast(arg0);
                        mProgressBar.dismiss();
                    }
                });
            }
        }

    }

    /**
     * Delay before the activity closes after a successful save or update, in seconds.
     */
    private static final int toatime = 2;

    /**
     * 更新数据
     */
    private void updata() {
        if (mvies != null) {
            // update writes the changed fields onto the existing record; counters left null are
            // not sent.
            mvies.update(baseActivity, new UpdateListener() {

                @Override
                public void onSuccess() {
                    mProgressBar.dismiss();
                    Toast.makeText(baseActivity, "上传作品等待审核中，您可到我的创作中查看", Toast.LENGTH_LONG).show();
                    btn.setBackgroundColor(getResources().getColor(R.color.movie_888888));
                    btn.setClickable(false);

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
                    handler.postDelayed(new Thread() {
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
    }

    /**
     * 获得图片的路径
     */
    private String uriToRealPath(Uri contentUri) {

        // Stays "" when the cursor has no row; onActivityResult then logs that no photo was found.
        String res = "";
        // The Audio DATA constant names the same file-path column as the Images one, so this works
        // for image URIs.
        Cursor cursor = baseActivity.managedQuery(contentUri, new String[]{MediaStore.Audio.Media.DATA},
                null, null, null);
        if (cursor.moveToFirst()) {
            res = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        }
        return res;

    }

    /**
     * 获得真实的地址
     */
    private String getMedioString(Uri uri) {
        // Reads the file path from the first row's DATA column of the media query.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = baseActivity.managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        LogUtils.i("" + img_path);
        File file = new File(img_path);
        Uri.fromFile(file);
        return img_path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cover picker is blocked while a document upload is running.
            case R.id.mSimpleDrawwe:
                if (isUploadMovieFinsh) {
                    selectPicFromLocal();
                } else {
                    ToastUtil.toast("请稍等，正在上传文件");
                }
                break;
            case R.id.xieyi:
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    // Mode 52 with the agreement address under "pre_public" opens the agreement
                    // page inside ProxyActivity.
                    bundle.putInt(Constants.intent_mode, 52);
                    bundle.putString("pre_public", url.trim());
                    goToOthers(ProxyActivity.class, bundle);
                }
                break;
            case R.id.movie_name:// 选择剧本
                // The dialog is created once and reused; each confirmed choice replaces mReward
                // and the shown title.
                if (mXuanShanDialog == null) {
                    mXuanShanDialog = new XuanShanDialog(baseActivity, 2);
                    mXuanShanDialog.setOnBtnClickListener(new XuanShanDialog.OnBtnClickListener() {

                        @Override
                        public void onbtnOk(Reward mBaseDialogMode) {
                            mReward = mBaseDialogMode;
                            movieName.setText(mBaseDialogMode.getTitle());
                        }
                    });
                }
                mXuanShanDialog.show();
                break;
            // The empty cover placeholder opens the same image picker as the preview.
            case R.id.ll_upload:
                if (isUploadMovieFinsh) {
                    selectPicFromLocal();
                } else {
                    ToastUtil.toast("请稍等，正在上传视频文件");
                }
                break;
            case R.id.open:
                // Checks run in this order: name, description, people description, cover, script
                // file, agreement; the first failure shows its toast and stops the submit.
                if (TextUtils.isEmpty(mName.getText().toString())) {
                    ToastUtil.toast("请输入剧本名称");
                    break;
                }
                if (TextUtils.isEmpty(mDes.getText().toString())) {
                    ToastUtil.toast("请输入剧本描述");
                    break;
                }
                if (TextUtils.isEmpty(peopleDes.getText().toString())) {
                    ToastUtil.toast("请输入人物描述");
                    break;
                }
                if (TextUtils.isEmpty(picStr)) {
                    ToastUtil.toast("请上传图片");
                    break;
                }
                if (TextUtils.isEmpty(moviePath)) {
                    ToastUtil.toast("请上传剧本");
                    break;
                }
                if (!cb.isChecked()) {
                    ToastUtil.toast("请勾选协议");
                    break;
                }

                postMovie();
                break;
            case R.id.isorg:
                // Toggles the original flag and swaps the checkbox icon to match.
                if (!isOriginal) {
                    isOriginal = true;
                    setTextDrawable(baseActivity, isorg, R.drawable.upload_checked, 1);
                } else {
                    isOriginal = false;
                    setTextDrawable(baseActivity, isorg, R.drawable.upload_uncheck, 1);
                }
                break;
        }
    }

    public void selectPicFromLocal() {
        Intent intent;
        // Before KitKat a generic image chooser is used; from KitKat on, the media store picker.
        // Both return under GRALLY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, GRALLY);
    }

    /**
     * 展示图片
     *
     * @param uri
     */
    private void showPic(Uri uri) {
        // The preview takes the placeholder's place once a cover URL exists.
        mSimpleDraweeView.setImageURI(uri);
        mSimpleDraweeView.setVisibility(View.VISIBLE);
        uploadView.setVisibility(View.GONE);
    }

    /**
     * 上传文件到腾讯云
     */
    private void uploadNew(String filepath) {
        if (user == null) {
            ToastUtil.toast("请重新登录");
            return;
        }
        progressBtn.setClickable(false);
        // This flag blocks both picture pickers in onClick while the script uploads.
        // onUploadSucceed or onUploadFailed sets it back and makes progressBtn clickable again.
        isUploadMovieFinsh = false;
        // Remote path is the configured prefix, the user id, an underscore, the current millis and
        // the extension; user "abc" at 12345 ms with a docx gives prefix + "abc_12345.docx".
        final String cosPath = Config.getInstance(AppContext.getAppContext()).qcloudPath() + user.getObjectId() + "_" + System.currentTimeMillis() + "." + scriptFiletype;
        FileUploadTask put = new FileUploadTask("moviehunteronline", filepath, cosPath, "", new IUploadTaskListener() {

            @Override
            public void onUploadSucceed(FileInfo fileInfo) {

                LogUtils.i(fileInfo.url);
                progressBtn.setText("上传完成");
                // The remote URL replaces any earlier script path and satisfies the submit check.
                moviePath = fileInfo.url;
                progressBtn.setClickable(true);
                isUploadMovieFinsh = true;
            }// 上传成功

            @Override
            public void onUploadStateChange(final ITask.TaskState state) {
            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
                // Truncated percentage: 512 of 2048 bytes sent gives (51200 / 2048.0) = 25.
                int p = (int) ((sendSize * 100) / (totalSize * 1f));
                progressBtn.setProgress(p);
                // Because of truncation, 100 appears only once every byte is sent.
                if (p == 100) {
                    progressBtn.setText("上传完成");
                } else {
                    progressBtn.setText("正在上传" + p + "%");
                }
            }// 上传进度提示

            @Override
            public void onUploadFailed(int i, String s) {

                LogUtils.e(s + "onUploadFailed--i" + i);
                // moviePath keeps its earlier value, so a failed upload leaves any previous script
                // in place.
                ToastUtil.toast(s);
                progressBtn.setClickable(true);
                isUploadMovieFinsh = true;
            }// 上传失败

        });
        // The signature must be set before the task is handed to the manager.
        put.setAuth(keyurl);
        fileUploadMgr.upload(put);
    }


    /**
     * 上传图片
     */
    private void uploadPIC(String temp) {
        // The progress dialog stays up until onSuccess or onError dismisses it.
        mProgressBar.show();
        BmobProFile.getInstance(baseActivity).upload(temp, new UploadListener() {

            @Override
            public void onSuccess(String fileName, String url, BmobFile file) {
                LogUtils.i("bmob", "文件上传成功：" + fileName + ",可访问的文件地址：" + file.getUrl() + ",url:" + url);
                // The URL of the returned BmobFile is the one stored, not the url parameter.
                picStr = file.getUrl();
                mProgressBar.dismiss();
                showPic(Uri.parse(picStr));
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int statuscode, String errormsg) {
                // Every error shows the same size message; statuscode and errormsg are not shown.
                ToastUtil.toast("上传的文件太大");
                mProgressBar.dismiss();
            }
        });
    }

    /**
     * 获得签名
     */
    private String getSignUrl() {
        // Stores the "qcloud_key" config value into keyurl when it arrives; the returned "" is
        // ignored by the caller.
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
     * 处理真实的路径
     *
     * @param tempPath
     */
    private void dealRealPic(String tempPath) {
        // Cache file path whose name comes from CommonUtils; the shrunk image is written here and
        // this copy is uploaded, not the gallery original.
        String temp = Constants.CACHE_IAMGE_DIR + "/" + CommonUtils.getLocalPicturePath();
        Bitmap bitmap = cropBitmap(tempPath);
        CommonUtils.saveBitmapToSdCard(bitmap, temp);
        uploadPIC(temp);
    }

    private Bitmap cropBitmap(String temp) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without loading pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(temp, newOpts);//此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800.0F;//这里设置高度为800f
        float ww = 600.0F;//这里设置宽度为600f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放        
        // Only the longer side is scaled, against 600 wide or 800 high. A 2400x1200 image gives be
        // = 4; a square image goes by its height, so 2400x2400 gives 3.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放            
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        // The decoder rounds inSampleSize down to a power of two, so be = 3 for a 2400x2400 image
        // loads it at 1200x1200.
        newOpts.inSampleSize = be;//设置缩放比例        
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(temp, newOpts);
        // The downscaled bitmap is then re-encoded until it fits about 100 KB.
        return compressImage(bitmap);
    }

    /**
     * 压缩图片
     *
     * @param image
     * @return
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // First pass at full quality only measures the size; small images skip the loop.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Size is checked in whole KB by integer division, so anything under 101 * 1024 bytes
        // passes. Inside the loop the quality starts at 100 again, then 90, 80 and so on, because
        // options is lowered after each compress. It stops after quality 0, the lowest compress
        // takes, and keeps that result.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        // The final JPEG bytes are decoded back into a Bitmap for saving to the cache file.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    /**
     * 判断文件类型
     */
    private boolean dealwitFile(String realpath) {
        boolean istrue = true;
        // Matches anywhere in the path, not only at the end; ".docx" is tested before ".doc"
        // because every ".docx" path also contains ".doc".
        if (realpath.contains(".txt")) {
            scriptFiletype = "txt";
        } else if (realpath.contains(".docx")) {
            scriptFiletype = "docx";
        } else if (realpath.contains(".doc")) {
            scriptFiletype = "doc";
        } else {
            // Other types are rejected and scriptFiletype keeps its previous value.
            istrue = false;
        }
        return istrue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no result, and nothing changes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MOVIEPATH) {
                if (data != null) {
                    // A content Uri is turned into a file path; a null path is ignored without a
                    // message.
                    String path = PathUtil.getPath(baseActivity, data.getData());
                    if (path != null) {
                        File file = new File(path);
                        long size = file.length();
                        String realpath = file.getAbsolutePath();
                        LogUtils.i("--------" + realpath + "size:" + size);
                        if (dealwitFile(realpath)) {
                            // The limit is 100 * 1024 * 1024 = 104857600 bytes; a file of exactly
                            // that size is refused.
                            if (size < 100 * 1024 * 1024) {
                                uploadNew(realpath);
                            } else {
                                ToastUtil.toast("请上传100M以内的格式");
                            }
                        } else {
                            ToastUtil.toast("请上传txt格式或者word的文档");
                        }
                    }
                } else {
                    ToastUtil.toast("请上传txt格式或者word的文档");
                }
            } else if (requestCode == GRALLY) {
                if (data != null) {
                    Uri tempUri = data.getData();
                    if (tempUri != null) {
                        // The media store gives the file path of the picked image, which is then
                        // shrunk and uploaded.
                        String path = uriToRealPath(tempUri);
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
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
