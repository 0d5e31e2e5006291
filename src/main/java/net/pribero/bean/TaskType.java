package net.pribero.bean;

import cn.bmob.v3.BmobObject;

/**
 * 任务类型。
 */
public class TaskType extends BmobObject {
}
