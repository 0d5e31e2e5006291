/*
 * Shared keys, codes and paths for the app, kept as static fields so other classes can use them
 * without an instance. They cover preference keys, intent extra keys, activity request codes,
 * numbered screen codes, campus status codes, event type numbers, storage paths and user-facing
 * error messages. The push receiver uses several of them together: it reads
 * PRE_SETTING_PUSH_CLOSE, stores a screen code under intent_mode and an id under Intent_object_id,
 * and posts EVENT_MOVIE_MESSAGE. Screen codes and event numbers are told apart only by value, so a
 * new constant must not reuse a value already in its group.
 */
package net.pribero;

import android.os.Environment;

/**
 * 常量
 *
 * @ClassName: Constants
 */
public class Constants {
    /**
     * Holds the name of a login descriptor for the Umeng libraries.
     */
    public static final String UmengLogin = "com.umeng.login";

    public static final String DESCRIPTOR = "com.umeng.share";



    /**
     * Built once, when the class is first loaded, from the external storage path with "/lzbang"
     * appended. CACHE_IAMGE_DIR below is derived from it in the same way.
     */
    public static final String ROOT_DIR = Environment
            .getExternalStorageDirectory()
            .getAbsolutePath() + "/lzbang";


    /**
     * 图片缓存的目录
     */
    public static final String CACHE_IAMGE_DIR = ROOT_DIR + "/images_cache";







    /**
     * Key for the default camera setting.
     */
    public static final String CAMERA_DEFAULT = "camera_default";


    /**
     * Key under which a screen code is stored in the "intentData" bundle, for example by the push
     * receiver. It is not final, so the code that writes the value and the code that reads it both
     * depend on it keeping its current value.
     */
    public static String intent_mode = "intent_mode";

    public static final String Intent_Object = "Intent_Object";
    /**
     * Key for the id of the item a screen should show. The push receiver fills it from the
     * message's bizId.
     */
    public static final String Intent_object_id = "Intent_object_id";
    public static final String Intent_Campus_type = "Intent_Campus_type";
    public static final String Intent_PUBLIC = "pre_public";

    public static final String Intent_User = "Intent_user";

    public static final String INTENT_MOVIE_TYPE = "Intent_movie_type";
    /**
     * The PRE_ constants are SharedPreferences key names, not values; the stored values live under
     * these keys.
     */
    public static final String PRE_SETTING_LIULIANG = "pre_setting_liuliang";
    public static final String PRE_SETTING_MOVIE_PRO="pre_setting_movie_pro";
    public static final String PRE_KEY_PW = "pre_key_pw";
    /**
     * The push receiver reads this flag with a default of false, so notifications are shown until
     * true is stored here.
     */
    public static final String PRE_SETTING_PUSH_CLOSE="pre_setting_close";
    public static final String PRE_ISCHECKREMENBER = "pre_ischecked_remember";
    public static final String PRE_USERNAME = "pre_userName";
    public static final String PRE_PASSWORD = "pre_password";

    public static final String PRE_ADV_ID="pre_adv_id";
    public static final String PRE_MONEY = "pre_money";

    /**
     * Request codes for started activities. Each has a different value so a result can be matched
     * to the request that produced it.
     */
    public static final int REQUESTCODE_TAKE_CAMERA = 0x1;
    public static final int REQUESTCODE_TAKE_LOCAL = 0x2;
    public static final int REQUESTCODE_TAKE_LOCATION = 0x3;

    /**
     * Screen codes, numbered from 1. The sequence skips 16, jumping from 15 to 17.
     */
    public static final int proxy_setting = 1;
    public static final int proxy_feedback = 2;
    public static final int proxy_update_pw = 3;
    public static final int proxy_update_version = 4;
    public static final int proxy_about = 5;
    public static final int proxy_more = 6;
    public static final int proxy_info = 7;
    public static final int proxy_reset_password = 8;
    public static final int proxy_topic_bar = 9;
    public static final int proxy_topic_detail = 10;
    public static final int proxy_create_topic = 11;
    public static final int proxy_add_friend = 12;
    public static final int proxy_chat = 13;
    public static final int proxy_regist = 14;
    public static final int proxy_parttime = 15;
    public static final int proxy_job = 17;
    public static final int proxy_active = 18;
    public static final int proxy_campus = 19;
    public static final int proxy_active_detail = 20;

//公益
    /**
     * 公益任务
     */
    public static final int Proxy_campus_task = 21;
    /**
     * 公益清单
     */

    public static final int Proxy_campus_sort = 22;

    /**
     * 公益详
     */
    public static final int Proxy_campus_detail = 23;

    /**
     * Campus task status values, in order 0 to 4.
     */
    public static final int Campus_status_new = 0;
    public static final int Campus_status_doing = 1;
    public static final int Campus_status_accept = 2;
    public static final int Campus_status_finsh = 3;
    public static final int Campus_status_pal = 4;

    /**
     * 未登陆
     */
    public static final int Proxy_regist = 24;
    /**
     * Proxy_login and the codes after it continue the screen numbering from Proxy_regist (24)
     * without gaps up to 71.
     */
    public static final int Proxy_login = 25;
    public static final int Proxy_resume = 26;
    // 抢单
    public static final int proxy_create_act = 27;
    /**
     * proxy_takeout is 28, between proxy_create_act and proxy_word_advious.
     */
    public static final int proxy_takeout = 28;
    // 抢单说明
    public static final int proxy_word_advious = 29;
    // 举报
    public static final int proxy_complaints = 30;
    // 抢单详情
    public static final int proxy_parttime＿detail = 31;
    // 竞争提交简历
    public static final int proxy_sign_up = 32;
    // 悬赏令详情
    public static final int proxy_movie_reward_detail = 33;
    // 上传作品
    public static final int proxy_movie_upload = 34;
    //作品详情
    public  static  final  int proxy_movie_work_detail=35;
    //我的作品
    public  static final  int proxy_movie_my_works=36;
    //我的收藏
    public static final  int proxy_movie_my_collect=37;
    //我的关注
    public  static final  int proxy_movie_my_attention=38;
    // 我的 设置
    public static final int proxy_movie_my_setting=39;

    //我的账户
    public static final int proxy_movie_my_count=40;
    //获奖总数
    public static final int proxy_movie_my_get_count=41;
    //获取成功记录
    public static final int proxy_movie_my_get_count_success=42;
    //交易明细
    public static final int proxy_movie_my_get_count_detail=43;
    //电影登录
    public static final int proxy_movie_login=44;
    //注册
    public static final int proxy_movie_regist=45;
    //我的信息
    public static final int proxy_movie_mine_info=46;
    //搜索
    public static final int proxy_movie_search=47;
    //举报
    public static final int proxy_movie_report=48;
    //电影分组
    public static final int proxy_movie_sort_list =49;
    //关于我们
    public static final int proxy_movie_about=50;
    //第三方注册
    public static final int  proxy_movie_regist_by_other= 51;
    //注册时，用户协议说明
    public static final int proxy_movie_regist_protocol=52;
    //忘记密码
    public static final int proxy_movie_callback=53;
    //忘记密码，验证码需知
    public static final int proxy_movie_about_tips=54;
    //rookie公告列表
    public static final int proxy_movie_about_list=55;
    //重置密码
    public static final  int  proxy_movie_reset_pw=56;
    //我关注的
    public static final int proxy_movie_attention_list=57;
    //上传剧本
    public static final int proxy_movie_script_upload=58;
    //上传影视
    public static final int proxy_movie_movie_upload=59;
    //上传音乐
    public static final int proxy_movie_music_upload=60;
    //音乐详情
    public static final  int proxy_movie_music_detail=61;
    //音乐库所有
    public static final int PROXY_MOVIE_MUSIC_ALL_LSIT=62;
    //音乐库推荐
    public static final int PROXY_MOVIE_MUSIC_RECENT=63;
    //剧本推荐
    public static final int PROXY_MOVIE_SCRIPT_RECENT=64;
    //剧本影视列表
    public static final int PROXY_MOVIE_INFO_LIST=65;

    //消息
    public static final int PROXY_MOVIE_PUSH_MESSAGE=66;
    //打赏
    public static final int PROXY_MOVIE_REWARD=67;

    //我的剧本
    public static final int PROXY_MY_SCRIPT=68;
    //我的音乐
    public static final int PROXY_MY_MUSIC=69;
    //我的影视
    public static final int PROXY_MY_MVOE=70;

    //消息详情
    public static final int PROXY_MY_MESSAGE_DETAIL=71;

    /**
     * 刷新
     */
    public static final int EVENT_REFASH = 0X001;
    /**
     * Event type numbers travel in ReFlashEvent.type. The first four are written in hex (1 to 4),
     * and the decimal list continues from 5.
     */
    public static final int EVENT_PARTN_TIME_RELASH = 0X002;
    /**
     * 开启抽屉
     */
    public static final int EVENT_TAB_OPEN_SLIME = 0X003;
    /**
     * 关闭抽屉
     */
    public static final int EVENT_TAB_CLOSE_SLIME = 0X004;

    public static final int EVENT_MOVIE_DETAIL=5;
    public static final int EVENT_MOVIE_LOGIN=6;
    public static final int EVENT_MOVIE_logout_visit_home=7;
    public static final int EVENT_MOVIE_NORTH_VISIT_HOME=8;
    public static final int EVENT_MOVIE_DETAIL_REPORT=9;
    public static final int EVENT_MOVIE_COUNT=10;
    public static final int EVENT_MOVIE_DETAIL_REPORT_DELETE=11;
    /**
     * Posted by the push receiver each time it shows a notification.
     */
    public static final int EVENT_MOVIE_MESSAGE=12;
    public static final int EVENT_MOVIE_GOTO_MESSAGE=13;
    public static final int EVENT_MUSIC=14;
    public static final int EVENT_MUSIC_FINSHED=15;
    /**
     * EVENT_MUSIC_PLAY ends the event numbering at 16.
     */
    public static final int EVENT_MUSIC_PLAY=16;


    /**
     * getExternalStorageDirectory() returns a File, and string concatenation uses its path. The
     * trailing slash lets a file name be appended directly.
     */
    public static String BMOB_PICTURE_PATH = Environment
            .getExternalStorageDirectory() + "/bmobimdemo/image/";
    /**
     * Name used for movie record data.
     */
    public static String movie_record = "movie_record";




    /**
     * Preference keys for whether the app is being used for the first time and for the stored app
     * version.
     */
    public static String PREFERENCE_KEY_APP_IS_FIRSTUSE="preference_key_app_is_firstuse";
    public static String PREFERENCE_KEY_APP_VERSION="preference_key_app_version";

    /**
     * Chinese messages shown to the user; the number in each field name is the error code it
     * belongs to. For example 9005 says a batch may hold at most 50 items and 9007 that a file is
     * larger than 10M.
     */
    public static String errorcode_mssage_9001 = "Application Id为空，请初始化";
    public static String errorcode_mssage_9002 = "解析返回数据出错";
    public static String errorcode_mssage_9003 = "上传文件出错";
    public static String errorcode_mssage_9004 = "文件上传失败";
    public static String errorcode_mssage_9005 = "批量操作只支持最多50条";
    public static String errorcode_mssage_9006 = "objectId为空";
    public static String errorcode_mssage_9007 = "文件大小超过10M";
    public static String errorcode_mssage_9008 = "上传文件不存在";
    public static String errorcode_mssage_9009 = "没有缓存数据";
    public static String errorcode_mssage_9010 = "网络超时";
    public static String errorcode_mssage_9011 = "BmobUser类不支持批量操作";
    public static String errorcode_mssage_9012 = "上下文为空";
    public static String errorcode_mssage_9013 = "BmobObject（数据表名称）格式不正确";
    public static String errorcode_mssage_9014 = "第三方账号授权失败";
    public static String errorcode_mssage_9015 = "其他错误均返回此code";
    public static String errorcode_mssage_9016 = "无网络连接，请检查您的手机网络";
    public static String errorcode_mssage_9017 = "第三方登录错误";
    public static String errorcode_mssage_9018 = "参数不能为空";
    public static String errorcode_mssage_9019 = "格式不正确";
    /**
     * The one message outside the 90xx range, code 207, reports a failed verification code check.
     */
    public static String errorcode_mssage_207 = "验证验证码错误";

}
