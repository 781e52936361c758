/*
 * Serializable base for the model types. It holds the shared id and a no-op initFromJson that
 * subclasses override.
 */
package com.mellavo.imstar.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseItem implements Serializable {

    private static final long serialVersionUID = -3687820349034217578L;

    public long id;

    public void initFromJson(JSONObject jo) throws JSONException {

    }
    
}
