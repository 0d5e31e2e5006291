/*
 * Shows a four-page welcome pager with a row of dot indicators, one per page, and draws the
 * current page's dot white. Only the last page reveals an enter button, which opens MainActivity
 * and closes this screen.
 */
package net.pribero.movie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.pribero.R;
import net.pribero.adapter.WelcomeAdatper;
import net.pribero.android.MainActivity;

public class WelComeActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPage;

    private LinearLayout mLinearLayout;

    /**
     * Index of the dot currently drawn white, kept so that only two dots are redrawn on each page
     * change.
     */
    private int previousPointPosition;

    /**
     * One welcome page per drawable. Its length sets both the page count and the dot count.
     */
    int[] ids = {R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3,R.drawable.welcome_4};

    List<View> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mViewPage = (ViewPager) findViewById(R.id.main_page);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_points);
        initData();
    }

    /**
     * 数据装备
     */
    private void initData() {
        // Each pass builds one page and one matching dot, so page i and dot child i share an
        // index.
        for (int i = 0; i < ids.length; i++) {
            View view = View.inflate(this, R.layout.welcome_itme, null);
            ImageView image = (ImageView) view.findViewById(R.id.iv);
            image.setImageResource(ids[i]);
            // Only the last page gets a visible enter button.
            if (i == ids.length - 1) {
                View enterButton = view.findViewById(R.id.btn);
                enterButton.setVisibility(View.VISIBLE);
                enterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       goHome();
                    }
                });
            }
            mData.add(view);
            ImageView imageView = new ImageView(this);
            // Dots are 20 by 20 pixels with 5-pixel side margins, and all of them start gray.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(20,20);
            layoutParams.setMargins(5,0,5,0);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(R.drawable.movie_share_gray);
            mLinearLayout.addView(imageView);
        }
        // The first dot is marked white before the adapter is set, matching page 0.
        previousPointPosition = 0;
        mLinearLayout.getChildAt(previousPointPosition).setBackgroundResource(R.drawable.movie_share_white);

        mViewPage.addOnPageChangeListener(this);
        mViewPage.setAdapter(new WelcomeAdatper(mData));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the dot index within 0 to 3 for any position the adapter reports. With
        // four pages, position 5 maps to dot 1.
        int realPosition=position % mData.size();
        // Reselecting the current page changes nothing.
        if (previousPointPosition !=realPosition) {

            mLinearLayout.getChildAt(realPosition).setBackgroundResource(R.drawable.movie_share_white);

            mLinearLayout.getChildAt(previousPointPosition).setBackgroundResource(R.drawable.movie_share_gray);
            previousPointPosition = realPosition;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void goHome(){
        Bundle bundle=new Bundle();
        // pre_public is the key MovieMainFragment reads from its arguments to choose its starting
        // tab.
        bundle.putInt("pre_public",0);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("intentData", bundle);
        startActivity(intent);
        // Finishing removes the welcome screen from the back stack, so Back does not return to it.
        finish();
    }
}
