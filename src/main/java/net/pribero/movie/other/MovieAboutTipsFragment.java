/*
 * Shows a fixed string resource in one TextView after passing it through toDBC, which remaps
 * certain characters one at a time. The toolbar title is set both when the view is created and on
 * each resume.
 */
package net.pribero.movie.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.pribero.R;
import net.pribero.android.BaseFragment;

public class MovieAboutTipsFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView mTextView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.movie_about_tpis, container, false);
        mTextView= (TextView) rootView.findViewById(R.id.tips);
        String text = getString(R.string.movie_about_tips);
        text = toDBC(text);
        mTextView.setText(text);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle("关于影视通缉令");
    }
    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("关于影视通缉令");
    }
    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    /**
     * Works on the char array copy, so the input string is not changed. Code 12288 becomes 32.
     * Codes from 65281 to 65374 move down by 65248, so 65281 becomes 33 and 65374 becomes 126.
     * Every other char stays as it is.
     */
    public String toDBC(String input) {  
        char c[] = input.toCharArray();  
        for (int i = 0; i < c.length; i++) {  
            if (c[i] == 12288) {  
                c[i] = (char) 32;  
                continue;  
            }if (c[i]>65280&& c[i]<65375)  
               c[i] = (char) (c[i] - 65248);  
            }  
        return new String(c);  
     }  
}
