/*
 * Wraps a Retrofit ApiService so that a screen can start any server request with a single method
 * call, without building requests itself. Each request method gets a Dialog from DialogUtil.daip
 * for the stored Context, builds a Call from its arguments and enqueues it with a BaseCallback.
 * Arguments are sent as plain values, or as multipart parts when files go along. The BaseCallback
 * carries that dialog and a request code that differs for every method. Every request method
 * returns void, so callers learn the outcome only through BaseCallback, and paged lists always ask
 * for a page size of "10".
 */
package com.zenmelia.anquangu.android.respositoty;

import android.app.Dialog;
import android.content.Context;

import com.zenmelia.anquangu.android.CascadeMaster.cascademodel.ProvinceModel;
import com.zenmelia.anquangu.android.dialog.DialogUtil;
import com.zenmelia.anquangu.android.net.ApiService;
import com.zenmelia.anquangu.android.net.BaseCallback;
import com.zenmelia.anquangu.android.net.PartGenerate;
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
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.Md5Util;
import com.zenmelia.anquangu.manager.net.DownInterceptor;
import com.zenmelia.anquangu.manager.net.RetrofitFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 仓库
 */
public class Respoisitory {

    private static String TAG = Respoisitory.class.getSimpleName();
    /**
     * Created once in the constructor and reused by every request method, so all requests share
     * the same Retrofit setup, including its DownInterceptor.
     */
    private ApiService mApiService;
    /**
     * Handed to DialogUtil.daip at the start of each request; the instance keeps this Context for
     * its whole life.
     */
    Context cxt;
    /**
     * Holds only the dialog of the latest request, because each request method overwrites it
     * before enqueuing. A request still in flight is not affected, since its BaseCallback got its
     * own reference when it was created.
     */
    Dialog dialog;

    public Respoisitory(Context cxt) {
        this.cxt = cxt;
        // Each repository creates its own DownInterceptor, and RetrofitFactory.getDownRetrofit
        // builds the Retrofit instance around it.
        Retrofit retrofit = RetrofitFactory.getDownRetrofit(new DownInterceptor());
        // Retrofit generates the ApiService implementation from the interface's annotations; the
        // methods below only call into it.
        mApiService = retrofit.create(ApiService.class);
    }

    //登录
    public void getlogin(String phone, String validationcode) {
        // The dialog is fetched before the Call is built so it can be passed to the callback;
        // every request method below follows this same order.
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<UserBean>> call = mApiService.getlogin(phone, validationcode);
        // enqueue returns at once and the request runs asynchronously. 1005 is the code that marks
        // this reply as the login response for BaseCallback.
        call.enqueue(new BaseCallback<>(1005, dialog));
    }

    //查找公司
    public void getfindCompanyByConditions(int pageIndex, String companyName, String userId) {
        dialog = DialogUtil.daip(cxt);
        // The page size is fixed at "10", so pageIndex alone picks the page.
        Call<BaseModel<List<CompanyBean>>> call = mApiService.getfindCompanyByConditions(pageIndex,"10", companyName, userId);
        call.enqueue(new BaseCallback<>(1006, dialog));
    }

    //注册并新增公司
    public void getregisterCompany(String companyName, String name,String phone, String checkCode) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<UserBean>> call = mApiService.getregisterCompany(companyName, name,phone, checkCode);
        // This method uses code 1003 even though it comes after 1005 and 1006. The codes are not
        // in source order, so look a code up by its value.
        call.enqueue(new BaseCallback<>(1003, dialog));
    }

    //验证码获取
    public void getVerificationCode(String mobile, String regIndex) {
        // The same timestamp goes into both the signed text and the request, so the receiver can
        // rebuild the text and compare digests.
        long timestamp = System.currentTimeMillis();
        // Builds "mobile=<mobile>&regIndex=<regIndex>&timestamp=<timestamp>&SALT=<salt>". Key
        // order and separators must stay exactly as they are, because any change alters the MD5
        // digest. For example, mobile "100", regIndex "1" and timestamp 5 give
        // "mobile=100&regIndex=1&timestamp=5&SALT=" followed by the salt text.
        StringBuffer sb1 = new StringBuffer();
        sb1.append("mobile=");
        sb1.append(mobile);
        sb1.append("&regIndex=");
        sb1.append(regIndex);
        sb1.append("&timestamp=");
        sb1.append(timestamp);
        sb1.append("&SALT=");
        sb1.append("YOUR_SALT");
        // The salt only goes into the digest. The request carries mobile, regIndex, timestamp and
        // the digest, but not the salt itself.
        String strmd5 = Md5Util.getMD5String(sb1.toString());
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<VerificationCodeBean>> call = mApiService.getVerificationCode(mobile, regIndex, timestamp, strmd5);
        call.enqueue(new BaseCallback<>(1004, dialog));
    }

    //获取地点列表
    public void getPlaceList(String userid, int pageIndex) {
        dialog = DialogUtil.daip(cxt);
        // userid comes before the page number here, while getfindCompanyByConditions takes the
        // page first; the order follows each ApiService method.
        Call<BaseModel<List<PlaceListBean>>> call = mApiService.getPlaceList(userid, pageIndex,"10");
        call.enqueue(new BaseCallback<>(1007, dialog));
    }

    //新增产品件
    public void getaddProduct(ArrayList<File> picture, String productName, int placeId, String price, String estimate, String estimateDate, String userId) {
        dialog = DialogUtil.daip(cxt);
        // picture must hold at least one file, because only element 0 is sent, under the part name
        // "picture". An empty list makes get(0) throw IndexOutOfBoundsException before any Call
        // exists.
        MultipartBody.Part parts0 = PartGenerate.newMultipartBodyPart(picture.get(0), "picture");
        RequestBody requestBody_productName = PartGenerate.newRequestBody(productName);//productName
        // Joining with "" turns the int into its decimal text, so placeId 7 is sent as "7".
        RequestBody requestBody_placeId = PartGenerate.newRequestBody("" + placeId);//placeId
        RequestBody requestBody_price = PartGenerate.newRequestBody(price);//price
        RequestBody requestBody_estimate = PartGenerate.newRequestBody(estimate);//estimate
        RequestBody requestBody_estimateDate = PartGenerate.newRequestBody(estimateDate);//estimateDate 
        RequestBody requestBody_userId = PartGenerate.newRequestBody(userId);//userId
        // The parts must be passed in the order ApiService.getaddProduct declares them. Swapping
        // two RequestBody arguments would still compile but would send values under the wrong
        // fields.
        Call<BaseModel<ProductListBean>> call = mApiService.getaddProduct(requestBody_productName, requestBody_placeId, requestBody_price, requestBody_estimate, requestBody_estimateDate, requestBody_userId, parts0);
        call.enqueue(new BaseCallback<>(1008, dialog));
    }

    //客户地址
    public void getfindPlaceList(String userId, String condition) {
        dialog = DialogUtil.daip(cxt);
        // condition is passed to the service as given, with no trimming or checks here.
        Call<BaseModel<List<PlaceAddressListBean>>> call = mApiService.getfindPlaceList(userId, condition);
        call.enqueue(new BaseCallback<>(1009, dialog));
    }

    /**
     * 公司基本资料查询
     */
    public void getCompanyBaseInfo(String userId) {
        dialog = DialogUtil.daip(cxt);
        // Pairs with getCompanyBaseInfoBean below. Both read the reply as CompanyBaseInfoBean, but
        // they use codes 1010 and 1011, so the read reply and the update reply carry different
        // codes.
        Call<BaseModel<CompanyBaseInfoBean>> call = mApiService.getCompanyBaseInfo(userId);
        call.enqueue(new BaseCallback<>(1010, dialog));
    }

    /**
     * 公司基本资料修改
     */
    public void getCompanyBaseInfoBean(String userId, String companyId, String companyName, String name, String companyIntroduction) {
        dialog = DialogUtil.daip(cxt);
        // Despite the get prefix, this method sends the changed fields through
        // ApiService.getupdateCompanyBase.
        Call<BaseModel<CompanyBaseInfoBean>> call = mApiService.getupdateCompanyBase(userId, companyId, companyName, name, companyIntroduction);
        call.enqueue(new BaseCallback<>(1011, dialog));
    }

    //地址列表
    public void getAllAddress(String userId) {
        dialog = DialogUtil.daip(cxt);
        // Not paged: the whole address list for userId comes back in one reply.
        Call<BaseModel<List<AddressBean>>> call = mApiService.getAllAddress(userId);
        call.enqueue(new BaseCallback<>(1012, dialog));
    }

    //意见反馈列表
    public void feedbackListById(String userId, int nextPage) {
        dialog = DialogUtil.daip(cxt);
        // nextPage is the page number and the size is fixed at "10". The reply is a single
        // feedbackListBean, not a list.
        Call<BaseModel<feedbackListBean>> call = mApiService.feedbackListById(userId, nextPage,"10");
        call.enqueue(new BaseCallback<>(1014, dialog));
    }

    //意见反馈新增
    public void sendFeedback(String userId, String feedbackContent, String feedbackTime) {
        dialog = DialogUtil.daip(cxt);
        // feedbackTime is sent as the caller's string, with no formatting done here.
        Call<BaseModel<Object>> call = mApiService.sendFeedback(userId, feedbackContent, feedbackTime);
        call.enqueue(new BaseCallback<>(1015, dialog));
    }

    //产品件列表
    public void findProductList(int pageIndex, String userId, String condition,int index ) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<ArrayList<ProductListBean>>> call = mApiService.findProductList(pageIndex,"10", userId, condition);
        // Uses the three-argument BaseCallback form, dialog first, which also carries the caller's
        // index. Only this method and getUserInfoById pass an index, and it is not sent to the
        // server.
        call.enqueue(new BaseCallback<>(dialog, 1016, index));
    }

    //产品编辑
    public void updateProduct(String productId, String productName, int placeId, String price, String estimate, String estimateDate, String userId, ArrayList<File> picture) {
        dialog = DialogUtil.daip(cxt);
        MultipartBody.Part parts0;
        // A null list skips get(0) and hands PartGenerate a null File, so what goes out as the
        // "picture" part is then up to PartGenerate. A non-null list must not be empty.
        if(picture==null){
            File filr=null;
            parts0= PartGenerate.newMultipartBodyPart(filr,"picture");
        }else {
            parts0 = PartGenerate.newMultipartBodyPart(picture.get(0), "picture");
        }
        // Same text parts as getaddProduct, plus productId at the front to name the product being
        // changed.
        RequestBody requestBody_productId = PartGenerate.newRequestBody(productId);//productId
        RequestBody requestBody_productName = PartGenerate.newRequestBody(productName);//productName
        RequestBody requestBody_placeId = PartGenerate.newRequestBody("" + placeId);//placeId
        RequestBody requestBody_price = PartGenerate.newRequestBody(price);//price
        RequestBody requestBody_estimate = PartGenerate.newRequestBody(estimate);//estimate
        RequestBody requestBody_estimateDate = PartGenerate.newRequestBody(estimateDate);//estimateDate 
        RequestBody requestBody_userId = PartGenerate.newRequestBody(userId);//userId
        Call<BaseModel<Object>> call = mApiService.updateProduct(requestBody_productId, requestBody_productName, requestBody_placeId, requestBody_price, requestBody_estimate, requestBody_estimateDate, requestBody_userId, parts0);
        call.enqueue(new BaseCallback<>(1017, dialog));
    }

    //产品件删除
    public void deleteProduct(String productId, String userId) {
        dialog = DialogUtil.daip(cxt);
        // Only form values are sent, with no multipart body, unlike the add and edit calls above.
        Call<BaseModel<Object>> call = mApiService.deleteProduct(productId, userId);
        call.enqueue(new BaseCallback<>(1018, dialog));
    }

    //修改手机
    public void changePhoneNum(String phone, String code) {
        dialog = DialogUtil.daip(cxt);
        // Codes 1019 and 1020 belong to the two phone-number steps. Nothing from this reply is
        // stored, so the caller must pass bindToken into bindNewPhoneNum itself.
        Call<BaseModel<Object>> call = mApiService.changePhoneNum(phone, code);
        call.enqueue(new BaseCallback<>(1019, dialog));
    }

    //绑定新手机号
    public void bindNewPhoneNum(String userId, String phone, String code, String bindToken) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<Object>> call = mApiService.bindNewPhoneNum(userId, phone, code, bindToken);
        call.enqueue(new BaseCallback<>(1020, dialog));
    }

    //客户地址编辑
    public void updatePlace(String companyId, String placeId, String address, String userId) {
        dialog = DialogUtil.daip(cxt);
        // Editing, deleting and adding a customer place use codes 1021, 1022 and 1023. Only
        // savePlace reads its reply as PlaceListBean; the other two read it as Object.
        Call<BaseModel<Object>> call = mApiService.updatePlace(companyId, placeId, address, userId);
        call.enqueue(new BaseCallback<>(1021, dialog));
    }

    //客户地址删除
    public void deletePlace(String placeId, String userId) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<Object>> call = mApiService.deletePlace(placeId, userId);
        call.enqueue(new BaseCallback<>(1022, dialog));

    }

    //客户地址新增
    public void savePlace(String companyId, String address, String userId) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<PlaceListBean>> call = mApiService.savePlace(companyId, address, userId);
        call.enqueue(new BaseCallback<>(1023, dialog));

    }

    //操作员列表
    public void getOperatorList(String companyId, String placeId, int pageIndex) {
        dialog = DialogUtil.daip(cxt);
        // Filtered by both companyId and placeId, with the page size fixed at "10".
        Call<BaseModel<ArrayList<ClerkBean>>> call = mApiService.getOperatorList(companyId, placeId, pageIndex,"10");
        call.enqueue(new BaseCallback<>(1024, dialog));
    }

    //操作员增加
    public void saveOperator(String companyId, String placeId, String name, String phone, String checkCode) {
        dialog = DialogUtil.daip(cxt);
        // Sends the checkCode along with the phone. editOperator, code 1037, sends a similar set
        // keyed by userId instead of companyId and placeId.
        Call<BaseModel<Object>> call = mApiService.saveOperator(companyId, placeId, name, phone, checkCode);
        call.enqueue(new BaseCallback<>(1025, dialog));
    }

    //查询所有的城市列表
    public void getAllCity() {
        dialog = DialogUtil.daip(cxt);
        // Takes no arguments; the reply is read as a list of ProvinceModel.
        Call<BaseModel<List<ProvinceModel>>> call = mApiService.getAllCity();
        call.enqueue(new BaseCallback<>(1026, dialog));
    }

    //新增或修改收货地址
    public void saveOrUpdateUserAddress(String userAddressId, String consignee, String tel, String provinceId, String cityId, String countyId, String detailedAddress, int defaultAddress, String userId) {
        dialog = DialogUtil.daip(cxt);
        // defaultAddress is an int while the other fields are strings. Code 1013 is used here, out
        // of source order between 1012 and 1014.
        Call<BaseModel<Object>> call = mApiService.saveOrUpdateUserAddress(userAddressId, consignee, tel, provinceId, cityId, countyId, detailedAddress, defaultAddress, userId);
        call.enqueue(new BaseCallback<>(1013, dialog));
    }

    //系统消息列表查询
    public void getSystemInfoList(String userId) {
        dialog = DialogUtil.daip(cxt);
        // Returns the whole message list for userId with no paging. getSystemInfoById reads a
        // single message into the same MessageListBean type.
        Call<BaseModel<ArrayList<MessageListBean>>> call = mApiService.getSystemInfoList(userId);
        call.enqueue(new BaseCallback<>(1027, dialog));

    }

    //系统消息查询
    public void getSystemInfoById(String systemMsgId) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<MessageListBean>> call = mApiService.getSystemInfoById(systemMsgId);
        call.enqueue(new BaseCallback<>(1028, dialog));

    }

    //获取一个件的批次
    public void findProductRecordList(String productId, String userId) {
        dialog = DialogUtil.daip(cxt);
        // The reply is one ProductRecordBean for the productId and userId pair, not a list.
        Call<BaseModel<ProductRecordBean>> call = mApiService.findProductRecordList(productId, userId);
        call.enqueue(new BaseCallback<>(1029, dialog));

    }

    //向件中批次添加图片和信息
    public void addProductRecord(String phase, String date, String productId, ArrayList<File> listfile, String userId) {
        dialog = DialogUtil.daip(cxt);
        // swfile turns up to three files into parts named file1 to file3. The resulting array is
        // passed after the four text parts.
        MultipartBody.Part[] fielp = swfile(listfile);
        RequestBody requestBody_phase = PartGenerate.newRequestBody(phase);//phase
        RequestBody requestBody_date = PartGenerate.newRequestBody(date);//date
        RequestBody requestBody_productId = PartGenerate.newRequestBody(productId);//productId
        RequestBody requestBody_userId = PartGenerate.newRequestBody(userId);//userId
        // Argument order must match ApiService.addProductRecord, because all four text values
        // share the RequestBody type.
        Call<BaseModel<Object>> call = mApiService.addProductRecord(requestBody_phase, requestBody_date, requestBody_productId, requestBody_userId, fielp);
        call.enqueue(new BaseCallback<>(1030, dialog));
    }

    //提交订单
    public void submitOrder(String companyId, String productId, String userId) {
        dialog = DialogUtil.daip(cxt);
        // Reads the reply as SubmitOrderBean. confirmOrder below is a separate request with code
        // 1041.
        Call<BaseModel<SubmitOrderBean>> call = mApiService.submitOrder(companyId, productId, userId);
        call.enqueue(new BaseCallback<>(1031, dialog));
    }

    //推送产品消息
    public void userProductPushMsg(String productId, String sendUserId, String qcodeNum, String address) {
        dialog = DialogUtil.daip(cxt);
        // qcodeNum and address are passed through as the caller gives them.
        Call<BaseModel<Object>> call = mApiService.userProductPushMsg(productId, sendUserId, qcodeNum, address);
        call.enqueue(new BaseCallback<>(1032, dialog));
    }

    /**
     * Asks the service about approval for companyId and reads the reply body as Object, so any
     * result reaches the caller only through BaseCallback under code 1033.
     */
    public void checkCompanyIsApprove(String companyId) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<Object>> call = mApiService.checkCompanyIsApprove(companyId);
        call.enqueue(new BaseCallback<>(1033, dialog));
    }

    //获取系统消息是否未读
    public void getNotRead(String userId) {
        dialog = DialogUtil.daip(cxt);
        // The reply is read as Object, so any unread flag has to be taken from it in BaseCallback
        // under code 1034.
        Call<BaseModel<Object>> call = mApiService.getNotRead(userId);
        call.enqueue(new BaseCallback<>(1034, dialog));
    }

    //根据ID删除地址
    public void deleteUserAddressById(String userAddId) {
        dialog = DialogUtil.daip(cxt);
        // Deleting and looking up an address by id use codes 1035 and 1036; only the lookup reads
        // its reply as UserAddressByIdBean.
        Call<BaseModel<Object>> call = mApiService.deleteUserAddressById(userAddId);
        call.enqueue(new BaseCallback<>(1035, dialog));
    }

    //根据ID查找地址
    public void findUserAddressById(String id) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<UserAddressByIdBean>> call = mApiService.findUserAddressById(id);
        call.enqueue(new BaseCallback<>(1036, dialog));

    }

    //操作员编辑
    public void editOperator(String userId, String phone, String name, String checkCode) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<Object>> call = mApiService.editOperator(userId, phone, name, checkCode);
        call.enqueue(new BaseCallback<>(1037, dialog));

    }

    //注册协议
    public void getRegisterProtocol() {
        dialog = DialogUtil.daip(cxt);
        // Takes no arguments; the reply body is read as Object under code 1038.
        Call<BaseModel<Object>> call = mApiService.getRegisterProtocol();
        call.enqueue(new BaseCallback<>(1038, dialog));
    }

    //修改头像
    public void changeUserPhoto(String uid, ArrayList<File> picture) {
        dialog = DialogUtil.daip(cxt);
        // Only the first file is sent, under the part name "file" rather than the "picture" used
        // for products, so the list must not be empty. The reply is read as UserBean.
        MultipartBody.Part parts0 = PartGenerate.newMultipartBodyPart(picture.get(0), "file");
        RequestBody requestBody_uid = PartGenerate.newRequestBody(uid);//uid
        Call<BaseModel<UserBean>> call = mApiService.changeUserPhoto(requestBody_uid, parts0);
        call.enqueue(new BaseCallback<>(1039, dialog));
    }

    //完善公司信息
    public void perfectCompanyInfoById(String companyId, String companyName, String companyAddress, String serialNumber, ArrayList<File> fileList) {
        dialog = DialogUtil.daip(cxt);
        // The array has one slot per list entry, but only slots 0 to 2 are ever filled. Any entry
        // past the third leaves its slot null, as does an entry whose path CheckDateType.isEmpty
        // reports as empty.
        MultipartBody.Part[] listfile = new MultipartBody.Part[fileList.size()];
        // The size test before each get keeps short lists from throwing. With two files, only
        // businesslicense1 and businesslicense2 are built, because the third test is false.
        if (fileList.size() > 0 && !CheckDateType.isEmpty(fileList.get(0).toString())) {
            // Slot index and part name are tied: entry i goes into slot i as "businesslicense"
            // followed by i+1.
            MultipartBody.Part parts0 = PartGenerate.newMultipartBodyPart(fileList.get(0), "businesslicense1");
            listfile[0] = parts0;
        }
        if (fileList.size() > 1 && !CheckDateType.isEmpty(fileList.get(1).toString())) {
            MultipartBody.Part parts1 = PartGenerate.newMultipartBodyPart(fileList.get(1), "businesslicense2");
            listfile[1] = parts1;
        }
        if (fileList.size() > 2 && !CheckDateType.isEmpty(fileList.get(2).toString())) {
            MultipartBody.Part parts2 = PartGenerate.newMultipartBodyPart(fileList.get(2), "businesslicense3");
            listfile[2] = parts2;
        }
        RequestBody requestBody_companyId = PartGenerate.newRequestBody(companyId);//companyId
        RequestBody requestBody_companyName = PartGenerate.newRequestBody(companyName);//companyName
        RequestBody requestBody_companyAddress = PartGenerate.newRequestBody(companyAddress);//companyAddress
        RequestBody requestBody_serialNumber = PartGenerate.newRequestBody(serialNumber);//serialNumber
        // The text parts come first and the license parts last, in the order the ApiService method
        // declares.
        Call<BaseModel<Object>> call = mApiService.perfectCompanyInfoById(requestBody_companyId, requestBody_companyName, requestBody_companyAddress, requestBody_serialNumber, listfile);
        call.enqueue(new BaseCallback<>(1040, dialog));
    }

    //确认下单
    public void confirmOrder(String productId, String userId, String count, String postage, String amount, String orderAdd, String consignee, String consigneeTab, long orderTime) {
        dialog = DialogUtil.daip(cxt);
        // Count, postage and amount are strings and orderTime is a long; all are passed to the
        // service unchanged. The reply is read as OrdersZhiBean under code 1041.
        Call<BaseModel<OrdersZhiBean>> call = mApiService.confirmOrder(productId, userId, count, postage, amount, orderAdd, consignee, consigneeTab, orderTime);
        call.enqueue(new BaseCallback<>(1041, dialog));

    }

    //我的收藏夹列表
    public void getMyFollowList(int pageIndex, String userId) {
        dialog = DialogUtil.daip(cxt);
        // The page number comes first, then the fixed size "10", then userId.
        Call<BaseModel<ArrayList<MyFollowListBean>>> call = mApiService.getMyFollowList(pageIndex,"10", userId);
        call.enqueue(new BaseCallback<>(1042, dialog));
    }

    //我的收藏夹增加
    public void addMyFollow(String userId, String productId) {
        dialog = DialogUtil.daip(cxt);
        // The add call takes userId and productId, while cancelMyFollow below takes only the
        // followId.
        Call<BaseModel<MyFollowListBean>> call = mApiService.addMyFollow(userId, productId);
        call.enqueue(new BaseCallback<>(1043, dialog));

    }

    //行情列表
     public void findQuotationList(String userId , int pageIndex , String condition ){
         dialog = DialogUtil.daip(cxt);
         // Reads the reply as a list of MyFollowListBean, the same type as the favourites list,
         // but from a different ApiService method and with code 1044.
         Call<BaseModel<ArrayList<MyFollowListBean>>> call = mApiService.findQuotationList(userId, pageIndex,"10", condition);
        call.enqueue(new BaseCallback<>(1044, dialog));
     }
     //取消收藏
        public void cancelMyFollow(String followId) {
            dialog = DialogUtil.daip(cxt);
            Call<BaseModel<Object>> call = mApiService.cancelMyFollow(followId);
            call.enqueue(new BaseCallback<>(1045, dialog));

        }

      //二维码列表
      public void findQRcode(String userId,int nextPage) {
          dialog = DialogUtil.daip(cxt);
          // Sends the page number with the fixed size "10"; the reply is a single
          // TraceabilityBean.
          Call<BaseModel<TraceabilityBean>> call = mApiService.findQRcode(userId,nextPage,"10");
          call.enqueue(new BaseCallback<>(1046, dialog));
        }
      //二维码删除
       public void deleteQRcode(String orderId) {
           dialog = DialogUtil.daip(cxt);
           // Deletes by orderId alone; no userId is sent.
           Call<BaseModel<Object>> call = mApiService.deleteQRcode(orderId);
           call.enqueue(new BaseCallback<>(1047, dialog));
        }

    //问题广场列表
    public void problemSquareList(String userId, int pageIndex, String title) {
        dialog = DialogUtil.daip(cxt);
        // problemSquareList and myQuestionList send the same four values and read the same bean.
        // Only the ApiService method and the code, 1048 or 1049, differ.
        Call<BaseModel<ProblemSquareListBean>> call = mApiService.problemSquareList(userId, pageIndex,"10", title);
        call.enqueue(new BaseCallback<>(1048, dialog));
    }

    //我的问题列表
    public void myQuestionList(String userId, int pageIndex, String title) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<ProblemSquareListBean>> call = mApiService.myQuestionList(userId, pageIndex,"10", title);
        call.enqueue(new BaseCallback<>(1049, dialog));
    }

    //问题广场增加问题
    public void saveQuestion(String productName, String content, String userId, String timestamp, ArrayList<File> fileList) {
        dialog = DialogUtil.daip(cxt);
        // Only sizes 1, 2 and 3 fill the array, with parts picture1 to picture3 in list order. An
        // empty list sends no picture parts, and more than three files leave every slot null
        // because no size test matches.
        MultipartBody.Part[] listfile = new MultipartBody.Part[fileList.size()];
        // Each branch builds all of its parts from element 0 on, and the tests exclude each other,
        // so with two files exactly two parts are built.
        if (fileList.size()==1) {
            MultipartBody.Part parts0 = PartGenerate.newMultipartBodyPart(fileList.get(0), "picture1");
            listfile[0] = parts0;
        }
        if (fileList.size()==2) {
            MultipartBody.Part parts0 = PartGenerate.newMultipartBodyPart(fileList.get(0), "picture1");
            listfile[0] = parts0;
            MultipartBody.Part parts1 = PartGenerate.newMultipartBodyPart(fileList.get(1), "picture2");
            listfile[1] = parts1;
        }
        if (fileList.size()==3) {
            MultipartBody.Part parts0 = PartGenerate.newMultipartBodyPart(fileList.get(0), "picture1");
            listfile[0] = parts0;
            MultipartBody.Part parts1 = PartGenerate.newMultipartBodyPart(fileList.get(1), "picture2");
            listfile[1] = parts1;
            MultipartBody.Part parts2 = PartGenerate.newMultipartBodyPart(fileList.get(2), "picture3");
            listfile[2] = parts2;
        }

        RequestBody requestBody_productName = PartGenerate.newRequestBody(productName);//productName
        RequestBody requestBody_content = PartGenerate.newRequestBody(content);//content
        RequestBody requestBody_userId = PartGenerate.newRequestBody(userId);//userId
        // timestamp comes from the caller as a string, unlike getVerificationCode, which reads the
        // clock itself.
        RequestBody requestBody_timestamp = PartGenerate.newRequestBody(timestamp);//timestamp
        Call<BaseModel<Object>> call = mApiService.saveQuestion(requestBody_productName, requestBody_content, requestBody_userId, requestBody_timestamp, listfile);
        call.enqueue(new BaseCallback<>(1050, dialog));

    }
    //问题详情
    public void questionDetailsList(String questionId, int pageIndex) {
        dialog = DialogUtil.daip(cxt);
        // questionId picks the question and pageIndex the page of its details, with the size fixed
        // at "10".
        Call<BaseModel<ProblemSquareListVO>> call = mApiService.questionDetailsList(questionId, pageIndex,"10");
        call.enqueue(new BaseCallback<>(1051, dialog));
    }
    //问题详情中追加回复
            public void questionDetailsAppend(String questionId, String userId, String content, String timestamp) {
                dialog = DialogUtil.daip(cxt);
                // Sends questionId, userId, content and timestamp in that order and reads the
                // reply as AnswerListVO under code 1052.
                Call<BaseModel<AnswerListVO>> call = mApiService.questionDetailsAppend(questionId, userId, content, timestamp);
                call.enqueue(new BaseCallback<>(1052, dialog));
            }
    //删除问题中的回复
                public void questionDetailsDeleteByUserId(String answerId, String userId) {
                    dialog = DialogUtil.daip(cxt);
                    // The reply is addressed by answerId, not by questionId, and userId is sent
                    // along with it.
                    Call<BaseModel<Object>> call = mApiService.questionDetailsDeleteByUserId(answerId, userId);
                    call.enqueue(new BaseCallback<>(1053, dialog));
                }
                //关注此问题
                public void followQuestionById(String questionId, String userId) {
                    dialog = DialogUtil.daip(cxt);
                    // The reply body is read as Object under code 1054.
                    Call<BaseModel<Object>> call = mApiService.followQuestionById(questionId, userId);
                    call.enqueue(new BaseCallback<>(1054, dialog));
                }
                //支付宝支付
             public void waitAliPay(String orderNumber, String userId, String apiVersion) {
                 dialog = DialogUtil.daip(cxt);
                 // apiVersion is passed through unchanged and the reply is read as
                 // AliPayWaitPayBean. The two payment paths use codes 1055 and 1056.
                 Call<BaseModel<AliPayWaitPayBean>> call = mApiService.waitAliPay(orderNumber, userId, apiVersion);
                 call.enqueue(new BaseCallback<>(1055, dialog));
             }
             //微信端支付
             public void waitWeiXinPay(String orderNumber, String userId, String ip) {
                 dialog = DialogUtil.daip(cxt);
                 // The caller must supply ip, since this class does not look it up; the reply is
                 // read as WeiXinPayBean.
                 Call<BaseModel<WeiXinPayBean>> call = mApiService.waitWeiXinPay(orderNumber, userId, ip);
                 call.enqueue(new BaseCallback<>(1056, dialog));
             }

    /**
     * 查询用户信息
     */
    public void getUserInfoById( String userId,int index) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<UserBean>> call = mApiService.getUserInfoById(userId);
        // Like findProductList, this passes index into BaseCallback with the dialog first. index
        // never reaches the server, because the ApiService call takes only userId.
        call.enqueue(new BaseCallback<>(dialog,1057,index));
    }

    /**
     * Asks for records by userId alone, with no productId, unlike findProductRecordList. The reply
     * is a list of NewProductRecordBean under code 1058.
     */
    public void findProductRecordListByUserId(String userId) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<ArrayList<NewProductRecordBean>>> call = mApiService.findProductRecordListByUserId(userId);
        call.enqueue(new BaseCallback<>(1058, dialog));
    }

    /**
     * Removes one record by productRecordId, sends userId along with it, and reads the reply as
     * Object under code 1059.
     */
    public void removeRecordById(String productRecordId, String userId) {
        dialog = DialogUtil.daip(cxt);
        Call<BaseModel<Object>> call = mApiService.removeRecordById( productRecordId, userId);
        call.enqueue(new BaseCallback<>(1059, dialog));
    }

    //选择的图片为file类型的转成可以传递的参数
    public MultipartBody.Part[] swfile(ArrayList<File> listfile) {
        // The array is as long as the list, and the switch fills slots only for sizes 1 to 3,
        // naming them file1 to file3. Size 0 gives an empty array, and size 4 or more gives an
        // array of nulls because default does nothing. For example, two files give slot 0 =
        // "file1" from element 0 and slot 1 = "file2" from element 1.
        MultipartBody.Part[] fielp = new MultipartBody.Part[listfile.size()];
        // Every case ends with break, so each list size builds its parts exactly once with no
        // fall-through.
        switch (listfile.size()) {
            case 1:
                MultipartBody.Part parts0 = PartGenerate.newMultipartBodyPart(listfile.get(0), "file1");
                fielp[0] = parts0;
                break;
            case 2:
                MultipartBody.Part parts1 = PartGenerate.newMultipartBodyPart(listfile.get(0), "file1");
                fielp[0] = parts1;
                MultipartBody.Part parts2 = PartGenerate.newMultipartBodyPart(listfile.get(1), "file2");
                fielp[1] = parts2;
                break;
            case 3:
                MultipartBody.Part parts3 = PartGenerate.newMultipartBodyPart(listfile.get(0), "file1");
                fielp[0] = parts3;
                MultipartBody.Part parts4 = PartGenerate.newMultipartBodyPart(listfile.get(1), "file2");
                fielp[1] = parts4;
                MultipartBody.Part parts5 = PartGenerate.newMultipartBodyPart(listfile.get(2), "file3");
                fielp[2] = parts5;
                break;
            default:
                break;
        }
        // addProductRecord passes this array straight to ApiService.addProductRecord.
        return fielp;
    }
}
