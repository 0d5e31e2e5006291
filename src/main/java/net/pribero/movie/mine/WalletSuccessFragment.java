/*
 * Shows the outcome of a withdrawal using the arguments that WalletFragment passes: the account,
 * the amount, the balance returned by the server, and whether the account was Alipay. onCreateView
 * reads the arguments before initView binds them to the views, and the finish button closes the
 * host activity.
 */
package net.pribero.movie.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.BaseFragment;
import net.pribero.bean.User;

public class WalletSuccessFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * blanceID holds the card number or Alipay account, which is shown in bankDes.
     */
    private String blanceID, getMoney, myAllMoney;
    private TextView bankDes, money, ye, cardTitle,finsh;
    private int mode;
    private User currentUser;
    private long blance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.movie_wallet_success, container, false);
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        if (getArguments() != null) {
            blanceID = getArguments().getString("Intent_Object");
            getMoney = getArguments().getString("pre_money");
            // getInt returns 0 when pre_public is absent, which is the bank-card case.
            mode = getArguments().getInt("pre_public");
            blance = getArguments().getLong("blance");
        }
        initView();
        return rootView;
    }

    private void findViews() {
        bankDes = (TextView) rootView.findViewById(R.id.bank_des);
        money = (TextView) rootView.findViewById(R.id.money);
        ye = (TextView) rootView.findViewById(R.id.ye);
        finsh= (TextView) rootView.findViewById(R.id.finsh);
        cardTitle = (TextView) rootView.findViewById(R.id.cardtitle);
        // Only mode 1 changes the title to Alipay; in any other case the title from the layout
        // stays.
        if (mode == 1) {
            cardTitle.setText("支付宝");
        }
        // The balance shows 0 when blance was not passed, because getLong defaults to 0.
        ye.setText(blance+"");
        money.setText(getMoney);
        bankDes.setText(blanceID);

        finsh.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("钱包提现");
    }

    public void initView() {
        findViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle("钱包提现");
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.finsh:
                baseActivity.finish();
                break;
        }
    }
}
