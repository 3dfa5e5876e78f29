/*
 * Inflates the read_and_unread_list layout as this fragment's whole view, without attaching it to
 * the container. It adds nothing beyond that.
 */
package com.norvonix.parent.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvonix.parent.R;

public class noticeUnreadFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.read_and_unread_list, container, false);
	} 
}
