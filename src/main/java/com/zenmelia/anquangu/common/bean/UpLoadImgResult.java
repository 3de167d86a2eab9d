package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：上传图片返回
 */
public class UpLoadImgResult implements Serializable {
}
