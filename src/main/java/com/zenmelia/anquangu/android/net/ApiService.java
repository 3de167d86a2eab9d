/*
 * Declares the app's Retrofit calls; each method returns an unstarted Call that the caller runs
 * with execute or enqueue, and the reply body is decoded into a BaseModel wrapping the bean type
 * shown. Paths are relative, so they resolve against the Retrofit base URL. @FormUrlEncoded
 * methods send each @Field as a form pair, with ints and longs as their decimal text and null
 * values left out. @Multipart methods send each @Part as a form-data part: RequestBody parts take
 * the annotation's name, MultipartBody.Part values carry their own, and null parts are skipped.
 */
package com.zenmelia.anquangu.android.net;

import com.zenmelia.anquangu.android.CascadeMaster.cascademodel.ProvinceModel;
import com.zenmelia.anquangu.common.bean.AddressBean;
import com.zenmelia.anquangu.common.bean.AliPayWaitPayBean;
import com.zenmelia.anquangu.common.bean.AnswerListVO;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.ClerkBean;
import com.zenmelia.anquangu.common.bean.CompanyBaseInfoBean;
import com.zenmelia.anquangu.common.bean.CompanyBean;
import com.zenmelia.anquangu.common.bean.MessageListBean;
import com.zenmelia.anquangu.common.bean.MyFollowListBean;
import com.zenmelia.anquangu.common.bean.NewProductRecordBean;
import com.zenmelia.anquangu.common.bean.OrdersZhiBean;
import com.zenmelia.anquangu.common.bean.PlaceAddressListBean;
import com.zenmelia.anquangu.common.bean.PlaceListBean;
import com.zenmelia.anquangu.common.bean.ProblemSquareListBean;
import com.zenmelia.anquangu.common.bean.ProblemSquareListVO;
import com.zenmelia.anquangu.common.bean.ProductListBean;
import com.zenmelia.anquangu.common.bean.ProductRecordBean;
import com.zenmelia.anquangu.common.bean.SubmitOrderBean;
import com.zenmelia.anquangu.common.bean.TraceabilityBean;
import com.zenmelia.anquangu.common.bean.UserAddressByIdBean;
import com.zenmelia.anquangu.common.bean.UserBean;
import com.zenmelia.anquangu.common.bean.VerificationCodeBean;
import com.zenmelia.anquangu.common.bean.WeiXinPayBean;
import com.zenmelia.anquangu.common.bean.feedbackListBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 接口：每个请求 POST app/方法名，表单字段名同参数名，带文件的为 multipart
 */
public interface ApiService {

    /**
     * Sends phone and validationcode; the reply carries a UserBean.
     */
    @FormUrlEncoded
    @POST("app/getlogin")
    Call<BaseModel<UserBean>> getlogin(@Field("phone") String phone, @Field("validationcode") String validationcode);

    /**
     * Paged company search: pageIndex is an int while pageSize is a String, a mix repeated by the
     * other paged calls.
     */
    @FormUrlEncoded
    @POST("app/getfindCompanyByConditions")
    Call<BaseModel<List<CompanyBean>>> getfindCompanyByConditions(@Field("pageIndex") int pageIndex, @Field("pageSize") String pageSize, @Field("companyName") String companyName, @Field("userId") String userId);

    /**
     * Sends companyName, name, phone and checkCode, and the reply carries a UserBean as getlogin's
     * does.
     */
    @FormUrlEncoded
    @POST("app/getregisterCompany")
    Call<BaseModel<UserBean>> getregisterCompany(@Field("companyName") String companyName, @Field("name") String name, @Field("phone") String phone, @Field("checkCode") String checkCode);

    /**
     * timestamp goes as the decimal text of the long, beside the md5 string the caller supplies.
     */
    @FormUrlEncoded
    @POST("app/getVerificationCode")
    Call<BaseModel<VerificationCodeBean>> getVerificationCode(@Field("mobile") String mobile, @Field("regIndex") String regIndex, @Field("timestamp") long timestamp, @Field("md5") String md5);

    /**
     * Paged place list for userId, decoded as PlaceListBean items.
     */
    @FormUrlEncoded
    @POST("app/getPlaceList")
    Call<BaseModel<List<PlaceListBean>>> getPlaceList(@Field("userId") String userId, @Field("pageIndex") int pageIndex, @Field("pageSize") String pageSize);

    /**
     * The caller wraps each text field in a RequestBody; the single picture part names itself, so
     * the annotation gives no name. The reply decodes as a ProductListBean.
     */
    @Multipart
    @POST("app/getaddProduct")
    Call<BaseModel<ProductListBean>> getaddProduct(@Part("productName") RequestBody productName, @Part("placeId") RequestBody placeId, @Part("price") RequestBody price, @Part("estimate") RequestBody estimate, @Part("estimateDate") RequestBody estimateDate, @Part("userId") RequestBody userId, @Part MultipartBody.Part picture);

    /**
     * Place addresses for userId, filtered by condition.
     */
    @FormUrlEncoded
    @POST("app/getfindPlaceList")
    Call<BaseModel<List<PlaceAddressListBean>>> getfindPlaceList(@Field("userId") String userId, @Field("condition") String condition);

    /**
     * Company base info for userId.
     */
    @FormUrlEncoded
    @POST("app/getCompanyBaseInfo")
    Call<BaseModel<CompanyBaseInfoBean>> getCompanyBaseInfo(@Field("userId") String userId);

    /**
     * Sends the edited company fields and decodes the reply as the same CompanyBaseInfoBean type.
     */
    @FormUrlEncoded
    @POST("app/getupdateCompanyBase")
    Call<BaseModel<CompanyBaseInfoBean>> getupdateCompanyBase(@Field("userId") String userId, @Field("companyId") String companyId, @Field("companyName") String companyName, @Field("name") String name, @Field("companyIntroduction") String companyIntroduction);

    /**
     * All AddressBean entries for userId, not paged.
     */
    @FormUrlEncoded
    @POST("app/getAllAddress")
    Call<BaseModel<List<AddressBean>>> getAllAddress(@Field("userId") String userId);

    /**
     * Paged, but decoded as a single feedbackListBean rather than a list.
     */
    @FormUrlEncoded
    @POST("app/feedbackListById")
    Call<BaseModel<feedbackListBean>> feedbackListById(@Field("userId") String userId, @Field("pageIndex") int pageIndex, @Field("pageSize") String pageSize);

    /**
     * feedbackTime is a String, formatted by the caller.
     */
    @FormUrlEncoded
    @POST("app/sendFeedback")
    Call<BaseModel<Object>> sendFeedback(@Field("userId") String userId, @Field("feedbackContent") String feedbackContent, @Field("feedbackTime") String feedbackTime);

    /**
     * Decodes into an ArrayList of ProductListBean, the list type BaseListAdapter holds.
     */
    @FormUrlEncoded
    @POST("app/findProductList")
    Call<BaseModel<ArrayList<ProductListBean>>> findProductList(@Field("pageIndex") int pageIndex, @Field("pageSize") String pageSize, @Field("userId") String userId, @Field("condition") String condition);

    /**
     * Same parts as getaddProduct plus productId; a null picture is skipped like any null part, so
     * the request then carries no picture part.
     */
    @Multipart
    @POST("app/updateProduct")
    Call<BaseModel<Object>> updateProduct(@Part("productId") RequestBody productId, @Part("productName") RequestBody productName, @Part("placeId") RequestBody placeId, @Part("price") RequestBody price, @Part("estimate") RequestBody estimate, @Part("estimateDate") RequestBody estimateDate, @Part("userId") RequestBody userId, @Part MultipartBody.Part picture);

    /**
     * productId and userId as form fields; the reply body is an untyped Object.
     */
    @FormUrlEncoded
    @POST("app/deleteProduct")
    Call<BaseModel<Object>> deleteProduct(@Field("productId") String productId, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("app/changePhoneNum")
    Call<BaseModel<Object>> changePhoneNum(@Field("phone") String phone, @Field("code") String code);

    /**
     * Adds bindToken and userId to the phone and code that changePhoneNum sends.
     */
    @FormUrlEncoded
    @POST("app/bindNewPhoneNum")
    Call<BaseModel<Object>> bindNewPhoneNum(@Field("userId") String userId, @Field("phone") String phone, @Field("code") String code, @Field("bindToken") String bindToken);

    /**
     * placeId travels as a String here, while getaddProduct sends it as a RequestBody part.
     */
    @FormUrlEncoded
    @POST("app/updatePlace")
    Call<BaseModel<Object>> updatePlace(@Field("companyId") String companyId, @Field("placeId") String placeId, @Field("address") String address, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("app/deletePlace")
    Call<BaseModel<Object>> deletePlace(@Field("placeId") String placeId, @Field("userId") String userId);

    /**
     * Replies with a PlaceListBean, the item type of getPlaceList.
     */
    @FormUrlEncoded
    @POST("app/savePlace")
    Call<BaseModel<PlaceListBean>> savePlace(@Field("companyId") String companyId, @Field("address") String address, @Field("userId") String userId);

    /**
     * Paged like getPlaceList, filtered by companyId and placeId.
     */
    @FormUrlEncoded
    @POST("app/getOperatorList")
    Call<BaseModel<ArrayList<ClerkBean>>> getOperatorList(@Field("companyId") String companyId, @Field("placeId") String placeId, @Field("pageIndex") int pageIndex, @Field("pageSize") String pageSize);

    /**
     * Form fields name, phone and checkCode, along with companyId and placeId; the reply is
     * untyped.
     */
    @FormUrlEncoded
    @POST("app/saveOperator")
    Call<BaseModel<Object>> saveOperator(@Field("companyId") String companyId, @Field("placeId") String placeId, @Field("name") String name, @Field("phone") String phone, @Field("checkCode") String checkCode);

    @POST("app/getAllCity")
    Call<BaseModel<List<ProvinceModel>>> getAllCity();

    /**
     * defaultAddress is an int; a null userAddressId is left out of the form.
     */
    @FormUrlEncoded
    @POST("app/saveOrUpdateUserAddress")
    Call<BaseModel<Object>> saveOrUpdateUserAddress(@Field("userAddressId") String userAddressId, @Field("consignee") String consignee, @Field("tel") String tel, @Field("provinceId") String provinceId, @Field("cityId") String cityId, @Field("countyId") String countyId, @Field("detailedAddress") String detailedAddress, @Field("defaultAddress") int defaultAddress, @Field("userId") String userId);

    /**
     * System messages for userId as MessageListBean items.
     */
    @FormUrlEncoded
    @POST("app/getSystemInfoList")
    Call<BaseModel<ArrayList<MessageListBean>>> getSystemInfoList(@Field("userId") String userId);

    /**
     * One MessageListBean by systemMsgId.
     */
    @FormUrlEncoded
    @POST("app/getSystemInfoById")
    Call<BaseModel<MessageListBean>> getSystemInfoById(@Field("systemMsgId") String systemMsgId);

    /**
     * Decoded as one ProductRecordBean, not a list.
     */
    @FormUrlEncoded
    @POST("app/findProductRecordList")
    Call<BaseModel<ProductRecordBean>> findProductRecordList(@Field("productId") String productId, @Field("userId") String userId);

    /**
     * Each element of files becomes its own part; a null array adds none.
     */
    @Multipart
    @POST("app/addProductRecord")
    Call<BaseModel<Object>> addProductRecord(@Part("phase") RequestBody phase, @Part("date") RequestBody date, @Part("productId") RequestBody productId, @Part("userId") RequestBody userId, @Part MultipartBody.Part[] files);

    /**
     * Replies with a SubmitOrderBean for companyId, productId and userId.
     */
    @FormUrlEncoded
    @POST("app/submitOrder")
    Call<BaseModel<SubmitOrderBean>> submitOrder(@Field("companyId") String companyId, @Field("productId") String productId, @Field("userId") String userId);

    /**
     * sendUserId, qcodeNum and address are sent with productId; the reply is untyped.
     */
    @FormUrlEncoded
    @POST("app/userProductPushMsg")
    Call<BaseModel<Object>> userProductPushMsg(@Field("productId") String productId, @Field("sendUserId") String sendUserId, @Field("qcodeNum") String qcodeNum, @Field("address") String address);

    @FormUrlEncoded
    @POST("app/checkCompanyIsApprove")
    Call<BaseModel<Object>> checkCompanyIsApprove(@Field("companyId") String companyId);

    @FormUrlEncoded
    @POST("app/getNotRead")
    Call<BaseModel<Object>> getNotRead(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("app/deleteUserAddressById")
    Call<BaseModel<Object>> deleteUserAddressById(@Field("userAddId") String userAddId);

    /**
     * Looks up by a field named id, while deleteUserAddressById names its field userAddId.
     */
    @FormUrlEncoded
    @POST("app/findUserAddressById")
    Call<BaseModel<UserAddressByIdBean>> findUserAddressById(@Field("id") String id);

    /**
     * Same phone, name and checkCode fields as saveOperator, keyed by userId instead of company
     * and place.
     */
    @FormUrlEncoded
    @POST("app/editOperator")
    Call<BaseModel<Object>> editOperator(@Field("userId") String userId, @Field("phone") String phone, @Field("name") String name, @Field("checkCode") String checkCode);

    /**
     * No parameters, sent as an empty POST.
     */
    @POST("app/getRegisterProtocol")
    Call<BaseModel<Object>> getRegisterProtocol();

    /**
     * The uid part carries text; the file part names itself, and the reply is a UserBean.
     */
    @Multipart
    @POST("app/changeUserPhoto")
    Call<BaseModel<UserBean>> changeUserPhoto(@Part("uid") RequestBody uid, @Part MultipartBody.Part file);

    /**
     * businesslicense is an array of parts, one per file, like the files of addProductRecord.
     */
    @Multipart
    @POST("app/perfectCompanyInfoById")
    Call<BaseModel<Object>> perfectCompanyInfoById(@Part("companyId") RequestBody companyId, @Part("companyName") RequestBody companyName, @Part("companyAddress") RequestBody companyAddress, @Part("serialNumber") RequestBody serialNumber, @Part MultipartBody.Part[] businesslicense);

    /**
     * count, postage and amount go as Strings exactly as the caller formats them, and orderTime as
     * the long's decimal text; the reply decodes into OrdersZhiBean.
     */
    @FormUrlEncoded
    @POST("app/confirmOrder")
    Call<BaseModel<OrdersZhiBean>> confirmOrder(@Field("productId") String productId, @Field("userId") String userId, @Field("count") String count, @Field("postage") String postage, @Field("amount") String amount, @Field("orderAdd") String orderAdd, @Field("consignee") String consignee, @Field("consigneeTab") String consigneeTab, @Field("orderTime") long orderTime);

    /**
     * Paged follow list; findQuotationList decodes into the same MyFollowListBean type.
     */
    @FormUrlEncoded
    @POST("app/getMyFollowList")
    Call<BaseModel<ArrayList<MyFollowListBean>>> getMyFollowList(@Field("pageIndex") int pageIndex, @Field("pageSize") String pageSize, @Field("userId") String userId);

    /**
     * Replies with a single MyFollowListBean.
     */
    @FormUrlEncoded
    @POST("app/addMyFollow")
    Call<BaseModel<MyFollowListBean>> addMyFollow(@Field("userId") String userId, @Field("productId") String productId);

    /**
     * Unlike getMyFollowList, userId comes first and a condition filter is added.
     */
    @FormUrlEncoded
    @POST("app/findQuotationList")
    Call<BaseModel<ArrayList<MyFollowListBean>>> findQuotationList(@Field("userId") String userId, @Field("pageIndex") int pageIndex, @Field("pageSize") String pageSize, @Field("condition") String condition);

    /**
     * Identified by followId only, with no userId field.
     */
    @FormUrlEncoded
    @POST("app/cancelMyFollow")
    Call<BaseModel<Object>> cancelMyFollow(@Field("followId") String followId);

    /**
     * Paged, decoded as one TraceabilityBean.
     */
    @FormUrlEncoded
    @POST("app/findQRcode")
    Call<BaseModel<TraceabilityBean>> findQRcode(@Field("userId") String userId, @Field("pageIndex") int pageIndex, @Field("pageSize") String pageSize);

    /**
     * Keyed by orderId.
     */
    @FormUrlEncoded
    @POST("app/deleteQRcode")
    Call<BaseModel<Object>> deleteQRcode(@Field("orderId") String orderId);

    /**
     * Same fields and reply type as myQuestionList; only the path differs.
     */
    @FormUrlEncoded
    @POST("app/problemSquareList")
    Call<BaseModel<ProblemSquareListBean>> problemSquareList(@Field("userId") String userId, @Field("pageIndex") int pageIndex, @Field("pageSize") String pageSize, @Field("title") String title);

    @FormUrlEncoded
    @POST("app/myQuestionList")
    Call<BaseModel<ProblemSquareListBean>> myQuestionList(@Field("userId") String userId, @Field("pageIndex") int pageIndex, @Field("pageSize") String pageSize, @Field("title") String title);

    /**
     * timestamp goes as a RequestBody part, unlike the String timestamp field of
     * questionDetailsAppend; pictures is an array of parts.
     */
    @Multipart
    @POST("app/saveQuestion")
    Call<BaseModel<Object>> saveQuestion(@Part("productName") RequestBody productName, @Part("content") RequestBody content, @Part("userId") RequestBody userId, @Part("timestamp") RequestBody timestamp, @Part MultipartBody.Part[] pictures);

    /**
     * Paged details, decoded as a ProblemSquareListVO.
     */
    @FormUrlEncoded
    @POST("app/questionDetailsList")
    Call<BaseModel<ProblemSquareListVO>> questionDetailsList(@Field("questionId") String questionId, @Field("pageIndex") int pageIndex, @Field("pageSize") String pageSize);

    /**
     * Replies with an AnswerListVO; timestamp is a String field.
     */
    @FormUrlEncoded
    @POST("app/questionDetailsAppend")
    Call<BaseModel<AnswerListVO>> questionDetailsAppend(@Field("questionId") String questionId, @Field("userId") String userId, @Field("content") String content, @Field("timestamp") String timestamp);

    /**
     * Keyed by answerId with userId.
     */
    @FormUrlEncoded
    @POST("app/questionDetailsDeleteByUserId")
    Call<BaseModel<Object>> questionDetailsDeleteByUserId(@Field("answerId") String answerId, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("app/followQuestionById")
    Call<BaseModel<Object>> followQuestionById(@Field("questionId") String questionId, @Field("userId") String userId);

    /**
     * apiVersion is a plain String field chosen by the caller; the reply decodes into
     * AliPayWaitPayBean.
     */
    @FormUrlEncoded
    @POST("app/waitAliPay")
    Call<BaseModel<AliPayWaitPayBean>> waitAliPay(@Field("orderNumber") String orderNumber, @Field("userId") String userId, @Field("apiVersion") String apiVersion);

    /**
     * Sends ip as a String; the reply decodes into WeiXinPayBean.
     */
    @FormUrlEncoded
    @POST("app/waitWeiXinPay")
    Call<BaseModel<WeiXinPayBean>> waitWeiXinPay(@Field("orderNumber") String orderNumber, @Field("userId") String userId, @Field("ip") String ip);

    /**
     * Same UserBean reply type as getlogin.
     */
    @FormUrlEncoded
    @POST("app/getUserInfoById")
    Call<BaseModel<UserBean>> getUserInfoById(@Field("userId") String userId);

    /**
     * Records for userId as an ArrayList of NewProductRecordBean, not the ProductRecordBean of
     * findProductRecordList.
     */
    @FormUrlEncoded
    @POST("app/findProductRecordListByUserId")
    Call<BaseModel<ArrayList<NewProductRecordBean>>> findProductRecordListByUserId(@Field("userId") String userId);

    /**
     * Keyed by productRecordId and userId; the reply is untyped.
     */
    @FormUrlEncoded
    @POST("app/removeRecordById")
    Call<BaseModel<Object>> removeRecordById(@Field("productRecordId") String productRecordId, @Field("userId") String userId);
}
