/*
 * Callback that CallWebApi invokes with the raw response string.
 */
package com.welvato.music.webservice.helpers;

public interface GetJSONListener {

	public void onRemoteCallComplete(String jsonFromNet);
}
