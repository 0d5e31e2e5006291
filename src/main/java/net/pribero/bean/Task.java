package net.pribero.bean;

import cn.bmob.v3.BmobObject;

/**
 * 任务。
 */
public class Task extends BmobObject {
}
