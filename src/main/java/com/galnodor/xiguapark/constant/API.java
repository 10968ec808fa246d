/*
 * Declares the server's HTTP endpoints as Retrofit service interfaces and builds the base URL they
 * resolve against. Each nested interface holds one POST method whose relative path is joined to
 * BASEURL, with arguments sent as query parameters unless marked as form fields. Every method
 * returns a Call whose body is a BaseBean, typed with a payload class where one is expected, so
 * replies can be handled by BaseBeanCallBack or BaseCallBack. Paged record lists take a pageIndex
 * and pageSize.
 */
package com.galnodor.xiguapark.constant;

import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.DayRule;
import com.galnodor.xiguapark.constant.bean.GetAD;
import com.galnodor.xiguapark.constant.bean.GetVehicle;
import com.galnodor.xiguapark.constant.bean.JYRecord;
import com.galnodor.xiguapark.constant.bean.Login;
import com.galnodor.xiguapark.constant.bean.OwnerPark;
import com.galnodor.xiguapark.constant.bean.OwnerParkDetail;
import com.galnodor.xiguapark.constant.bean.ParkDetail;
import com.galnodor.xiguapark.constant.bean.ParkWeekTime;
import com.galnodor.xiguapark.constant.bean.PersonInfo;
import com.galnodor.xiguapark.constant.bean.SearchCommunity;
import com.galnodor.xiguapark.constant.bean.TXRecord;
import com.galnodor.xiguapark.constant.bean.WalletMoney;
import com.galnodor.xiguapark.constant.bean.getCalendar;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Serves as a namespace: it has only static members and nested interfaces.
 */
public class API {
    // The system property xiguapark.baseurl points the app at another server, such as the stand-in.
    private static final String TEST_BASEURL = System.getProperty("xiguapark.baseurl", "http://203.0.113.10:3307/sharebo/");
    private static final String LOCAL_BASEURL = "http://local-server.example/sharebo/";
    private static final String RELEASE_BASEURL = "";

    /**
     * Its result is appended to TEST_BASEURL, so a base ending in ".../sharebo/" becomes
     * ".../sharebo/1/", and an endpoint path such as "user/login.do" then resolves beneath that
     * extra segment.
     */
    private static String getSign() {
        return "1/";
    }

    /**
     * Computed once when API is first loaded, so setting the xiguapark.baseurl property after that
     * has no effect; Retrofit requires a base URL that ends in "/", which holds only if the
     * property value also ends in "/".
     */
    public static final String BASEURL = TEST_BASEURL + getSign();


    /**
     * Each nested interface declares one endpoint; a Retrofit instance built on BASEURL creates
     * its implementation, and calling the method returns a Call that sends nothing until it is
     * executed or enqueued.
     */
    public interface getCode {
        @POST("user/regSendSmsCode.do")
        Call<BaseBean> getCode(@Query("mobile") String mobile, @Query("isagent") int isagent);
    }

    public interface findPWGetCode {
        @POST("user/retrieve_passwordSendCode.do")
        Call<BaseBean> getCode(@Query("mobile") String mobile);
    }

    public interface findPW {
        @FormUrlEncoded
        @POST("user/retrieve_password.do")
        Call<BaseBean> findPW(@Query("mobile") String mobile, @Field("password") String password, @Query("smscode") String smscode);
    }

    public interface comRegist {
        /**
         * Same split as findPW: only the password is a form field, the rest travel in the query
         * string.
         */
        @FormUrlEncoded
        @POST("user/reguser.do")
        Call<BaseBean> regist(@Query("mobile") String mobile, @Field("password") String password, @Query("smscode") String smscode);
    }

    public interface proRegist {
        /**
         * Adds the bank and community details as query parameters on top of the mobile, password
         * and code fields that comRegist sends.
         */
        @FormUrlEncoded
        @POST("user/regagent.do")
        Call<BaseBean> regist(@Query("mobile") String mobile
                , @Field("password") String password
                , @Query("smscode") String smscode
                , @Query("userName") String userName
                , @Query("bank_open_no") String bank_open_no
                , @Query("bank_type") String bank_type
                , @Query("communityName") String communityName
                , @Query("community_address") String community_address);
    }

    public interface login {
        /**
         * The is_guard and regid values are passed through as strings, and a successful reply
         * carries a Login payload inside BaseBean.
         */
        @FormUrlEncoded
        @POST("user/login.do")
        Call<BaseBean<Login>> login(@Query("mobile") String mobile
                , @Field("password") String password
                , @Query("is_guard") String is_guard
                , @Query("regid") String regid);
    }

    public interface getPersonInfo {
        /**
         * The payload is declared as a list of PersonInfo even though one userid is queried, so
         * callers read the entry they need from that list.
         */
        @POST("user/selectUserInfoDto.do")
        Call<BaseBean<List<PersonInfo>>> getPersonInfo(@Query("userid") String userid);
    }

    public interface setHead {
        @POST("user/updateheadimage.do")
        Call<BaseBean> setHead(@Query("userid") String userid, @Query("headportrait") String url);
    }

    public interface setName {
        @POST("user/updateUserNameByUserid.do")
        Call<BaseBean> setName(@Query("userid") String userid, @Query("userName") String userName);
    }

    public interface setSex {
        @POST("user/updateSexByUserid.do")
        Call<BaseBean> setSex(@Query("userid") String userid, @Query("sex") int sex);
    }

    public interface setAge {
        @POST("user/updateAgeByUsuerid.do")
        Call<BaseBean> setAge(@Query("userid") String userid, @Query("age") int age);
    }

    public interface getAD {
        /**
         * Takes no arguments, so the request carries no query string at all.
         */
        @POST("advertising/json-advertion.do")
        Call<BaseBean<List<GetAD>>> getAD();
    }

    public interface doCollect {
        @POST("Collect/add-collect.do")
        Call<BaseBean> doCollect(@Query("parkid") String parkid, @Query("userid") String userid);
    }

    public interface getParkDetail {
        @POST("parkingspace/selectBypid.do")
        Call<BaseBean<ParkDetail>> getParkDetail(@Query("parkid") String parkid);
    }

    public interface getVehicle {
        @POST("Vehicle/select-vehicle.do")
        Call<BaseBean<List<GetVehicle>>> getVehicle(@Query("userid") String userid);
    }

    public interface deleteVehicle {
        @POST("Vehicle/delete-vehicle.do")
        Call<BaseBean<BaseBean>> deleteVehicle(@Query("vehicleid") String vehicleid);
    }

    public interface addVehicle {
        @POST("Vehicle/add-vehicle.do")
        Call<BaseBean> addVehicle(@Query("vehicleno") String vehicleno, @Query("userid") String userid);
    }

    public interface upInfoAttest {
        /**
         * Sends the four license image values, the email and both ids as strings in the query
         * string, so no file content is uploaded by this call.
         */
        @POST("Vehicle/add-certcation.do")
        Call<BaseBean> upInfoAttest(@Query("driver_license_positive") String driver_license_positive
                , @Query("driver_license_reverse") String driver_license_reverse
                , @Query("vehicle_license_positive") String vehicle_license_positive
                , @Query("vehicle_license_reverse") String vehicle_license_reverse
                , @Query("email") String email
                , @Query("userid") String userid
                , @Query("vehicleid") String vehicleid);
    }

    public interface getOwnerPark {
        @POST("ppc/getPark.do")
        Call<BaseBean<List<OwnerPark>>> getOwnerPark(@Query("userid") String userid);
    }

    public interface searchCommunity {
        @POST("ppc/getCommunity.do")
        Call<BaseBean<List<SearchCommunity>>> searchCommunity(@Query("cname") String cname);
    }

    public interface addOwnerPark {
        /**
         * Names such as "user.userid" and "community.communityId" are sent literally with the dot,
         * and the reply payload is a String.
         */
        @POST("ppc/addPark.do")
        Call<BaseBean<String>> addOwnerPark(@Query("parkNo") String parkNo
                , @Query("park_instructions") String park_instructions
                , @Query("money") double money
                , @Query("chargetype") int chargetype
                , @Query("user.userid") String userId
                , @Query("community.communityId") String communityId
                , @Query("parkType") String parkType
                , @Query("entrance") String entrance);
    }

    public interface getMCalendar {
        /**
         * strDate is sent exactly as given; nothing here formats a date, so the caller must
         * already match what the server expects.
         */
        @POST("ppc/getMonth.do")
        Call<BaseBean<getCalendar>> getMCalendar(@Query("parkid") String parkid, @Query("strDate") String strDate);
    }

    public interface getParkWeekTime {
        @POST("ppc/getWeekTimeByParkId.do")
        Call<BaseBean<ParkWeekTime>> getParkWeekTime(@Query("parkid") String parkid);
    }

    public interface setParkWeekTime {
        /**
         * Takes no parkid, unlike getParkWeekTime, so the weeks string is the only data sent.
         */
        @POST("ppc/updateWeekTimeByParkId.do")
        Call<BaseBean> setParkWeekTime(@Query("weeks") String weeks);
    }

    public interface getDayRule {
        @POST("ppc/dayrules.do")
        Call<BaseBean<DayRule>> getDayRule(@Query("parkid") String parkid, @Query("day") String day);
    }

    public interface addCommunity {
        @POST("Community/add-communit.do")
        Call<BaseBean> addCom(@Query("community_name") String community_name, @Query("community_address") String community_address);
    }

    public interface deletePark {
        @POST("ppc/deletePark.do")
        Call<BaseBean> deletePark(@Query("parkid") String parkid);
    }

    public interface getOwnerParkDetail {
        @POST("ppc/getParkInfoByParkId.do")
        Call<BaseBean<OwnerParkDetail>> getOwnerParkDetail(@Query("parkid") String parkid);
    }

    public interface updateParkDetail {
        /**
         * Takes the same park fields as addOwnerPark minus the user and community ids, plus the
         * parkid of the space to change.
         */
        @POST("ppc/updatepark.do")
        Call<BaseBean> updateParkDetail(@Query("parkNo") String parkNo
                , @Query("park_instructions") String park_instructions
                , @Query("money") double money
                , @Query("chargetype") int chargetype
                , @Query("parkType") String parkType
                , @Query("entrance") String entrance
                , @Query("parkid") String parkid);
    }

    public interface getWalletMoney {
        @POST("purse/getPurseByUserid.do")
        Call<BaseBean<WalletMoney>> getWalletMoney(@Query("userid") String userid);
    }

    public interface updateAccount {
        @POST("user/updatePaynoByUserid.do")
        Call<BaseBean> updateAccount(@Query("userid") String userid, @Query("payno") String payno);
    }

    public interface getCash {
        /**
         * The amount is a double turned into query text by Retrofit's default string conversion,
         * so 10 is sent as "10.0".
         */
        @POST("purse/tixian.do")
        Call<BaseBean> getCash(@Query("userid") String userid, @Query("money") double money);
    }

    public interface getJYRecord {
        /**
         * pageIndex and pageSize select the slice, and the whole page comes back as one JYRecord
         * object rather than as a list.
         */
        @POST("purse/pagelistTB.do")
        Call<BaseBean<JYRecord>> getJYRecord(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("userid") String userid);
    }

    public interface getTXRecord {
        /**
         * Same paging parameters as getJYRecord on another path, with the page returned as one
         * TXRecord.
         */
        @POST("purse/pagelist.do")
        Call<BaseBean<TXRecord>> getTXRecord(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("userid") String userid);
    }
}
