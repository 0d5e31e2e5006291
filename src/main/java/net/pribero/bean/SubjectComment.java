package net.pribero.bean;

import cn.bmob.v3.BmobObject;

/**
 * 话题评论。
 */
public class SubjectComment extends BmobObject {
}
