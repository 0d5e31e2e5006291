/*
 * Lets the logged-in user file and withdraw complaints about one movie, whose id and complaint
 * type arrive as fragment arguments. getList queries Bmob for this user's open complaints on that
 * movie and feeds them to the list. The send button saves a new complaint and, once it is stored,
 * reloads the list, adds one to the movie's complaintCount and hides the keyboard. The adapter's
 * delete callback marks a complaint closed, then reloads and subtracts one. Counter changes that
 * succeed post a ReFlashEvent on EventBus so other screens can refresh.
 */
package net.pribero.movie.other;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.ui.fragment.list.BaseListFragment;
import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MovieReportAdapter;
import net.pribero.android.AppContext;
import net.pribero.bean.Complaint;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.event.ReFlashEvent;

/**
 * Items reach the base list through getList and setDatas; loadFinished and getDatas have empty
 * bodies and onCreateLoader returns null.
 */
public class MovieReportFragment extends BaseListFragment<Complaint, List<Complaint>> implements View.OnClickListener {

    private MovieReportAdapter mMovieReportAdapter;
    private View headView;
    private EditText edit;
    private View rootView;
    private String movieID; // 影视的id
    /**
     * Read from the Intent_movie_type argument; Bundle.getInt yields 0 when it is absent. Passed
     * unchanged into each new complaint.
     */
    private int type;
    /**
     * Read once in onCreateView; getList and addComplaint call getObjectId on it, so this screen
     * needs a logged-in user.
     */
    private User currentUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.movie_report, container, false);
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // bundle.
        movieID = getArguments().getString("Intent_object_id");
        type = getArguments().getInt("Intent_movie_type");
        initView();
        return rootView;
    }

    public void initView() {
        edit = (EditText) rootView.findViewById(R.id.edreport);
        rootView.findViewById(R.id.send).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isFirstLoad comes from the base class; clearing it here means a recreated view neither
        // reloads nor reposts the event, and initHeaderChildView reuses its header.
        if (isFirstLoad) {
            isFirstLoad = !isFirstLoad;
            getList();

            ReFlashEvent event=new ReFlashEvent();
            // Type 5 with des complaintCount is posted once per fragment instance, on first view
            // creation.
            event.type=5;
            event.des= "complaintCount";
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void loadFinished(int action, List<Complaint> result) {

    }

    @Override
    public Loader<List<Complaint>> onCreateLoader(int action, Bundle bundle) {
        return null;
    }

    @Override
    protected BaseListAdapter<Complaint> getAdapter() {
        // Builds a new adapter on each call and stores it in mMovieReportAdapter; its delete
        // listener forwards the complaint id to deteleComplaint.
        mMovieReportAdapter = new MovieReportAdapter(baseActivity);
        mMovieReportAdapter.setOnReportListenner(new MovieReportAdapter.OnReportListenner() {
            @Override
            public void delete(String obj) {
                deteleComplaint(obj);
            }
        });


        return mMovieReportAdapter;
    }
    private void addInfoNum(String key) {
        Movie mv=new Movie();
        // Only the counter change and the object id are set on this fresh Movie, so update sends a
        // step of plus one to that single row.
        mv.increment(key);
        mv.setObjectId(movieID);
        mv.update(baseActivity, new UpdateListener() {
            @Override
            public void onSuccess() {
                ReFlashEvent reFlashEvent=new ReFlashEvent();
                reFlashEvent.type=Constants.EVENT_MOVIE_DETAIL_REPORT;
                // Posted only after the server accepts the change; a failure posts nothing and
                // shows nothing.
                EventBus.getDefault().post(reFlashEvent);
            }
            @Override
            public void onFailure(int i, String s) {
            }
        });
    }
    private void deleteInfoNum(String key) {
        Movie mv=new Movie();
        // Same as addInfoNum but with a step of minus one and the delete event type, so a count of
        // 3 becomes 2.
        mv.increment(key,-1);
        mv.setObjectId(movieID);
        mv.update(baseActivity, new UpdateListener() {
            @Override
            public void onSuccess() {
                ReFlashEvent reFlashEvent=new ReFlashEvent();
                reFlashEvent.type=Constants.EVENT_MOVIE_DETAIL_REPORT_DELETE;
                EventBus.getDefault().post(reFlashEvent);
            }
            @Override
            public void onFailure(int i, String s) {
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("建议");
    }

    private void deteleComplaint(String obj) {
        Complaint complaint = new Complaint();
        // Status 1 keeps the row on the server but hides it from getList, which matches only
        // status 0.
        complaint.setStatus(1);
        complaint.update(baseActivity, obj, new UpdateListener() {
            @Override
            public void onSuccess() {
                // The reload and the decrement run only after the status update succeeds, so a
                // failed update leaves both the list and the count as they were.
                getList();
                deleteInfoNum("complaintCount");
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void addComplaint(String objId, String des, int type) {
        Complaint complaint = new Complaint();
        // A new complaint starts open with status 0 and is tied to this movie through bizType
        // movie and bizId movieID, the same fields getList filters on, so it appears in the reload
        // that follows.
        complaint.setStatus(0);
        complaint.setDesc(des);
        complaint.setBizId(movieID);
        complaint.setBizType("movie");
        complaint.setType(type);
        complaint.setUid(currentUser.getObjectId());
        complaint.save(baseActivity, new SaveListener() {
            @Override
            public void onSuccess() {
                ToastUtil.toast("该举报问题在核实处理中");
                getList();
                addInfoNum("complaintCount");
                // Hides the keyboard after success; the typed text is not cleared here.
                close();
            }

            @Override
            public void onFailure(int i, String s) {
                // On failure only the server message is shown, and the typed text stays for
                // another try.
                ToastUtil.toast(s);
            }
        });
    }

    private void getList() {
        // The list is cleared before the query, so it stays empty when the request fails, because
        // onError does nothing.
        getItems().clear();
        BmobQuery<Complaint> query = new BmobQuery<Complaint>();
        // Together the four equality filters select only this user's open complaints about this
        // movie.
        query.addWhereEqualTo("uid", currentUser.getObjectId());
        query.addWhereEqualTo("status", 0);
        query.addWhereEqualTo("bizType", "movie");
        query.addWhereEqualTo("bizId", movieID);
        // At most 1000 rows come back in one response, and no further page is requested.
        query.setLimit(1000);
        query.findObjects(baseActivity, new FindListener<Complaint>() {
            @Override
            public void onSuccess(List<Complaint> object) {
                setDatas(object);
                getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

    }

    @Override
    protected void getDatas() {

    }
    // 添加列表头部view
    @Override
    protected View initHeaderChildView() {
        // Inflated only while isFirstLoad is still true; later calls return the header made
        // earlier, or null if none was made.
        if (isFirstLoad) {
            headView = View.inflate(baseActivity, R.layout.include_movie_report_header, null);
        }
        return headView;
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // Empty input gets a toast; any non-empty text, even only spaces, is submitted as
                // typed, without trimming.
                if (TextUtils.isEmpty(edit.getText().toString())) {
                    ToastUtil.toast("请输入要内容");
                } else {
                    addComplaint(movieID, edit.getText().toString(), type);
                }

                break;
        }
    }
   public void close(){
       InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
       // The focused view supplies the window token; HIDE_NOT_ALWAYS leaves the keyboard up if it
       // was forced open.
       imm.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
   }
}
