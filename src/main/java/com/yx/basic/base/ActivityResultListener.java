package com.yx.basic.base;

import android.content.Intent;

/**
 * 提供一个专门的Listener，实现为了startActivityForResult()时接收到Result之后进行处理
 *
 */
public interface ActivityResultListener<T extends BaseActivity> {

  /**
   * 处理Result
   *
   * @param activity
   * @param requestCode
   * @param resultCode
   * @param data
   */
  void onActivityResult(T activity, int requestCode, int resultCode, Intent data);

}
