/*
 * Shows a user's profile card (avatar, nickname, city, sex, intro) and, for the signed-in user,
 * lets them edit and save it. The arguments choose the mode: mode 1 fetches another user by object
 * id and locks every control, and any other mode fills the form from the cached current user and
 * detail. An avatar change runs as a chain of activity results: a dialog offers camera or gallery,
 * the picked image goes to a system crop activity that writes a fixed crop.jpg, and that file is
 * uploaded with its URL kept in headUrl. Saving checks the nickname and city, sends a fresh User
 * with the current user's object id, posts a refresh event and closes the activity.
 */
package net.pribero.movie.mine;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bmob.BmobProFile;
import com.bmob.btp.callback.UploadListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.LoadFragment;
import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.bean.City;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.CommUtils;
import net.pribero.util.LogUtils;
import net.pribero.util.PathUtil;
import net.pribero.widget.CitySortDailog;
import net.pribero.widget.TakePhotoDialog;
import net.pribero.widget.UserDetailManager;
import net.pribero.widget.sortList.BaseSortMode;

/**
 *资料卡
 */
public class MovieInformationFragment extends LoadFragment<User> implements View.OnClickListener {
    private SimpleDraweeView ivPic;
    private ImageView tagImageView;
    private EditText name;
    private TextView citys;
    private TextView men;
    private TextView freman;
    private EditText myself;
    private TextView btn;
    /**
     * The signed-in user, read in initData; its object id is the target of the update in
     * uploadInfo.
     */
    private User currentUser;
    /**
     * Where the camera writes its photo; the CAMERA result checks that it exists and the
     * CROP_CAMERA result checks that it is non-null.
     */
    private File cameraFile;
    private File galleryFile;
    /**
     * Read from the "pre_public" argument; it stays 0 when there are no arguments, which selects
     * edit mode.
     */
    private int mode;
    /**
     * Object id of the user to show in mode 1, used only by getUser.
     */
    private String obj_id;
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private View llCity;
    /**
     * Null until an avatar upload succeeds; uploadInfo sets the avatar only when this is non-null.
     */
    private String headUrl;
    /**
     * Created on the first city click and reused afterwards, so the listener is attached only
     * once.
     */
    private CitySortDailog mCitySortDailog;
    private List<City> cityList;
    private boolean isLoadFirst = true;
    /**
     * Added numerically to the current millis in camera file names, because both are longs: 100 +
     * 1700000000000 gives "1700000000100.jpg".
     */
    private long mMyUID = 100;

    /**
     * onActivityResult switches on these four request codes, so each must stay distinct.
     */
    private final int CAMERA = 18;
    private final int GRALLY = 19;
    private final int CROP_CAMERA = 3;
    private final int CROP_GRALLY = 4;


    /**
     * 图片质量
     */
    protected int outputX = 350;
    /**
     * 图片质量
     */
    protected int outputY = 350;

    /**
     * 裁剪宽高比
     */
    protected int aspectX = 1;
    /**
     * 裁剪宽高比
     */
    protected int aspectY = 1;

    /**
     * 主要返回数据为byte[] 不用保存成file
     */
    protected boolean return_data = false;
    /**
     * 裁剪后保存到文件中的路径
     */
    private String cropImage = "crop.jpg";
    /**
     * 是否是女人
     **/
    private boolean isWoMan = false;
    private View rootView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs before findViews so mode and currentUser are set before onViewCreated
        // fills the views.
        rootView = inflater.inflate(R.layout.movie_info, container, false);
        initData();
        findViews();
        return rootView;
    }

    private void findViews() {
        ivPic = (SimpleDraweeView) rootView.findViewById(R.id.iv_pic);
        tagImageView = (ImageView) rootView.findViewById(R.id.tag);
        name = (EditText) rootView.findViewById(R.id.name);
        citys = (TextView) rootView.findViewById(R.id.city);
        men = (TextView) rootView.findViewById(R.id.men);
        freman = (TextView) rootView.findViewById(R.id.freman);
        myself = (EditText) rootView.findViewById(R.id.myself);
        btn = (TextView) rootView.findViewById(R.id.btn);
        llCity = rootView.findViewById(R.id.ll_city);
        llCity.setOnClickListener(this);
        btn.setOnClickListener(this);
        men.setOnClickListener(this);
        freman.setOnClickListener(this);
        ivPic.setOnClickListener(this);
    }

    @Override
    public void onResume() {

        super.onResume();
        // onViewCreated also sets this title; setting it here restores it each time the fragment
        // resumes.
        mToolBar.setTitle("个人信息");

    }

    /**
     * A null user leaves every view as it is; otherwise each field falls back to empty text when
     * the user's value is empty.
     */
    private void setContent(User user) {

        if (user != null) {
            if (user.getAvatar() != null) {
                // The drawee view loads the avatar from the stored URL string.
                ivPic.setImageURI(Uri.parse(user.getAvatar()));
            } else {
                ivPic.setImageURI(Uri.parse("res://net.lzbang/2130837676"));
            }

            citys.setText(TextUtils.isEmpty(user.getResume_city()) ? "" : user.getResume_city());

            // isSex true marks freman as checked and men as unchecked; saving keeps it unless re-tapped.
            isWoMan = user.isSex();
            if (user.isSex()) {
                CommUtils.setTextDrawable(baseActivity, freman, R.drawable.movie_regist_check, 1);
                CommUtils.setTextDrawable(baseActivity, men, R.drawable.movie_regist_uncheck, 1);
            } else {
                CommUtils.setTextDrawable(baseActivity, freman, R.drawable.movie_regist_uncheck, 1);
                CommUtils.setTextDrawable(baseActivity, men, R.drawable.movie_regist_check, 1);
            }

            String sName = TextUtils.isEmpty(user.getNick()) ? ("") : user.getNick();
            // In mode 1 an empty nick is written as a single space.
            if (mode == 1) {
                name.setText(TextUtils.isEmpty(sName) ? " " : sName);
            } else {
                name.setText(sName);
            }


            myself.setText(TextUtils.isEmpty(user.getIntro()) ? ("") : user.getIntro());

        }

    }

    /**
     * A null usertype counts as 0; only 0, 2 and 4 set a tag image, and other values keep whatever
     * image the layout gives the tag view.
     */
    private void setUserDetail(UserDetail userDetail) {
        if (userDetail != null) {

            switch (userDetail.getUsertype() == null ? 0 : userDetail.getUsertype()) {
                case 0:
                    tagImageView.setImageResource(R.drawable.movie_info_north);
                    break;
                case 2:
                    tagImageView.setImageResource(R.drawable.movie_info_company);
                    break;
                case 4:
                    tagImageView.setImageResource(R.drawable.movie_info_vip);
                    break;
            }

            // A vvv of exactly 1 puts the badge to the right of the nickname (location 2); null or
            // any other value clears the name's compound drawables (location 3).
            if ((userDetail.getVvv() != null && userDetail.getVvv() == 1)) {
                setTextDrawable(baseActivity, name, R.drawable.movie_info_v, 2);
            } else {
                setTextDrawable(baseActivity, name, R.drawable.movie_info_v, 3);
            }
        }

    }

    /**
     * Location 1 puts the drawable on the left, 2 on the right, 3 removes all four, and any other
     * value changes nothing; the same text view is returned.
     */
    @Override
    public TextView setTextDrawable(Context context, TextView textView, int drawableId, int location) {

        Drawable drawable = context.getResources().getDrawable(drawableId);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size first or it would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        switch (location) {
            case 1:
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                textView.setCompoundDrawables(null, null, null, null);
                break;

            default:
                break;
        }
        return textView;
    }

    private void initData() {
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        if (getArguments() != null) {
            obj_id = getArguments().getString("Intent_object_id");
            // getInt returns 0 when the key is missing, which also selects edit mode.
            mode = getArguments().getInt("pre_public");
        }
    }

    private void uploadInfo() {
        // Only emptiness is checked, so a nickname of just spaces passes.
        if (TextUtils.isEmpty(name.getText().toString())) {
            ToastUtil.toast("请填写昵称");
            return;
        }
        // The city text can only be filled by setContent or the city dialog, since the label is
        // not editable.
        if (TextUtils.isEmpty(citys.getText().toString())) {
            ToastUtil.toast("请选择城市");
            return;
        }
        // A fresh User carries the edited fields, so currentUser itself is not changed here.
        User u = new User();
        u.setNick(name.getText().toString());
        if (headUrl != null) {
            u.setAvatar(headUrl);
        }
        u.setSex(isWoMan);

        // An empty intro is not set on the update object.
        if (!TextUtils.isEmpty(myself.getText().toString())) {
            u.setIntro(myself.getText().toString());
        }
        u.setResume_city(citys.getText().toString());
        u.setObjectId(currentUser.getObjectId());
        u.update(baseActivity, new UpdateListener() {
            @Override
            public void onSuccess() {
                ToastUtil.toast("修改个人信息成功");
                // The refresh event is posted before the activity finishes, so other subscribers
                // can reload the profile.
                ReFlashEvent event = new ReFlashEvent();
                event.type = Constants.EVENT_REFASH;
                EventBus.getDefault().post(event);
                baseActivity.finish();
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.toast(s);
            }
        });

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle("个人信息");

        // isFirstLoad comes from the base class; clearing it means the form is filled only on the
        // first view creation of this fragment instance.
        if (isFirstLoad) {
            isFirstLoad = false;
            if (mode == 1) {
                // In mode 1 the views are filled only after the network query returns, not from
                // cached data.
                getUser();
            } else {
                // The cached detail only drives the tag image and badge; the text fields come from
                // currentUser.
                UserDetail userDetail = UserDetailManager.getInstance().getUserDetail();
                setUserDetail(userDetail);
                setContent(currentUser);
            }
        }
    }

    private void getUser() {
        // The loading state stays until one of the query callbacks sets success or failure.
        changeViewState(CoreFragment.LoadResult.LOADING);
        BmobQuery<User> query = new BmobQuery<>();
        query.getObject(baseActivity, obj_id, new GetListener<User>() {
            @Override
            public void onSuccess(User user) {
                changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
                setContent(user);
                // seeMode runs after setContent, so the fields are filled before they are locked.
                seeMode();
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.toast(s);
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });
    }

    /**
     * Blocks every way of changing the profile: the avatar, sex and city taps, the two text
     * fields, and the hidden save button.
     */
    private void seeMode() {
        ivPic.setClickable(false);
        citys.setClickable(false);
        men.setClickable(false);
        freman.setClickable(false);
        men.setClickable(false);
        llCity.setClickable(false);
        btn.setVisibility(View.GONE);
        setEdior(name);
        setEdior(myself);
    }

    /**
     * Turning off focus in both modes and disabling the view keeps the keyboard from opening and
     * the text from being edited.
     */
    private void setEdior(EditText edior) {
        edior.setFocusable(false);
        edior.setEnabled(false);
        edior.setFocusableInTouchMode(false);
    }

    @Override
    protected void loadFinished(int id, User data) {

    }

    /**
     * Data comes from the query callbacks rather than a loader, so this returns null and
     * loadFinished does nothing.
     */
    @Override
    public Loader<User> onCreateLoader(int id, Bundle args) {
        return null;
    }

    /**
     * 上传文件到服务器
     *
     * @param filePath
     */
    private void postUrlToService(String filePath) {
        // The progress dialog is dismissed on success, on error and on each progress callback.
        mProgressBar.show();
        BmobProFile.getInstance(baseActivity).upload(filePath, new UploadListener() {

            @Override
            public void onSuccess(String fileName, String url, BmobFile file) {
                ToastUtil.toast("上传成功");
                LogUtils.i("bmob", "文件上传成功：" + fileName + "," + "可访问的文件地址：" + file.getUrl());
                // Kept for uploadInfo, which sends it as the new avatar; on error headUrl keeps
                // its earlier value.
                headUrl = file.getUrl();
                // The preview changes only when a non-empty URL came back.
                if (!TextUtils.isEmpty(file.getUrl())) {
                    ivPic.setImageURI(Uri.parse(file.getUrl()));
                }
                mProgressBar.dismiss();
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.i("bmob", "onProgress :" + progress);
                mProgressBar.dismiss();

            }

            @Override
            public void onError(int statuscode, String errormsg) {
                LogUtils.i("bmob", "文件上传失败：" + errormsg);
                mProgressBar.dismiss();
            }
        });
    }

    private void showTakePhotoView() {
        TakePhotoDialog dialog = new TakePhotoDialog(baseActivity);
        dialog.setOnBtnClickListener(new TakePhotoDialog.OnBtnClickListener() {
            @Override
            public void onTakePhoto() {
                selectPicFromCamera();

            }

            @Override
            public void onNativePhoto() {
                selectPicFromLocal();
            }
        });
        dialog.show();
    }

    /**
     * 从相机获取
     */
    public void selectPicFromCamera() {
        // A new name on each capture keeps earlier photos from being overwritten.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), mMyUID + System.currentTimeMillis() + ".jpg");
        // Creates the image directory if needed, so the camera app can write to EXTRA_OUTPUT.
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                CAMERA);
    }


    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic content picker filtered to images is used; from 19 on, the picker
        // reads the external media store directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, GRALLY);

    }


    /**
     * Reads the file path from the media store's DATA column; when the cursor has no row it
     * returns "", which the gallery branch treats as no image.
     */
    private String uriToRealPath(Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = baseActivity.managedQuery(uri, proj, null, null, null);
        String path = "";
        if (cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        return path;
    }

    /**
     * resultCode is not read: whether an image arrived is judged by the camera file existing or by
     * data and its extras being non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            /**
             * 当选择的图片不为空的话，在获取到图片的途径
             */
            case CAMERA: {// 发送照片
                if (cameraFile != null && cameraFile.exists()) {

                    // The camera photo goes on to the crop step, whose result comes back as
                    // CROP_CAMERA.
                    startPhotoZoom(Uri.fromFile(cameraFile), CROP_CAMERA);

                } else {
                    System.out.println("照片没有取到");
                }
                break;
            }
            /**
             * 这里的data.getData()拿到的图片格式都是uri,直接获取url路径有时获取不到
             * 所有需要专程真实路径
             */
            case GRALLY: {// 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // The gallery result is a content URI; it is turned into a file path so
                        // the crop intent can be given a file URI.
                        String lastFilePath = uriToRealPath(selectedImage);
                        if (!TextUtils.isEmpty(lastFilePath)) {
                            galleryFile = new File(lastFilePath);
                            startPhotoZoom(Uri.fromFile(galleryFile),
                                    CROP_GRALLY);
                        } else {
                            System.out.println("照片没有取到");
                        }
                    }
                }
                break;
            }
            /**
             * 剪切通过相机拿到的照片信息
             */
            case CROP_CAMERA: {
                // The crop activity writes to crop.jpg through EXTRA_OUTPUT, so the upload path is
                // rebuilt here and the extras are only tested for null.
                if (data != null && cameraFile != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String imgPath = new File(PathUtil.getInstance().getImagePath(), cropImage).getAbsolutePath();
                        postUrlToService(imgPath);

                    }
                }
                break;
            }
            /**
             * 剪切通过图库拿到的照片信息
             */
            case CROP_GRALLY: {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String imgPath = new File(PathUtil.getInstance().getImagePath(), cropImage).getAbsolutePath();

                        postUrlToService(imgPath);

                    }
                }
                break;
            }
        }
    }

    /**
     * 剪切图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int requestCode) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // Every crop writes the same crop.jpg, so each upload reads the most recent crop.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                PathUtil.getInstance().getImagePath(), cropImage)));
        intent.putExtra("return-data", return_data);

        startActivityForResult(intent, requestCode);

    }


    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_pic: {
                // In mode 1 seeMode makes the avatar unclickable, so this is only reached in edit
                // mode.
                showTakePhotoView();
            }
            break;
            case R.id.btn:
                // The save button is hidden in mode 1, so only the signed-in user's own form is
                // uploaded.
                uploadInfo();
                break;

            case R.id.ll_city:
                if (mCitySortDailog == null) {
                    mCitySortDailog = new CitySortDailog(baseActivity);
                    mCitySortDailog.setOnBtnClickListener(new CitySortDailog.OnBtnClickListener() {
                        @Override
                        public void onbtnOk(BaseSortMode sortMode) {
                            // The chosen city fills the label that uploadInfo checks and sends as
                            // resume_city.
                            citys.setText(sortMode.getName());
                        }
                    });
                }
                mCitySortDailog.show();

                break;
            case R.id.men:
                // isWoMan starts from the user's sex, changes through these two clicks and is the
                // value sent as sex by uploadInfo.
                isWoMan = false;
                CommUtils.setTextDrawable(baseActivity, freman, R.drawable.movie_regist_uncheck, 1);
                CommUtils.setTextDrawable(baseActivity, men, R.drawable.movie_regist_check, 1);
                break;
            case R.id.freman:
                isWoMan = true;
                CommUtils.setTextDrawable(baseActivity, freman, R.drawable.movie_regist_check, 1);
                CommUtils.setTextDrawable(baseActivity, men, R.drawable.movie_regist_uncheck, 1);
                break;


        }
    }
}
