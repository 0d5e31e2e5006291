/*
 * Keeps a single shared holder for the current UserDetail and a Context. initUserDetail must run
 * first, because both Bmob queries pass the stored context. The one-argument query fetches by
 * object id in the background and caches the result on success; a failure leaves the cache as it
 * was. The two-argument query hands the result to the caller without caching it, and savaUserData
 * sets the cache directly.
 */
package net.pribero.widget;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetListener;

import net.pribero.bean.UserDetail;

/**
 *用户信息管理类
 */
public class UserDetailManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private  static UserDetailManager ourInstance = new UserDetailManager();
    private UserDetail userDetail;
    private Context context;
    public static UserDetailManager getInstance(){
        return  ourInstance;
    }
    /**
     * Stores the context that later queries pass to Bmob; this must be called before them.
     */
    public void  initUserDetail(Context context){
        this.context=context;
    }
    private UserDetailManager(){

    }
    public void savaUserData(UserDetail userDetail){
        this.userDetail=userDetail;
    }
    public UserDetail getUserDetail(){
        return userDetail;
    }
    /**
     * Asynchronous: getUserDetail() called right after this still returns the old value until
     * onSuccess runs.
     */
    public void getUserDetail(String sid){
        BmobQuery<UserDetail> query=new BmobQuery<>();
        query.getObject(context, sid, new GetListener<UserDetail>() {
            @Override
            public void onSuccess(UserDetail userDetail) {
                UserDetailManager.this.userDetail=userDetail;
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }
    public void getUserDetail(String sid,GetListener<UserDetail> listener){
        BmobQuery<UserDetail> query=new BmobQuery<>();
        // The result goes only to the caller's listener; the cached userDetail is not updated.
        query.getObject(context, sid, listener);
    }
}
