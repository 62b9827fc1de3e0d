/*
 * Collects values in insertion order and turns them into an org.json JSONArray, either as the
 * array itself or as its JSON text; SnsApi builds positional argument lists with it and nests one
 * list in another by adding the result of toJsonArray as an element.
 */
package com.quararex.tt.sns.module;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class JsonParamList {
    private List items;
    
    public JsonParamList() {
        items = new ArrayList();
    }

    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            Object value = iterator.next();
            jsonArray.put(value);
        }
        return jsonArray;
    }

    public void add(Object obj) {
        items.add(obj);
    }

    public String toJsonString() {
        JSONArray jsonArray = new JSONArray();
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            Object obj = iterator.next();
            jsonArray.put(obj);
        }

        return jsonArray.toString();
    }
}
