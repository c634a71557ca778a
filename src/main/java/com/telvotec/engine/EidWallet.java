/*
 * Client for the wallet endpoints: balance, transaction detail, bound cards, bindable banks and
 * unbinding a card. Each request method reads the stored app_eid_code and idhash where it needs
 * them and posts them as form fields. It turns the body into its bean with Gson in
 * parseNetworkResponse, then onResponse passes a bean with a code of 0 to the listener for that
 * call or shows a failure toast. Transport errors go to ErrorUtils. Listeners are plain fields
 * filled by the setters, and one EidWallet holds one listener of each kind.
 */
package com.telvotec.engine;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.telvotec.bean.AvailableBindBankList;
import com.telvotec.bean.Balance;
import com.telvotec.bean.BankCardList;
import com.telvotec.bean.TranDetail;
import com.telvotec.bean.UnBindBankCard;
import com.telvotec.inter.OnAvailableBindBankListListener;
import com.telvotec.inter.OnGetBalanceListener;
import com.telvotec.inter.OnGetBankCardListListener;
import com.telvotec.inter.OnGetTranDetailListener;
import com.telvotec.inter.OnUnBindBankCardListener;
import com.telvotec.utils.SPUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class EidWallet {
    /**
     * Used to read the stored identifiers and to show failure toasts.
     */
    Context context;

    private OnGetBalanceListener onGetBalanceListener;
    private OnGetTranDetailListener onGetTranDetailListener;
    private OnGetBankCardListListener onGetBankCardListListener;
    private OnAvailableBindBankListListener onAvailableBindBankListListener;
    private OnUnBindBankCardListener onUnBindBankCardListener;

    public EidWallet(Context context) {
        this.context = context;
    }

    /**
     * 余额查询接口
     */
    public void getBalance() {
        // A missing identifier falls back to the default given here, and the request is still
        // sent.
        String app_eid_code = (String) SPUtils.get(context, "app_eid_code", "");
        String idhash = (String) SPUtils.get(context, "idhash", "");
        Log.i("测试：", "   地址：" + "https://api-server.example/wallet/getBalance");
        OkHttpUtils.post()
                .url("https://api-server.example/wallet/getBalance")
                .addParams("appeidcode", app_eid_code)
                .addParams("idhash", idhash)
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .build()
                .execute(new Callback() {
                    @Override
                    public Balance parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read once here and parsed with Gson; a body that is not JSON
                        // makes fromJson throw.
                        String json = response.body().string();
                        Log.i("成功", "onResponse: " + json);
                        return new Gson().fromJson(json, Balance.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("错误：", "onError: " + e.toString());
                        ErrorUtils.serviceError(e.toString());

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // The object is whatever parseNetworkResponse returned, so this cast
                        // matches the type parsed above.
                        Balance balance = (Balance) response;
                        // Only a code of 0 reaches the listener; any other code shows a toast and
                        // the listener is not called.
                        if (balance.getCode() == 0) {
                            // setOnGetBanceListener must have been called before a successful
                            // reply arrives, since the field is used without a check.
                            onGetBalanceListener.onGetBalance(balance);
                        } else {
                            Toast.makeText(context, "查询余额失败", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }

    /**
     * 交易明细接口
     */
    public void getTranDetail(int pagenum, int pagesize) {
        String app_eid_code = (String) SPUtils.get(context, "app_eid_code", "");
        String idhash = (String) SPUtils.get(context, "idhash", "");
        Log.i("测试：", "   地址：" + "https://api-server.example/wallet/getTranDetail");
        // The page arguments are sent as decimal strings, so pagenum 2 and pagesize 10 send
        // pageNum=2 and pageSize=10; no range check is made here.
        OkHttpUtils.post()
                .url("https://api-server.example/wallet/getTranDetail")
                .addParams("appeidcode", app_eid_code)
                .addParams("idhash", idhash)
                .addParams("pageNum", "" + pagenum)
                .addParams("pageSize", "" + pagesize)
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .build()
                .execute(new Callback() {
                    @Override
                    public TranDetail parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        Log.i("成功", "onResponse: " + json);
                        return new Gson().fromJson(json, TranDetail.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("错误：", "onError: " + e.toString());
                        ErrorUtils.serviceError(e.toString());

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        TranDetail tranDetail = (TranDetail) response;
                        if (tranDetail.getCode() == 0) {
                            // Needs setOnGetTranDetailListener to have been called before a
                            // successful reply arrives.
                            onGetTranDetailListener.onGetTranDetail(tranDetail);
                        } else {
                            Toast.makeText(context, "查询交易明细失败", Toast.LENGTH_SHORT).show();

                        }


                    }
                });
    }


    /**
     * 已经绑定的银行卡列表
     */
    public void getBankcardList() {
        String app_eid_code = (String) SPUtils.get(context, "app_eid_code", "");
        String idhash = (String) SPUtils.get(context, "idhash", "");
        Log.i("测试：", "   地址：" + "https://api-server.example/wallet/getBankcardList");
        OkHttpUtils.post()
                .url("https://api-server.example/wallet/getBankcardList")
                .addParams("appeidcode", app_eid_code)
                .addParams("idhash", idhash)
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .build()
                .execute(new Callback() {
                    @Override
                    public BankCardList parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        Log.i("成功", "onResponse: " + json);
                        return new Gson().fromJson(json, BankCardList.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("错误：", "onError: " + e.toString());
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        BankCardList bankCardList = (BankCardList) response;
                        if (bankCardList.getCode() == 0) {
                            // Needs setOnGetBankCardListListener to have been called before a
                            // successful reply arrives.
                            onGetBankCardListListener.onGetBankCardList(bankCardList);
                        } else {
                            Toast.makeText(context, "查询绑定的银行卡列表失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 可以绑定的银行卡列表
     */
    public void getAvailableBankList() {
        // Unlike the other calls, this one sends no stored identifiers, only the content-type
        // header.
        OkHttpUtils.post()
                .url("https://api-server.example/wallet/availableBindBankList")
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .build()
                .execute(new Callback() {
                    @Override
                    public AvailableBindBankList parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        Log.i("成功", "onResponse: " + json);
                        return new Gson().fromJson(json, AvailableBindBankList.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("错误：", "onError: " + e.toString());
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        AvailableBindBankList availableBindBankList = (AvailableBindBankList) response;
                        if (availableBindBankList.getCode() == 0) {
                            onAvailableBindBankListListener.onAvailableBindBankList(availableBindBankList);
                        } else {
                            // The failure toast uses the same text as getBankcardList, so the two
                            // failures look the same on screen.
                            Toast.makeText(context, "查询绑定的银行卡列表失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 解绑银行卡接口
     *
     * @param id 想要解绑的银行卡的id
     */
    public void unBindBankCard(String id) {
        String app_eid_code = (String) SPUtils.get(context, "app_eid_code", "");
        String idhash = (String) SPUtils.get(context, "idhash", "");
        Log.i("测试：", "   地址：" + "https://api-server.example/wallet/unbindBankcard");
        OkHttpUtils.post()
                .url("https://api-server.example/wallet/unbindBankcard")
                .addParams("appeidcode", app_eid_code)
                .addParams("idhash", idhash)
                .addParams("id", id)
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .build()
                .execute(new Callback() {
                    // Inside these callbacks, id is the library's int request id, which hides the
                    // card id passed to this method.
                    @Override
                    public UnBindBankCard parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        Log.i("成功", "onResponse: " + json);
                        return new Gson().fromJson(json, UnBindBankCard.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("错误：", "onError: " + e.toString());
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        UnBindBankCard unBindBankCard = (UnBindBankCard) response;
                        if (unBindBankCard.getCode() == 0) {
                            onUnBindBankCardListener.onUnBindBankCard(unBindBankCard);
                        } else {
                            Toast.makeText(context, "绑定银行卡", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Each setter replaces the earlier listener of its kind, so only the latest one is called.
     */
    public void setOnGetBanceListener(OnGetBalanceListener onGetBalanceListener) {
        this.onGetBalanceListener = onGetBalanceListener;
    }

    public void setOnGetTranDetailListener(OnGetTranDetailListener onGetTranDetailListener) {
        this.onGetTranDetailListener = onGetTranDetailListener;
    }

    public void setOnGetBankCardListListener(OnGetBankCardListListener onGetBankCardListListener) {
        this.onGetBankCardListListener = onGetBankCardListListener;
    }

    public void setOnAvailableBindBankCardList(OnAvailableBindBankListListener onAvailableBindBankListListener) {
        this.onAvailableBindBankListListener = onAvailableBindBankListListener;
    }

    public void setOnUnBindBankCardListener(OnUnBindBankCardListener onUnBindBankCardListener) {
        this.onUnBindBankCardListener = onUnBindBankCardListener;
    }
}
