/*
 * Reads a whole stream as GBK text and parses it into one JSONObject, closing the stream in every
 * case. Lines are joined with no separator, and the full text is logged under the tag life.
 * Returns null for null input or when reading or parsing fails, since each error is only printed.
 */
package com.cloud.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonStreamReader {
    
    public static JSONObject parseJson(InputStream pInputs) {
		JSONObject json = null;
	    try {
		if (pInputs != null) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(pInputs, "GBK"));
				String line = null;
				StringBuilder sb = new StringBuilder();
				line = reader.readLine();
				while(line != null){
					sb.append(line);
					line = reader.readLine();
				}
				Log.i("life", "sb.toString()=" + sb.toString());
				json = new JSONObject(sb.toString());
				
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	    }finally{
		if (pInputs != null) {
		    try {
			pInputs.close();
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		}
	    }

		
		return json;
	}
    
}
