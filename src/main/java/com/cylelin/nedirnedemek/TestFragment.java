/*
 * Shows the tests from App.getTestItemList() in a ListView and, when a row is tapped, copies that
 * test's fields into the hosting MainScreen and switches it to fragment 3. Views are bound in
 * onStart, once the layout inflated in onCreateView is attached.
 */
package com.cylelin.nedirnedemek;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylelin.nedirnedemek.adapter.CustomTestMainScreenAdapter;

public class TestFragment extends Fragment {

	private CustomTestMainScreenAdapter adapter;
	private ListView testList;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_test, container, false);
		
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		setUpInfoScreen();
	}
	private void setUpInfoScreen(){
		// The list is looked up through the activity, so the fragment's layout must already be
		// part of the activity's view tree.
		testList= (ListView) getActivity().findViewById(R.id.testList);
		createAdapter();
		testList.setAdapter(adapter);
		testList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The row position indexes the same list the adapter shows. Content and info get
			// bullet prefixes before TestScreenFragment reads them back from MainScreen.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((MainScreen)getActivity()).setWwwIsim(App.getTestItemList().get(position).getWwwisim());
				((MainScreen)getActivity()).setQuestionnaireName(App.getTestItemList().get(position).getTitle());
				((MainScreen)getActivity()).setQuestionnaireContent("•   "+App.getTestItemList().get(position).getContent());
				((MainScreen)getActivity()).setQuestionnaireInfo("•  "+App.getTestItemList().get(position).getInfo());
				((MainScreen)getActivity()).switchFragment(3);
			}
		});
	}
	private void createAdapter(){
		adapter = new CustomTestMainScreenAdapter(getActivity(), R.layout.layout_custom_test_view, App.getTestItemList());
	}


}
