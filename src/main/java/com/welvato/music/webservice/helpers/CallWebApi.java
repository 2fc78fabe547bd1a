package com.welvato.music.webservice.helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.welvato.music.HomeActivity;

/**
 * Runs one web call off the main thread and hands the response string to the listener.
 */
public class CallWebApi extends AsyncTask<Object, Integer, String>{

	private GetJSONListener getJSONListener;
	private Context mContext;

	public CallWebApi(Context pContext, GetJSONListener listener){
		this.getJSONListener = listener;
		this.mContext = pContext;
	}

	@Override
	protected String doInBackground(Object... data){
		// data[0] must be a String; a missing or differently typed argument throws here. data[1],
		// when given, is the body of a form POST.
		return HomeActivity.HttpPostHelper.callWebServiceApi(mContext, (String) data[0],
				data.length > 1 ? (String) data[1] : null);
	}
	
	@Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the UI thread.
        getJSONListener.onRemoteCallComplete(result);
    }
}
