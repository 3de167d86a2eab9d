/*
 * Forwards each network request the app makes to a Respoisitory that the constructor builds from
 * the given Context. Every public method passes its arguments through unchanged, in the order
 * received, and returns void, so no result or error comes back through this class. The single
 * field is set once in the constructor and shared by all request methods. Nothing here checks
 * arguments or enforces a call order; any such rule lives with the Respoisitory or with the
 * caller.
 */
package com.zenmelia.anquangu.android.service;

import android.content.Context;

import com.zenmelia.anquangu.android.respositoty.Respoisitory;

import java.io.File;
import java.util.ArrayList;

/**
 * 网络请求Service，转发给Respoisitory
 * 
 */
public class HttpService {
	/**
	 * Assigned once in the constructor and never reassigned in this class, so every request from
	 * one HttpService goes through the same Respoisitory.
	 */
	private Respoisitory mRespoisitory;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 *            应用程序上下文
	 */
	public HttpService(Context context) {
		// Each new HttpService builds its own Respoisitory from this Context, so two HttpService
		// objects do not share one.
		mRespoisitory = new Respoisitory(context);
	}
	/**
	 * 按条件查找企业
	 */
	public void getfindCompanyByConditions(int pageIndex, String companyName, String userId) {
		// Page index comes first, then the company name and user id; both of those are Strings, so
		// a swap still compiles and only the order here keeps them right.
		mRespoisitory.getfindCompanyByConditions(pageIndex, companyName, userId);
	} 
	/**
	 * 注册申请企业
	 */
	public void getregisterCompany(String companyName, String name, String phone, String checkCode) {
		// All four values are Strings and go on in this exact order, so a caller that mixes up
		// name and phone gets no compiler error.
		mRespoisitory.getregisterCompany(companyName, name, phone, checkCode);
	}
	/**
	 * 获取验证码
	 */
	public void getVerificationCode(String mobile, String regIndex) {
		mRespoisitory.getVerificationCode(mobile, regIndex);
	}
	/**
	 * 登录
	 */
	public void getlogin(String phone, String validationcode) {
		mRespoisitory.getlogin(phone, validationcode);
	}
	/**
	 * 获取地点列表
	 */
	public void getPlaceList(String userid,int pageIndex) {
		// The user id comes before the page index here, the reverse of getfindCompanyByConditions.
		mRespoisitory.getPlaceList(userid,pageIndex);
	}
	/**
	 * 按条件查找地点列表
	 */
	public void getPlace(String userId, String condition) {
		// Forwards to getfindPlaceList, not to a Respoisitory method named getPlace; the condition
		// text passes through as given.
		mRespoisitory.getfindPlaceList(userId, condition);
	}
	/**
	 * 添加产品
	 */
	public void getaddProduct(ArrayList<File> picturelist,String productName,
							  int placeId,String price,String estimate,
							  String estimateDate,String userId) {
		// The same ArrayList reference is handed on, not a copy; placeId is an int while price,
		// estimate and estimateDate stay Strings, with no parsing here.
		mRespoisitory.getaddProduct(picturelist, productName, placeId, price, estimate, estimateDate, userId);
	}

	
	/**
	 * 获取公司基本信息
	 */
	public void getCompanyBaseInfo(String userId) {
		mRespoisitory.getCompanyBaseInfo(userId);
	}
	/**
	 * 设置公司基本信息
	 */
	public void getCompanyBaseInfoBean(String userId,String companyId,String companyName,String name,String companyIntroduction) {
		// Despite the get prefix, it takes five company fields and forwards them in this order,
		// with no return value.
		mRespoisitory.getCompanyBaseInfoBean(userId, companyId, companyName, name, companyIntroduction);
	}
	/**
	 * 获取所有地址
	 */
	public void getAllAddress(String userId) {
		mRespoisitory.getAllAddress(userId);
	}
	/**
	 * 获取反馈列表
	 */
	public void feedbackListById(String userId , int nextPage) {
		// nextPage is forwarded as the page number with no check or adjustment, so a zero or
		// negative value reaches the Respoisitory as is.
		mRespoisitory.feedbackListById(userId, nextPage);
	}
	/**
	 * 发送反馈
	 */
	public void sendFeedback(String userId , String feedbackContent,String feedbackTime) {
		mRespoisitory.sendFeedback(userId, feedbackContent, feedbackTime);
	}
	/**
	 * 获取产品列表
	 */
	public void findProductList(int pageIndex,String userId , String condition ,int index) {
		// Page index comes first and an extra int index last; both ints and the two Strings go
		// through unchanged.
		mRespoisitory.findProductList(pageIndex, userId, condition, index);
	}
	/**
	 * 修改产品信息
	 */
	public void updateProduct(String productId, String productName, int placeId
			, String price, String estimate, String estimateDate
			, String userId,ArrayList<File> picture) {
		// Unlike getaddProduct, the product id comes first and the picture list last; since most
		// arguments are Strings, each call site must match its own method's order.
		mRespoisitory.updateProduct(productId, productName, placeId, price, estimate, estimateDate, userId, picture);
	}
	/**
	 * 删除产品
	 */
	public void deleteProduct(String productId ,String userId) {
		mRespoisitory.deleteProduct(productId, userId);
	}

	/**
	 * 更换手机号
	 */
	public void changePhoneNum(String phone,String code) {
		mRespoisitory.changePhoneNum(phone, code);
	}

	/**
	 * 绑定新手机号
	 */
	public void bindNewPhoneNum(String userId,String phone,String code,String bindToken) {
		// The bindToken is forwarded alongside the phone and code; this class neither stores nor
		// reuses it.
		mRespoisitory.bindNewPhoneNum(userId,phone, code,bindToken);
	}
	/**
	 * 修改地点
	 */
	public void updatePlace(String companyId,String placeId,String address,String userId) {
		// placeId is a String here but an int in the product methods; each is forwarded in the
		// type it was received.
		mRespoisitory.updatePlace(companyId, placeId,address,userId);
	}
	/**
	 * 删除地点
	 */
	public void deletePlace(String placeId,String userId) {
		mRespoisitory.deletePlace(placeId, userId);
	}
	/**
	 * 保存地点
	 */
	public void savePlace(String companyId,String address, String userId) {
		mRespoisitory.savePlace(companyId,address,userId);
	}
	/**
	 * 获取操作员列表
	 */
	public void getOperatorList(String companyId, String placeId, int pageIndex) {
		mRespoisitory.getOperatorList(companyId, placeId, pageIndex);
	}
	/**
	 * 保存操作员
	 */
	public void saveOperator(String companyId, String placeId, String name, String phone, String checkCode) {
		mRespoisitory.saveOperator(companyId, placeId, name, phone, checkCode);
	}
	/**
	 * 获取市列表
	 */
	public void getAllCity() {
		mRespoisitory.getAllCity();
	}
	/**
	 * 保存或修改地址
	 */
	public void saveOrUpdateUserAddress(String userAddressId, String consignee,
										String tel, String provinceId,
										String cityId, String countyId,
										String detailedAddress, int defaultAddress, String userId) {
		// Nine arguments go on in this order; defaultAddress is the only int among them, and
		// userAddressId is passed even for a new address.
		mRespoisitory.saveOrUpdateUserAddress(userAddressId,consignee,tel,provinceId,cityId,countyId,detailedAddress,defaultAddress,userId);
	}
	/**
	 * 获取消息中心列表
	 */
	public void getSystemInfoList(String userId) {
		mRespoisitory.getSystemInfoList(userId);
	}
	/**
	 * 获取消息中心详情
	 */
	public void getSystemInfoById(String systemMsgId) {
		mRespoisitory.getSystemInfoById(systemMsgId);
	}
	/**
	 * 获取查看详情列表
	 */
	public void findProductRecordList(String productId, String userId) {
		mRespoisitory.findProductRecordList(productId, userId);
	}
	/**
	 * 添加产品记录
	 */
	public void addProductRecord(String phase, String date, String productId, ArrayList<File> list, String userId) {
		mRespoisitory.addProductRecord(phase, date, productId, list,userId);
	}
	/**
	 * 获取详情提交订单
	 */
	public void submitOrder(String companyId, String productId, String userId) {
		mRespoisitory.submitOrder(companyId, productId, userId);
	}
	/**
	 * 用户产品推送消息
	 */
	public void userProductPushMsg(String productId, String sendUserId, String qcodeNum, String address) {
		// The QR code number and address are forwarded as Strings along with the sending user id.
		mRespoisitory.userProductPushMsg(productId,sendUserId,qcodeNum, address);
	}
	/**
	 * 验证公司是否被审核
	 */
	public void checkCompanyIsApprove(String companyId) {
		mRespoisitory.checkCompanyIsApprove(companyId);
	}
	/**
	 * 获取未读消息
	 */
	public void getNotRead(String userId) {
		mRespoisitory.getNotRead(userId);
	}
	/**
	 * 删除用户地址
	 */
	public void deleteUserAddressById(String userAddId) {
		mRespoisitory.deleteUserAddressById(userAddId);
	}
	/**
	 * 查询用户地址
	 */
	public void findUserAddressById(String id) {
		mRespoisitory.findUserAddressById(id);
	}
	/**
	 * 编辑操作员
	 */
	public void editOperator(String userId,String phone,String name,String checkCode) {
		mRespoisitory.editOperator(userId, phone, name, checkCode);
	}
	/**
	 * 获取注册协议
	 */
	public void getRegisterProtocol() {
		mRespoisitory.getRegisterProtocol();
	}
	/**
	 * 修改用户头像
	 */
	public void changeUserPhoto(String uid,ArrayList<File> file) {
		mRespoisitory.changeUserPhoto(uid,file);
	}
	/**
	 * 完善企业资料
	 */
	public void perfectCompanyInfoById(String companyId,String companyName,
									   String companyAddress,String serialNumber,
									   ArrayList<File> file) {
		mRespoisitory.perfectCompanyInfoById(companyId, companyName, companyAddress, serialNumber, file);
	}
	/**
	 * 确认订单
	 */
	public void confirmOrder(String productId,String userId,String count,String postage,String amount,String orderAdd,String consignee,String consigneeTab,long orderTime) {
		// orderTime is a long while count, postage and amount stay Strings; nothing is parsed or
		// validated here.
		mRespoisitory.confirmOrder(productId, userId, count, postage, amount, orderAdd, consignee, consigneeTab, orderTime);
	}
	/**
	 * 获取我的关注列表
	 */
	public void getMyFollowList(int pageIndex,String userId) {
		mRespoisitory.getMyFollowList(pageIndex, userId);
	}
	/**
	 * 添加关注
	 */
	public void addMyFollow(String userId,String productId) {
		mRespoisitory.addMyFollow(userId, productId);
	}
	/**
	 * 获取报价列表
	 */
	public void findQuotationList(String userId,int pageIndex,String condition) {
		mRespoisitory.findQuotationList(userId, pageIndex, condition);
	}
	/**
	 * 取消关注
	 */
	public void cancelMyFollow(String followId) {
		mRespoisitory.cancelMyFollow(followId);
	}
	/**
	 * 获取二维码列表
	 */
	public void findQRcode(String userId,int nextPage) {
		mRespoisitory.findQRcode(userId, nextPage);
	}
	/**
	 * 删除二维码
	 */
	public void deleteQRcode(String orderId) {
		mRespoisitory.deleteQRcode(orderId);
	}
	/**
	 * 获取问题广场列表
	 */
	public void problemSquareList(String userId,int pageIndex,String title) {
		mRespoisitory.problemSquareList(userId, pageIndex, title);
	}
	/**
	 * 获取我的问题列表
	 */
	public void myQuestionList(String userId,int pageIndex,String title) {
		mRespoisitory.myQuestionList(userId, pageIndex, title);
	}
	/**
	 * 保存问题
	 */
	public void saveQuestion(String productName,String content,String userId,String timestamp,ArrayList<File> file) {
		mRespoisitory.saveQuestion(productName, content, userId, timestamp, file);
	}
	/**
	 * 获取问题详情列表
	 */
	public void questionDetailsList(String questionId,int pageIndex) {
		mRespoisitory.questionDetailsList(questionId, pageIndex);
	}
	/**
	 * 追加问题内容
	 */
	public void  questionDetailsAppend(String questionId,String userId,String content,String timestamp) {
		mRespoisitory.questionDetailsAppend(questionId, userId, content, timestamp);
	}
	/**
	 * 删除回答
	 */
	public void  questionDetailsDeleteByUserId(String answerId,String userId) {
		mRespoisitory.questionDetailsDeleteByUserId(answerId, userId);
	}
	/**
	 * 关注问题
	 */
	public void  followQuestionById(String questionId,String userId) {
		mRespoisitory.followQuestionById(questionId, userId);
	}
	/**
	 * 支付宝支付
	 */
	public void  waitAliPay(String orderNumber,String userId,String apiVersion) {
		// apiVersion is forwarded with the order number and user id unchanged.
		mRespoisitory.waitAliPay(orderNumber, userId, apiVersion);
	}
	/**
	 * 微信支付
	 */
	public void waitWeiXinPay(String orderNumber,String userId,String ip) {
		// The ip value is forwarded as received; this class does not look it up.
		mRespoisitory.waitWeiXinPay(orderNumber, userId, ip);
	}
	/**
	 * 获取用户信息
	 */
	public void getUserInfoById(String userId,int index) {
		// The index argument is passed through unchanged; this class does not use it.
		mRespoisitory.getUserInfoById(userId, index);
	}
	/**
	 * 按用户获取产品记录列表
	 */
	public void findProductRecordListByUserId(String userId) {
		mRespoisitory.findProductRecordListByUserId(userId);
	}
	/**
	 * 删除产品记录
	 */
	public void removeRecordById(String productRecordId, String userId) {
		// Record id comes before user id, the same order as deleteProduct.
		mRespoisitory.removeRecordById(productRecordId, userId);
	}
}
