/*
 * Lets a user publish a video work, either as a new Movie record or as an edit of one passed in
 * through the fragment arguments. Tapping the progress button opens the system file chooser. An
 * MP4 under 100 MiB is then uploaded through the Tencent UploadManager, signed with a key read
 * asynchronously from config, and its remote URL becomes moviePath. A cover picked from the
 * gallery is downsampled, JPEG-compressed, cached locally and uploaded through Bmob, and its URL
 * becomes picStr. The submit button validates the form before postMovie fills the Movie and either
 * saves it or updates it, depending on mode.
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
 * The loader hooks inherited from LoadFragment are given empty bodies below, so no Reward is ever
 * loaded through them; all work is done by click handlers and activity results.
 */
public class MovieUploadFragment extends LoadFragment<Reward> implements
		View.OnClickListener {
	private static final int toatime = 2;
	private View rootView;
	private View uploadView;
	private RadioGroup radiogroupp;
	private ProgressButton progressBtn;
	private SimpleDraweeView mSimpleDraweeView;
	private TextView movetype;
	private TextView movieName;
	private EditText mDes, mName;
	private CheckBox cb;
	private TextView xieyi, btn;
	/**
	 * Mirrors the radio group; it starts true to match the original option being the default
	 * choice.
	 */
	private boolean isOriginal = true;
	private MovieTypeDialog movieTypeDialog;
	private User user;
	/**
	 * The agreement page address from the "upload_agreement" config entry; it stays null until
	 * that callback fires, and until then the agreement link does nothing.
	 */
	private String url;
	private String scriptFiletype = "mp4";
	/**
	 * For a new work this is set only by a successful upload callback; when editing, it starts as
	 * the stored video URL, so the video need not be uploaded again.
	 */
	private String moviePath;
	private String picStr;
	private MovieType typeStrs;
	private XuanShanDialog mXuanShanDialog;
	private Reward mReward;
	private TextView typeStr;
	/**
	 * Request codes that let onActivityResult tell the video chooser apart from the gallery
	 * picker.
	 */
	private final int MOVIEPATH = 1;
	private final int GRALLY = 2;
	/**
	 * False while a video upload runs; the cover pickers check it so no image upload starts
	 * alongside.
	 */
	private boolean isUploadMovieFinsh = true;
	/**
	 * Upload signature from the "qcloud_key" config entry, filled asynchronously by getSignUrl and
	 * passed to each upload task.
	 */
	private String keyurl;
	private UploadManager fileUploadMgr;
	private Movie mvies;
	/**
	 * A value of 1 means the argument Movie is edited and updated in place; any other value,
	 * including the default 0, saves a new record.
	 */
	private int mode;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is cached, so when the view is recreated the old view and its form
		// state are returned and setup runs only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.upload_movie, container, false);
			user = BmobUser.getCurrentUser(AppContext.getAppContext(),
					User.class);
			if (getArguments() != null) {
				mReward = (Reward) getArguments().getSerializable(
						"Intent_Object");
				mvies = (Movie) getArguments().getSerializable("pre_public");
				mode=getArguments().getInt("Intent_movie_type", 0);
			}
			fileUploadMgr = null;
			fileUploadMgr = new UploadManager(baseActivity,
					"YOUR_QCLOUD_APP_ID", Const.FileType.File, "qcloudcos");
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
		uploadView = rootView.findViewById(R.id.ll_upload);
		radiogroupp = (RadioGroup) rootView.findViewById(R.id.radiogroup);
		progressBtn = (ProgressButton) rootView
				.findViewById(R.id.progress_btn);
		mSimpleDraweeView = (SimpleDraweeView) rootView
				.findViewById(R.id.mSimpleDrawwe);
		movetype = (TextView) rootView.findViewById(R.id.movetype);
		movieName = (TextView) rootView.findViewById(R.id.movie_name);
		mDes = (EditText) rootView.findViewById(R.id.desc);
		mName = (EditText) rootView.findViewById(R.id.name);
		cb = (CheckBox) rootView.findViewById(R.id.cb);
		xieyi = (TextView) rootView.findViewById(R.id.xieyi);
		btn = (TextView) rootView.findViewById(R.id.open);
		movieName.setOnClickListener(this);
		cb.setChecked(true);
		xieyi.setOnClickListener(this);
		btn.setOnClickListener(this);
		mSimpleDraweeView.setOnClickListener(this);
		if (mReward != null) {
			movieName.setText(mReward.getTitle());
		}
		// Runs after the arguments are read because a Movie's own reward replaces the one passed
		// as "Intent_Object".
		setContent();
	}

	private void setContent() {
		if (mvies != null) {
			mDes.setText(mvies.getDesc());
			mName.setText(mvies.getTitle());
			Reward reward = mvies.getReward();
			if (reward != null) {
				this.mReward=reward;
				movieName.setText(reward.getTitle());
			}
			// An original flag of 1 selects the original option; every other value selects share.
			if (1 == mvies.getOriginal()) {
				isOriginal = true;
				radiogroupp.check(R.id.original);
			} else {
				isOriginal = false;
				radiogroupp.check(R.id.share);
			}
			typeStrs=mvies.getType();
			if (typeStrs!=null) {
				movetype.setText(typeStrs.getName());
			}
			moviePath = mvies.getVideourl();
			picStr=mvies.getPicurl();
			showPic(Uri.parse(picStr));
		}
	}

	/**
	 * Only acts when mvies exists, which postMovie guarantees; success handling matches the save
	 * path, greying out submit and closing the activity after about 2 s.
	 */
	private void updata() {
		if (mvies != null) {
			mvies.update(baseActivity, new UpdateListener() {
				
				@Override
				public void onSuccess() {
					mProgressBar.dismiss();
					Toast.makeText(baseActivity, "上传作品等待审核中，您可到我的创作中查看",
							Toast.LENGTH_LONG).show();
					btn.setBackgroundColor(getResources().getColor(
							R.color.movie_888888));
					btn.setClickable(false);
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case 1:
								if (baseActivity != null)
									baseActivity.finish();
								break;
							}
						}
					};
					// The Thread is used only as a Runnable and is never started, so run executes
					// on the handler's thread after 2000 ms and queues message 1, which finishes
					// the activity.
					handler.postDelayed(new Thread() {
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

	private void setOnclick() {
		progressBtn
				.setOnProgressButtonClickListener(new ProgressButton.OnProgressButtonClickListener() {
					@Override
					public void onClickListener() {
						// Only opens the chooser; the upload itself starts in onActivityResult
						// once a file is returned.
						getMOvieFilePath();
					}
				});
		uploadView.setOnClickListener(this);
		movetype.setOnClickListener(this);
		radiogroupp
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						isOriginal = checkedId == R.id.original;

					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
			@Override
			public void getConfigfinshed(String value) {
				url=value;
			}

			@Override
			public void failure(String msg) {

			}
		},"upload_agreement");
		// Fetched when the activity is created so the signature is likely present before a video
		// is chosen; the returned empty string is ignored.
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
	 * The chooser accepts any type; the MP4 check and size limit are applied afterwards in
	 * onActivityResult.
	 */
	private void getMOvieFilePath() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, MOVIEPATH);
	}

	/**
	 * Requires a logged-in user. The counters are reset on the save path only.
	 */
	private void postMovie() {
		if (user == null) {
			ToastUtil.toast("请重新登录");
			return;
		}
		mProgressBar.show();
		if (mvies==null) {
			mvies = new Movie();
		}
		mvies.setDesc(mDes.getText().toString());
		if (!TextUtils.isEmpty(picStr)) {
			mvies.setPicurl(picStr);
		}
		mvies.setTitle(mName.getText().toString());
		mvies.setUser(user);
		if (mReward != null){
			mvies.setReward(mReward);
		}
		if (isOriginal) {
			mvies.setOriginal(1);
		} else {
			mvies.setOriginal(0);
		}
		// A new work starts its counters at zero. An update leaves them null, and null fields are
		// not sent, so the stored counts stay.
		Long count = mode == 1 ? null : 0L;
		mvies.setCommentCount(count);
		// Business type and deleted flag are written on both paths, so an update also rewrites
		// them.
		mvies.setBizType(1);
		mvies.setFavCount(count);
		mvies.setCommentCount(count);
		mvies.setShareCount(count);
		mvies.setRecommend(count);
		mvies.setPlayCount(count);
		mvies.setWin(count);
		mvies.setDeleted(-1);
		// May still be null, because the submit checks do not require a type to be chosen.
		mvies.setType(typeStrs);
		mvies.setVideourl(moviePath);
		if (mode==1) {
			updata();
		}else{
			mvies.save(baseActivity, new SaveListener() {

				@Override
				public void onSuccess() {
					mProgressBar.dismiss();
					Toast.makeText(baseActivity, "上传作品等待审核中，您可到我的创作中查看",
							Toast.LENGTH_LONG).show();
					btn.setBackgroundColor(getResources().getColor(
							R.color.movie_888888));
					btn.setClickable(false);
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case 1:
								if (baseActivity != null)
									baseActivity.finish();
								break;
							}
						}
					};
					handler.postDelayed(new Thread() {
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

	/**
	 * Reads the MediaStore DATA column of the first row; an empty cursor gives "", which the
	 * gallery branch treats as no photo found.
	 */
	private String uriToRealPath(Uri uri) {
		// 注意这里传递的Uri
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = baseActivity.managedQuery(uri, proj,
				null, null, null);
		String result = "";
		if (cursor.moveToFirst()) {
			result = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		}
		return result;
	}
	
	/**
	 * Same DATA lookup as uriToRealPath, but it takes the first row directly and logs the path it
	 * returns.
	 */
	private String  getMedioString(Uri uriImage){
		String[] proj =
		  {MediaStore.Images.Media.DATA};
		  Cursor actualimagecursor =
		  baseActivity.managedQuery(uriImage,proj,null,null,null);
		  int actual_image_column_index =
		  actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		  actualimagecursor.moveToFirst();
		  String img_path =
		  actualimagecursor.getString(actual_image_column_index);
		  LogUtils.i(""+img_path);
		  File file = new File(img_path);
		  Uri fileUri = Uri.fromFile(file);
		  return img_path;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交到服务器
		case R.id.open:
			// Checks run in order: name, description, cover, video, agreement box. The first
			// missing item shows a toast and stops. Type and reward are not required.
			if (TextUtils.isEmpty(mName.getText().toString())) {
				ToastUtil.toast("请输入剧本名称");
				break;
			} else if (TextUtils.isEmpty(mDes.getText().toString())) {
				ToastUtil.toast("请输入剧本描述");
				break;
			}  else if (TextUtils.isEmpty(picStr)) {
				ToastUtil.toast("请上传图片");
				break;
			}  else if (TextUtils.isEmpty(moviePath)) {
				ToastUtil.toast("请上传剧本");
				break;
			}  else if (!cb.isChecked()) {
				ToastUtil.toast("请勾选协议");
				break;
			}
			postMovie();
			break;
		case R.id.movie_name:
			// Built once and reused; confirming in it replaces mReward, which postMovie attaches
			// to the Movie.
			if (mXuanShanDialog == null) {
				mXuanShanDialog = new XuanShanDialog(baseActivity, 1);
				mXuanShanDialog
						.setOnBtnClickListener(new XuanShanDialog.OnBtnClickListener() {
							@Override
							public void onbtnOk(Reward mBaseDialogMode) {
								mReward = mBaseDialogMode;
								movieName.setText(mBaseDialogMode.getTitle());
							}
						});
			}
			mXuanShanDialog.show();
			break;
		case R.id.movetype:
			// Also lazy and reused; the chosen MovieType goes into typeStrs and its name is shown.
			if (movieTypeDialog == null) {
				movieTypeDialog = new MovieTypeDialog(baseActivity,false);
				movieTypeDialog
						.setOnBtnClickListener(new MovieTypeDialog.OnBtnClickListener() {
							@Override
							public void onbtnOk(MovieType mBaseDialogMode) {
								typeStrs = mBaseDialogMode;
								movetype.setText(mBaseDialogMode.getName());
							}
						});
			}
			movieTypeDialog.show();
			break;
		case R.id.xieyi:
			if (!TextUtils.isEmpty(url)) {
				Bundle bundle =new Bundle();
				// ProxyActivity receives mode 52 and the trimmed agreement address under
				// "pre_public".
				bundle.putInt(Constants.intent_mode, 52);
				bundle.putString("pre_public", url.trim());
				goToOthers(ProxyActivity.class, bundle);
			}
			break;
		case R.id.ll_upload:
			// The placeholder and the preview both reopen the gallery, but only when no video
			// upload is running.
			if (isUploadMovieFinsh) {
				selectPicFromLocal();
			} else {
				ToastUtil.toast("请稍等，正在上传视频文件");
			}

			break;
		case R.id.mSimpleDrawwe:
			if (isUploadMovieFinsh) {
				selectPicFromLocal();
			} else {
				ToastUtil.toast("请稍等，正在上传视频文件");
			}

			break;
		}
	}

	/**
	 * Before KitKat it asks for any image content; from KitKat on it picks from external
	 * MediaStore images. The result arrives under GRALLY.
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, GRALLY);
	}

	// 显示图片
	private void showPic(Uri uri) {
		// Swaps the upload placeholder for the preview, so later taps land on the preview.
		mSimpleDraweeView.setImageURI(uri);
		mSimpleDraweeView.setVisibility(View.VISIBLE);
		uploadView.setVisibility(View.GONE);
	}

	/**
	 * 普通文件上传
	 * 
	 * @param path
	 *            文件路径
	 */
	private void uploadNew(final String path) {
		if (user == null) {
			ToastUtil.toast("请重新登录");
			return;
		}
		progressBtn.setClickable(false);
		isUploadMovieFinsh = false;
		// Remote name is the configured prefix, the user's object id, "_", the current millis and
		// the extension, e.g. prefix + "abc_1234.mp4", so repeat uploads by the same user get
		// distinct names.
		String cosFilePath = Config.getInstance(AppContext.getAppContext())
				.qcloudPath()
				+ user.getObjectId()
				+ "_"
				+ System.currentTimeMillis()
				+ "." + scriptFiletype;
		FileUploadTask task = new FileUploadTask("moviehunteronline",
				path, cosFilePath, "", new IUploadTaskListener() {
					@Override
					public void onUploadSucceed(final FileInfo result) {
						LogUtils.i(result.url);
						progressBtn.setText("上传完成");
						// The remote URL replaces the local path, and submit requires it to be
						// set.
						moviePath = result.url;
						progressBtn.setClickable(true);
						isUploadMovieFinsh = true;
					}

					@Override
					public void onUploadStateChange(ITask.TaskState state) {

					}

					@Override
					public void onUploadProgress(final long totalSize,
							final long sendSize) {
						// Percentage from the byte counts, truncated: 30 of 120 bytes gives 25,
						// and 119 of 120 gives 99, so "complete" text shows only at exactly 100.
						int p = (int) (100 * sendSize / (totalSize * 1.0f));
						progressBtn.setProgress(p);
						if (p == 100) {
							progressBtn.setText("上传完成");
						} else {
							progressBtn.setText("正在上传" + p + "%");
						}
					}

					@Override
					public void onUploadFailed(final int errorCode,
							final String errorMsg) {
						LogUtils.e(errorMsg + "onUploadFailed--i"
								+ errorCode);
						ToastUtil.toast(errorMsg);
						// Both failure and success re-enable the button and clear the busy flag,
						// so a new video can be chosen.
						progressBtn.setClickable(true);
						isUploadMovieFinsh = true;
					}
				});
		// The signature is whatever getSignUrl has stored by now; a task started before the config
		// answers gets null.
		task.setAuth(keyurl);// qcloud 安全签名
		fileUploadMgr.upload(task);
	}

	private void uploadPIC(String url) {
		mProgressBar.show();
		// Uploads the locally cached, compressed copy; on success picStr takes Bmob's file URL and
		// the preview shows it. Any error, whatever its status code, shows the same "file too
		// large" toast.
		BmobProFile.getInstance(baseActivity).upload(url, new UploadListener() {

			@Override
			public void onSuccess(String fileName, String url, BmobFile file) {
				LogUtils.i("bmob", "文件上传成功：" + fileName + ",可访问的文件地址："
						+ file.getUrl() + ",url:" + url);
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

	private String getSignUrl() {
		// Returns at once; keyurl is set later when the config answers, and a failure leaves it
		// unchanged.
		DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(
				new DefaultConfig.OnDefaConfigLis() {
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
	 * Writes the compressed bitmap into the image cache directory under a generated name, then
	 * uploads that file rather than the gallery original.
	 */
	private void dealRealPic(String realURL) {
		String url = Constants.CACHE_IAMGE_DIR + "/"
				+ CommonUtils.getLocalPicturePath();
		Bitmap bitmap = cropBitmap(realURL);
		CommonUtils.saveBitmapToSdCard(bitmap, url); // 存储到本地
		uploadPIC(url);
	}

	private Bitmap cropBitmap(String bitmapUrl) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first decode reads only the width and height into newOpts; inJustDecodeBounds is
		// cleared before the real decode.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(bitmapUrl, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 600f;
		int be = 1;
		// Sample size examples: 2400x1800 landscape gives 2400 / 600 = 4, and 1200x3200 portrait
		// gives 3200 / 800 = 4. Square images go by their height like portrait ones, so 2400x2400
		// gives 3. Images within 600 wide or 800 high keep 1. The decoder rounds inSampleSize down
		// to a power of two, so 3 acts as 2.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w <= h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(bitmapUrl, newOpts);
		return compressImage(bitmap);
	}

	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Starts at quality 100 and recompresses until the JPEG is at most 100 KB by integer
		// division, so under 101 * 1024 bytes. The first loop pass repeats quality 100, then tries
		// 90, 80 and so on down to 0, the lowest quality compress takes; that result is kept.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		// Decoding the compressed bytes gives a bitmap that already carries the JPEG quality loss
		// before it is written out.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * Case-sensitive substring test: "clip.MP4" is rejected, while "a.mp4.txt" is accepted. On
	 * acceptance it fixes the extension used in the remote name.
	 */
	private boolean dealwitFile(String filename) {
		boolean accepted = false;
			if (filename.contains(".mp4")) {
				accepted = true;
				scriptFiletype = "mp4";
			} 
		return accepted;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Cancelled pickers return another result code and are ignored.
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == MOVIEPATH) {
					// The file type is checked before the size, so a large non-MP4 file gets the
					// format message.
					final String path = PathUtil.getPath(baseActivity, data.getData());
					File file = new File(path);
					long size = file.length();
					final String absolutePath = file.getAbsolutePath();
					LogUtils.i("--------" + absolutePath + "size:" + size);
					if (dealwitFile(absolutePath)) {
						// The limit is 100 * 1024 * 1024 = 104,857,600 bytes, so a file of exactly
						// that size is refused.
						if (size < 100 * 1024 * 1024) {
							uploadNew(absolutePath);
						} else {
							ToastUtil.toast("请上传100M以内的格式");
						}
					}else{
						ToastUtil.toast("请上传MP4格式");
					}
		        } else if(requestCode == GRALLY){
		        	 // A null intent or URI is ignored silently; an unresolved path is only
		        	 // printed to standard output.
		        	 if (data != null) {
							Uri selectedImage = data.getData();
							if (selectedImage != null) {
								String realPath = uriToRealPath(selectedImage);
								if (!TextUtils.isEmpty(realPath)) {
									File file = new File(realPath);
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
