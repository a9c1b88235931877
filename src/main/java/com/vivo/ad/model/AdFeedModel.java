/*
 * Ad feed item that adds nothing of its own and passes its JSON to ActionInfo's constructor.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

public class AdFeedModel extends ActionInfo {
	public AdFeedModel(JSONObject json){
		super(json);
	}

}
