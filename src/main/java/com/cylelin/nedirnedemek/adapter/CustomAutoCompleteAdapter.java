/*
 * Feeds an autocomplete field with suggestions fetched from a remote service instead of filtering
 * a local list. getFilter hands out nameFilter, whose performFiltering runs on the filter's worker
 * thread. It posts the typed text as JSON to Constants.GET_AUTOCOMPLETE_SUGGESSION_LIST, maps the
 * reply into AutoCompleteSuggessionResponseModel, and splits its data through
 * parseAutoCompleteList into autoSuggessionArray. It then wraps each piece in an
 * AutoCompleteModel. publishResults then runs on the UI thread and replaces the adapter's
 * contents, which getView draws. The filter and the adapter share the fields suggestions,
 * autoSuggessionArray and aModel, so each request rewrites them before they are read.
 */
package com.cylelin.nedirnedemek.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cylelin.nedirnedemek.App;
import com.cylelin.nedirnedemek.R;
import com.cylelin.nedirnedemek.model.AutoCompleteModel;
import com.cylelin.nedirnedemek.model.AutoCompleteSuggessionModel;
import com.cylelin.nedirnedemek.model.AutoCompleteSuggessionResponseModel;
import com.cylelin.nedirnedemek.utilities.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAutoCompleteAdapter extends ArrayAdapter<AutoCompleteModel> {	
	/**
	 * Static, so all adapter instances share it; each request replaces it with a new client and
	 * shuts that client down once the reply has been read.
	 */
	public static HttpClient httpclient = null;
	/**
	 * The list given to ArrayAdapter; clear and add in publishResults change this same list, and
	 * getView reads rows from it.
	 */
	private ArrayList<AutoCompleteModel> items;
	private ArrayList<AutoCompleteModel> itemsAll;
	private ArrayList<AutoCompleteModel> suggestions;
	private int viewResourceId;
	/**
	 * Pieces of the last reply's data string; null means the last request produced no suggestions.
	 */
	private String[] autoSuggessionArray;
	private AutoCompleteSuggessionModel aModel;
	/**
	 * Taken from App.isDebug() and gates most of the request and reply logging.
	 */
	private boolean enableDebug=false;

	public CustomAutoCompleteAdapter(Context context, int viewResourceId, ArrayList<AutoCompleteModel> items) {
		super(context, viewResourceId, items);
		this.items = items;
		this.itemsAll = (ArrayList<AutoCompleteModel>) items.clone();
		this.suggestions = new ArrayList<AutoCompleteModel>();
		this.viewResourceId = viewResourceId;
		this.enableDebug = App.isDebug();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(viewResourceId, null);
		}
		// Rows come from items, which after a successful request holds the suggestions copied in
		// by publishResults.
		AutoCompleteModel suggestion = items.get(position);
		if (suggestion != null) {
			TextView nameLabel = (TextView) v.findViewById(R.id.autoLayoutLabel);
			if (nameLabel != null) {
				nameLabel.setText(suggestion.getName());								
			}
		}
		return v;
	}

	@Override
	public Filter getFilter() {
		// Returning this filter makes the field query the service on each change instead of using
		// ArrayAdapter's default prefix matching.
		return nameFilter;
	}

	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			// Text written into the field when the user picks a suggestion.
			return ((AutoCompleteModel) resultValue).getName();
		}
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// This runs off the UI thread, which is why the blocking HTTP call below can be made
			// here.
			FilterResults filterResults = null; 
			if(constraint != null) { 
				// Each request fills a new suggestions list, so the list handed to publishResults is
				// never changed afterwards; a failed reply leaves no suggestions of an earlier input.
				suggestions = new ArrayList<AutoCompleteModel>();
				autoSuggessionArray = null;
				// The request body is built from the current input text only.
				aModel = new AutoCompleteSuggessionModel(constraint.toString());				
				
				// Each request gets a fresh client, and it is shut down at the end once the body
				// has been read.
				httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(Constants.GET_AUTOCOMPLETE_SUGGESSION_LIST);
				
				ObjectMapper mapper = new ObjectMapper(); 
				String json = null;
				try {
					json = mapper.writeValueAsString(aModel);
				} catch (JsonProcessingException e1) {
					e1.printStackTrace();
				}
				StringEntity se = null;
				try {
					se = new StringEntity(json,"UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// The JSON content type with UTF-8 is set both on the entity and as its
				// content-encoding header.
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader("Content-Type","application/json;charset=UTF-8"));	
				
				httppost.setEntity(se);				
				if(enableDebug)
					Log.d("AGENT","send json is from autocomplete --> "+json);
				HttpResponse response = null;
				try {
					response = httpclient.execute(httppost);				 
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// A failed execute leaves response null, so responseString stays empty and the
				// parsing below finds no info.
				HttpEntity entitys = response != null ? response.getEntity() : null;
				String responseString="";
				if (entitys != null) {
					try {
						responseString = EntityUtils.toString(entitys,"UTF-8");
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}  
				}
				httpclient.getConnectionManager().shutdown();
					
				try{
					// The reply is rebuilt through JSONObject; if it is not a JSON object, the
					// exception is logged and the raw string is kept for the mapper.
					JSONObject jsonObject = new JSONObject(responseString);
					responseString = jsonObject.toString();					
				}catch(JSONException e)
				{
					e.printStackTrace();
				}
				
				if(enableDebug){
					Log.e("DT","result is : " + responseString);					
				}
							
				// Ignoring unknown properties lets the reply carry fields the response model does
				// not declare without failing the mapping.
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				AutoCompleteSuggessionResponseModel info = null;
				try {
					info = mapper.readValue(responseString, AutoCompleteSuggessionResponseModel.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					if(enableDebug){
						Log.e("DT","e mesajı"+e.toString());
						Log.e("DT","json format of response field is wrong. Cannot parse it.");
					}
				} catch (JsonMappingException e) {
					e.printStackTrace();
					if(enableDebug)
						Log.e("DT","JSONMapping Expection occured. Either sent data is wrong or mapper in app is wrong.");
				} catch (IOException e) {
					e.printStackTrace();
					if(enableDebug)
						Log.e("DT","IOExpection occured when mapping response from service.");	
				}
				if(info!=null){			
					// Only a reply with code 200 and status "OK" is used; empty data leaves
					// autoSuggessionArray null.
					if(info.getCode()==200&&info.getStatus().equals("OK"))
					{
						if(enableDebug)
							Log.e("DT", "info data"+info.getData());	
						if(info.getData().length()<=0)
						{
							autoSuggessionArray=null;																									
						}
						else
						{												
							parseAutoCompleteList(info.getData());
						}
					}
					else
					{
						Log.e("info not found", "error");	
					}
				}
				else
				{
					Log.e("info not found", "error");
				}

				// A null constraint, as in the else branch below, also yields an empty result with
				// count 0.
				filterResults = new FilterResults();
				// When the reply fails, autoSuggessionArray stays null and no suggestions are
				// returned.
				if(autoSuggessionArray!=null){
					for(int i=0;i<autoSuggessionArray.length;i++)
					{
						suggestions.add(new AutoCompleteModel(autoSuggessionArray[i]));	
					}
					Log.e("DT","suggessions : " + suggestions.size());
													
					filterResults.values = suggestions;
					filterResults.count = suggestions.size();
					return filterResults;
				}else{
					filterResults = new FilterResults();
				}				
			}
			else
			{
				filterResults = new FilterResults();
			}
			return filterResults; 
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// values is the suggestions list built by performFiltering, or null when nothing was
			// found.
			ArrayList<AutoCompleteModel> filteredList = (ArrayList<AutoCompleteModel>) results.values;
			ArrayList<AutoCompleteModel> cList = new ArrayList<AutoCompleteModel>();
			// With count 0 the adapter is not cleared, so the previous suggestions stay listed.
			if(results != null && results.count > 0) {
				CustomAutoCompleteAdapter.this.clear();
				try{
				// Entries are copied into cList first and the adapter is then filled from that
				// copy.
				for (final AutoCompleteModel c : filteredList)
					cList.add(c);
				}catch(ConcurrentModificationException e){
					e.printStackTrace();
				}
				final Iterator<AutoCompleteModel> it = cList.iterator();
				while (it.hasNext()) {
					final AutoCompleteModel suggestion = it.next();
					CustomAutoCompleteAdapter.this.add(suggestion);
				}
				// Tells the dropdown to redraw from the refilled list.
				notifyDataSetChanged();
			}
		}
	};
	
	// The service returns suggestions as a single semicolon-separated string
	public void parseAutoCompleteList(String data)
	{
		// String.split drops trailing empty pieces: "alpha;beta;" gives two suggestions, while
		// "alpha;;beta" gives three, the middle one empty.
		autoSuggessionArray = data.split(";");
	}
}
