/*
 * Collects a withdrawal request for either a bank card or an Alipay account, asks the user to
 * confirm it in a PlayDialog, and posts it to the Bmob cloud endpoint doACash. The text of the
 * type label decides the mode in three places: the checks in onClick, the fields postBill puts
 * into the JSON, and the pre_public flag that gotoSuccessView passes on. A tap on next checks the
 * inputs and then opens the dialog. The dialog's OK button calls postBill, and its success
 * callback opens the success screen, posts a ReFlashEvent and finishes the host activity. The
 * pickers for card type and bank name are each built once and then reused.
 */
package net.pribero.movie.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.CloudCodeListener;

import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.BaseFragment;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.LogUtils;
import net.pribero.util.SPHelper;
import net.pribero.widget.CustomerDialog;
import net.pribero.widget.PlayDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView bank, type, bamename, cardName;
    private EditText username, money, banknum, phone;
    private User currentUser;
    /**
     * Options shown by the bank-name picker; the chosen entry is copied into bamename and sent as
     * the bank field in bank-card mode.
     */
    private String[] bankNmaeStrs = new String[]{"中国银行", "中国建设银行", "中国招商银行"};
    /**
     * Options shown by the card-type picker; only the entry equal to bankType switches to the
     * bank-card layout, and any other entry switches to the Alipay layout.
     */
    private String[] cardStyleStrs = new String[]{"支付宝", "银行卡"};
    private CustomerDialog banktypeDialog;
    private JSONObject js;
    /**
     * Label text that marks bank-card mode; every mode check in this class compares the type label
     * against this value.
     */
    private String bankType = "银行卡";
    private PlayDialog mPlayDialog;
    private LinearLayout llBankName;
    private String mZhanghao,moneysss;
    private CustomerDialog cardType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.movie_wallet, container, false);
        initView();
        // The user is read once here; postBill sends its object id as uid, and the confirmation
        // dialog shows its avatar.
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        // Arguments are optional; when there are none, both fields stay null.
        if (getArguments() != null) {
            mZhanghao = getArguments().getString("Intent_Object");
            moneysss=getArguments().getString("pre_money");
        }
        return rootView;
    }

    public void initView() {
        rootView.findViewById(R.id.next).setOnClickListener(this);
        findViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle("钱包提现");
    }

    private void findViews() {
        type = (TextView) rootView.findViewById(R.id.type);
        llBankName = (LinearLayout) rootView.findViewById(R.id.ll_bank_name);
        bamename = (TextView) rootView.findViewById(R.id.bamename);
        bank = (TextView) rootView.findViewById(R.id.bank);
        banknum = (EditText) rootView.findViewById(R.id.banknum);
        cardName = (TextView) rootView.findViewById(R.id.card_name);
        username = (EditText) rootView.findViewById(R.id.username);
        money = (EditText) rootView.findViewById(R.id.money);
        phone = (EditText) rootView.findViewById(R.id.phone);

        type.setOnClickListener(this);
        bamename.setOnClickListener(this);

    }

    /**
     * Switches to the bank-card layout by showing the bank-name row and relabelling the account
     * and name inputs; both inputs are cleared so text typed for Alipay does not carry over.
     */
    private void showBankView() {
        llBankName.setVisibility(View.VISIBLE);
        bank.setText("银行卡");
        cardName.setText("持卡人");
        username.setText("");
        banknum.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("钱包提现");
    }

    /**
     * Switches to the Alipay layout by hiding the bank-name row, so bank mode's bank-name check no
     * longer applies; the account and name inputs are cleared in the same way.
     */
    private void zhifubaoView() {
        llBankName.setVisibility(View.GONE);
        bank.setText("支付宝账户");
        banknum.setText("");
        cardName.setText("姓名");
        username.setText("");
    }

    /**
     * Reads the account and amount straight from the inputs, so it has to run before the host
     * activity is finished; blance is the balance parsed from the endpoint reply.
     */
    private void gotoSuccessView(long blance) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_my_get_count_success);
        bundle.putString("Intent_Object", banknum.getText().toString());
        bundle.putString("pre_money", money.getText().toString());
        bundle.putLong("blance",blance);
        // Any mode other than bank card adds pre_public = 1, and WalletSuccessFragment shows the
        // Alipay title when it sees that value.
        if (!bankType.equals(type.getText())) {
            bundle.putInt("pre_public",1);
        }
        goToOthers(ProxyActivity.class, bundle);
    }

    private void postBill() {
        // A new object is built for each submission, so keys from the other mode never remain.
        // Bank mode sends bank, cardNumber, name, phone and fee; Alipay mode sends alipay in place
        // of bank and cardNumber. The fee goes out as the typed text, not as a number.
        js = new JSONObject();
        if (bankType.equals(type.getText())) {
            try {
                js.put("uid", currentUser.getObjectId());
                js.put("bank", bamename.getText().toString());
                js.put("cardNumber", banknum.getText().toString());
                js.put("name", username.getText().toString());
                js.put("phone", phone.getText().toString());
                js.put("fee", money.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                js.put("uid", currentUser.getObjectId());
                js.put("alipay", banknum.getText().toString());
                js.put("name", username.getText().toString());
                js.put("phone", phone.getText().toString());
                js.put("fee", money.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AsyncCustomEndpoints ace = new AsyncCustomEndpoints();
        ace.callEndpoint(baseActivity, "doACash", js, new CloudCodeListener() {

            @Override
            public void onSuccess(Object object) {
                String result = object.toString();
                LogUtils.i(result);
                // Any reply containing error counts as a failure. Otherwise a reply made only of
                // digits becomes the new balance (for example "1500" gives 1500), and any other
                // reply leaves the balance at 0.
                if (!result.contains("error")) {
                    long balance = 0;
                    if (TextUtils.isDigitsOnly(result)) {
                        balance = Long.valueOf(result);
                    }
                    // The success screen is started before finish() closes this screen; the
                    // EVENT_MOVIE_COUNT event reaches any EventBus subscribers.
                    gotoSuccessView(balance);
                    ReFlashEvent event = new ReFlashEvent();
                    event.type = Constants.EVENT_MOVIE_COUNT;
                    EventBus.getDefault().post(event);
                    baseActivity.finish();
                } else {
                    ToastUtil.toast("提取失败");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // A failed request shows the same toast as an error reply, and the inputs stay
                // filled for another try.
                ToastUtil.toast("提取失败");
            }
        });
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Checks follow the mode. Bank card requires bank name, card number, holder, amount and
        // phone; Alipay requires account, name, amount and phone. The first empty field shows its
        // toast and ends the tap.
        if (viewId == R.id.next) {
            if (bankType.equals(type.getText())) {
                if (TextUtils.isEmpty(bamename.getText().toString())) {
                    ToastUtil.toast("请选着银行名称");
                    return;
                }
                if (TextUtils.isEmpty(banknum.getText().toString())) {
                    ToastUtil.toast("请输入银行卡号");
                    return;
                }

                if (TextUtils.isEmpty(username.getText().toString())) {
                    ToastUtil.toast("请输入持卡人");
                    return;
                }
                if (TextUtils.isEmpty(money.getText().toString())) {
                    ToastUtil.toast("输入现金额");
                    return;
                }
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    ToastUtil.toast("请输入电话号码");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(banknum.getText().toString())) {
                    ToastUtil.toast("请输入支付宝账号");
                    return;
                }
                if (TextUtils.isEmpty(username.getText().toString())) {
                    ToastUtil.toast("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(money.getText().toString())) {
                    ToastUtil.toast("输入现金额");
                    return;
                }
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    ToastUtil.toast("请输入电话号码");
                    return;
                }
            }

            // A new dialog is built for each tap, so it shows the amount typed now.
            if (mPlayDialog == null || !mPlayDialog.isShowing()) {
                // The value stored under pre_key_pw is handed to PlayDialog; when none is saved,
                // the user is told to sign in again and no dialog opens.
                String stringData = SPHelper.getInstance().getStringData("pre_key_pw", "");
                if (TextUtils.isEmpty(stringData)){
                    ToastUtil.toast("请重新登录");
                    return;
                }
                // The amount label is built as ￥ + typed amount + 元, so typing 50 shows ￥50元.
                mPlayDialog = new PlayDialog
                        (baseActivity, currentUser.getAvatar(), "￥" + money.getText().toString() + "元",stringData);
                mPlayDialog.setOnBtnClickListener(new PlayDialog.OnBtnClickListener() {
                    @Override
                    public void onbtnOk() {
                        // Submission happens only from the dialog's OK button, never directly from
                        // the tap on next.
                        postBill();
                        mPlayDialog.dismiss();
                    }
                });
            }
            mPlayDialog.show();

        } else if (viewId == R.id.type) {
            // The picker is built on first use and reused after that. It sets the layout first and
            // then the type label, so later mode checks see the new choice.
            if (cardType==null){
                cardType = new CustomerDialog(baseActivity, cardStyleStrs);
                cardType.setOnBtnClickListener(new CustomerDialog.OnBtnClickListener() {
                    @Override
                    public void onbtnOk(String cardName) {
                        if (cardName.equals(bankType)) {
                            showBankView();
                        } else {
                            zhifubaoView();
                        }
                        type.setText(cardName);
                    }
                });
            }
            cardType.show();
        } else if (viewId == R.id.bamename) {
            // The bank-name picker is also built only once; its choice fills only bamename, which
            // bank mode requires to be non-empty.
            if (banktypeDialog == null) {
                banktypeDialog = new CustomerDialog(baseActivity, bankNmaeStrs);
                banktypeDialog.setOnBtnClickListener(new CustomerDialog.OnBtnClickListener() {
                    @Override
                    public void onbtnOk(String bankNmae) {
                        bamename.setText(bankNmae);
                    }
                });
            }
            banktypeDialog.show();
        }
    }
}
