/*
 * Fills an about screen with company, phone, address, email, weibo and weixin texts that come from
 * remote configuration rather than from the layout. onCreateView inflates the layout and binds the
 * six TextViews first, so they exist when onViewCreated sends one DefaultConfig.doConfigWord
 * request per key. Each success callback writes its string into the matching view, and a failed
 * request leaves that view showing whatever the layout holds. Tapping the phone field reads its
 * displayed text back and starts a call to that number.
 */
package net.pribero.movie.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.BaseFragment;
import net.pribero.config.DefaultConfig;

public class AboutMeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each view is looked up once in initView and written only by the config callbacks in
     * onViewCreated.
     */
    private TextView company, phone, weixin, weibo, address, eemail;


    /**
     * Kept so initView can find the children after onCreateView inflates the layout.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.movie_about, container, false);
        initView();
        return rootView;
    }

    public void initView() {
        company = (TextView) rootView.findViewById(R.id.company);
        phone = (TextView) rootView.findViewById(R.id.phone);
        address = (TextView) rootView.findViewById(R.id.address);
        eemail = (TextView) rootView.findViewById(R.id.email);
        weibo = (TextView) rootView.findViewById(R.id.weibo);
        weixin = (TextView) rootView.findViewById(R.id.weixin);
        // Only the phone field gets this listener; onClick routes by view id.
        phone.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored whenever this fragment comes back to the
        // front.
        mToolBar.setTitle("关于我们");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each request carries its own listener bound to one view, so the six fields are filled
        // independently of one another.
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String str) {
                company.setText(str);
            }

            @Override
            public void failure(String str) {
            }
        }, "about_company");
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String str) {
                // The u tags make Html.fromHtml underline the number, and the resulting Spanned
                // still gives the bare number from toString in onClick.
                phone.setText(Html.fromHtml("<u>" + str + "</u>"));
            }

            @Override
            public void failure(String str) {
            }
        }, "about_phone");
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String str) {
                weibo.setText(str);
            }

            @Override
            public void failure(String str) {
            }
        }, "about_weibo");
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String str) {
                weixin.setText(str);
            }

            @Override
            public void failure(String str) {
            }
        }, "about_weixin");
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String str) {
                eemail.setText(str);
            }

            @Override
            public void failure(String str) {
            }
        }, "about_email");
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String str) {
                address.setText(str);
            }

            @Override
            public void failure(String str) {
            }
        }, "about_address");
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone:
                // getText returns the Spanned set earlier, and toString drops the underline
                // markup, so a configured value of 123 becomes tel:123. ACTION_CALL places the
                // call directly instead of opening the dialer, which Android allows only when the
                // call-phone permission is granted.
                Intent  intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone.getText().toString()));
                startActivity(intent);
                break;
        }
    }
   
}
