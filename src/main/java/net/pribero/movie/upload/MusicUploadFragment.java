/*
 * Builds a screen for publishing a music work. The user picks an MP3 file, which is uploaded
 * through the COS upload manager. The user also picks a cover image, which is downscaled,
 * recompressed and uploaded to Bmob file storage. The user then fills in name, description, type,
 * reward and an original-or-shared choice before a Movie record is saved. Arguments can supply a
 * reward, an existing Movie to prefill and edit, and a mode, where mode 1 updates that Movie
 * instead of saving a new one. The fields moviePath and picStr carry the uploaded audio and cover
 * addresses from the upload callbacks into postMovie. Two config words fetched in
 * onActivityCreated supply the agreement page address and the signing key that uploadNew hands to
 * each audio task.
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
import android.widget.RadioGroup;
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
import net.pribero.widget.MovieTypeDialog;
import net.pribero.widget.ProgressButton;
import net.pribero.widget.XuanShanDialog;

/**
 * Its loader hooks are empty, so nothing is loaded; all work is driven by clicks, dialog callbacks
 * and activity results.
 */
public class MusicUploadFragment extends LoadFragment<Reward> implements View.OnClickListener {


    /**
     * Request codes for startActivityForResult: MOVIEPATH for the audio chooser and GRALLY for the
     * cover picker. onActivityResult branches on them.
     */
    private final int MOVIEPATH = 1;
    private final int GRALLY = 2;
    private ProgressButton progressBtn;
    private EditText mDes,mName;
    /**
     * Mirrors the radio group and starts true; postMovie turns it into 1 or 0.
     */
    private boolean isOriginal=true;
    /**
     * Agreement page address from the music_upload_agreement config word. It stays null until that
     * callback runs, and while null, tapping the agreement link does nothing.
     */
    private String url;
    private RadioGroup radiogroupp;
    private TextView movetype, btn,movieName,xieyi,typeStr;
    private MovieTypeDialog movieTypeDialog;
    /**
     * Chosen type from the type dialog or the prefilled movie; while null, postMovie sets no
     * custom type.
     */
    private MovieType typeStrs;
    /**
     * Read from the Intent_movie_type argument and defaults to 0; only 1 makes postMovie update
     * instead of save.
     */
    private int mode;
    /**
     * Extension appended to the remote audio name; dealwitFile sets it and accepts only mp3.
     */
    private String scriptFiletype="mp3";
    /**
     * False while an audio upload runs; both cover pickers refuse to open during that time.
     */
    private boolean isUploadMovieFinsh=true;
    /**
     * Remote audio address set by a successful upload, or the prefilled movie's video url;
     * publishing is refused while it is empty.
     */
    private String moviePath;
    private SimpleDraweeView mSimpleDraweeView;
    private Cursor mCursor;
    String mediaStore[] = new String[] {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION };
    private View rootView;
    private User user;
    private UploadManager fileUploadMgr;

    private View  uploadView;
    /**
     * Cover address from uploadPIC or from the prefilled movie; publishing is refused while it is
     * empty.
     */
    private String picStr;
    private Movie mvies;
    private static final int toatime=2;
    /**
     * Signing key for audio uploads, filled asynchronously by getSignUrl.
     */
    private String keyurl;
    private CheckBox cb;
    /**
     * Reward the work is entered for: taken from arguments, replaced by the prefilled movie's
     * reward, or by the reward dialog.
     */
    private Reward mReward;
    private XuanShanDialog mXuanShanDialog;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in rootView, so a later call returns the same view with its
        // form state instead of rebuilding it and re-reading arguments.
        if (rootView==null){

            rootView=inflater.inflate(R.layout.upload_music,container,false);
            // Read once here; a null user makes uploadNew and postMovie stop with a re-login
            // toast.
            user = BmobUser.getCurrentUser(AppContext.getAppContext(),User.class);
            if (getArguments()!=null){
                // Argument keys: Intent_Object holds a Reward, and pre_public holds a Movie to
                // edit.
                mReward=(Reward)getArguments().getSerializable("Intent_Object");
                mvies=(Movie)getArguments().getSerializable("pre_public");
                mode=getArguments().getInt("Intent_movie_type",0);
            }

            fileUploadMgr=null;
            // A fresh upload manager for each inflation; uploadNew queues its tasks on this
            // instance.
            fileUploadMgr = new UploadManager(baseActivity, "YOUR_QCLOUD_APP_ID", Const.FileType.File, "qcloudcos");
            // initView must come before setOnclick, which uses uploadView, radiogroupp and
            // movetype found there. initView ends with setContent, which needs mvies and mReward
            // from the arguments above.
            initView();

            setOnclick();
        }


        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("发布作品");
    }
    private void initView() {
        uploadView=rootView.findViewById(R.id.ll_upload);
        radiogroupp=(RadioGroup)rootView.findViewById(R.id.radiogroup);

        progressBtn=(ProgressButton)rootView.findViewById(R.id.progress_btn);
        mSimpleDraweeView=(SimpleDraweeView)rootView.findViewById(R.id.mSimpleDrawwe);
        movetype=(TextView)rootView.findViewById(R.id.movetype);
        movieName=(TextView)rootView.findViewById(R.id.movie_name);
        mDes=(EditText)rootView.findViewById(R.id.desc) ;
        mName=(EditText)rootView.findViewById(R.id.name) ;
        cb=(CheckBox)rootView.findViewById(R.id.cb);
        xieyi=(TextView)rootView.findViewById(R.id.xieyi);
        btn=(TextView)rootView.findViewById(R.id.open);
        // The argument reward is shown first; setContent may replace it with the prefilled movie's
        // reward.
        if (mReward!=null){
            movieName.setText(mReward.getTitle());
        }
        movieName.setOnClickListener(this);
        // The agreement box starts checked; the publish check requires it to be checked.
        cb.setChecked(true);
        xieyi.setOnClickListener(this);
        btn.setOnClickListener(this);
        mSimpleDraweeView.setOnClickListener(this);


        setContent();
    }

    private void setOnclick() {
        progressBtn.setOnProgressButtonClickListener(new ProgressButton.OnProgressButtonClickListener() {
            @Override
            public void onClickListener() {

                // The progress button opens the audio chooser, not publishing; publishing is on
                // the open button.
                getMOvieFilePath();


            }
        });
        uploadView.setOnClickListener(this);
        movetype.setOnClickListener(this);
        radiogroupp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including -1 when the group is cleared, counts as shared.
                isOriginal=checkedId==R.id.original;
            }
        });
    }



    private void setContent() {

        // Runs only when an existing movie was passed in, and copies its fields into the form and
        // state.
        if (mvies!=null){
            mDes.setText(mvies.getDesc());
            mName.setText(mvies.getTitle());

            Reward reward = mvies.getReward();
            if (reward!=null){
                mReward=reward;
                movieName.setText(reward.getTitle());
            }
            // Original is stored as an int: only 1 selects original, and every other value selects
            // share.
            if (1==mvies.getOriginal()){
                isOriginal=true;
                radiogroupp.check(R.id.original);
            }else{
                isOriginal=false;
                radiogroupp.check(R.id.share);

            }
            typeStrs=mvies.getType();

            if (typeStrs!=null)
                movetype.setText(typeStrs.getName());
            moviePath = mvies.getVideourl();
            picStr=mvies.getPicurl();
            // Shows the stored cover and hides the upload placeholder, as a fresh cover upload
            // would.
            showPic(Uri.parse(picStr));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asynchronous; url stays null until the value arrives and is left unchanged on failure.
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String value) {
                url = value;
            }

            @Override
            public void failure(String msg) {

            }
        }, "music_upload_agreement");


        // Its return value is discarded; the key arrives later in keyurl.
        getSignUrl();
    }

    @Override
    protected void loadFinished(int action, Reward result) {

    }

    @Override
    public Loader<Reward> onCreateLoader(int action, Bundle bundle) {
        return null;
    }

    private void getMOvieFilePath(){
        // Offers every MIME type; the choice is filtered by extension and size afterwards in
        // onActivityResult.
        Intent getmv= new Intent();
        getmv.setAction(Intent.ACTION_GET_CONTENT);
        getmv.setType("*/*");
        getmv.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(getmv,MOVIEPATH);
    }
    /**
     * The statistics counters start at zero for a new movie. An update leaves them null, and null
     * fields are not sent, so the stored counts stay. A null reward or type leaves the movie's
     * previous value in place.
     */
    private void postMovie(){

        if (user==null){
            ToastUtil.toast("请重新登录");
            return;
        }
        mProgressBar.show();
        // Without a prefilled movie a new one is created; with one, that record is edited in
        // place, which is what lets mode 1 update it.
        if (mvies==null)
            mvies=new Movie();
        mvies.setDesc(mDes.getText().toString());
        mvies.setPicurl(picStr);
        mvies.setTitle(mName.getText().toString());
        mvies.setUser(user);
        if (mReward!=null){

            mvies.setReward(mReward);
        }
        if (isOriginal)
            mvies.setOriginal(1);
        else mvies.setOriginal(0);

        Long count = mode == 1 ? null : 0L;
        mvies.setCommentCount(count);
        // Business type 3 and deleted -1 are written for both save and update.
        mvies.setBizType(3);
        mvies.setFavCount(count);
        mvies.setCommentCount(count);
        mvies.setShareCount(count);
        mvies.setRecommend(count);
        mvies.setPlayCount(count);

        mvies.setWin(count);
        mvies.setDeleted(-1);

        if (typeStrs!=null)
            mvies.setCustomType(typeStrs.getName());
        // The audio address goes into the video url field.
        mvies.setVideourl(moviePath);


        if (mode==1){
            updata();
        }else{

            // Saves a new record; on success or failure the progress bar shown above is dismissed.
            mvies.save(baseActivity, new SaveListener() {
                @Override
                public void onSuccess() {
                    mProgressBar.dismiss();

                    Toast.makeText(baseActivity,"上传作品等待审核中，您可到我的创作中查看",Toast.LENGTH_LONG).show();
                    // Greys out and disables the open button, so the saved form cannot be posted
                    // again during the delay before closing.
                    btn.setBackgroundColor(getResources().getColor(R.color.movie_888888));
                    btn.setClickable(false);
                    // After two seconds message 1 finishes the hosting activity, leaving the long
                    // toast time to appear; finish is skipped if baseActivity is null by then.
                    final Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            switch (msg.what) {
                                case 1:
                                    if (baseActivity!=null)baseActivity.finish();
                                    break;

                                default:
                                    break;
                            }
                        }
                    };

                    // the thread is only used as a Runnable and runs on the handler's thread
                    handler.postDelayed(new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            handler.sendEmptyMessage(1);
                        }
                    }, 2000);

                }

                @Override
                public void onFailure(int i, String s) {
                    // On failure the open button stays enabled, so the user can retry with the
                    // same form.
                    ToastUtil.toast(s);
                    mProgressBar.dismiss();

                }
            });
        }
    }

    private void updata() {
       // Updates the prefilled record, with the same success and failure handling as a new save.
       if (mvies!= null){

           mvies.update(baseActivity, new UpdateListener() {
               @Override
               public void onSuccess() {
                   mProgressBar.dismiss();

                   Toast.makeText(baseActivity,"上传作品等待审核中，您可到我的创作中查看",Toast.LENGTH_LONG).show();
                   btn.setBackgroundColor(getResources().getColor(R.color.movie_888888));
                   btn.setClickable(false);
                   final Handler handler = new Handler() {
                       public void handleMessage(Message msg) {
                           super.handleMessage(msg);

                           switch (msg.what) {
                               case 1:
                                   if (baseActivity!=null)baseActivity.finish();
                                   break;

                               default:
                                   break;
                           }
                       }
                   };

                   // the thread is only used as a Runnable and runs on the handler's thread
                   handler.postDelayed(new Thread() {
                       @Override
                       public void run() {
                           super.run();
                           handler.sendEmptyMessage(1);
                       }
                   }, 2000);

               }

               @Override
               public void onFailure(int arg0, String arg1) {
                   ToastUtil.toast(arg1);
                   mProgressBar.dismiss();

               }
           });
       }
    }


    private String uriToRealPath(Uri uri){
        // Returns the DATA column of the first row, or an empty string when the query has no rows;
        // the gallery branch treats empty as no picture.
        Cursor cursor = baseActivity.managedQuery(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
        String path = "";
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

        }
        return path;
    }

    /**
     * Unlike uriToRealPath, it moves to the first row without checking for one. It logs the DATA
     * path and returns it.
     */
    private String getMedioString(Uri uri){

        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor actualimagecursor = baseActivity.managedQuery(uri,proj,null,null,null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        LogUtils.i(""+img_path);
        File file = new File(img_path);
        Uri imgpath = Uri.fromFile(file);
        return img_path;

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Both the cover view and the empty placeholder open the picker, but only while no
            // audio upload is running.
            case R.id.mSimpleDrawwe:
                if (isUploadMovieFinsh)
                selectPicFromLocal();
                else{ToastUtil.toast("请稍等，正在上传视频文件");}
                break;
            case R.id.xieyi:
                // Opens the agreement page through ProxyActivity with mode 52 and the trimmed
                // address.
                if (!TextUtils.isEmpty(url)){
                    Bundle mBundle = new Bundle();
                    mBundle.putInt(Constants.intent_mode,52) ;
                    mBundle.putString("pre_public",url.trim());
                    goToOthers(ProxyActivity.class, mBundle);
                }

                break;

            case R.id.movie_name:
                // The dialog is created once and reused; its callback replaces the chosen reward
                // and its shown title.
                if (mXuanShanDialog==null){
                    mXuanShanDialog=new XuanShanDialog(baseActivity,3);
                    mXuanShanDialog.setOnBtnClickListener(new XuanShanDialog.OnBtnClickListener() {
                        @Override
                        public void onbtnOk(Reward mBaseDialogMode) {
                            mReward=mBaseDialogMode;
                            movieName.setText(mBaseDialogMode.getTitle());
                        }
                    });
                }
                mXuanShanDialog.show();
                break;
            case R.id.movetype://类型选择
                // Same lazy, reused dialog pattern; the chosen type is kept for postMovie.
                if (movieTypeDialog==null){
                    movieTypeDialog=new MovieTypeDialog(baseActivity,true);
                    movieTypeDialog.setOnBtnClickListener(new MovieTypeDialog.OnBtnClickListener() {
                        @Override
                        public void onbtnOk(MovieType mBaseDialogMode) {
                            typeStrs=mBaseDialogMode;
                            movetype.setText(mBaseDialogMode.getName());
                        }
                    });
                }
                movieTypeDialog.show();
                break;

            case R.id.ll_upload:
                if (isUploadMovieFinsh)
                selectPicFromLocal();
                else{ToastUtil.toast("请稍等，正在上传视频文件");}

                break;

            // Checks run in order: name, brackets, description, cover, audio, agreement; the first
            // failure shows its toast and stops. For example, the name "Song" fails at the bracket
            // check. The check wants both 《 and 》 anywhere in the name, in any order.
            case R.id.open:
                if (TextUtils.isEmpty(mName.getText().toString())){
                    ToastUtil.toast("请输入音乐名称");
                    break;
                }
                if (mName.getText().toString().contains("《")&&mName.getText().toString().contains("》")){
                    if (TextUtils.isEmpty(mDes.getText().toString())){
                        ToastUtil.toast("请输入音乐描述");
                        break;
                    }
                    if (!TextUtils.isEmpty(picStr)){
                        if (!TextUtils.isEmpty(moviePath)){
                        if (cb.isChecked())
                            postMovie();
                        else ToastUtil.toast("请勾选协议");
                        }else ToastUtil.toast("请上传音乐");
                    }
                    else ToastUtil.toast("请上传图片");
                }  else ToastUtil.toast("请把音乐作品名称用《》括起来");

                break;
        }
    }

    public void selectPicFromLocal() {
        Intent intent;

        // Before KitKat a generic image chooser is used; from KitKat on, the pick comes from the
        // external images provider that uriToRealPath queries.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, GRALLY);
    }
    /**
     * Switches the form from the upload placeholder to the cover preview.
     */
    private void showPic(Uri uri){
        mSimpleDraweeView.setImageURI(uri);
        mSimpleDraweeView.setVisibility(View.VISIBLE);
        uploadView.setVisibility(View.GONE);
    }
    /**
     * The remote name is qcloudPath + user id + "_" + current millis + "." + scriptFiletype, for
     * example "<qcloudPath>u1_<millis>.mp3". Without a logged-in user it asks to log in again and
     * uploads nothing. The progress button and cover picking stay blocked until the success or
     * failure callback runs.
     */
    private void uploadNew(String filepath){
        if (user==null){
            ToastUtil.toast("请重新登录");
            return;
        }
        progressBtn.setClickable(false);

        isUploadMovieFinsh=false;
        String cosPath=Config.getInstance(AppContext.getAppContext()).qcloudPath()
                +user.getObjectId()+"_"+System.currentTimeMillis()+"."+scriptFiletype;

        // The listener runs the progress button and restores the blocked state when the upload
        // ends.
        FileUploadTask task = new FileUploadTask("moviehunteronline", filepath, cosPath, "", new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo fileInfo) {
                LogUtils.i(fileInfo.url);
                progressBtn.setText("上传完成");
                // Success replaces moviePath with the remote address that a later publish sends.
                moviePath = fileInfo.url;
                progressBtn.setClickable(true);
                isUploadMovieFinsh=true;
            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
                // Sent bytes as a whole percent: 5 MB of 20 MB gives 5*100/20.0 = 25. A zero total
                // with bytes sent gives float infinity, which the cast turns into
                // Integer.MAX_VALUE; with nothing sent it gives NaN, which becomes 0.
                int i =(int)(sendSize*100/(totalSize*1.0f));
                progressBtn.setProgress(i);
                if (i==100)
                    progressBtn.setText("上传完成");
                else progressBtn.setText("正在上传"+i+"%");
            }


            @Override
            public void onUploadStateChange(ITask.TaskState taskState) {

            }

            @Override
            public void onUploadFailed(int i, String s) {
                LogUtils.e(s+"onUploadFailed--i"+i);
                ToastUtil.toast(s);
                // Failure re-enables picking but leaves moviePath at its previous value.
                progressBtn.setClickable(true);
                isUploadMovieFinsh=true;
            }
        });
        // Uses whatever keyurl holds now, so the key must have arrived from getSignUrl before an
        // upload starts.
        task.setAuth(keyurl);
        fileUploadMgr.upload(task);
    }
    private void uploadPIC(String url){
        // The progress bar spans the cover upload, and both callbacks dismiss it.
        mProgressBar.show();



        BmobProFile.getInstance(baseActivity).upload(url, new UploadListener() {

            @Override
            public void onSuccess(String fileName, String url, BmobFile bmobFile) {
                LogUtils.i("bmob", "文件上传成功：" + fileName + ",可访问的文件地址：" + bmobFile.getUrl()+",url:"+url);
                // The cover address comes from the returned BmobFile, not from the url argument.
                picStr=bmobFile.getUrl();
                mProgressBar.dismiss();
                showPic(Uri.parse(bmobFile.getUrl()));
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int statuscode, String errormsg) {
                // Every error code gets the same too-large message.
                ToastUtil.toast("上传的文件太大");
                mProgressBar.dismiss();

            }
        });
    }
    private String getSignUrl(){
        // Fetches the qcloud_key config word; on failure keyurl keeps its previous value.
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String value) {
                keyurl = value;
            }

            @Override
            public void failure(String msg) {

            }
        }, "qcloud_key");
        // Always returns an empty string; the key itself is delivered through keyurl.
        return "";

    }
    private void dealRealPic(String realURL){
        // Writes the reduced cover to a new file in the image cache directory and uploads that
        // copy instead of the picked original.
        String url= Constants.CACHE_IAMGE_DIR+"/"+ CommonUtils.getLocalPicturePath();
        Bitmap bitmap=cropBitmap(realURL);
        CommonUtils.saveBitmapToSdCard(bitmap,url);
        uploadPIC(url);
    }
    /**
     * The first decode reads bounds only and returns no pixels. The sample size comes from the
     * long side: 4000x3000 gives 4000/600 = 6, and 3000x4000 gives 4000/800 = 5. Square images go
     * by their height, so 4000x4000 also gives 5.
     */
    private Bitmap cropBitmap(String bitmapUrl) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapUrl, newOpts);
        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 600f;

        int be = 1;
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // If the file cannot be read, outWidth and outHeight are -1, so neither branch runs and be
        // stays 1. In the taken branches the side exceeds the bound, so the quotient is at least
        // 1.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(bitmapUrl, newOpts);

        // 压缩好比例大小后再进行质量压缩
        return compressImage(bitmap);
    }
    /**
     * Targets an encoded size of at most 100 KB, compared in whole KB, so up to 103423 bytes
     * passes. The first loop pass repeats quality 100, then each pass lowers it by 10. For
     * example, a 250 KB JPEG is retried at 100, 90, 80 and so on until it fits, or until quality 0,
     * the lowest compress takes, whose result is then kept.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        //循环判断如果压缩后图片是否大于100kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is decoded again from the JPEG bytes, so it keeps the sampled dimensions at
        // the reduced quality.
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }
    private boolean dealwitFile(String filename){
        // Matches ".mp3" anywhere in the path and is case-sensitive, so "a.MP3" is rejected and
        // "a.mp3.wav" is accepted.
        if (filename.contains(".mp3")){
            scriptFiletype="mp3";
            return true;
        }else return false;
    }
    /**
     * Reads the duration of the first row in milliseconds and returns whole seconds, truncating:
     * 185400 gives 185.
     */
    public int getDurationByPosition(Cursor c) {
        c.moveToFirst();
        int durationIndex = c.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        int duration=c.getInt(durationIndex);
        return duration/1000;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode==Activity.RESULT_OK) {
            if (requestCode==MOVIEPATH){
                // Resolves the chosen content uri to a file path; the extension and size checks
                // use that path.
                String path=PathUtil.getPath(baseActivity,data.getData());
                File f = new File(path);
                long size=f.length();
                String absolutePath = f.getAbsolutePath();
                LogUtils.i("--------"+absolutePath+"size:"+size);
                if (dealwitFile(absolutePath)){
                    // The limit is 100 MiB, 104857600 bytes; a file of exactly that size is
                    // rejected.
                    if (size<1024*1024*100)
                    uploadNew(absolutePath);
                    else {
                        ToastUtil.toast("请上传100M以内的格式");

                    }
                }
                else {
                    ToastUtil.toast("请上传MP3格式");
                }
            }else if (requestCode==GRALLY && data!=null){
                Uri selectedImage = data.getData();
                if (selectedImage!=null){
                    String path = uriToRealPath(selectedImage);
                    // An empty path, such as from a query with no rows, only prints a console
                    // message and uploads nothing.
                    if (!TextUtils.isEmpty(path)){
                        File f = new File(path);
                        dealRealPic(f.getAbsolutePath());
                    }
                    else
                        System.out.println("照片没有取到");
                }
            }
        }
    }
}
