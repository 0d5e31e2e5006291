/*
 * Shows the description of one push message on its own screen. onCreateView inflates the layout
 * and reads the PushMessage that MovieMessageFragment stores under "Intent_Object", then fills the
 * text view from it.
 */
package net.pribero.movie.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.pribero.R;
import net.pribero.android.BaseFragment;
import net.pribero.bean.PushMessage;

public class MessageDetailFragment extends BaseFragment {
	private View rootView;
	private PushMessage pushMessage;
	private TextView desc;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.message_detail, container, false);
		if (getArguments() != null) {
			// The message has to be read before initView runs, because initView uses it. With no
			// arguments, the text keeps whatever the layout gives it.
			pushMessage = (PushMessage) getArguments().getSerializable("Intent_Object");
		}
		initView();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mToolBar.setTitle("读消息");
	}


	private void initView(){
		desc= (TextView) rootView.findViewById(R.id.desc);
		if(pushMessage!=null){
			desc.setText(pushMessage.getDesc());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public boolean isShowBackButton() {
		return true;
	}
}
